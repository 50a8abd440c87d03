/*
 * Builds the page sequence of one transaction flow chosen by tabType. getCount gives the number of
 * pages and getItem creates the fragment for each position: flow pages, then one or two
 * TncFragment pages, then a final TacFragment for tab types 1 to 9, while tab type 0 has only a
 * history page. An accountType of "NOTAC" lowers the count by one so the final TacFragment is
 * never reached. bioFlag together with accountType "BIO" switches that TacFragment's second
 * argument to true. transactionCode is passed only to the first page of the address and direct
 * credit flows.
 */
package com.norvefen.app.hlmt360.adapter;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norvefen.app.hlmt360.Fragment.Phase2.ChangePaymentMode.ChangePaymentModeFragment;
import com.norvefen.app.hlmt360.declaration.FatcaFragment;
import com.norvefen.app.hlmt360.declaration.CrsDeclarationFragment;
import com.norvefen.app.hlmt360.declaration.TinFragment;
import com.norvefen.app.hlmt360.declaration.AddressFormFragment;
import com.norvefen.app.hlmt360.fragments.claim.notification.ClaimNotificationFragment;
import com.norvefen.app.hlmt360.contact.UpdateEmailContactFragment;
import com.norvefen.app.hlmt360.contact.TncFragment;
import com.norvefen.app.hlmt360.contact.TacFragment;
import com.norvefen.app.hlmt360.contractprint.DuplicateContractPrintingFragment;
import com.norvefen.app.hlmt360.transaction.directcredit.BankAccountFragment;
import com.norvefen.app.hlmt360.transaction.directcredit.DirectCreditFragment;
import com.norvefen.app.hlmt360.dialog2.ReplaceMedicalCardFragment;
import com.norvefen.app.hlmt360.dialog2.UploadFragment;
import com.norvefen.app.hlmt360.declaration.PolicyListFragment;
import com.norvefen.app.hlmt360.history.TransactionHistoryFragment;
import com.norvefen.app.hlmt360.payment.card.CreditCardDetailFragment;
import com.norvefen.app.hlmt360.payment.card.SelectPaymentFragment;
import com.norvefen.app.hlmt360.policy.dialog.WithdrawalCpcdFragment;

/* Pager adapter whose pages depend on the tab type */
public class TransactionPagerAdapter extends FragmentPagerAdapter {

    /**
     * Only values 0 to 9 produce pages; any other value gives a count of zero.
     */
    private int tabType;
    /**
     * Has an effect only when accountType is also "BIO".
     */
    private boolean bioFlag;
    /**
     * Compared case-insensitively with "NOTAC" in getCount and with "BIO" in getItem. A null or
     * empty value matches neither, so the full page count and a false TacFragment flag apply.
     */
    private String accountType;
    /**
     * Read only by tab types 4 and 5.
     */
    private String transactionCode;
    /*
     * tabType 0 = overview page
     * tabType 1 = claim notification
     * tabType 2 = duplicate contract printing
     * tabType 3 = medical card
     * tabType 4 = change of address
     * tabType 5 = direct credit
     * tabType 6 = change of email contact
     * tabType 7 = payment method
     * tabType 8 = withdrawal of CPCD
     * tabType 9 = change payment mode
     * */

    public TransactionPagerAdapter(FragmentManager fragmentManager, int tabType, String transactionCode, boolean bioFlag, String accountType) {
        // FragmentPagerAdapter keeps the fragments it creates in the FragmentManager and calls
        // getItem only for a position that has no fragment yet. The arguments chosen in getItem
        // therefore stay fixed for as long as that fragment exists.
        super(fragmentManager);
        this.tabType = tabType;
        this.transactionCode = transactionCode;
        this.bioFlag = bioFlag;
        this.accountType = accountType;
    }

    // "NOTAC" leaves out the last page
    @Override
    public int getCount() {
        // Each count is one more than the highest position its case in getItem handles. So with
        // NOTAC, the final TacFragment page is never requested. Tab type 0 reports
        // one page.
        switch (tabType) {
            case 0:
                return 1;
            case 1:
                // Claim notification has a form, a terms page and a TacFragment: 3 pages, or 2
                // with NOTAC, which drops position 2.
                if (!TextUtils.isEmpty(accountType) && accountType.equalsIgnoreCase("NOTAC")) {
                    return 2;
                } else {
                    return 3;
                }
            case 2:
                // Duplicate contract printing has the same three-page shape as claim notification.
                if (!TextUtils.isEmpty(accountType) && accountType.equalsIgnoreCase("NOTAC")) {
                    return 2;
                } else {
                    return 3;
                }
            case 3:
                // Medical card has a form, an upload page, terms and a TacFragment, giving 4, or 3
                // without the TacFragment.
                if (!TextUtils.isEmpty(accountType) && accountType.equalsIgnoreCase("NOTAC")) {
                    return 3;
                } else {
                    return 4;
                }
            case 4:
                if (!TextUtils.isEmpty(accountType) && accountType.equalsIgnoreCase("NOTAC")) {
                    // Change of address has the longest flow: eight pages, with
                    // TncFragment at positions 3 and 6.
                    return 7;
                } else {
                    return 8;
                }
            case 5:
                // Direct credit has a form, a bank account page, two terms pages and a
                // TacFragment: 5 pages, or 4.
                if (!TextUtils.isEmpty(accountType) && accountType.equalsIgnoreCase("NOTAC")) {
                    return 4;
                } else {
                    return 5;
                }
            case 6:
                // Email contact follows the three-page shape: form, terms, TacFragment.
                if (!TextUtils.isEmpty(accountType) && accountType.equalsIgnoreCase("NOTAC")) {
                    return 2;
                } else {
                    return 3;
                }
            case 7:
                // Payment method has a selection page, a card detail page, terms and a
                // TacFragment.
                if (!TextUtils.isEmpty(accountType) && accountType.equalsIgnoreCase("NOTAC")) {
                    return 3;
                } else {
                    return 4;
                }
            case 8:
                // Withdrawal mirrors medical card: form, upload, terms, TacFragment.
                if (!TextUtils.isEmpty(accountType) && accountType.equalsIgnoreCase("NOTAC")) {
                    return 3;
                } else {
                    return 4;
                }
            case 9:
                // Change payment mode has a form, terms and a TacFragment.
                if (!TextUtils.isEmpty(accountType) && accountType.equalsIgnoreCase("NOTAC")) {
                    return 2;
                } else {
                    return 3;
                }
            // For an unknown tab type the pager is empty, and getItem would match no case and
            // return null.
            default:
                return 0;
        }

    }

    // No breaks: a position that a case does not match falls through to the next case
    @Override
    public Fragment getItem(int position) {
        // ViewPager requests only positions below getCount, and each case returns for every
        // position under its count, so fall-through is not reached in normal paging. Traced
        // example: tabType 1 with position 3 would pass case 2 and return the medical card
        // TacFragment from case 3.
        switch (tabType) {
            case 0:
                if (position == 0) {
                    // Tab type 0 has only this page, so position 0 is the only one requested.
                    return TransactionHistoryFragment.newInstance();
                }
            case 1:
                if (position == 0) {
                    return new ClaimNotificationFragment();
                } else if (position == 1) {
                    // The argument pair (true, false) is used here, in the email contact flow and
                    // on the first direct credit terms page. The other flows, apart from payment
                    // method, use (false, true).
                    return TncFragment.newInstance(true, false);
                } else if (position == 2) {
                    // Example: with bioFlag true and accountType "bio", the second argument is
                    // true. With accountType "NOTAC", position 2 is never requested because the
                    // count is 2.
                    if (bioFlag && !TextUtils.isEmpty(accountType) && accountType.equalsIgnoreCase("BIO")) {
                        // Each flow passes its own string as the first argument.
                        return TacFragment.newInstance("MyTrans_ClaimNotification", true);
                    } else {
                        return TacFragment.newInstance("MyTrans_ClaimNotification", false);
                    }
                }
            case 2:
                if (position == 0) {
                    return new DuplicateContractPrintingFragment();
                } else if (position == 1) {
                    return TncFragment.newInstance(false, true);
                } else if (position == 2) {
                    if (bioFlag && !TextUtils.isEmpty(accountType) && accountType.equalsIgnoreCase("BIO")) {
                        return TacFragment.newInstance("MyTrans_DuplicateContractPrinting", true);
                    } else {
                        return TacFragment.newInstance("MyTrans_DuplicateContractPrinting", false);
                    }
                }
            case 3:
                if (position == 0) {
                    return new ReplaceMedicalCardFragment();
                } else if (position == 1) {
                    // UploadFragment receives the tab type itself, so it sees 3 here and 8 in
                    // the withdrawal flow.
                    return UploadFragment.newInstance(tabType);
                } else if (position == 2) {
                    return TncFragment.newInstance(false, true);
                } else if (position == 3) {
                    if (bioFlag && !TextUtils.isEmpty(accountType) && accountType.equalsIgnoreCase("BIO")) {
                        return TacFragment.newInstance("MyTrans_MedicalCard", true);
                    } else {
                        return TacFragment.newInstance("MyTrans_MedicalCard", false);
                    }
                }
            case 4:
                if (position == 0) {
                    // The first address page receives the transactionCode given to the
                    // constructor.
                    return PolicyListFragment.newInstance(transactionCode);
                } else if (position == 1) {
                    return new AddressFormFragment();
                } else if (position == 2) {
                    return FatcaFragment.getInstance();
                } else if (position == 3) {
                    return TncFragment.newInstance(false, true);
                } else if (position == 4) {
                    // After the first terms page, the address flow continues with the CRS
                    // declaration and the TIN page before a second terms page.
                    return CrsDeclarationFragment.newInstance();
                } else if (position == 5) {
                    return TinFragment.newInstance();
                } else if (position == 6) {
                    return TncFragment.newInstance(false, true);
                } else if (position == 7) {
                    if (bioFlag && !TextUtils.isEmpty(accountType) && accountType.equalsIgnoreCase("BIO")) {
                        return TacFragment.newInstance("MyTrans_ChangeOfAddress", true);
                    } else {
                        return TacFragment.newInstance("MyTrans_ChangeOfAddress", false);
                    }
                }
            case 5:
                if (position == 0) {
                    // transactionCode is passed on here, as it is for the address flow's first
                    // page.
                    return DirectCreditFragment.newInstance(transactionCode);
                } else if (position == 1) {
                    return new BankAccountFragment();
                } else if (position == 2) {
                    // Direct credit has two TncFragment pages in a row, each with
                    // different arguments.
                    return TncFragment.newInstance(true, false);
                } else if (position == 3) {
                    return TncFragment.newInstance(false, true);
                } else if (position == 4) {
                    if (bioFlag && !TextUtils.isEmpty(accountType) && accountType.equalsIgnoreCase("BIO")) {
                        return TacFragment.newInstance("MyTrans_DirectCredit", true);
                    } else {
                        return TacFragment.newInstance("MyTrans_DirectCredit", false);
                    }
                }
            case 6:
                if (position == 0) {
                    return new UpdateEmailContactFragment();
                } else if (position == 1) {
                    return TncFragment.newInstance(true, false);
                } else if (position == 2) {
                    if (bioFlag && !TextUtils.isEmpty(accountType) && accountType.equalsIgnoreCase("BIO")) {
                        return TacFragment.newInstance("MyTrans_ChangeOfEmailContact", true);
                    } else {
                        return TacFragment.newInstance("MyTrans_ChangeOfEmailContact", false);
                    }
                }
            case 7:
                if (position == 0) {
                    // Payment method starts with the payment selection page, followed by card
                    // details at position 1.
                    return new SelectPaymentFragment();
                } else if (position == 1) {
                    return CreditCardDetailFragment.newInstance();
                } else if (position == 2) {
                    // This is the only flow that passes true to both arguments of
                    // TncFragment.newInstance.
                    return TncFragment.newInstance(true, true);
                } else if (position == 3) {
                    if (bioFlag && !TextUtils.isEmpty(accountType) && accountType.equalsIgnoreCase("BIO")) {
                        return TacFragment.newInstance("MyTrans_PaymentMethod", true);
                    } else {
                        return TacFragment.newInstance("MyTrans_PaymentMethod", false);
                    }
                }
            case 8:
                if (position == 0) {
                    // The withdrawal flow's first page; position 1 reuses UploadFragment with this
                    // flow's tab type.
                    return new WithdrawalCpcdFragment();
                } else if (position == 1) {
                    return UploadFragment.newInstance(tabType);
                } else if (position == 2) {
                    return TncFragment.newInstance(false, true);
                } else if (position == 3) {
                    if (bioFlag && !TextUtils.isEmpty(accountType) && accountType.equalsIgnoreCase("BIO")) {
                        return TacFragment.newInstance("MyTrans_WithdrawalOfCPCD", true);
                    } else {
                        return TacFragment.newInstance("MyTrans_WithdrawalOfCPCD", false);
                    }
                }
            case 9:
                if (position == 0) {
                    // The change payment mode form opens a three-page flow.
                    return new ChangePaymentModeFragment();
                } else if (position == 1) {
                    return TncFragment.newInstance(false, true);
                } else if (position == 2) {
                    if (bioFlag && !TextUtils.isEmpty(accountType) && accountType.equalsIgnoreCase("BIO")) {
                        return TacFragment.newInstance("MyTrans_PaymentMode", true);
                    } else {
                        return TacFragment.newInstance("MyTrans_PaymentMode", false);
                    }
                }
        }

        // Returned for a tab type outside 0 to 9. Within a valid tab type, it is returned only for
        // a position that no case from the matching one down to case 9 handles; for example,
        // tabType 9 with position 3.
        return null;
    }
}
