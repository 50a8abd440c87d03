package com.norvefen.app.hlmt360.fragments.claim.notification;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.dialog.ClaimDialog;
import com.norvefen.app.hlmt360.dialog.DatePickerFragment;
import com.norvefen.app.hlmt360.dialog.PersonSelectDialog;
import com.norvefen.app.hlmt360.model.ClaimDetail;
import com.norvefen.app.hlmt360.model.MainSubItem;
import com.norvefen.app.hlmt360.model.PolicyDetails;
import com.norvefen.app.hlmt360.model.UserProfile;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A {@link Fragment} subclass.
 */
public class ClaimNotificationFragment extends Fragment implements View.OnClickListener,
        ClaimDialog.OnClaimSelectedListener,
        PersonSelectDialog.OnPersonSelectedListener,
        TextWatcher {

    // List of claim types
    private ArrayList<MainSubItem> claimTypes = new ArrayList<>();

    // List of claim sub types
    private ArrayList<MainSubItem> claimSubTypes = new ArrayList<>();

    // Holds the value to check which picker dialog should be shown
    private int pendingPickerType = -1;

    // holds the list of available person beneath the user profile
    private ArrayList<PolicyDetails> personList = new ArrayList<>();

    // Variable that holds the user profile data
    private UserProfile userProfile;

    // User selected life assured
    private PolicyDetails selectedLifeAssured;

    // Variable that is used to save the
    // claim that is being edit
    private ClaimDetail claimDetails;

    // Views
    private Button selfButton, otherButton, accidentalButton, nonAccidentalButton;
    private AppCompatEditText dateField, timeField, reasonDelayField, placeEventField, howHappenField,
            diagnosisField, claimTypeField, subClaimTypeField, personField, relationshipField;
    private LinearLayout howHappenPlaceholder, reasonDelayPlaceholder, otherPlaceholder;
    private RelativeLayout subTypePlaceholder;
    private ScrollView scrollView;

    // Image views
    private ImageView calendarIcon, eventTimeIcon, claimIcon, subClaimIcon;

    // We have to ensure that the parent implements
    // the event that allows the form to either display or remove
    // the button 'next'
    private OnEnableNextListener nextListener;

    /**
     * Clears the focus of the currently focused view
     */
    private void hideKeyboard() {
        View view = getActivity().getCurrentFocus();

        if (null != view) {
            view.clearFocus();
        }
    }

    /**
     * Releases the listener of the parent
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // updateSubmitState checks the listener for null, so it can still run after this point.
        nextListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selfBtn:
                // clear the focus
                hideKeyboard();

                // Once the self button is pressed, while other button is active we need to
                // refresh the contents of the form
                selectedLifeAssured = null;

                // The self draft is fetched only when switching from "other", so repeated taps on
                // self do not request it again. "S" with an empty identity number asks for the
                // account holder's own draft.
                if (!selfButton.isSelected()) {
                    // Once the user moves form other to self
                    // we need to get their previous input
                    ApiRequests.searchLifeAssured(
                            AppSingleton.getInstance().getAuthorizationHeader(),
                            String.valueOf(userProfile.getUserID()),
                            "S",
                            "",
                            claimDraftCallback
                    );
                }

                selfButton.setSelected(true);
                otherButton.setSelected(false);
                otherPlaceholder.setVisibility(View.GONE);

                // refresh the submit button state
                updateSubmitState();
                break;

            case R.id.otherBtn:
                // clear the focus
                hideKeyboard();

                // Switching to "other" fetches nothing. The draft for that person is requested
                // once one is picked in onPersonSelected.
                selfButton.setSelected(false);
                otherButton.setSelected(true);
                otherPlaceholder.setVisibility(View.VISIBLE);

                // refresh the submit button state
                updateSubmitState();
                break;

            case R.id.accidentalBtn:
                // clear the focus
                hideKeyboard();

                accidentalButton.setSelected(true);
                nonAccidentalButton.setSelected(false);
                howHappenPlaceholder.setVisibility(View.VISIBLE);

                // refresh the submit button state
                updateSubmitState();
                break;

            case R.id.nonAccidentalBtn:
                // clear the focus
                hideKeyboard();

                accidentalButton.setSelected(false);
                nonAccidentalButton.setSelected(true);
                howHappenPlaceholder.setVisibility(View.GONE);

                // refresh the submit button state
                updateSubmitState();
                break;

            case R.id.calendarIcon:
            case R.id.dateForm:
                DatePickerFragment.newInstance(dateField.getText().toString())
                        .show(getChildFragmentManager(), "datePicker");
                break;

            case R.id.eventTimeIcon:
            case R.id.timeForm:
                Calendar calendar = Calendar.getInstance();
                int hour = 0,
                        minute = 0;

                // With no time entered, the picker opens at the current time.
                if (TextUtils.isEmpty(timeField.getText().toString())) {
                    hour = calendar.get(Calendar.HOUR_OF_DAY);
                    minute = calendar.get(Calendar.MINUTE);
                } else {
                    // since it is in 12 hours hh
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);

                    try {
                        // parsed the date from the field
                        Date date = simpleDateFormat.parse(timeField.getText().toString());

                        // set the time
                        calendar.setTime(date);

                        // The parsed Date carries only a time of day, so only hour and minute are
                        // read from it.
                        hour = calendar.get(Calendar.HOUR_OF_DAY);
                        minute = calendar.get(Calendar.MINUTE);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // A NullPointerException while building or showing the picker is logged, and no
                // picker appears.
                try {
                    // Launch Time Picker Dialog
                    TimePickerDialog timePickerDialog =
                            TimePickerDialog.newInstance(
                                    new TimePickerDialog.OnTimeSetListener() {
                                        @Override
                                        public void onTimeSet(TimePickerDialog view, int hourOfDay, int minuteOfHour, int secondOfMinute) {
                                            // Only HOUR_OF_DAY and MINUTE are set. The fields read
                                            // below (HOUR, MINUTE, AM_PM) depend only on those
                                            // two.
                                            Calendar time = Calendar.getInstance();
                                            time.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                            time.set(Calendar.MINUTE, minuteOfHour);

                                            String AM_PM;
                                            if (time.get(Calendar.AM_PM) == Calendar.AM) {
                                                AM_PM = "AM";
                                            } else if (time.get(Calendar.AM_PM) == Calendar.PM) {
                                                AM_PM = "PM";
                                            } else {
                                                AM_PM = "";
                                            }

                                            // Calendar.HOUR is 0 at both midnight and noon, so 0
                                            // is shown as "12". For example, hourOfDay 0 with
                                            // minute 5 shows "12:05 AM", and 13 with minute 5
                                            // shows "1:05 PM".
                                            String strHrsToShow = (time.get(Calendar.HOUR) == 0) ? "12" : Integer.toString(time.get(Calendar.HOUR));
                                            timeField.setText(strHrsToShow + ":" + padTwoDigits(time.get(Calendar.MINUTE)) + " " + AM_PM);
                                            // The tag keeps the 24-hour "H:mm" value that
                                            // buildClaimNotification sends as the event time. The
                                            // hour is not padded and the minute is, so 9:05 in the
                                            // evening becomes "21:05" and 9:05 in the morning
                                            // becomes "9:05".
                                            timeField.setTag(hourOfDay + ":" + padTwoDigits(minuteOfHour));

                                            // refresh the fields
                                            updateSubmitState();
                                        }
                                    },
                                    hour,
                                    minute,
                                    false
                            );

                    if (!TextUtils.isEmpty(dateField.getText())) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                        try {
                            Date parsedDate = simpleDateFormat.parse(dateField.getText().toString());
                            // For today's date the latest selectable time is now, so a future time
                            // cannot be picked. Other dates have no limit.
                            if (DateUtils.isToday(parsedDate.getTime())) {
                                // calendar may still hold the parsed field time, so it is reset to
                                // now before the cap is read.
                                calendar.setTime(new Date());
                                timePickerDialog.setMaxTime(calendar.get(Calendar.HOUR_OF_DAY),
                                        calendar.get(Calendar.MINUTE),
                                        calendar.get(Calendar.SECOND));

                                timePickerDialog.show(getActivity().getSupportFragmentManager(), "TimePickerDialog");
                            } else {
                                timePickerDialog.show(getActivity().getSupportFragmentManager(), "TimePickerDialog");
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // With no date chosen yet, the picker is still capped at the current time.
                        calendar.setTime(new Date());
                        timePickerDialog.setMaxTime(calendar.get(Calendar.HOUR_OF_DAY),
                                calendar.get(Calendar.MINUTE),
                                calendar.get(Calendar.SECOND));
                        timePickerDialog.show(getActivity().getSupportFragmentManager(), "TimePickerDialog");
                    }

                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
                break;

            case R.id.claimTypeForm:
            case R.id.claimIcon:
                // Records which picker is open, because onClaimSelected serves both: 0 is the main
                // type and 1 is the sub type. The value is set even when the list is still empty
                // and no dialog opens.
                pendingPickerType = 0;
                // No dialog opens until claimTypeCallback has filled the list.
                if (claimTypes.size() > 0) {
                    ClaimDialog.newInstance(
                            "Claim Type",
                            claimTypes,
                            claimTypeField.getText().toString(),
                            this
                    ).show(getChildFragmentManager(), "ClaimType");
                }
                break;

            case R.id.subClaimTypeForm:
            case R.id.subClaimIcon:
                pendingPickerType = 1;
                // The sub type list is filled only after a DD or HS main type is chosen, or after
                // a draft with one of those types is loaded.
                if (claimSubTypes.size() > 0) {
                    ClaimDialog.newInstance(
                            "Claim Sub",
                            claimSubTypes,
                            subClaimTypeField.getText().toString(),
                            this
                    ).show(getChildFragmentManager(), "ClaimSub");
                }
                break;

            case R.id.personForm:
                // The person dialog waits until policyListingCallback has filled personList.
                if (personList.size() > 0) {
                    PersonSelectDialog.newInstance(
                            personList,
                            personField.getText().toString(),
                            this
                    ).show(getChildFragmentManager(), "Person");
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateSubmitState();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Checks if the mandatory fields are filled up, enable / disable
     * the submit button
     */
    private void updateSubmitState() {
        // Submit becomes possible only when a cause button is selected and every required field is
        // non-empty. Accidental additionally requires the how-it-happened text. "Other"
        // additionally requires the person and relationship fields. With no cause selected the
        // status stays false.
        boolean status = false;

        if (selfButton.isSelected()) {
            if (accidentalButton.isSelected() || nonAccidentalButton.isSelected()) {
                if (accidentalButton.isSelected()) {
                    // accidental field
                    AppCompatEditText fields[] = {dateField, timeField, placeEventField, howHappenField, diagnosisField, claimTypeField};
                    status = true;

                    for (int i = 0; i < fields.length; i++) {
                        if (TextUtils.isEmpty(fields[i].getText())) {
                            status = false;
                        }
                    }
                } else {
                    // non-accidental field
                    AppCompatEditText fields[] = {dateField, timeField, placeEventField, diagnosisField, claimTypeField};
                    status = true;

                    for (int i = 0; i < fields.length; i++) {
                        if (TextUtils.isEmpty(fields[i].getText())) {
                            status = false;
                        }
                    }
                }

            }

        } else if (accidentalButton.isSelected() || nonAccidentalButton.isSelected()) {
            if (accidentalButton.isSelected()) {
                // accidental field
                AppCompatEditText fields[] = {dateField, timeField, placeEventField, howHappenField, diagnosisField, claimTypeField, personField, relationshipField};
                status = true;

                for (int i = 0; i < fields.length; i++) {
                    if (TextUtils.isEmpty(fields[i].getText())) {
                        status = false;
                    }
                }
            } else {
                // non-accidental field
                AppCompatEditText fields[] = {dateField, timeField, placeEventField, diagnosisField, claimTypeField, personField, relationshipField};
                status = true;

                for (int i = 0; i < fields.length; i++) {
                    if (TextUtils.isEmpty(fields[i].getText())) {
                        status = false;
                    }
                }
            }
        }

        /**
         * Should apply additional validation if these field are active
         * The status only becomes valid if all the previous fields are valid
         */
        // Reason of delay
        if (reasonDelayPlaceholder.getVisibility() == View.VISIBLE && TextUtils.isEmpty(reasonDelayField.getText())) {
            // A visible placeholder makes its field mandatory, so visibility is the switch for
            // these extra rules.
            status = false;
        }

        // Sub types
        if (subTypePlaceholder.getVisibility() == View.VISIBLE && TextUtils.isEmpty(subClaimTypeField.getText())) {
            status = false;
        }

        // The listener is told the current state on every call. It is null before attach and after
        // release, when nothing is notified.
        if (status) {
            if (null != nextListener) {
                nextListener.onEnableNext(true);
            }
        } else {
            if (null != nextListener) {
                nextListener.onEnableNext(false);
            }
        }
    }

    /**
     * Receives the list of main claim types, and fills in the claim type field
     * when it matches the claim that is being edit
     */
    private Callback<String> claimTypeCallback = new Callback<String>() {

        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            if (AppUtils.checkResponse("GetClaimTypeMain", response.body())) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());

                    // check if it has a content value
                    if (jsonObject.has("Data") && !jsonObject.isNull("Data")) {
                        JSONObject object = jsonObject.getJSONObject("Data");
                        if (object.has("Data") && !object.isNull("Data")) {
                            JSONArray array = object.getJSONArray("Data");

                            // create a gson format
                            Gson gson = new Gson();

                            claimTypes.clear();

                            for (int i = 0; i < array.length(); i++) {
                                MainSubItem mainSubItem = gson.fromJson(array.getString(i), MainSubItem.class);

                                // check if there is a selected main code
                                // that is use to load the sub items
                                if (null != claimDetails) {
                                    if (mainSubItem.getMainCode().equals(claimDetails.getClaimTypeMain())) {
                                        claimTypeField.setText(mainSubItem.getMainName());
                                        claimTypeField.setTag(mainSubItem.getMainCode());

                                        // refresh the fields
                                        updateSubmitState();
                                    }
                                }
                                // The list is cleared before the loop, so each response replaces
                                // the contents of claimTypes.
                                claimTypes.add(mainSubItem);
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
        }
    };

    /**
     * Receives the list of claim sub types of the selected main claim type
     */
    private Callback<String> claimSubCallback = new Callback<String>() {

        @Override
        public void onResponse(Call<String> call, Response<String> response) {

            if (AppUtils.checkResponse("GetClaimSub", response.body())) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());

                    // check if it has a content value
                    if (jsonObject.has("Data") && !jsonObject.isNull("Data")) {
                        JSONObject object = jsonObject.getJSONObject("Data");
                        if (object.has("Data") && !object.isNull("Data")) {
                            JSONArray array = object.getJSONArray("Data");

                            // create a gson format
                            Gson gson = new Gson();

                            // empty the contents of the claimsubtypes
                            claimSubTypes.clear();

                            for (int i = 0; i < array.length(); i++) {
                                MainSubItem mainSubItem = gson.fromJson(array.getString(i), MainSubItem.class);

                                // check if there is a selected main code
                                // that is use to load the sub items
                                if (null != claimDetails) {
                                    if (mainSubItem.getSubCode().equals(claimDetails.getClaimTypeSub())) {
                                        subClaimTypeField.setText(mainSubItem.getSubName());
                                        subClaimTypeField.setTag(mainSubItem.getSubCode());

                                        // refresh the fields
                                        updateSubmitState();
                                    }
                                }
                                claimSubTypes.add(mainSubItem);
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

        }
    };

    /**
     * Loads the personList, which holds the persons
     * that belong to the user account.
     * <p>
     * Once person have been selected from the dialog, we need to set the life assured name and
     * their relationshipField to the account holder
     */
    private Callback<String> policyListingCallback = new Callback<String>() {

        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            if (AppUtils.checkResponse("getClaimListing", response.body())) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.has("Data") && !jsonObject.isNull("Data")) {
                        JSONObject object = jsonObject.getJSONObject("Data");

                        if (object.has("PolicyListingData") && !object.isNull("PolicyListingData")) {
                            JSONArray array = object.getJSONArray("PolicyListingData");

                            // create a gson format
                            Gson gson = new Gson();

                            // Entries are appended to personList. The de-duplication below also
                            // merges any repeats left from an earlier response.
                            for (int i = 0; i < array.length(); i++) {
                                // parse the object
                                PolicyDetails policyDetails = gson.fromJson(
                                        array.getString(i),
                                        PolicyDetails.class
                                );

                                // push the object for policy listing
                                // that is use to retrieve the life assured name
                                personList.add(policyDetails);
                            }

                            // apply a linked hash set
                            // to ensure that no duplicates are found in the
                            // collection list
                            LinkedHashSet hashSet = new LinkedHashSet(personList);
                            personList.clear();
                            personList.addAll(hashSet);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {

        }
    };

    /**
     * The ClaimDraftCallback is used to retrieve the list of data that has been a saved draft
     * that was created previously, in which will be used to change the state of the form
     */
    private Callback<String> claimDraftCallback = new Callback<String>() {

        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            if (AppUtils.checkResponse("GetClaimDraft", response.body())) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());

                    // a response without a draft leaves no draft in place
                    claimDetails = null;

                    // check if it has a content value
                    if (jsonObject.has("Data") && !jsonObject.isNull("Data")) {
                        JSONObject object = jsonObject.getJSONObject("Data");
                        // The server draft replaces claimDetails, so later builds update that
                        // object and keep its id. A failed request changes nothing.
                        if (object.has("ClaimNotificationDetailsData") && !object.isNull("ClaimNotificationDetailsData")) {
                            // create a gson format
                            Gson gson = new Gson();
                            claimDetails = gson.fromJson(object.getString("ClaimNotificationDetailsData"), ClaimDetail.class);
                            populateForm(claimDetails);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {

        }
    };

    /**
     * Build the claim notification detail from the contents of the form.
     * @return - the data contents of the form
     */
    public ClaimDetail buildClaimNotification(){
        // check if the claimDetails is currently null
        if(claimDetails == null){
            claimDetails = new ClaimDetail();
        }

        // populate the data
        claimDetails.setCmsUsername(userProfile.getUserName());

        // The transaction id is generated once per ClaimDetail, so repeated builds, or a loaded
        // draft that already carries one, keep the same id.
        if(TextUtils.isEmpty(claimDetails.getTransCNID())){
            claimDetails.setTransCNID(AppUtils.generateTransactionId());
        }

        // event date
        claimDetails.setEventDate(dateField.getTag().toString());

        // event person type
        if(selfButton.isSelected()){
            // its been identified the life assured is the account holder
            claimDetails.setLifeAssuredName(userProfile.getFullName());
            claimDetails.setEventPersonType("S");
            claimDetails.setLifeAssuredIdentityNumber(userProfile.getpENTAIDNumber());
            claimDetails.setLifeAssuredIdentityType(userProfile.getpENTAIDType());
            claimDetails.setRelationship("");
        }else{
            // its been identified the life assured is other than the account holder
            claimDetails.setEventPersonType("O");

            // With "other" chosen but no person picked, the name, identity and relationship keep
            // whatever claimDetails already held, for example values from a draft.
            if(null != selectedLifeAssured){
                // set the value of the life assured name
                claimDetails.setLifeAssuredName(selectedLifeAssured.getlIFEASSUREDNAME());

                // set the identification number and type of the life assured
                claimDetails.setLifeAssuredIdentityNumber(selectedLifeAssured.getLifeAssuredIdentityNumber());
                claimDetails.setLifeAssuredIdentityType(selectedLifeAssured.getLifeAssuredIdentityType());

                // retrieve the relationship from the life assure properties
                claimDetails.setRelationship(selectedLifeAssured.getRelationship());
            }
        }

        // customer id of the person profile
        claimDetails.setcMSUserID(String.valueOf(userProfile.getUserID()));

        // location where the event took place
        claimDetails.setPlaceOfEvent(placeEventField.getText().toString());

        // diagnosis
        claimDetails.setDiagnosis(diagnosisField.getText().toString());

        // diagnosis code is left empty
        claimDetails.setDiagnosisCode("");

        // check how event occurred
        if(!TextUtils.isEmpty(howHappenField.getText())) {
            claimDetails.setAccidentOccur(howHappenField.getText().toString());
        }else{
            claimDetails.setAccidentOccur("");
        }

        // reason of delay
        if(!TextUtils.isEmpty(reasonDelayField.getText())) {
            claimDetails.setReasonOfDelay(reasonDelayField.getText().toString());
        }else{
            claimDetails.setReasonOfDelay("");
        }

        // the cause of the type event
        if(accidentalButton.isSelected()){
            // Any state other than accidental selected, including neither button selected, is sent
            // as "NATU".
            claimDetails.setCauseOfEventType("ACCI");
        }else{
            claimDetails.setCauseOfEventType("NATU");
        }

        // main claim type
        claimDetails.setClaimTypeMain(claimTypeField.getTag().toString());

        // sub claim
        if(subClaimTypeField.getTag() != null) {
            claimDetails.setClaimTypeSub(subClaimTypeField.getTag().toString());
        }else{
            claimDetails.setClaimTypeSub("");
        }

        // event earlier generated tag, which will be used to convert
        // to 24 hours format
        claimDetails.setEventTime(timeField.getTag().toString());

        // AM or PM of the event time
        if(timeField.getText().toString().contains("PM")) {
            claimDetails.setEventAMPM("PM");
        }else{
            claimDetails.setEventAMPM("AM");
        }

        // customer id of the person profile
        claimDetails.setcMSUserID(String.valueOf(userProfile.getUserID()));

        // return the data object
        return claimDetails;
    }

    /**
     * Reset all the views
     */
    public void resetForm(){
        // Dropping the draft means the next build starts a new ClaimDetail with a new transaction
        // id.
        claimDetails = null;

        AppCompatEditText[] editTexts = new AppCompatEditText[]{
                dateField,
                timeField,
                placeEventField,
                howHappenField,
                diagnosisField,
                reasonDelayField,
                claimTypeField,
                subClaimTypeField,
                personField,
                relationshipField };

        for(int i = 0; i < editTexts.length ; i++){
            // Clearing a watched field fires onTextChanged, which refreshes the submit state.
            editTexts[i].setText("");
        }

        // set the button to be selected
        selfButton.setSelected(true);
        // No cause is selected after a reset, so submit stays disabled until one is chosen.
        otherButton.setSelected(false);
        accidentalButton.setSelected(false);
        nonAccidentalButton.setSelected(false);

        // hide the place holders
        reasonDelayPlaceholder.setVisibility(View.GONE);
        howHappenPlaceholder.setVisibility(View.GONE);
        subTypePlaceholder.setVisibility(View.GONE);
        otherPlaceholder.setVisibility(View.GONE);
        subClaimTypeField.setTag("");
        selectedLifeAssured = null;
    }

    /**
     * Bind views will handle most of the findviewbyid
     * @param view - the parent view that holds all the viewgroup
     */
    private void bindViews(View view){
        selfButton = (Button) view.findViewById(R.id.selfBtn);
        otherButton = (Button) view.findViewById(R.id.otherBtn);
        accidentalButton = (Button) view.findViewById(R.id.accidentalBtn);
        nonAccidentalButton = (Button) view.findViewById(R.id.nonAccidentalBtn);

        dateField = (AppCompatEditText) view.findViewById(R.id.dateForm);
        timeField = (AppCompatEditText) view.findViewById(R.id.timeForm);
        reasonDelayField = (AppCompatEditText) view.findViewById(R.id.reasonDelayForm);
        placeEventField = (AppCompatEditText) view.findViewById(R.id.placeEventForm);
        howHappenField = (AppCompatEditText) view.findViewById(R.id.howHappenForm);
        diagnosisField = (AppCompatEditText) view.findViewById(R.id.diagnosisForm);
        claimTypeField = (AppCompatEditText) view.findViewById(R.id.claimTypeForm);
        subClaimTypeField = (AppCompatEditText) view.findViewById(R.id.subClaimTypeForm);
        personField = (AppCompatEditText) view.findViewById(R.id.personForm);
        relationshipField = (AppCompatEditText) view.findViewById(R.id.relationshipForm);

        howHappenPlaceholder = (LinearLayout) view.findViewById(R.id.howHappenPlaceholder);
        reasonDelayPlaceholder = (LinearLayout) view.findViewById(R.id.reasonDelayPlaceholder);
        otherPlaceholder = (LinearLayout) view.findViewById(R.id.otherPlaceholder);

        subTypePlaceholder = (RelativeLayout) view.findViewById(R.id.subTypePlaceholder);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);

        calendarIcon = (ImageView) view.findViewById(R.id.calendarIcon);
        eventTimeIcon = (ImageView) view.findViewById(R.id.eventTimeIcon);
        claimIcon = (ImageView) view.findViewById(R.id.claimIcon);
        subClaimIcon = (ImageView) view.findViewById(R.id.subClaimIcon);

        // bind the events
        selfButton.setOnClickListener(this);
        otherButton.setOnClickListener(this);
        accidentalButton.setOnClickListener(this);
        nonAccidentalButton.setOnClickListener(this);
        dateField.setOnClickListener(this);
        timeField.setOnClickListener(this);
        claimTypeField.setOnClickListener(this);
        subClaimTypeField.setOnClickListener(this);
        personField.setOnClickListener(this);
        calendarIcon.setOnClickListener(this);
        eventTimeIcon.setOnClickListener(this);
        claimIcon.setOnClickListener(this);
        subClaimIcon.setOnClickListener(this);

        // register change listener to manage the
        // content state of the form
        dateField.addTextChangedListener(this);
        timeField.addTextChangedListener(this);
        reasonDelayField.addTextChangedListener(this);
        placeEventField.addTextChangedListener(this);
        howHappenField.addTextChangedListener(this);
        diagnosisField.addTextChangedListener(this);
        claimTypeField.addTextChangedListener(this);
        subClaimTypeField.addTextChangedListener(this);

        // apply the default states of the buttons
        selfButton.setSelected(true);
        otherButton.setSelected(false);
        accidentalButton.setSelected(true);
        nonAccidentalButton.setSelected(false);

        howHappenPlaceholder.setVisibility(View.VISIBLE);

        // retrieve the list of options available to the user
        ApiRequests.searchByText(
                AppSingleton.getInstance().getAuthorizationHeader(),
                "",
                claimTypeCallback
        );

        // Client ids are sent comma-separated, for example ids A and B become "A,B".
        ApiRequests.getFullOrMinimumPolicy(
                AppSingleton.getInstance().getAuthorizationHeader(),
                TextUtils.join(",", userProfile.getClientIds()),
                userProfile.ispENTAFullAccessFlag(),
                policyListingCallback
        );

        // retrieve the saved draft of the account holder
        ApiRequests.searchLifeAssured(
                AppSingleton.getInstance().getAuthorizationHeader(),
                String.valueOf(userProfile.getUserID()),
                "S" , // the event person type: self
                "", // no life assured identity number
                claimDraftCallback
        );
    }

    /**
     * Ensures that the original parse string value of time keeps
     * in its correct format instead of numeric value
     * <p>
     * Use to apply the correct time. eg 1:2 -> 01:02 or 02:1 -> 02:01
     * the original value only applies if the values are 0 - 9, other would return same
     * value
     *
     * @param hourMinutes - the value to check if it is qualified to be parsed with an additional zero
     * @return string that has been append with a zero if it is from 0 - 9, otherwise
     * the value will be return without any modification
     */
    private String padTwoDigits(int hourMinutes) {
        // Only hours or minutes 0–59 are passed, so the <=9 test pads exactly the single digits: 5
        // gives "05" and 12 gives "12".
        return (hourMinutes <= 9) ? "0" + hourMinutes : String.valueOf(hourMinutes);
    }

    public ClaimNotificationFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Before we proceed further with the application logic
        // retrieve the user profile data, which is used in the
        // server communication
        userProfile = AppSingleton.getInstance().getProfile();

        // Inflates a layout
        View rootView = inflater.inflate(R.layout.fragment_claim_notification, container, false);

        bindViews(rootView);

        return rootView;
    }

    /**
     * Updates the date value in text format and shows the reason of delay
     * field when the date is 6 or more days before today
     *
     * @param year  - the year to be set to the date field
     * @param month - the month to be set to the date field
     * @param day   - the day to be set to the date field
     */
    public void setDate(int year, int month, int day) {
        // The text is "day/month/year" with the numbers unpadded. Re-parsing it below with
        // dd/MM/yyyy still reads single digits.
        dateField.setText(day + "/" + month + "/" + year);
        dateField.setTag(year + "-" + month + "-" + day);
        // The time is cleared on every date change, because the picker's latest allowed time
        // depends on the date.
        timeField.setText("");

        // check if date is above 6 days
        DateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        try {
            Date fieldDate = simpleDateFormat.parse(dateField.getText().toString());

            // Six or more days between the event date and today makes the reason of delay visible
            // and therefore required. A date that fails to parse leaves the visibility unchanged.
            if (AppUtils.daysBetween(fieldDate, new Date()) >= 6) {
                reasonDelayPlaceholder.setVisibility(View.VISIBLE);
            } else {
                reasonDelayPlaceholder.setVisibility(View.GONE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // refresh the form
        updateSubmitState();
    }

    /**
     * Ensure that new parent of the form implements the nextButton
     * event that controls / update the nest button of the parent
     */
    public interface OnEnableNextListener {
        void onEnableNext(boolean status);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement OnEnableNextListener, or attaching fails with a
        // RuntimeException.
        if (context instanceof OnEnableNextListener) {
            nextListener = (OnEnableNextListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement onEnableNextListener");
        }
    }

    @Override
    public void onClaimSelected(MainSubItem mainSub) {
        switch (pendingPickerType) {
            case 0:
                claimTypeField.setText(mainSub.getMainName());
                claimTypeField.setTag(mainSub.getMainCode());

                // Only the DD and HS main codes have sub types. The sub type field becomes
                // required through its placeholder's visibility in updateSubmitState.
                if (mainSub.getMainCode().equals("DD") || mainSub.getMainCode().equals("HS")) {
                    subTypePlaceholder.setVisibility(View.VISIBLE);

                    // since subtype has been selected retrieve the contents
                    ApiRequests.fetchByMainCode(
                            AppSingleton.getInstance().getAuthorizationHeader(),
                            mainSub.getMainCode(),
                            claimSubCallback
                    );

                    // automatically scroll to down of the page
                    // this behaviour only occur when eg DD / HS is selected
                    ObjectAnimator animator = ObjectAnimator.ofInt(scrollView, "scrollY", scrollView.getBottom());
                    // Scrolls to the bottom over 500 ms so the newly shown sub type field comes
                    // into view.
                    animator.setDuration(500)
                            .start();
                } else {
                    subTypePlaceholder.setVisibility(View.GONE);
                }

                // always reset the claim sub type to empty
                // no matter weather the data has been called
                subClaimTypeField.setText("");
                subClaimTypeField.setTag("");
                break;

            case 1:
                subClaimTypeField.setText(mainSub.getSubName());
                subClaimTypeField.setTag(mainSub.getSubCode());
                break;
        }

        // Reset after every selection so a later callback is not routed by a stale picker type.
        pendingPickerType = -1;

        // notify the submit button needs to be updated
        // in its view
        updateSubmitState();
    }

    @Override
    public void onPersonSelected(PolicyDetails policyDetails) {
        selectedLifeAssured = policyDetails;
        personField.setText(policyDetails.getlIFEASSUREDNAME());
        relationshipField.setText(policyDetails.getRelationship());

        // refresh the submit button state
        updateSubmitState();

        // when user selected the other button, instantly all the depending values
        // most be changed
        ApiRequests.searchLifeAssured(
                AppSingleton.getInstance().getAuthorizationHeader(),
                String.valueOf(userProfile.getUserID()),
                "O",
                policyDetails.getLifeAssuredIdentityNumber(),
                claimDraftCallback
        );
    }

    /**
     * Populates the relevant form with the claimdetails data composition
     * the method will only be called when data has been received from the server
     *
     * @param claimDetail - the relevant object that holds the data,
     *                    also checks if its not null before continuing
     */
    @SuppressWarnings("ConstantConditions")
    private void populateForm(ClaimDetail claimDetail) {
        // A null draft is ignored and the form is left as it is.
        if (null != claimDetail) {

            // Person type
            if (claimDetail.getEventPersonType().equals("S")) {
                selfButton.setSelected(true);
                otherButton.setSelected(false);
            } else {
                selfButton.setSelected(false);
                otherButton.setSelected(true);
            }

            // event date
            if (!TextUtils.isEmpty(claimDetail.getEventDate())) {
                // The server sends "yyyy-MM-dd". The field shows dd/MM/yyyy while the tag keeps
                // the server string for resubmission.
                DateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                DateFormat outputDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

                try {
                    // parse the date
                    Date serverDate = serverDateFormat.parse(claimDetail.getEventDate());

                    // set the field using the output format
                    dateField.setText(outputDateFormat.format(serverDate));
                    dateField.setTag(claimDetail.getEventDate());

                    // This is the same six-day rule as setDate, applied to a loaded draft's date.
                    if (AppUtils.daysBetween(outputDateFormat.parse(dateField.getText().toString()), new Date()) >= 6) {
                        reasonDelayPlaceholder.setVisibility(View.VISIBLE);
                    } else {
                        reasonDelayPlaceholder.setVisibility(View.GONE);
                    }

                    // also check if reason of delay has been filled out
                    if (!TextUtils.isEmpty(claimDetail.getReasonOfDelay())) {
                        reasonDelayField.setText(claimDetail.getReasonOfDelay());
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            //time
            if (!TextUtils.isEmpty(claimDetail.getEventTime())) {
                // The server time is shown in 12-hour form, so "…T13:05" becomes "1:05 PM".
                // toUpperCase keeps the marker matching what the picker writes.
                DateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.ENGLISH);
                DateFormat outputDateFormat = new SimpleDateFormat("h:mm aa", Locale.ENGLISH);

                try {
                    Date date = serverDateFormat.parse(claimDetail.getEventTime());

                    // set the value and append the tag to the field
                    // to be used later in the submission process
                    timeField.setText(outputDateFormat.format(date).toUpperCase());
                    // A time loaded from a draft keeps the server's "yyyy-MM-dd'T'HH:mm" string as
                    // its tag, not the "H:mm" form the picker writes, so the tag's format depends
                    // on where the value came from.
                    timeField.setTag(claimDetail.getEventTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // event place
            if (!TextUtils.isEmpty(claimDetail.getPlaceOfEvent())) {
                placeEventField.setText(claimDetail.getPlaceOfEvent());
            }

            // cause of event
            if ("ACCI".equals(claimDetail.getCauseOfEventType())) {
                accidentalButton.setSelected(true);
                nonAccidentalButton.setSelected(false);
                howHappenPlaceholder.setVisibility(View.VISIBLE);

                // set the accident occur field
                howHappenField.setText(claimDetail.getAccidentOccur());
            } else {
                accidentalButton.setSelected(false);
                nonAccidentalButton.setSelected(true);
                howHappenPlaceholder.setVisibility(View.GONE);
            }

            // set the diagnosis
            if (!TextUtils.isEmpty(claimDetail.getDiagnosis())) {
                diagnosisField.setText(claimDetail.getDiagnosis());
            }

            // Check if the claim main exist
            if (!TextUtils.isEmpty(claimDetail.getClaimTypeMain())) {
                // The code goes in the tag even when its display name is not known yet. The name
                // comes from the cached list, or later from claimTypeCallback once the list
                // arrives.
                claimTypeField.setTag(claimDetail.getClaimTypeMain());

                if (claimTypes != null && claimTypes.size() > 0) {
                    for (MainSubItem mainSubItem : claimTypes) {
                        if (mainSubItem.getMainCode().equals(claimDetail.getClaimTypeMain())) {
                            claimTypeField.setText(mainSubItem.getMainName());
                            break;
                        }
                    }
                } else {
                    // the claim types are not loaded yet, request them;
                    // the callback fills in the name of the claim type
                    ApiRequests.searchByText(
                            AppSingleton.getInstance().getAuthorizationHeader(),
                            "",
                            claimTypeCallback
                    );
                }

                // sub types only exist for the DD and HS main codes
                if (claimDetail.getClaimTypeMain().equals("DD") || claimDetail.getClaimTypeMain().equals("HS")) {

                    subTypePlaceholder.setVisibility(View.VISIBLE);
                    // get the sub code, only when it matched with either DD or HS main code
                    if (!TextUtils.isEmpty(claimDetail.getClaimTypeSub())) {
                        subClaimTypeField.setTag(claimDetail.getClaimTypeSub());

                        // check if the sub types is not empty
                        if (claimSubTypes != null && claimSubTypes.size() > 0) {
                            for (MainSubItem mainSubItem : claimSubTypes) {
                                if (mainSubItem.getSubCode().equals(claimDetail.getClaimTypeSub())) {
                                    subClaimTypeField.setText(mainSubItem.getSubName());
                                    break; // exit the loop
                                }
                            }
                        } else {
                            // The sub type list is empty, so it is requested. claimSubCallback
                            // then matches the draft's sub code and fills in the name.
                            ApiRequests.fetchByMainCode(
                                    AppSingleton.getInstance().getAuthorizationHeader(),
                                    claimDetail.getClaimTypeMain(),
                                    claimSubCallback);
                        }
                    }
                } else {
                    subTypePlaceholder.setVisibility(View.GONE);
                    subClaimTypeField.setText("");
                    subClaimTypeField.setTag("");
                }
            }

            // update the submission state
            updateSubmitState();
        }
    }
}
