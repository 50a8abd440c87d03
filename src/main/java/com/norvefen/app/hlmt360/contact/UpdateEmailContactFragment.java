/*
 * Loads the signed-in user's saved contact details (residential, office and mobile numbers, email)
 * from a server request, fills an edit form with them, tracks which fields the user changes, and
 * checks those changes before handing them to the host. onAttach requires the host to implement
 * OnEnableNextListener, onCreateView reads the profile and binds the views, and onViewCreated
 * sends the request with this fragment as its callback. onResponse parses two ContactInfo records
 * and calls populateFields, which records originalValues and then attaches text watchers. Each
 * edit runs updateNextEnabled, which fills editedValues and toggles the host's next step. The
 * public validateInputs copies editedValues into contactDetailsData, checks them and passes the
 * record to the host; the mobile prefix comes from ChangeMobilePrefixDialog through
 * onPrefixSelected.
 */
package com.norvefen.app.hlmt360.contact;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.dialog.ChangeMobilePrefixDialog;
import com.norvefen.app.hlmt360.model.ContactInfo;
import com.norvefen.app.hlmt360.model.UserProfile;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the Callback for the contact-detail request, as the click listener for both prefix
 * controls, and as the listener for the prefix dialog's result.
 */
public class UpdateEmailContactFragment extends Fragment implements Callback<String>, View.OnClickListener, ChangeMobilePrefixDialog.OnPrefixSelectedListener {

    /**
     * Three-character prefixes that showMobileNumber recognises. A stored number that starts with
     * one of them is split into prefix and remaining digits, and the digits field gets an
     * 8-character limit.
     */
    private static final String[] MOBILE_PREFIXES = {"010", "011", "012", "013", "014", "015", "016", "017", "018", "019"};

    /**
     * Contract the host must implement. setNextEnabled turns the host's next step on or off.
     * onDetailsValidated receives the filled ContactInfo once validateInputs passes.
     */
    public interface OnEnableNextListener {
        void setNextEnabled(boolean isEnabled);
        void onDetailsValidated(ContactInfo contactInfo);
    }
    /**
     * Set in onAttach and cleared in onDetach. updateNextEnabled, validateInputs and
     * restoreSavedFields call it directly, so they must run only while the fragment is attached.
     */
    private OnEnableNextListener enableNextListener;
    /**
     * Read from AppSingleton in onCreateView. populateFields, validateInputs and
     * restoreSavedFields read the user name and id from it.
     */
    private UserProfile userProfile;
    private AppCompatEditText residentialNumberInput;
    private AppCompatEditText officeNumberInput;
    private AppCompatEditText mobileNumberInput;
    private AppCompatEditText emailInput;
    private AppCompatEditText prefixInput;
    private LinearLayout contactPlaceholder;
    private ProgressBar progressBar;
    private TextView userNameText;
    private ImageView dropDownButton;

    /**
     * Parsed from "ChangeOfEmailContactDetailsData". populateFields prefers it over the listing
     * record. validateInputs creates it when absent and writes the edits into it, so it becomes
     * the record handed to the host.
     */
    private ContactInfo contactDetailsData;
    /**
     * Parsed from "ChangeOfEmailContactListingData". It fills the form only when no details record
     * arrived, and it supplies CustRefNo to validateInputs.
     */
    private ContactInfo contactListingData;
    // Index 0: residential, 1: office, 2: mobile, 3: email
    private String[] originalValues = new String[4];
    /**
     * Filled by updateNextEnabled at the same indexes as originalValues. Null means unchanged or
     * empty. An empty string marks a cleared mobile number in some branches. Any other value is
     * the new text. originalValues entries stay null unless populateFields saw a non-empty stored
     * value.
     */
    private String[] editedValues = new String[4];

    /**
     * Must run before any method that touches the inputs. Both the dropdown arrow and the prefix
     * field get this fragment as click listener, so either one opens the prefix dialog.
     */
    private void bindViews(View view){
        residentialNumberInput = view.findViewById(R.id.residentitalNumberForm);
        officeNumberInput = view.findViewById(R.id.officeNumberForm);
        mobileNumberInput = view.findViewById(R.id.mobileNumberForm);
        emailInput = view.findViewById(R.id.emailForm);

        userNameText = view.findViewById(R.id.userNameTxt);

        progressBar = view.findViewById(R.id.circleProgress);
        contactPlaceholder = view.findViewById(R.id.contactPlaceholder);

        dropDownButton=view.findViewById(R.id.dropDownBtn);
        prefixInput=view.findViewById(R.id.prefixMobileForm);

        dropDownButton.setOnClickListener(this);
        prefixInput.setOnClickListener(this);

    }

    /**
     * Recomputes editedValues for all four indexes and whether any field differs from its saved
     * value. For a field with a saved value, the text counts as an edit only when it is non-empty
     * and differs ignoring case. For a field with no saved value, any non-empty text counts. The
     * host's next step is enabled when at least one edit exists.
     */
    private void updateNextEnabled(){
        boolean enabled = false;
        for (int x = 0; x < originalValues.length; x++){
            // Chooses between comparing against a stored value and treating the field as new.
            if (!TextUtils.isEmpty(originalValues[x])){
                switch (x){
                    case 0:
                        // An emptied field is treated like an unchanged one. Clearing a saved
                        // residential number therefore records null, not a change.
                        if (originalValues[0].equalsIgnoreCase(residentialNumberInput.getText().toString())
                                || TextUtils.isEmpty(residentialNumberInput.getText())){
                            editedValues[0] = null;
                        } else {
                            enabled = true;
                            editedValues[0] = residentialNumberInput.getText().toString();
                        }
                        break;
                    case 1:
                        if (originalValues[1].equalsIgnoreCase(officeNumberInput.getText().toString())
                                || TextUtils.isEmpty(officeNumberInput.getText())){
                            editedValues[1] = null;
                        } else {
                            enabled = true;
                            editedValues[1] = officeNumberInput.getText().toString();
                        }
                        break;
                    case 2:
                        // With a prefix chosen, the full number is rebuilt so it can be compared
                        // with originalValues[2], which holds the whole stored number.
                        if (!TextUtils.isEmpty(prefixInput.getText())) {
                            String mobileNumber;
                            // "Other" means the field already holds the whole number. A listed
                            // prefix is joined to the digits: prefix "012" plus field "3456789"
                            // gives "0123456789".
                            if(prefixInput.getText().toString().equalsIgnoreCase("Other")){
                                mobileNumber = mobileNumberInput.getText().toString();
                            } else {
                                if (!TextUtils.isEmpty(mobileNumberInput.getText())) {
                                    mobileNumber = prefixInput.getText().toString() + mobileNumberInput.getText().toString();
                                } else {
                                    mobileNumber = mobileNumberInput.getText().toString();
                                }
                            }
                            if (TextUtils.isEmpty(mobileNumber)) {
                                // A cleared mobile number is recorded as "" rather than null. In
                                // validateInputs a non-null "" still enters the mobile check, and
                                // it fails there if a prefix is set.
                                editedValues[2] = "";
                            } else {
                                if (originalValues[2].equalsIgnoreCase(mobileNumber)) {
                                    editedValues[2] = null;
                                } else {
                                    enabled = true;
                                    editedValues[2] = mobileNumber;
                                }
                            }
                        } else {
                            // With no prefix chosen, the raw field is compared with the stored
                            // number after its prefix is removed.
                            if (!TextUtils.isEmpty(mobileNumberInput.getText())) {
                                String originalNumber;
                                // Numbers of 10-11 characters carry the 3-digit prefix
                                if(originalValues[2].length() >= 10 && originalValues[2].length() <= 11){
                                    originalNumber=originalValues[2].substring(3, originalValues[2].length());
                                } else {
                                    originalNumber=originalValues[2];
                                }
                                if (originalNumber.equalsIgnoreCase(mobileNumberInput.getText().toString())) {
                                    editedValues[2] = null;
                                } else {
                                    enabled = true;
                                    editedValues[2] = mobileNumberInput.getText().toString();
                                }
                            } else {
                                editedValues[2] = "";
                            }
                        }
                        break;
                    case 3:
                        if (originalValues[3].equalsIgnoreCase(emailInput.getText().toString())
                                || TextUtils.isEmpty(emailInput.getText())){
                            editedValues[3] = null;
                        } else {
                            enabled = true;
                            editedValues[3] = emailInput.getText().toString();
                        }
                        break;
                }
            } else {
                // No stored value for this index: any non-empty text is an edit.
                switch (x){
                    case 0:
                        if (TextUtils.isEmpty(residentialNumberInput.getText())){
                            editedValues[0] = null;
                        } else {
                            enabled = true;
                            editedValues[0] = residentialNumberInput.getText().toString();
                        }
                        break;
                    case 1:
                        if (TextUtils.isEmpty(officeNumberInput.getText())){
                            editedValues[1] = null;
                        } else {
                            enabled = true;
                            editedValues[1] = officeNumberInput.getText().toString();
                        }
                        break;
                    case 2:
                        if (!TextUtils.isEmpty(prefixInput.getText())) {
                            String mobileNumber;
                            if(prefixInput.getText().toString().equalsIgnoreCase("Other")){
                                mobileNumber = mobileNumberInput.getText().toString();
                            } else {
                                if (!TextUtils.isEmpty(mobileNumberInput.getText())) {
                                    mobileNumber = prefixInput.getText().toString() + mobileNumberInput.getText().toString();
                                } else {
                                    mobileNumber = mobileNumberInput.getText().toString();
                                }
                            }
                            if (TextUtils.isEmpty(mobileNumber)) {
                                editedValues[2] = null;
                            } else {
                                enabled = true;
                                editedValues[2] = mobileNumber;
                            }
                        } else {
                            if (!TextUtils.isEmpty(mobileNumberInput.getText())) {
                                // originalValues[2] is null on this branch.
                                // String.equalsIgnoreCase(null) returns false, so any non-empty
                                // text becomes an edit.
                                if (mobileNumberInput.getText().toString().equalsIgnoreCase(originalValues[2])) {
                                    editedValues[2] = null;
                                } else {
                                    enabled = true;
                                    editedValues[2] = mobileNumberInput.getText().toString();
                                }
                            } else {
                                editedValues[2] = null;
                            }
                        }
                        break;
                    case 3:
                        if (TextUtils.isEmpty(emailInput.getText())){
                            editedValues[3] = null;
                        } else {
                            enabled = true;
                            editedValues[3] = emailInput.getText().toString();
                        }
                        break;
                    }
            }
        }

        // If all four inputs are empty, the step is disabled whatever the loop found. The prefix
        // field is not part of this check.
        if (TextUtils.isEmpty(residentialNumberInput.getText())
                && TextUtils.isEmpty(officeNumberInput.getText())
                && TextUtils.isEmpty(mobileNumberInput.getText())
                && TextUtils.isEmpty(emailInput.getText())){
            enabled = false;
        }
        if (enabled){
            enableNextListener.setNextEnabled(true);
        } else {
            enableNextListener.setNextEnabled(false);
        }
    }

    /**
     * Selects the number's prefix and fills the mobile field with it. The first three characters
     * select the prefix. A number starting with anything outside MOBILE_PREFIXES is shown whole
     * under "Other".
     */
    private void showMobileNumber(String mobileNumber){
        // substring needs at least three characters. The first three pick the prefix shown in
        // prefixInput.
        String prefix = mobileNumber.substring(0, 3);
        boolean mobileSelection = false;
        for(String pre: MOBILE_PREFIXES) {
            if(pre.equalsIgnoreCase(prefix)){
                prefixInput.setText(prefix);
                mobileSelection = true;
                break;
            }
        }
        if(!mobileSelection){
            prefixInput.setText("Other");
        }
        // For example, "0191234567" shows prefix "019" and field "1234567" with an 8-character
        // limit. "9991234567" matches no listed prefix, so it shows under "Other" whole with a
        // 30-character limit.
        if(prefixInput.getText().toString().equalsIgnoreCase("Other")){
            // Filters are set before setText because TextView applies its input filters to setText
            // as well. If the 8-character limit were still active, a longer whole number would be
            // cut short.
            mobileNumberInput.setFilters(new InputFilter[]{AppUtils.PHONE_INPUT_FILTER, new InputFilter.LengthFilter(30)});
            mobileNumberInput.setText(mobileNumber);
        }else{
            mobileNumberInput.setFilters(new InputFilter[]{AppUtils.PHONE_INPUT_FILTER, new InputFilter.LengthFilter(8)});
            String number=mobileNumber.substring(3, mobileNumber.length());
            mobileNumberInput.setText(number);
        }
    }

    /**
     * Hides the progress bar and shows the form. It fills each input from the details record, or
     * from the listing record if there is none, and records only non-empty values in
     * originalValues. The watchers are attached after the fields are filled, so the initial
     * setText calls do not run updateNextEnabled.
     */
    private void populateFields(){
        progressBar.setVisibility(View.GONE);
        contactPlaceholder.setVisibility(View.VISIBLE);

        if (contactDetailsData != null) {
            if (!TextUtils.isEmpty(contactDetailsData.getResidentialNumber())) {
                residentialNumberInput.setText(contactDetailsData.getResidentialNumber());
                originalValues[0] = contactDetailsData.getResidentialNumber();
            }
            if (!TextUtils.isEmpty(contactDetailsData.getOfficeNumber())) {
                officeNumberInput.setText(contactDetailsData.getOfficeNumber());
                originalValues[1] = contactDetailsData.getOfficeNumber();
            }
            if (!TextUtils.isEmpty(contactDetailsData.getMobileNumber())) {
                showMobileNumber(contactDetailsData.getMobileNumber());
                // The stored number is kept whole, including its prefix. This is why
                // updateNextEnabled rebuilds prefix plus digits, or strips three characters,
                // before comparing.
                originalValues[2] = contactDetailsData.getMobileNumber();

            } else {
                // With no stored mobile number, the field gets the same 30-character limit as
                // "Other".
                mobileNumberInput.setFilters(new InputFilter[]{AppUtils.PHONE_INPUT_FILTER, new InputFilter.LengthFilter(30)});
            }
            if (!TextUtils.isEmpty(contactDetailsData.getEmail())) {
                emailInput.setText(contactDetailsData.getEmail());
                originalValues[3] = contactDetailsData.getEmail();
            }
        } else if (contactListingData != null){
            if (!TextUtils.isEmpty(contactListingData.getResidentialNumber())) {
                residentialNumberInput.setText(contactListingData.getResidentialNumber());
                originalValues[0] = contactListingData.getResidentialNumber();
            }
            if (!TextUtils.isEmpty(contactListingData.getOfficeNumber())) {
                officeNumberInput.setText(contactListingData.getOfficeNumber());
                originalValues[1] = contactListingData.getOfficeNumber();
            }
            if (!TextUtils.isEmpty(contactListingData.getMobileNumber())) {
                showMobileNumber(contactListingData.getMobileNumber());
                originalValues[2] = contactListingData.getMobileNumber();

            } else {
                mobileNumberInput.setFilters(new InputFilter[]{AppUtils.PHONE_INPUT_FILTER, new InputFilter.LengthFilter(30)});
            }
            if (!TextUtils.isEmpty(contactListingData.getEmail())) {
                emailInput.setText(contactListingData.getEmail());
                originalValues[3] = contactListingData.getEmail();
            }
        }

        if (enableNextListener != null) {
            // The form starts with the next step disabled until an edit is detected.
            enableNextListener.setNextEnabled(false);
        }
        userNameText.setText(userProfile.getUserName());

        // Every watcher calls updateNextEnabled, which rereads all four inputs. Whether it hooks
        // onTextChanged or afterTextChanged, the whole state is recomputed after each edit.
        residentialNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextEnabled();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        officeNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextEnabled();
            }
        });
        mobileNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextEnabled();
            }
        });
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextEnabled();
            }
        });
    }

    @Override
    public void onPrefixSelected(String selectedPrefix) {
        if(!TextUtils.isEmpty(selectedPrefix)){
                prefixInput.setText(selectedPrefix);
                switch (selectedPrefix){
                    case "Other":
                        mobileNumberInput.setFilters(new InputFilter[]{AppUtils.PHONE_INPUT_FILTER, new InputFilter.LengthFilter(30)});
                        break;
                    case "Select":
                        mobileNumberInput.setFilters(new InputFilter[]{AppUtils.PHONE_INPUT_FILTER, new InputFilter.LengthFilter(30)});
                        prefixInput.setText("");
                        break;
                    default:
                        mobileNumberInput.setFilters(new InputFilter[]{AppUtils.PHONE_INPUT_FILTER, new InputFilter.LengthFilter(8)});
                        break;
                }
        } else {
            if(prefixInput.getText().toString().equalsIgnoreCase("Other")){
                mobileNumberInput.setFilters(new InputFilter[]{AppUtils.PHONE_INPUT_FILTER, new InputFilter.LengthFilter(30)});
            } else{
                mobileNumberInput.setFilters(new InputFilter[]{AppUtils.PHONE_INPUT_FILTER, new InputFilter.LengthFilter(8)});
            }

        }
        // A new prefix changes the number rebuilt in case 2 of updateNextEnabled, so the edit
        // state is recomputed here.
        updateNextEnabled();
        // Re-enables the controls that onClick disabled while the dialog was open.
        dropDownButton.setEnabled(true);
        prefixInput.setEnabled(true);

        // Clears errors left by an earlier validateInputs now that the prefix has changed.
        mobileNumberInput.setError(null);
        prefixInput.setError(null);

    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Drops the host reference so the fragment no longer holds the activity after detaching.
        enableNextListener = null;
    }

    @Override
    public void onClick(View v) {
        // Both prefix controls open the dialog with the current prefix. They are disabled so a
        // second dialog cannot be opened until onPrefixSelected turns them back on.
        switch (v.getId()){
            case R.id.dropDownBtn:
            case R.id.prefixMobileForm:
                ChangeMobilePrefixDialog.newInstance(prefixInput.getText().toString(),this).show(getChildFragmentManager(), "MobilePrefix");
                dropDownButton.setEnabled(false);
                prefixInput.setEnabled(false);
                break;
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        // The error goes to checkResponse only. populateFields is not reached, so the form is not
        // filled.
        AppUtils.checkResponse("GetEmailContactDetail", t.getLocalizedMessage());
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        // The body is parsed only when checkResponse accepts it.
        if (AppUtils.checkResponse("GetEmailContactDetail", response.body())){
            try {
                JSONObject responseObject = new JSONObject(response.body());
                // A missing or null "Data" object leaves both records untouched and the form
                // unfilled.
                if (responseObject.has("Data") && !responseObject.isNull("Data")){
                    JSONObject dataObject = responseObject.getJSONObject("Data");
                    Gson gson = new Gson();
                    if (dataObject.has("ChangeOfEmailContactListingData") && !dataObject.isNull("ChangeOfEmailContactListingData")){
                        // Each record is parsed only if its key is present and non-null. A missing
                        // one stays as it was, null on the first response.
                        contactListingData = gson.fromJson(dataObject.getString("ChangeOfEmailContactListingData"), ContactInfo.class);
                    }
                    if (dataObject.has("ChangeOfEmailContactDetailsData") && !dataObject.isNull("ChangeOfEmailContactDetailsData")){
                        contactDetailsData = gson.fromJson(dataObject.getString("ChangeOfEmailContactDetailsData"), ContactInfo.class);
                    }
                    // Runs even if neither record arrived. The form is then shown empty, with only
                    // the user name set.
                    populateFields();
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged, and the form is not filled.
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the editedValues left by the last updateNextEnabled. It writes them into
     * contactDetailsData, with "" for each unchanged or empty field, and adds the transaction id,
     * user id, user name and customer reference. It then checks every non-null edit, sets an error
     * on each failing input and returns whether all passed.
     */
    public boolean validateInputs(){
        if(contactDetailsData == null){
            contactDetailsData = new ContactInfo();
        }
        // An id is generated only when none exists, so repeated validation keeps the same
        // transaction id.
        if(TextUtils.isEmpty(contactDetailsData.getTransCOECID())){
            contactDetailsData.setTransCOECID(AppUtils.generateTransactionId());
        }
        // An unchanged field is written as "", not as its stored value, so the record carries only
        // the edits.
        if (!TextUtils.isEmpty(editedValues[0])) {
            contactDetailsData.setResidentialNumber(editedValues[0]);
        }else {
            contactDetailsData.setResidentialNumber("");
        }
        if (!TextUtils.isEmpty(editedValues[1])) {
            contactDetailsData.setOfficeNumber(editedValues[1]);
        } else {
            contactDetailsData.setOfficeNumber("");
        }
        if (!TextUtils.isEmpty(editedValues[2])) {
            contactDetailsData.setMobileNumber(editedValues[2]);
        } else {
            contactDetailsData.setMobileNumber("");
        }
        if (!TextUtils.isEmpty(editedValues[3])) {
            contactDetailsData.setEmail(editedValues[3]);
        } else {
            contactDetailsData.setEmail("");
        }
        contactDetailsData.setcMSUserID(String.valueOf(userProfile.getUserID()));
        // Uses listing data when onResponse loaded it.
        if (contactListingData != null) {
            contactDetailsData.setCustRefNo(contactListingData.getCustRefNo());
        }
        contactDetailsData.setcMSUsername(userProfile.getUserName());

        boolean valid = true;
        for(int x = 0; x < editedValues.length; x++){
            if (editedValues[x] != null){
                switch (x){
                    case 0:
                        // Residential numbers must be 7–30 characters and match Patterns.PHONE.
                        // For example, "12345" fails on length before the pattern is tried.
                        if(editedValues[0].length() >= 7 && editedValues[0].length() <= 30){
                            if(!Patterns.PHONE.matcher(editedValues[0]).matches()){
                                residentialNumberInput.setError("Invalid residential number");
                                valid = false;
                            }
                        } else {
                            residentialNumberInput.setError("Residential number must be at least 7-30 digits");
                            valid = false;
                        }
                        break;
                    case 1:
                        if(editedValues[1].length() >= 7 && editedValues[1].length() <= 30){
                            if(!Patterns.PHONE.matcher(editedValues[1]).matches()){
                                officeNumberInput.setError("Invalid office number");
                                valid = false;
                            }
                        } else {
                            officeNumberInput.setError("Office number must be at least 7-30 digits");
                            valid = false;
                        }
                        break;
                    case 2:
                        if(!TextUtils.isEmpty(editedValues[2])) {
                            if (!TextUtils.isEmpty(prefixInput.getText())) {
                                String mobileNumber;
                                if (prefixInput.getText().toString().equalsIgnoreCase("Other")) {
                                    mobileNumber = editedValues[2];
                                    if(mobileNumber.length() >= 7 && mobileNumber.length() <= 30){
                                        if(!Patterns.PHONE.matcher(editedValues[2]).matches()){
                                            mobileNumberInput.setError("Invalid mobile number");
                                            valid = false;
                                        }
                                    } else {
                                        mobileNumberInput.setError("Mobile number must be at least 7-30 digits");
                                        valid = false;
                                    }
                                } else {
                                    // With a listed prefix, the edit is prefix plus digits, so the
                                    // digits are recovered by dropping three characters.
                                    // "0123456789" gives "3456789", whose 7 characters fit the 7–8
                                    // range.
                                    mobileNumber = editedValues[2].substring(3, editedValues[2].length());
                                    if(mobileNumber.length() >= 7 && mobileNumber.length() <= 8){
                                        if(!Patterns.PHONE.matcher(mobileNumber).matches()){
                                            mobileNumberInput.setError("Invalid mobile number");
                                            valid = false;
                                        }
                                    } else {
                                        mobileNumberInput.setError("Mobile number must be at least 7-8 digits");
                                        valid = false;
                                    }
                                }
                            } else {
                                // A non-empty number with no prefix fails. The prefix field is
                                // flagged with an empty message, because a mobile number needs a
                                // prefix.
                                prefixInput.setError("");
                                valid = false;
                            }
                        } else {
                            // A cleared number fails only while a prefix is still set. The message
                            // matches that prefix's length rule.
                            if (!TextUtils.isEmpty(prefixInput.getText())) {
                                if (prefixInput.getText().toString().equalsIgnoreCase("Other")) {
                                    mobileNumberInput.setError("Mobile number must be at least 7-30 digits");
                                } else {
                                    mobileNumberInput.setError("Mobile number must be at least 7-8 digits");
                                }
                                valid = false;
                            }
                        }
                        break;
                    case 3:
                        // Email is checked against AppUtils.EMAIL_PATTERN only, with no length
                        // rule.
                        if(!AppUtils.EMAIL_PATTERN.matcher(editedValues[3]).matches()){
                            emailInput.setError("Invalid email address");
                            valid = false;
                        }
                        break;
                }
            }
        }
       // The host gets the record only when every check passed. The return value reports the same
       // result to the caller.
       if (valid){
           enableNextListener.onDetailsValidated(contactDetailsData);
       }
        return valid;
    }

    /**
     * Puts saved values back into the inputs. Listing data is written first, and details data
     * overwrite it where non-empty. As in populateFields, the mobile number selects its prefix and
     * the field gets the digits after a listed prefix, or the whole number under "Other".
     */
    public void restoreSavedFields() {
        // Does not touch originalValues or editedValues. If populateFields has attached the
        // watchers, each setText here runs updateNextEnabled.
        if (contactListingData != null){
            if (!TextUtils.isEmpty(contactListingData.getResidentialNumber())){
                residentialNumberInput.setText(contactListingData.getResidentialNumber());
            }
            if (!TextUtils.isEmpty(contactListingData.getOfficeNumber())){
                officeNumberInput.setText(contactListingData.getOfficeNumber());
            }
            if (!TextUtils.isEmpty(contactListingData.getMobileNumber())){
                showMobileNumber(contactListingData.getMobileNumber());
            }
            if (!TextUtils.isEmpty(contactListingData.getEmail())){
                emailInput.setText(contactListingData.getEmail());
            }
        }
        if (contactDetailsData != null){
            if (!TextUtils.isEmpty(contactDetailsData.getResidentialNumber())){
                residentialNumberInput.setText(contactDetailsData.getResidentialNumber());
            }
            if (!TextUtils.isEmpty(contactDetailsData.getOfficeNumber())){
                officeNumberInput.setText(contactDetailsData.getOfficeNumber());
            }
            if (!TextUtils.isEmpty(contactDetailsData.getMobileNumber())){
                showMobileNumber(contactDetailsData.getMobileNumber());
            }
            if (!TextUtils.isEmpty(contactDetailsData.getEmail())){
                emailInput.setText(contactDetailsData.getEmail());
            }
        } else if (contactListingData != null){
            if (!TextUtils.isEmpty(contactListingData.getResidentialNumber())){
                residentialNumberInput.setText(contactListingData.getResidentialNumber());
            }
            if (!TextUtils.isEmpty(contactListingData.getOfficeNumber())){
                officeNumberInput.setText(contactListingData.getOfficeNumber());
            }
            if (!TextUtils.isEmpty(contactListingData.getMobileNumber())){
                showMobileNumber(contactListingData.getMobileNumber());
            }
            if (!TextUtils.isEmpty(contactListingData.getEmail())){
                emailInput.setText(contactListingData.getEmail());
            }
        }

        // Forces the next step off after the setText calls, overriding whatever the watchers
        // computed.
        enableNextListener.setNextEnabled(false);
        userNameText.setText(userProfile.getUserName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The profile is read before inflating. If it is null, onViewCreated sends no request.
        userProfile = AppSingleton.getInstance().getProfile();
        View view = inflater.inflate(R.layout.update_email_contract_fragment_layout, container, false);
        // Views are bound before the view is returned, so onViewCreated and the request callbacks
        // find the inputs ready.
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (userProfile != null) {
            // Sends the authorization header, the profile's client ids joined by commas (ids A and
            // B become "A,B") and the full-access flag. This fragment receives onResponse or
            // onFailure.
            ApiRequests.getEmailContactDetail(AppSingleton.getInstance().getAuthorizationHeader(), TextUtils.join(",", userProfile.getClientIds()), userProfile.ispENTAFullAccessFlag(), this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement OnEnableNextListener fails at attach time with a
        // RuntimeException.
        if (context instanceof OnEnableNextListener){
            enableNextListener = (OnEnableNextListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement onEnableNextListener");
        }
    }
}
