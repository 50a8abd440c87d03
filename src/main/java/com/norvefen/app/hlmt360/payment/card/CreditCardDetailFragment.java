/*
 * Collects the credit card details for a payment method change: card number, expiry month and
 * year, bank, and whether the user is the sole card holder. initViews binds the views and starts
 * the bank list request, and onResponse turns the reply into bankList. Each edit of the card or
 * expiry fields updates the Visa and Mastercard icons from the first digit and tells the host,
 * through nextListener, whether Next may be enabled. The host fills the form with
 * setPaymentDetails once the view exists, then calls isFormValid and buildPaymentDetails, which
 * writes the form back into that same PaymentChangeRequest.
 */
package com.norvefen.app.hlmt360.payment.card;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.norvefen.app.hlmt360.Activity.MyTransactionFragmentActivity;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.dialog.BankListDialogFragment;
import com.norvefen.app.hlmt360.dialog.CustomMessageDialog;
import com.norvefen.app.hlmt360.model.BankInfo;
import com.norvefen.app.hlmt360.model.PaymentChangeRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One object serves as text watcher, click and focus listener, bank picker callback and Retrofit
 * callback for the bank list, so every handler below tells its sources apart by view id.
 */
public class CreditCardDetailFragment extends Fragment implements TextWatcher, BankListDialogFragment.BankSelectListener, View.OnClickListener, Callback<String>, View.OnFocusChangeListener {
    /**
     * Host activity that decides whether Next is enabled. onAttach sets it and onDestroyView
     * clears it, and the handlers that call onEnableNext assume it is non-null.
     */
    private OnEnableNextListener nextListener;
    private AppCompatEditText creditCardInput, expireMonthInput, expireYearInput, bankNameInput;
    private Button yesButton, noButton;
    private ImageView masterCardIcon, visaIcon, dropDownButton;
    /**
     * Stays null until a reply with a non-empty Data array arrives, and each such reply replaces
     * it with a new list. While it is null, the bank picker requests it again instead of opening.
     */
    private ArrayList<BankInfo> bankList;
    private TextView importantNoteText;
    /**
     * Object shared with the host: setPaymentDetails stores it, and buildPaymentDetails changes
     * and returns this same instance.
     */
    private PaymentChangeRequest paymentDetails;

    /**
     * Binds views, wires listeners and starts the bank list request. bankList stays null until
     * onResponse fills it, and until then a tap on the bank picker requests it again.
     */
    private void initViews(View view) {
        expireMonthInput = (AppCompatEditText) view.findViewById(R.id.expireMonthForm);
        expireYearInput = (AppCompatEditText) view.findViewById(R.id.expireYearForm);
        bankNameInput = (AppCompatEditText) view.findViewById(R.id.bankNameForm);
        creditCardInput = (AppCompatEditText) view.findViewById(R.id.creditCardForm);
        visaIcon = (ImageView) view.findViewById(R.id.visaIcon);
        masterCardIcon = (ImageView) view.findViewById(R.id.masterCardIcon);
        importantNoteText = (TextView) view.findViewById(R.id.importantNoteTxt);

        importantNoteText.setText(Html.fromHtml("<font color=\"#FF0000\">Important Note(s): </font><font color=\"#000000\">Receipts will not be issued for premium payments made through the auto-deduction facility. Please refer to your credit card statement for confirmation of payments.</font>"));

        expireMonthInput.setOnClickListener(this);
        expireYearInput.setOnClickListener(this);

        noButton = (Button) view.findViewById(R.id.noBtn);
        yesButton = (Button) view.findViewById(R.id.yesBtn);

        dropDownButton = (ImageView) view.findViewById(R.id.dropDown1Btn);
        dropDownButton.setOnClickListener(this);

        noButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);
        bankNameInput.setOnClickListener(this);
        dropDownButton.setOnClickListener(this);

        creditCardInput.addTextChangedListener(this);
        expireMonthInput.addTextChangedListener(this);
        expireYearInput.addTextChangedListener(this);

        expireMonthInput.setOnFocusChangeListener(this);
        expireYearInput.setOnFocusChangeListener(this);

        // Yes is the default, so Next can be enabled as soon as the form's fields are filled.
        noButton.setSelected(false);
        yesButton.setSelected(true);

        // The reply arrives later in onResponse or onFailure, so bankList may still be null when
        // the user first taps the bank field.
        loadBanks();
    }
    /**
     * The fragment takes no arguments; all of its data comes later through setPaymentDetails.
     */
    public static CreditCardDetailFragment newInstance() {
        CreditCardDetailFragment fragment = new CreditCardDetailFragment();
        Bundle bundle = new Bundle();
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_credit_card_detail, container, false);
        // onAttach runs once, but onDestroyView clears the listener, so a view created again for
        // the same attached fragment needs it read back from the context here.
        if (nextListener == null && getContext() instanceof OnEnableNextListener) {
            nextListener = (OnEnableNextListener) getContext();
        }
        initViews(view);
        return view;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onAttach or onCreateView sets this again before the view is used.
        nextListener = null;
    }

    /**
     * afterTextChanged and beforeTextChanged are required by TextWatcher and do nothing; all
     * checks run in onTextChanged.
     */
    @Override
    public void afterTextChanged(Editable editable) {

    }
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The field and the drop-down icon open the same picker, passing the current bank name
            // text. Both request the bank list again while bankList is null.
            case R.id.bankNameForm:
                if (bankList != null) {
                    BankListDialogFragment bankListDialog = BankListDialogFragment.newInstance(bankList, bankNameInput.getText().toString(), this);
                    bankListDialog.show(getParentFragmentManager(), "BankList");
                } else
                    loadBanks();
                break;
            case R.id.dropDown1Btn:
                if (bankList != null) {
                    BankListDialogFragment bankListDialog = BankListDialogFragment.newInstance(bankList, bankNameInput.getText().toString(),this);
                    bankListDialog.show(getParentFragmentManager(), "BankList");
                } else
                    loadBanks();
                break;
            // Selecting Yes enables Next only when the card, bank, month and year fields are all
            // non-empty. The bank check uses the shown text, not the ID in the tag.
            case R.id.yesBtn:
                noButton.setSelected(false);
                yesButton.setSelected(true);
                if(!TextUtils.isEmpty(creditCardInput.getText()) && !TextUtils.isEmpty(bankNameInput.getText()) && !TextUtils.isEmpty(expireMonthInput.getText()) && !TextUtils.isEmpty(expireYearInput.getText())){
                    nextListener.onEnableNext(true);
                }else{
                    nextListener.onEnableNext(false);
                }
                break;
            // Tapping No leaves the Yes and No selection as it was and only shows a notice built
            // from the host's transaction code, so the host must be a
            // MyTransactionFragmentActivity or the cast fails.
            case R.id.noBtn:
                CustomMessageDialog frag = CustomMessageDialog.newInstance("Important Notice", "MyTrans_PM_Sole_Card_N", ((MyTransactionFragmentActivity) getActivity()).getTransactionCode());
                frag.show(getParentFragmentManager(), "CustomMessage");
                break;
        }
    }
    /**
     * On any focus change of the month field, a one-digit month gets a leading zero, e.g. "7"
     * becomes "07". The year field also sends focus events here but is left alone. The setText
     * call fires onTextChanged, so Next is checked again.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if(view.getId() == R.id.expireMonthForm){
            if(expireMonthInput.getText().length() > 0 && expireMonthInput.getText().length() < 2) {
                expireMonthInput.setText("0" + expireMonthInput.getText().toString());
            }
        }
    }
    @Override
    public void onFailure(Call<String> call, Throwable t) {
        // The reply can arrive after the fragment is detached, when there is no context to show a
        // toast in.
        if (getContext() != null)
            Toast.makeText(getContext(), "Unable to load the bank list. Tap the bank name to try again.", Toast.LENGTH_LONG).show();
    }
    /**
     * Fills bankList from Data, one BankInfo per element. If Data is missing, null or empty,
     * bankList keeps its old value, so on a first load it stays null and the next tap retries. A
     * bank whose ID matches paymentDetails gets its name shown, but the tag is not set here;
     * setPaymentDetails sets it. A JSONException in the middle of the loop leaves the banks read
     * so far in the list.
     */
    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        if (AppUtils.checkResponse("GetBankList", response.body())) {
            try {
                JSONObject jsonResult = new JSONObject(response.body());
                if (jsonResult.has("Data")) {
                    if (!jsonResult.isNull("Data")) {
                        JSONArray jsonBanks = jsonResult.getJSONArray("Data");

                        if (jsonBanks.length() > 0) {
                            bankList = new ArrayList<>();
                            Gson gson = new Gson();
                            for (int x = 0; x < jsonBanks.length(); x++) {
                                BankInfo bank = gson.fromJson(jsonBanks.getString(x), BankInfo.class);

                                if(paymentDetails != null && !TextUtils.isEmpty(paymentDetails.getBankID())) {
                                    if (bank.getBankID().equals(paymentDetails.getBankID())) {
                                        bankNameInput.setText(bank.getBankName());
                                    }
                                }

                                bankList.add(bank);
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
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        // The first digit picks the brand: "4…" selects Visa, "5…" selects Mastercard, and
        // anything else, including an empty field, clears both. isFormValid and
        // buildPaymentDetails read these selections.
        if(!TextUtils.isEmpty(creditCardInput.getText()) && creditCardInput.getText().toString().substring(0, 1).equals("4")){
            visaIcon.setSelected(true);
            masterCardIcon.setSelected(false);
        }else if(!TextUtils.isEmpty(creditCardInput.getText()) && creditCardInput.getText().toString().substring(0, 1).equals("5")){
            visaIcon.setSelected(false);
            masterCardIcon.setSelected(true);
        }else{
            visaIcon.setSelected(false);
            masterCardIcon.setSelected(false);
        }

        // Next needs the four fields non-empty and Yes selected. Only the card and expiry fields
        // have this watcher, so choosing a bank alone does not run this check.
        if(!TextUtils.isEmpty(bankNameInput.getText()) && !TextUtils.isEmpty(creditCardInput.getText()) && !TextUtils.isEmpty(expireMonthInput.getText()) && !TextUtils.isEmpty(expireYearInput.getText()) && yesButton.isSelected()){
            nextListener.onEnableNext(true);
        }else{
            nextListener.onEnableNext(false);
        }
    }
    /**
     * Checks every field rather than stopping at the first failure, so each bad field shows its
     * own error. The card must be exactly 16 characters and start with 4 or 5, and the month must
     * be 1 to 12. The combined month-and-year check runs only when every field passed.
     */
    public boolean isFormValid(){
        boolean valid = true;
        AppCompatEditText[] inputs = new AppCompatEditText[]{expireMonthInput, expireYearInput, creditCardInput, bankNameInput};
        for(AppCompatEditText pInput : inputs) {
            if (TextUtils.isEmpty(pInput.getText())) {
                switch(pInput.getId()){
                    case R.id.expireMonthForm:
                        pInput.setError("Invalid expiry month");
                        valid = false;
                        break;
                    case R.id.creditCardForm:
                        pInput.setError("Please enter credit card numbers");
                        valid = false;
                        break;
                    case R.id.expireYearForm:
                        pInput.setError("Invalid expiry year");
                        valid = false;
                        break;
                    case R.id.bankNameForm:
                        pInput.setError("Please select a bank");
                        valid = false;
                        break;
                }
            } else {
                switch (pInput.getId()){
                    case R.id.creditCardForm:
                        if(creditCardInput.getText().length() != 16){
                            pInput.setError("Credit card number must be in 16 characters");
                            valid = false;
                        }else{
                            if(!visaIcon.isSelected() && !masterCardIcon.isSelected()){
                                pInput.setError("Visa or Master card only");
                                valid = false;
                            }
                        }
                        break;
                    case R.id.expireMonthForm:
                        // Months below 1 or above 12 are rejected here.
                        int month = Integer.parseInt(expireMonthInput.getText().toString());
                        if(month > 12 || month < 1){
                            pInput.setError("Invalid expiry month");
                            valid = false;
                        }
                        break;
                    case R.id.expireYearForm:
                        Calendar calendar = Calendar.getInstance();
                        // Compares the entered number with the number made of the current year's
                        // last two digits. If the current year ends in 30, "29" fails and "30"
                        // passes.
                        String strYear = String.valueOf(calendar.get(Calendar.YEAR)).substring(2, 4);
                        if(Integer.parseInt(expireYearInput.getText().toString()) < Integer.parseInt(strYear)){
                            pInput.setError("Invalid expiry year");
                            valid = false;
                        }
                        break;
                }
            }
        }
        // Reached only when every field passed, so the parseInt calls below see non-empty fields
        // that already parsed once. This step rejects a card that expires earlier in the current
        // year.
        if(valid == true){
            // The expiry year is entered with two digits, so compare against the current year's last two digits
            Calendar calendar = Calendar.getInstance();
            String strYear = String.valueOf(calendar.get(Calendar.YEAR));

            if(strYear.length() == 4){
                String tmpYear = strYear.substring(2,4);
                strYear = tmpYear;
            }

            if(Integer.parseInt(expireYearInput.getText().toString()) < Integer.parseInt(strYear)){
                valid = false;
                expireYearInput.setError("Invalid expire year");
            }else if(Integer.parseInt(expireYearInput.getText().toString()) == Integer.parseInt(strYear)){
                // Calendar.MONTH counts from 0, so 1 is added. In the fourth month it returns 3,
                // iYear is 4, and with the current year entered, month "03" fails while "04"
                // passes.
                int iYear = calendar.get(Calendar.MONTH) + 1;
                if(Integer.parseInt(expireMonthInput.getText().toString()) < iYear){
                    valid = false;
                    expireMonthInput.setError("Invalid expire month");
                }
            }
        }
        return valid;
    }
    /**
     * Puts back the default Yes selection and empties the fields. Emptying the card and expiry
     * fields fires onTextChanged, which disables Next. The bank tag keeps its old ID.
     */
    public void resetForm(){
        noButton.setSelected(false);
        yesButton.setSelected(true);

        expireMonthInput.setText("");
        expireYearInput.setText("");
        bankNameInput.setText("");
        creditCardInput.setText("");
    }
    /**
     * Requires setPaymentDetails to have been called, since it writes into that object. The bank
     * ID comes from the tag, not the shown name. The expiry is joined as month/year, e.g. "07" and
     * "29" give "07/29". The type is "VISA" only when the Visa icon is selected and "MASTER"
     * otherwise, so isFormValid should run first.
     */
    public PaymentChangeRequest buildPaymentDetails(){
        paymentDetails.setBankID((String) bankNameInput.getTag());
        paymentDetails.setCardNumber(creditCardInput.getText().toString());
        paymentDetails.setCardExpiryDate(expireMonthInput.getText().toString() + "/" + expireYearInput.getText().toString());
        if(visaIcon.isSelected()){
            paymentDetails.setCardType("VISA");
        }else{
            paymentDetails.setCardType("MASTER");
        }

        if(yesButton.isSelected()){
            paymentDetails.setIsSoleCardHolder("true");
        }else{
            paymentDetails.setIsSoleCardHolder("false");
        }

        if(TextUtils.isEmpty(paymentDetails.getCardType())) paymentDetails.setCardType("");

        // An ID is made only when none is set, so repeated calls keep the same TransPMID.
        if(TextUtils.isEmpty(paymentDetails.getTransPMID())) paymentDetails.setTransPMID(AppUtils.generateTransactionId());

        return paymentDetails;
    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must implement OnEnableNextListener; any other host fails at once with a
        // RuntimeException.
        if(context instanceof  OnEnableNextListener){
            nextListener = (OnEnableNextListener) context;
        }else{
            throw new RuntimeException(context.toString() + " must implement onEnableNextListener");
        }
    }

    private void loadBanks(){
        // The reply goes to this fragment's onResponse or onFailure.
        com.norvefen.app.hlmt360.Communication.ApiRequests.getBankList(AppSingleton.getInstance().getAuthorizationHeader(), "", "PM", this);
    }
    /**
     * The name goes to the shown text and the ID to the tag, which buildPaymentDetails reads. A
     * result that is not a BankInfo is ignored.
     */
    @Override
    public void onBankSelected(Object result) {
        if(result instanceof BankInfo){
            BankInfo bank = (BankInfo) result;
            bankNameInput.setText(bank.getBankName());
            bankNameInput.setTag(bank.getBankID());
        }
    }
    /**
     * Needs the view to exist, since it writes straight into the inputs. It keeps a reference to
     * the given object, fills each field from it, and then sets Next with the same rule as
     * onTextChanged, except that the bank must have a non-empty tag. A missing old or new method
     * makes the equals calls fail.
     */
    public void setPaymentDetails(PaymentChangeRequest paymentDetails){
        this.paymentDetails = paymentDetails;

        // Nothing to fill in when switching from method 05 or 04 to 03
        if(this.paymentDetails.getOldMethod().equals("05") && this.paymentDetails.getNewMethod().equals("03")){
            return;
        }else if(this.paymentDetails.getOldMethod().equals("04") && this.paymentDetails.getNewMethod().equals("03")){
            return;
        }

        if(!TextUtils.isEmpty(this.paymentDetails.getCardNumber())) {
            creditCardInput.setText(this.paymentDetails.getCardNumber());
        }else{
            creditCardInput.setText("");
        }

        // A value of "false" in any case selects No. Any other non-empty value selects Yes. The
        // opposite button is deselected.
        if(!TextUtils.isEmpty(this.paymentDetails.getIsSoleCardHolder())) {
            if (this.paymentDetails.getIsSoleCardHolder().equalsIgnoreCase("false")) {
                noButton.setSelected(true);
                yesButton.setSelected(false);
            } else {
                yesButton.setSelected(true);
                noButton.setSelected(false);
            }
        }

        // The note is shown only when the new method code is "05".
        if(!TextUtils.isEmpty(this.paymentDetails.getNewMethod()) && this.paymentDetails.getNewMethod().equals("05")) {
            importantNoteText.setVisibility(View.VISIBLE);
        }else{
            importantNoteText.setVisibility(View.GONE);
        }
        // The tag gets the ID at once, so buildPaymentDetails has it even before the name is
        // found. Without a bank list, the request is sent, and onResponse later fills the name by
        // matching the same ID.
        if(!TextUtils.isEmpty(this.paymentDetails.getBankID())) {
            bankNameInput.setTag(this.paymentDetails.getBankID());
            if(bankList != null){
                Iterator<BankInfo> banks = bankList.iterator();
                while(banks.hasNext()){
                    BankInfo bank = banks.next();
                    if(!TextUtils.isEmpty(this.paymentDetails.getBankID())) {
                        if (bank.getBankID().equals(this.paymentDetails.getBankID())) {
                            bankNameInput.setText(bank.getBankName());
                            break;
                        }
                    }
                }
            }else{
                loadBanks();
            }
        }else{
            bankNameInput.setText("");
            bankNameInput.setTag("");
        }

        // The stored expiry is split on "/": "07/29" gives month "07" and year "29". Any other
        // number of parts leaves both fields as they were.
        if(!TextUtils.isEmpty(this.paymentDetails.getCardExpiryDate()) && this.paymentDetails.getCardExpiryDate().contains("/")){
            String[] splitDate = this.paymentDetails.getCardExpiryDate().split("/");
            if(splitDate.length == 2){
                expireMonthInput.setText(splitDate[0]);
                expireYearInput.setText(splitDate[1]);
            }
        }else{
            expireMonthInput.setText("");
            expireYearInput.setText("");
        }

        // The bank condition here is a non-empty tag, unlike the bank text used in onTextChanged.
        if(!TextUtils.isEmpty(creditCardInput.getText()) && !TextUtils.isEmpty((String) bankNameInput.getTag()) && !TextUtils.isEmpty(expireMonthInput.getText()) && !TextUtils.isEmpty(expireYearInput.getText()) && yesButton.isSelected()){
            nextListener.onEnableNext(true);
        }else{
            nextListener.onEnableNext(false);
        }
    }
    /**
     * Host callback that enables or disables Next, called after each check of the form.
     */
    public interface OnEnableNextListener{
        void onEnableNext(boolean enable);
    }
}
