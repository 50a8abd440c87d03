package com.norvefen.app.hlmt360.adapter;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.norvefen.app.hlmt360.Fragment.Phase2.ChangePaymentMode.ChangePaymentModeFragment;
import com.norvefen.app.hlmt360.ui.transaction.address.AddressDetailsFragment;
import com.norvefen.app.hlmt360.ui.transaction.address.AddressDocumentFragment;
import com.norvefen.app.hlmt360.ui.transaction.address.AddressSummaryFragment;
import com.norvefen.app.hlmt360.ui.transaction.address.ChangeOfAddressFragment;
import com.norvefen.app.hlmt360.ui.transaction.address.NewAddressFragment;
import com.norvefen.app.hlmt360.fragments.claim.notification.ClaimNotificationFragment;
import com.norvefen.app.hlmt360.ui.transaction.common.EmailContactFragment;
import com.norvefen.app.hlmt360.ui.transaction.common.TransactionStepFragment;
import com.norvefen.app.hlmt360.ui.transaction.common.TransactionSubmitFragment;
import com.norvefen.app.hlmt360.ui.transaction.contract.DuplicateContractFragment;
import com.norvefen.app.hlmt360.transaction.directcredit.BankAccountFragment;
import com.norvefen.app.hlmt360.transaction.directcredit.DirectCreditFragment;
import com.norvefen.app.hlmt360.ui.transaction.medicalcard.MedicalCardFragment;
import com.norvefen.app.hlmt360.declaration.PolicyListFragment;
import com.norvefen.app.hlmt360.ui.transaction.overview.OverviewFragment;
import com.norvefen.app.hlmt360.ui.transaction.paymentmethod.PaymentMethodDetailsFragment;
import com.norvefen.app.hlmt360.ui.transaction.paymentmethod.PaymentMethodFragment;
import com.norvefen.app.hlmt360.ui.transaction.withdrawal.WithdrawalFragment;

/* Pager adapter whose pages depend on the tab type */
public class TransactionPagerAdapter extends FragmentPagerAdapter {

    /**
     * Selects the page set. Values 0 to 9 are listed below; any other value gives no pages.
     */
    private int tabType;
    private boolean bioFlag;
    /**
     * This is compared, ignoring case, with "NOTAC" for the page count and with "BIO" for the
     * submit flag. Null or empty matches neither, which gives the full page count and a false
     * submit flag.
     */
    private String accountType;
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
        super(fragmentManager);
        this.tabType = tabType;
        // This is passed on only to the first page of tab types 4 and 5.
        this.transactionCode = transactionCode;
        this.bioFlag = bioFlag;
        this.accountType = accountType;
    }

    // "NOTAC" leaves out the last page
    @Override
    public int getCount() {
        // Each count is one more than the highest position its case in getItem handles. So with
        // NOTAC, the final TransactionSubmitFragment page is never requested. Tab type 0 reports
        // no pages.
        switch (tabType) {
            case 0:
                return 0;
            case 1:
                if (!TextUtils.isEmpty(accountType) && accountType.equalsIgnoreCase("NOTAC")) {
                    return 2;
                } else {
                    return 3;
                }
            case 2:
                if (!TextUtils.isEmpty(accountType) && accountType.equalsIgnoreCase("NOTAC")) {
                    return 2;
                } else {
                    return 3;
                }
            case 3:
                if (!TextUtils.isEmpty(accountType) && accountType.equalsIgnoreCase("NOTAC")) {
                    return 3;
                } else {
                    return 4;
                }
            case 4:
                if (!TextUtils.isEmpty(accountType) && accountType.equalsIgnoreCase("NOTAC")) {
                    // Change of address has the longest flow: eight pages, with
                    // TransactionStepFragment at positions 3 and 6.
                    return 7;
                } else {
                    return 8;
                }
            case 5:
                if (!TextUtils.isEmpty(accountType) && accountType.equalsIgnoreCase("NOTAC")) {
                    return 4;
                } else {
                    return 5;
                }
            case 6:
                if (!TextUtils.isEmpty(accountType) && accountType.equalsIgnoreCase("NOTAC")) {
                    return 2;
                } else {
                    return 3;
                }
            case 7:
                if (!TextUtils.isEmpty(accountType) && accountType.equalsIgnoreCase("NOTAC")) {
                    return 3;
                } else {
                    return 4;
                }
            case 8:
                if (!TextUtils.isEmpty(accountType) && accountType.equalsIgnoreCase("NOTAC")) {
                    return 3;
                } else {
                    return 4;
                }
            case 9:
                if (!TextUtils.isEmpty(accountType) && accountType.equalsIgnoreCase("NOTAC")) {
                    return 2;
                } else {
                    return 3;
                }
            default:
                return 0;
        }

    }

    // No breaks: a position that a case does not match falls through to the next case
    @Override
    public Fragment getItem(int position) {
        // Every position below getCount() matches within its own case, so the fall-through is
        // reached only past the count. Adding a page therefore means extending the count and the
        // case together.
        switch (tabType) {
            case 0:
                if (position == 0) {
                    return OverviewFragment.newInstance();
                }
            case 1:
                if (position == 0) {
                    return new ClaimNotificationFragment();
                } else if (position == 1) {
                    return TransactionStepFragment.newInstance(true, false);
                } else if (position == 2) {
                    // The submit page gets true only when bioFlag is set and accountType is "BIO"
                    // in any case. The same test is repeated for every tab type below.
                    if (bioFlag && !TextUtils.isEmpty(accountType) && accountType.equalsIgnoreCase("BIO")) {
                        return TransactionSubmitFragment.newInstance("MyTrans_ClaimNotification", true);
                    } else {
                        return TransactionSubmitFragment.newInstance("MyTrans_ClaimNotification", false);
                    }
                }
            case 2:
                if (position == 0) {
                    return new DuplicateContractFragment();
                } else if (position == 1) {
                    return TransactionStepFragment.newInstance(false, true);
                } else if (position == 2) {
                    if (bioFlag && !TextUtils.isEmpty(accountType) && accountType.equalsIgnoreCase("BIO")) {
                        return TransactionSubmitFragment.newInstance("MyTrans_DuplicateContractPrinting", true);
                    } else {
                        return TransactionSubmitFragment.newInstance("MyTrans_DuplicateContractPrinting", false);
                    }
                }
            case 3:
                if (position == 0) {
                    return new MedicalCardFragment();
                } else if (position == 1) {
                    // PolicyListFragment receives the tab type itself, so it sees 3 here and 8 in
                    // the withdrawal flow.
                    return PolicyListFragment.newInstance(tabType);
                } else if (position == 2) {
                    return TransactionStepFragment.newInstance(false, true);
                } else if (position == 3) {
                    if (bioFlag && !TextUtils.isEmpty(accountType) && accountType.equalsIgnoreCase("BIO")) {
                        return TransactionSubmitFragment.newInstance("MyTrans_MedicalCard", true);
                    } else {
                        return TransactionSubmitFragment.newInstance("MyTrans_MedicalCard", false);
                    }
                }
            case 4:
                if (position == 0) {
                    return ChangeOfAddressFragment.newInstance(transactionCode);
                } else if (position == 1) {
                    return new NewAddressFragment();
                } else if (position == 2) {
                    return AddressDetailsFragment.newInstance();
                } else if (position == 3) {
                    return TransactionStepFragment.newInstance(false, true);
                } else if (position == 4) {
                    return AddressDocumentFragment.newInstance();
                } else if (position == 5) {
                    return AddressSummaryFragment.newInstance();
                } else if (position == 6) {
                    return TransactionStepFragment.newInstance(false, true);
                } else if (position == 7) {
                    if (bioFlag && !TextUtils.isEmpty(accountType) && accountType.equalsIgnoreCase("BIO")) {
                        return TransactionSubmitFragment.newInstance("MyTrans_ChangeOfAddress", true);
                    } else {
                        return TransactionSubmitFragment.newInstance("MyTrans_ChangeOfAddress", false);
                    }
                }
            case 5:
                if (position == 0) {
                    return DirectCreditFragment.newInstance(transactionCode);
                } else if (position == 1) {
                    return new BankAccountFragment();
                } else if (position == 2) {
                    // Direct credit has two TransactionStepFragment pages in a row, each with
                    // different arguments.
                    return TransactionStepFragment.newInstance(true, false);
                } else if (position == 3) {
                    return TransactionStepFragment.newInstance(false, true);
                } else if (position == 4) {
                    if (bioFlag && !TextUtils.isEmpty(accountType) && accountType.equalsIgnoreCase("BIO")) {
                        return TransactionSubmitFragment.newInstance("MyTrans_DirectCredit", true);
                    } else {
                        return TransactionSubmitFragment.newInstance("MyTrans_DirectCredit", false);
                    }
                }
            case 6:
                if (position == 0) {
                    return new EmailContactFragment();
                } else if (position == 1) {
                    return TransactionStepFragment.newInstance(true, false);
                } else if (position == 2) {
                    if (bioFlag && !TextUtils.isEmpty(accountType) && accountType.equalsIgnoreCase("BIO")) {
                        return TransactionSubmitFragment.newInstance("MyTrans_ChangeOfEmailContact", true);
                    } else {
                        return TransactionSubmitFragment.newInstance("MyTrans_ChangeOfEmailContact", false);
                    }
                }
            case 7:
                if (position == 0) {
                    return new PaymentMethodFragment();
                } else if (position == 1) {
                    return PaymentMethodDetailsFragment.newInstance();
                } else if (position == 2) {
                    // This is the only flow that passes true to both arguments of
                    // TransactionStepFragment.newInstance.
                    return TransactionStepFragment.newInstance(true, true);
                } else if (position == 3) {
                    if (bioFlag && !TextUtils.isEmpty(accountType) && accountType.equalsIgnoreCase("BIO")) {
                        return TransactionSubmitFragment.newInstance("MyTrans_PaymentMethod", true);
                    } else {
                        return TransactionSubmitFragment.newInstance("MyTrans_PaymentMethod", false);
                    }
                }
            case 8:
                if (position == 0) {
                    return new WithdrawalFragment();
                } else if (position == 1) {
                    return PolicyListFragment.newInstance(tabType);
                } else if (position == 2) {
                    return TransactionStepFragment.newInstance(false, true);
                } else if (position == 3) {
                    if (bioFlag && !TextUtils.isEmpty(accountType) && accountType.equalsIgnoreCase("BIO")) {
                        return TransactionSubmitFragment.newInstance("MyTrans_WithdrawalOfCPCD", true);
                    } else {
                        return TransactionSubmitFragment.newInstance("MyTrans_WithdrawalOfCPCD", false);
                    }
                }
            case 9:
                if (position == 0) {
                    return new ChangePaymentModeFragment();
                } else if (position == 1) {
                    return TransactionStepFragment.newInstance(false, true);
                } else if (position == 2) {
                    if (bioFlag && !TextUtils.isEmpty(accountType) && accountType.equalsIgnoreCase("BIO")) {
                        return TransactionSubmitFragment.newInstance("MyTrans_PaymentMode", true);
                    } else {
                        return TransactionSubmitFragment.newInstance("MyTrans_PaymentMode", false);
                    }
                }
        }

        // Reached when tabType is outside 0 to 9, or when a position matches no case from the
        // tab's own case onward.
        return null;
    }
}
