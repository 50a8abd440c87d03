/*
 * Collects the bank account details for a direct-credit request: bank, account number, account
 * type, email and mobile, with the account holder field filled from the user profile. When the
 * view is created it fetches the bank list and an important-note message. The bank list comes back
 * to this fragment's own callback, and the note comes back through customMessageCallback. Each
 * watched text change, each account-type tap and each setDirectCreditDetails call recomputes
 * whether the form is complete and reports it to the attached EnableNextListener.
 * validateAndSubmit copies the fields into a PolicyAccountInfo, checks them, and hands the record
 * to onDetailsReady only when every check passes.
 */
package com.norvefen.app.hlmt360.transaction.directcredit;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.norvefen.app.hlmt360.Activity.MyTransactionFragmentActivity;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.dialog.BankListDialogFragment;
import com.norvefen.app.hlmt360.dialog.CustomMessageDialog;
import com.norvefen.app.hlmt360.model.BankInfo;
import com.norvefen.app.hlmt360.model.PolicyAccountInfo;
import com.norvefen.app.hlmt360.model.UserProfile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BankAccountFragment extends Fragment implements View.OnClickListener,
        TextWatcher, BankListDialogFragment.BankSelectListener, Callback<String> {

    private Button noButton;
    private Button yesButton;
    /**
     * The selected state of the Savings and Current buttons is the account type. At least one must
     * be selected for Next to be enabled, and validateAndSubmit writes SAVINGS only when
     * savingButton is selected.
     */
    private Button savingButton;
    private Button currentButton;

    private ImageView dropDownButton;

    /**
     * Shows the bank name. Its tag holds the bank ID, which validateAndSubmit reads back as the
     * BankID.
     */
    private AppCompatEditText bankNameField;
    /**
     * Holds the bank account number. Its maximum length is set from the upper limit of the
     * selected bank.
     */
    private AppCompatEditText creditCardField;
    private AppCompatEditText mobileField;
    private AppCompatEditText emailField;
    private AppCompatEditText accountHolderField;
    private TextView importantNoteText;

    private UserProfile user;
    /**
     * Taken from the host activity in onAttach and released in onDetach.
     */
    private EnableNextListener listener;
    /**
     * The record being edited. It is given by setDirectCreditDetails, or created in
     * validateAndSubmit when absent.
     */
    private PolicyAccountInfo details;

    /**
     * The bank whose account-length limits apply. While it is null, the length check in
     * validateAndSubmit is skipped.
     */
    private BankInfo selectedBank;
    /**
     * Stays null until a bank list response holds at least one entry. Taps on the bank field treat
     * null as the signal to request the list again.
     */
    private ArrayList<BankInfo> bankList;

    /**
     * Finds the views, wires the listeners, sets the default selections and then starts both
     * network requests. The requests go out on every view creation, not just the first.
     */
    private void bindViews(View view) {
        noButton = (Button) view.findViewById(R.id.noBtn);
        yesButton = (Button) view.findViewById(R.id.yesBtn);
        savingButton = (Button) view.findViewById(R.id.savingBtn);
        currentButton = (Button) view.findViewById(R.id.currentBtn);

        dropDownButton = (ImageView) view.findViewById(R.id.dropDown1Btn);

        importantNoteText = (TextView) view.findViewById(R.id.importantNoteTxt);

        bankNameField = (AppCompatEditText) view.findViewById(R.id.bankNameForm);
        creditCardField = (AppCompatEditText) view.findViewById(R.id.creditCardForm);
        mobileField = (AppCompatEditText) view.findViewById(R.id.mobileNoPolicyTxt);
        emailField = (AppCompatEditText) view.findViewById(R.id.emailPolicyTxt);
        accountHolderField = (AppCompatEditText) view.findViewById(R.id.bankAccountHolderTxt);

        // Only the account number, mobile and email fields are watched. The bank name changes only
        // through code, and no text watcher sees it.
        creditCardField.addTextChangedListener(this);
        mobileField.addTextChangedListener(this);
        emailField.addTextChangedListener(this);

        bankNameField.setOnClickListener(this);
        noButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);
        savingButton.setOnClickListener(this);
        currentButton.setOnClickListener(this);
        dropDownButton.setOnClickListener(this);

        // Yes and Savings start selected. setDirectCreditDetails can override the account type
        // later.
        yesButton.setSelected(true);
        savingButton.setSelected(true);
        currentButton.setSelected(false);

        // The result arrives in this fragment's onResponse and onFailure.
        ApiRequests.getBankList(AppSingleton.getInstance().getAuthorizationHeader(), "", "DC", this);
        ApiRequests.getCustomMessage(AppSingleton.getInstance().getAuthorizationHeader(), "MyTrans_DC_Step1_Note",
                customMessageCallback);
    }

    /**
     * The replace calls run on the raw HTML, and the caller then parses the result as HTML.
     */
    private String formatImportantNote(String data) {
        // Both the singular and the plural heading are removed, and whatever follows is kept. For
        // example, "<p><span class='important-note'>Important Notes:</span><br />Text</p>" becomes
        // "Text</p>".
        return data
                .replace(
                        "<p><span class='important-note'>Important Note:</span><br />",
                        ""
                ).replace(
                        "<p><span class='important-note'>Important Notes:</span><br />",
                        ""
                );
    }

    /**
     * Fills the note only when the JSON has error equal to 0 and a non-null Data value. Failures
     * leave the note text as laid out.
     */
    private Callback<String> customMessageCallback = new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            if (AppUtils.checkResponse("GetCustomMessage", response.body())) {
                try {
                    JSONObject Obj = new JSONObject(response.body());
                    if (Obj.has("error") && Obj.getInt("error") == 0 && Obj.has("Data") && !Obj.isNull("Data")) {
                        importantNoteText.setText(Html.fromHtml(formatImportantNote(Obj.getString("Data"))));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable e) {

        }
    };

    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yesBtn:
                yesButton.setSelected(true);
                break;
            // No changes no selection. It only shows a message dialog keyed to the host's
            // transaction code, and the cast requires the host to be a
            // MyTransactionFragmentActivity.
            case R.id.noBtn:
                CustomMessageDialog.newInstance(
                        "Important Note(s)",
                        "MyTrans_DC_AccType_S", ((MyTransactionFragmentActivity)getActivity()).getTransactionCode()
                ).show(getChildFragmentManager(), "CustomMessage");
                break;
            case R.id.savingBtn:
                savingButton.setSelected(true);
                currentButton.setSelected(false);
                // Uses the same completeness rule as onTextChanged: bank name, account number,
                // email and mobile must all be non-empty and an account type must be selected. The
                // type part is always true here, because a type was just selected.
                if (!TextUtils.isEmpty(bankNameField.getText()) && !TextUtils.isEmpty(creditCardField.getText()) &&
                        !TextUtils.isEmpty(emailField.getText()) && !TextUtils.isEmpty(mobileField.getText()) && (savingButton.isSelected() || currentButton.isSelected())) {
                    listener.onNextEnabled(true);
                } else {
                    listener.onNextEnabled(false);
                }
                break;
            case R.id.currentBtn:
                savingButton.setSelected(false);
                currentButton.setSelected(true);
                // Same rule as the Savings case, after switching the selection to Current.
                if (!TextUtils.isEmpty(bankNameField.getText()) && !TextUtils.isEmpty(creditCardField.getText()) &&
                        !TextUtils.isEmpty(emailField.getText()) && !TextUtils.isEmpty(mobileField.getText()) && (savingButton.isSelected() || currentButton.isSelected())) {
                    listener.onNextEnabled(true);
                } else {
                    listener.onNextEnabled(false);
                }
                break;
            case R.id.dropDown1Btn:
                // Until the bank list has loaded, a tap requests it again. The current bank name is
                // passed so the dialog can mark it.
                if (bankList != null)
                    BankListDialogFragment.newInstance(bankList, bankNameField.getText().toString(), this).show(getChildFragmentManager(), "BankList");
                else
                    ApiRequests.getBankList(AppSingleton.getInstance().getAuthorizationHeader(), "", "DC", this);
                break;
            // Tapping the name field behaves exactly like the drop-down arrow.
            case R.id.bankNameForm:
                if (bankList != null)
                    BankListDialogFragment.newInstance(bankList, bankNameField.getText().toString(), this).show(getChildFragmentManager(), "BankList");
                else
                    ApiRequests.getBankList(AppSingleton.getInstance().getAuthorizationHeader(), "", "DC", this);
        }
    }

    /**
     * Maps each element of the Data array to a BankInfo with Gson. When Data is missing, null or
     * empty, bankList keeps its earlier value, so on a first load it stays null and the next tap
     * retries.
     */
    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        if (AppUtils.checkResponse("GetBankList", response.body())) {
            try {
                JSONObject Obj = new JSONObject(response.body());
                if (Obj.has("Data") && !Obj.isNull("Data")) {
                    JSONArray data = Obj.getJSONArray("Data");
                    if (data.length() > 0) {
                        // A fresh list replaces any earlier one each time a non-empty response
                        // arrives.
                        bankList = new ArrayList<>();
                        Gson gson = new Gson();
                        for (int i = 0; i < data.length(); i++) {
                            BankInfo item = gson.fromJson(data.getString(i), BankInfo.class);
                            bankList.add(item);
                        }
                        // Matches the stored bank only when no bank has been chosen yet. This
                        // covers setDirectCreditDetails running before the list arrived, and a
                        // bank the user already picked is not overwritten.
                        if (selectedBank == null && details != null && !TextUtils.isEmpty(details.getBankID())) {
                            for (BankInfo bank : bankList) {
                                if (bank.getBankID().equals(details.getBankID())) {
                                    selectedBank = bank;
                                    // Only the upper bound is enforced while typing. The lower
                                    // bound is checked in validateAndSubmit.
                                    creditCardField.setFilters(new InputFilter[]{new InputFilter.
                                            LengthFilter(selectedBank.getAccLengthTo())});
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        // getContext returns null once the fragment is detached, so the toast only appears while
        // attached.
        if (getContext() != null)
            Toast.makeText(getContext(), "Unable to load the bank list. Tap the bank name to try again.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Recomputes the Next state on every keystroke in a watched field. For example, with all four
     * fields filled and Savings selected, deleting the last email character sends false.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!TextUtils.isEmpty(bankNameField.getText().toString()) && !TextUtils.isEmpty(creditCardField.getText().toString()) &&
                !TextUtils.isEmpty(emailField.getText().toString()) && !TextUtils.isEmpty(mobileField.getText().toString()) && (savingButton.isSelected() || currentButton.isSelected())) {
            listener.onNextEnabled(true);
        } else {
            listener.onNextEnabled(false);
        }

    }

    /**
     * Fields are copied into details before any check runs, so details holds the entered values
     * even when false is returned. Validation does not stop at the first failure, so every failing
     * field gets its error.
     */
    public boolean validateAndSubmit() {
        if(details == null)
            details = new PolicyAccountInfo();
        boolean withoutErrors = true;

        // The transaction ID is generated once and kept on later calls.
        if(TextUtils.isEmpty(details.getTransDCID()))
            details.setTransDCID(AppUtils.generateTransactionId());

        // A current bank name that is empty, null or "-" becomes "". The same normalisation
        // applies to the current account number below.
        if(TextUtils.isEmpty(details.getCurrentBankName()))
            details.setCurrentBankName("");
        else if(details.getCurrentBankName().equals("-"))
            details.setCurrentBankName("");

        if(TextUtils.isEmpty(details.getCurrentBankAccountNumber()))
            details.setCurrentBankAccountNumber("");
        else if(details.getCurrentBankAccountNumber().equals("-"))
            details.setCurrentBankAccountNumber("");

        details.setBankAccountNumber(creditCardField.getText().toString());
        // The bank ID comes from the tag set by onBankSelected or setDirectCreditDetails.
        details.setBankID(bankNameField.getTag().toString());
        details.setBankName(bankNameField.getText().toString());
        // user is read from the profile in onCreateView.
        details.setcMSUserID(String.valueOf(user.getUserID()));
        details.setSoleOrPrimary("P");
        details.setcMSUsername(user.getUserName());
        details.setEmail(emailField.getText().toString());
        details.setMobileNumber(mobileField.getText().toString());
        details.setIdentityNumber(user.getpENTAIDNumber());

        // When neither type is selected, CURRENT is written.
        if(savingButton.isSelected()){
            details.setBankAccountType("SAVINGS");
        } else {
            details.setBankAccountType("CURRENT");
        }

        for(AppCompatEditText field: new AppCompatEditText[] {
                creditCardField,
                mobileField,
                emailField
        }) {
            // An empty email gets a message. An empty account number or mobile only fails the
            // result, without a message.
            if (TextUtils.isEmpty(field.getText())) {
                switch (field.getId()) {
                    case R.id.emailPolicyTxt:
                        emailField.setError("Invalid email address");
                        withoutErrors = false;
                        break;
                    case R.id.creditCardForm:
                    case R.id.mobileNoPolicyTxt:
                        withoutErrors = false;
                        break;
                    default:
                        break;
                }
            } else {
                switch (field.getId()) {
                    case R.id.creditCardForm:
                        // The range is inclusive and is checked only once selectedBank is known. For
                        // example, with 10 to 12, an 11-digit entry passes and the error reads
                        // "within 10 to 12". With 12 to 12, it reads "Account number length 12".
                        if (selectedBank != null && !(creditCardField.length() >= selectedBank.getAccLengthFrom() &&
                                creditCardField.length() <= selectedBank.getAccLengthTo())) {
                            if (selectedBank.getAccLengthFrom() == selectedBank.
                                    getAccLengthTo()) {
                                creditCardField.setError("Account number length " + selectedBank.
                                        getAccLengthFrom());
                            } else {
                                creditCardField.setError("Account number length is within "
                                        + selectedBank.getAccLengthFrom()
                                        + " to " + selectedBank.getAccLengthTo());
                            }
                            withoutErrors = false;
                        }
                        break;
                    case R.id.mobileNoPolicyTxt:
                        // Length is checked before the phone pattern. For example, 9 characters
                        // gets the 10-11 message, while 10 characters that do not match
                        // Patterns.PHONE get "Invalid mobile number".
                        if (!(mobileField.getText().length() >= 10
                                && mobileField.getText().length() <= 11)) {
                            mobileField.setError("Mobile number must be 10-11 digits");
                            withoutErrors = false;
                        } else {
                            if (!Patterns.PHONE.matcher(mobileField.getText()).matches()) {
                                mobileField.setError("Invalid mobile number");
                                withoutErrors = false;
                            }
                        }
                        break;
                    case R.id.emailPolicyTxt:
                        if (!AppUtils.EMAIL_PATTERN.
                                matcher(emailField.getText()).matches()) {
                            emailField.setError("Invalid email address");
                            withoutErrors = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // details reaches the host only on success. A failed call leaves the host without a
        // record.
        if (withoutErrors) {
            listener.onDetailsReady(details);
        }
        return withoutErrors;
    }

    /**
     * Only the text is cleared. The tag, selectedBank and the length filter keep their values.
     * Clearing the account number fires onTextChanged, which reports Next as disabled.
     */
    public void clearBankFields(){
        bankNameField.setText("");
        creditCardField.setText("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The profile is read before bindViews so that later calls can use user.
        user = AppSingleton.getInstance().getProfile();
        View retView = inflater.inflate(R.layout.fragment_update_bank_account, container, false);

        bindViews(retView);
        return retView;
    }

    /**
     * Needs the views bound, so it must run after onCreateView. Profile values are written first,
     * then the bank, account number and type from details, and then the Next state is reported. A
     * null argument keeps the current bank and type fields and refreshes only the profile fields.
     */
    public void setDirectCreditDetails(PolicyAccountInfo details) {
        this.details = details;

        if(user != null){
            // The holder field shows the profile's identity number, the same value
            // validateAndSubmit stores as IdentityNumber.
            accountHolderField.setText(user.getpENTAIDNumber());
            emailField.setText(user.getEmail());
            mobileField.setText(user.getcPMobileNumber());
        }

        if(this.details != null) {
            creditCardField.setEnabled(true);

            bankNameField.setText(this.details.getBankName());
            bankNameField.setTag(this.details.getBankID());

            creditCardField.setText(this.details.getBankAccountNumber());

            // The bank is matched only when the ID is non-empty. An empty ID leaves selectedBank
            // as it was.
            if (!TextUtils.isEmpty(this.details.getBankID())) {
                // The bank is matched here if the bank list has already loaded. Otherwise
                // onResponse matches it when the list arrives.
                if (bankList != null) {
                    for (BankInfo bank : bankList) {
                        if (bank.getBankID().equals(this.details.getBankID())) {
                            selectedBank = bank;
                            creditCardField.setFilters(new InputFilter[]{new InputFilter.
                                    LengthFilter(selectedBank.getAccLengthTo())});
                            break;
                        }
                    }
                }
            }

            // Any non-empty value other than SAVINGS, compared ignoring case, selects Current. An
            // empty type clears both buttons, which keeps Next disabled until one is tapped.
            if (!TextUtils.isEmpty(this.details.getBankAccountType())){
                if (this.details.getBankAccountType().equalsIgnoreCase("SAVINGS")){
                    savingButton.setSelected(true);
                    currentButton.setSelected(false);
                } else {
                    savingButton.setSelected(false);
                    currentButton.setSelected(true);
                }
            } else {
                savingButton.setSelected(false);
                currentButton.setSelected(false);
            }
        }

            if (!TextUtils.isEmpty(bankNameField.getText()) && !TextUtils.isEmpty(creditCardField.getText()) &&
                    !TextUtils.isEmpty(emailField.getText()) && !TextUtils.isEmpty(mobileField.getText()) && (savingButton.isSelected() || currentButton.isSelected())) {
            listener.onNextEnabled(true);
        } else {
            listener.onNextEnabled(false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement EnableNextListener, otherwise a RuntimeException is
        // thrown.
        if (context instanceof EnableNextListener)
            listener = (EnableNextListener) context;
        else
            throw new RuntimeException(context.toString()
                    + " must implement onEnableNextListener");
    }

    @Override
    public void onBankSelected(Object obj) {
        // The old account number is cleared because its limits belonged to the previous bank. An
        // object that is not a BankInfo only clears and enables the field.
        creditCardField.setText("");
        creditCardField.setEnabled(true);

        if(obj instanceof BankInfo){
            BankInfo bankInfo = (BankInfo) obj;

            selectedBank = bankInfo;
            bankNameField.setText(bankInfo.getBankName());
            bankNameField.setTag(bankInfo.getBankID());
            creditCardField.setFilters(new InputFilter[] {new InputFilter.LengthFilter(selectedBank.getAccLengthTo())});
        }
    }

    /**
     * Implemented by the host activity. onNextEnabled toggles its Next control, and onDetailsReady
     * receives the validated record.
     */
    public interface EnableNextListener {
        void onNextEnabled(boolean enabled);
        void onDetailsReady(PolicyAccountInfo details);
    }
}
