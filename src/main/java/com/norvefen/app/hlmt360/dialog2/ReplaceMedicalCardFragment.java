/*
 * Runs the first step of a replacement medical card request: the user picks a policy, then a life
 * assured name, then a replacement reason, and ticks riders whose count times a per-rider rate
 * gives the amount. bindViews starts three requests: the rate, the policy listing (answered by
 * this fragment's own onResponse) and the reason list. Picking a name loads any saved draft, and
 * the draft's status and reason code decide which note is fetched, whether the rider block shows
 * and which riders come back ticked. The host activity must implement OnEnableNextListener; it is
 * told after each change whether Next may be enabled, and it receives the assembled record from
 * saveReplacementDetails. Callbacks share state through fields (selectedPolicy, selectedRiders,
 * medicalCardDetails, ratePerRider), so the order in which responses arrive changes what is shown.
 */
package com.norvefen.app.hlmt360.dialog2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvefen.app.hlmt360.Activity.MyTransactionFragmentActivity;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.Utils.text.HtmlFormatter;
import com.norvefen.app.hlmt360.adapter.RiderAdapter;
import com.norvefen.app.hlmt360.dialog.ConfirmDialog;
import com.norvefen.app.hlmt360.model.PolicyInfo;
import com.norvefen.app.hlmt360.model.UserProfile;
import com.norvefen.app.hlmt360.model.Bank;
import com.norvefen.app.hlmt360.model.PolicyReplacementRecord;
import com.norvefen.app.hlmt360.model.PolicyInfo3;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is itself the listener for clicks, dialog picks, rider changes and text edits, so
 * one instance is registered for all of them; its own Callback<String> handles the policy listing
 * response.
 */
public class ReplaceMedicalCardFragment extends Fragment implements View.OnClickListener, MedicalPolicyDialog.PolicySelectListener,
        LifeAssuredDialog.LifeAssuredSelectListener, ReasonReplacementDialog.ReasonSelectListener, RiderAdapter.OnRidersChangedListener, Callback<String>, TextWatcher {
    private RelativeLayout policyHolderPlaceholder;
    private LinearLayout medicalRiderPlaceholder;
    private AppCompatEditText policyEditText, holderNameEditText, reasonEditText;
    private ImageView policyDropDown, holderNameDropDown, reasonDropDown;
    private TextView addressText, labelText, importantNoteText, importantLabel;
    private OnEnableNextListener enableNextListener;
    private RecyclerView riderRecyclerView;
    private ImageButton editAddressButton;
    /**
     * Holds one entry per distinct policy as judged by PolicyInfo3 equality, with names and rider
     * codes merged by commas; it stays null until a listing arrives with at least one row.
     */
    private ArrayList<PolicyInfo3> policyItems;
    private ArrayList<Bank> reasonItems;
    /**
     * Rebuilt on each policy pick by splitting that policy's merged name string.
     */
    private ArrayList<String> lifeAssuredNames;
    /**
     * Gets one entry per listing row, tagged with its policy number and life assured name;
     * updateMedicalCardView filters it by the two form fields.
     */
    private ArrayList<PolicyInfo> allRiderItems = new ArrayList<>();
    private RiderAdapter riderAdapter = null;
    /**
     * Null or empty means no rider is ticked; it is reset to null whenever the policy or the name
     * changes, and set by the adapter or from a draft.
     */
    private ArrayList<PolicyInfo> selectedRiders = null;
    private ProgressBar progressBar;
    private PolicyInfo3 selectedPolicy;
    /**
     * Holds the draft for the current policy and name, or null; saveReplacementDetails creates a
     * new record when it is null.
     */
    private PolicyReplacementRecord medicalCardDetails;
    private LinearLayout misplacedPlaceholder;
    private UserProfile userSession;
    private TextView totalAmountText;
    /**
     * Totals computed before amountCallback returns use this default of 10.
     */
    private double ratePerRider = 10;

    /**
     * Fills reasonItems from Data.Data, reading each element as a Bank.
     * Entries are only appended; the list is never cleared here.
     */
    private Callback<String> reasonListCallback = new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            if (AppUtils.checkResponse("ReplacementReason", response.body())) {
                try {
                    JSONObject result = new JSONObject(response.body());
                    if (result.has("Data") && !result.isNull("Data")) {
                        JSONObject data = result.getJSONObject("Data");
                        if (data.has("Data") && !data.isNull("Data")) {
                            JSONArray array = data.getJSONArray("Data");
                            // An empty array leaves reasonItems untouched, possibly null, and
                            // onClick opens no reason dialog until the list is non-empty.
                            if (array.length() > 0) {
                                if (reasonItems == null)
                                    reasonItems = new ArrayList<>();
                                Gson gson = new Gson();
                                for (int i = 0; i < array.length(); i++) {
                                    Bank reason = gson.fromJson(array.getString(i), Bank.class);
                                    reasonItems.add(reason);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A parse error partway through the array keeps the elements already added.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            AppUtils.checkResponse("ReplacementReason", t.getLocalizedMessage());
        }
    };

    /**
     * Reads Data.MedicalCardDetailsData.PayAmount into ratePerRider; if any level is missing or
     * null the earlier rate stays. A total already on screen is not redrawn here, so it keeps the
     * old rate until the next recompute.
     */
    private Callback<String> amountCallback = new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            if (AppUtils.checkResponse("Amount", response.body())) {
                try {
                    JSONObject result = new JSONObject(response.body());
                    if (result.has("Data") && !result.isNull("Data")) {
                        JSONObject data = result.getJSONObject("Data");
                        if (data.has("MedicalCardDetailsData") && !data.isNull("MedicalCardDetailsData")) {
                            JSONObject cardDetails = data.getJSONObject("MedicalCardDetailsData");
                            if (cardDetails.has("PayAmount") && !cardDetails.isNull("PayAmount")) {
                                ratePerRider = cardDetails.getDouble("PayAmount");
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
            AppUtils.checkResponse("Amount", t.getLocalizedMessage());
        }
    };

    /**
     * Hides the progress bar on either outcome; a body with a Data object replaces
     * medicalCardDetails with the draft, or with null when there is none, and then redraws the
     * form.
     */
    private Callback<String> draftCallback = new Callback<String>() {
        @Override
        public void onFailure(Call<String> call, Throwable t) {
            progressBar.setVisibility(View.GONE);
            AppUtils.checkResponse("ReplacementDraft", t.getLocalizedMessage());
        }

        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            progressBar.setVisibility(View.GONE);
            // Stops once the fragment is detached, because the redraw calls the listener without
            // checking it.
            if (enableNextListener == null)
                return;
            if (AppUtils.checkResponse("ReplacementDraft", response.body())) {
                try {
                    JSONObject result = new JSONObject(response.body());
                    if (result.has("Data") && !result.isNull("Data")) {
                        JSONObject data = result.getJSONObject("Data");
                        if (data.has("MedicalCardDetailsData") && !data.isNull("MedicalCardDetailsData")) {
                            Gson gson = new Gson();
                            medicalCardDetails = gson.fromJson(data.getString("MedicalCardDetailsData"), PolicyReplacementRecord.class);
                        } else {
                            // A missing draft clears any earlier one, so the form falls back to an
                            // unticked rider list.
                            medicalCardDetails = null;
                        }
                        updateMedicalCardView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Clears the tick on every rider, then either restores the draft (note, reason, address,
     * ticked riders) or lists the filtered riders unticked, and lastly recomputes the total and
     * the Next state from selectedRiders.
     */
    private void updateMedicalCardView() {
        if (allRiderItems != null)
            for (PolicyInfo info : allRiderItems) {
                info.setSelected(false);
            }
        if (medicalCardDetails != null) {
            if (!TextUtils.isEmpty(medicalCardDetails.getStatus())) {
                // The draft's status decides which note is loaded and whether the form can continue
                switch (medicalCardDetails.getStatus()) {
                    // Hides the rider block, hands the draft and current riders to the host, and
                    // enables Next.
                    case "PD":
                        medicalRiderPlaceholder.setVisibility(View.GONE);
                        ApiRequests.getCustomMessage(AppSingleton.getInstance().getAuthorizationHeader(), "MyTrans_MC_Err_PaymentPaid_Step1_X", noteCallback);
                        enableNextListener.onDetailsChanged(medicalCardDetails, selectedRiders);
                        enableNextListener.setNextEnabled(true);
                        break;
                    // W2 and W3 run the same steps: the rider block is hidden, and only when the
                    // selected policy's AllowEdit is "N" is the edit note fetched and Next
                    // disabled.
                    case "W2":
                        medicalRiderPlaceholder.setVisibility(View.GONE);
                        if (selectedPolicy != null && selectedPolicy.getAllowEdit().equals("N")) {
                            ApiRequests.getCustomMessage(AppSingleton.getInstance().getAuthorizationHeader(), "MyTrans_MC_Step1_AllowEdit", noteCallback);
                            enableNextListener.setNextEnabled(false);
                        }
                        break;
                    case "W3":
                        medicalRiderPlaceholder.setVisibility(View.GONE);
                        if (selectedPolicy != null && selectedPolicy.getAllowEdit().equals("N")) {
                            ApiRequests.getCustomMessage(AppSingleton.getInstance().getAuthorizationHeader(), "MyTrans_MC_Step1_AllowEdit", noteCallback);
                            enableNextListener.setNextEnabled(false);
                        }
                        break;
                    // Any other status shows the rider block and picks the note by reason code:
                    // "MP" also shows the misplaced block; any other code, or an empty one, gets
                    // the general note.
                    default:
                        medicalRiderPlaceholder.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(medicalCardDetails.getReplacementReasonCode())) {
                            switch (medicalCardDetails.getReplacementReasonCode()) {
                                case "MP":
                                    misplacedPlaceholder.setVisibility(View.VISIBLE);
                                    ApiRequests.getCustomMessage(AppSingleton.getInstance().getAuthorizationHeader(), "MyTrans_MC_Step1_Note_Misplaced", noteCallback);
                                    break;
                                default:
                                    misplacedPlaceholder.setVisibility(View.GONE);
                                    ApiRequests.getCustomMessage(AppSingleton.getInstance().getAuthorizationHeader(), "MyTrans_MC_Step1_Note_General", noteCallback);
                                    break;
                            }
                        } else {
                            ApiRequests.getCustomMessage(AppSingleton.getInstance().getAuthorizationHeader(), "MyTrans_MC_Step1_Note_General", noteCallback);
                        }
                        break;
                }
            }
            // The code goes in the tag because onClick passes it to the reason dialog as the
            // preselected item and saveReplacementDetails writes it back.
            reasonEditText.setText(medicalCardDetails.getReplacementReason());
            reasonEditText.setTag(medicalCardDetails.getReplacementReasonCode());
            addressText.setText(medicalCardDetails.getAddress());
            ArrayList<PolicyInfo> riderList = new ArrayList<>();
            ArrayList<PolicyInfo> tickedRiders = new ArrayList<>();
            // Only riders whose policy number and name equal the form text are listed. A draft
            // code string "A1 , B2" gives A1 and B2, because the pattern also removes the spaces
            // around each comma.
            for (PolicyInfo item : allRiderItems) {
                if (item.getPolicyNo().equals(policyEditText.getText().toString()) &&
                        item.getLifeAssuredName().equals(holderNameEditText.getText().toString())) {
                    // The draft's rider code is split on commas and each code is matched exactly.
                    if (Arrays.asList(medicalCardDetails.getRiderCode().split("\\s*,\\s*")).contains(item.getCode())) {
                        item.setSelected(true);
                        tickedRiders.add(item);
                    }
                    riderList.add(item);
                }
            }
            if (riderList.size() > 0) {
                // The adapter is built on the first non-empty list and later only given new
                // riders; an empty list leaves it showing the riders it had.
                if (riderAdapter == null) {
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                    riderRecyclerView.setLayoutManager(layoutManager);
                    riderAdapter = new RiderAdapter(getActivity(), riderList, this);
                    riderRecyclerView.setHasFixedSize(true);
                    riderRecyclerView.setAdapter(riderAdapter);
                } else {
                    riderAdapter.setRiders(riderList);
                }
                // With a draft, selectedRiders becomes the riders the draft ticked.
                selectedRiders = tickedRiders;
            }
            // A note that arrives later while the rider block is hidden can show this label again.
            labelText.setVisibility(View.GONE);
        } else {
            // Without a draft, riders are listed unticked (all ticks were cleared above) and any
            // reason text and code are cleared; selectedRiders itself is not reset here.
            medicalRiderPlaceholder.setVisibility(View.VISIBLE);
            ArrayList<PolicyInfo> riderList = new ArrayList<>();
            for (PolicyInfo item : allRiderItems) {
                if (item.getPolicyNo().equals(policyEditText.getText().toString()) &&
                        item.getLifeAssuredName().equals(holderNameEditText.getText().toString())) {
                    riderList.add(item);
                }
            }
            if (riderList.size() > 0) {
                if (riderAdapter == null) {
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                    riderRecyclerView.setLayoutManager(layoutManager);
                    riderAdapter = new RiderAdapter(getActivity(), riderList, this);
                    riderRecyclerView.setHasFixedSize(true);
                    riderRecyclerView.setAdapter(riderAdapter);
                } else {
                    riderAdapter.setRiders(riderList);
                }
            }
            if (!TextUtils.isEmpty(reasonEditText.getText())) {
                reasonEditText.setText("");
                reasonEditText.setTag(null);
            }
        }

        // The total is count times rate, e.g. 3 riders at 10 give formatAmount("30.0"). Next is
        // enabled only with all three fields filled and the rider block visible. With no riders
        // the total text is left unchanged.
        if (selectedRiders != null && selectedRiders.size() > 0) {
            double amount = selectedRiders.size() * ratePerRider;
            totalAmountText.setText(AppUtils.formatAmount(String.valueOf(amount)));
            if (!TextUtils.isEmpty(policyEditText.getText()) && !TextUtils.isEmpty(holderNameEditText.getText()) && !TextUtils.isEmpty(reasonEditText.getText())) {
                if (medicalRiderPlaceholder.getVisibility() == View.VISIBLE)
                    enableNextListener.setNextEnabled(true);
                else enableNextListener.setNextEnabled(false);
            } else {
                enableNextListener.setNextEnabled(false);
            }
        } else {
            enableNextListener.setNextEnabled(false);
        }
    }

    /**
     * Uses only bodies with error 0 and a non-null Data. The target depends on the rider block's
     * visibility when the response arrives, so when several note requests are in flight the last
     * one to arrive is what shows.
     */
    private Callback<String> noteCallback = new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            if (AppUtils.checkResponse("GetCustomMessage", response.body())) {
                try {
                    JSONObject result = new JSONObject(response.body());
                    if (result.has("error") && result.getInt("error") == 0) {
                        if (result.has("Data") && !result.isNull("Data")) {
                            if (medicalRiderPlaceholder.getVisibility() == View.VISIBLE) {
                                // The "Important Notes:" text is removed and the rest fills the
                                // note area, which is rendered through the custom tag handler.
                                importantNoteText.setText(HtmlFormatter.fromHtml(formatNoteText(result.getString("Data").replace("Important Notes:", ""))
                                        , null, new com.norvefen.app.hlmt360.Utils.HtmlTagHandler()));
                                if (importantLabel.getVisibility() == View.GONE)
                                    importantLabel.setVisibility(View.VISIBLE);
                                labelText.setVisibility(View.GONE);
                            } else {
                                // With the rider block hidden, the note goes to the general label
                                // instead.
                                labelText.setText(Html.fromHtml(formatNoteText(result.getString("Data"))));
                                labelText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // A failed note request leaves the previous note text in place.
        @Override
        public void onFailure(Call<String> call, Throwable t) {

        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that draftCallback's null check can tell that the host is gone.
        enableNextListener = null;
    }

    @Override
    public void onClick(View v) {
        // Each field and its arrow open the same dialog, and only once that dialog's list has
        // loaded; taps before then do nothing.
        switch (v.getId()) {
            case R.id.policyForm:
            case R.id.dropDown1Btn:
                if (policyItems != null && policyItems.size() > 0) {
                    MedicalPolicyDialog dialog;
                    if (selectedPolicy != null)
                        dialog = MedicalPolicyDialog.newInstance(selectedPolicy.getvPOLICYNO(), policyItems, this);
                    else dialog = MedicalPolicyDialog.newInstance(null, policyItems, this);
                    dialog.show(getChildFragmentManager(), "PolicyListing");
                }
                break;
            case R.id.holderNameForm:
            case R.id.dropDown2Btn:
                if (lifeAssuredNames != null && lifeAssuredNames.size() > 0) {
                    // The name currently in the field is passed as the preselection.
                    LifeAssuredDialog dialog = LifeAssuredDialog.newInstance(holderNameEditText.getText().toString(), lifeAssuredNames, this);
                    dialog.show(getChildFragmentManager(), "LifeAssured");
                }
                break;
            case R.id.reasonForm:
            case R.id.dropDown3Btn:
                if (reasonItems != null && reasonItems.size() > 0) {
                    ReasonReplacementDialog dialog;
                    if (reasonEditText.getTag() != null)
                        dialog = ReasonReplacementDialog.newInstance(reasonEditText.getTag().toString(), reasonItems, this);
                    else dialog = ReasonReplacementDialog.newInstance(null, reasonItems, this);
                    dialog.show(getChildFragmentManager(), "ReplacementReason");
                }
                break;
            // Opens the transaction activity with code 4 and request code 5, then finishes the
            // host activity, so this form closes.
            case R.id.editAddressBtn:
                Intent intent = new Intent(getActivity(), MyTransactionFragmentActivity.class);
                intent.putExtra("transaction_code", 4);
                intent.putExtra("transaction_title", "Update Address");
                startActivityForResult(intent, 5);
                getActivity().finish();
                break;
        }
    }

    /**
     * On failure policyItems stays null, so the policy dropdown stays inert.
     */
    @Override
    public void onFailure(Call<String> call, Throwable t) {
        AppUtils.checkResponse("MedicalCardListing", t.getLocalizedMessage());
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Builds policyItems and allRiderItems from Data.PolicyListingData; a missing key or a parse
     * error leaves both as they were.
     */
    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        if (AppUtils.checkResponse("MedicalCardListing", response.body())) {
            try {
                JSONObject result = new JSONObject(response.body());
                if (result.has("Data") && !result.isNull("Data")) {
                    PolicyInfo3 info3;
                    JSONObject data = result.getJSONObject("Data");
                    if (data.has("PolicyListingData") && !data.isNull("PolicyListingData")) {
                        JSONArray array = data.getJSONArray("PolicyListingData");
                        if (array.length() > 0) {
                            if (policyItems == null)
                                policyItems = new ArrayList<>();
                            Gson gson = new Gson();
                            for (int i = 0; i < array.length(); i++) {
                                info3 = gson.fromJson(array.getString(i), PolicyInfo3.class);
                                // A rider entry is added for every row, whether or not its policy
                                // is new, and entries pile up if the listing is received again.
                                allRiderItems.add(new PolicyInfo(info3.getrIDERCODE(), info3.getrIDERNAME(), info3.getvPOLICYNO(), info3.getlIFEASSUREDNAME(), false));
                                // Rows of the same policy are merged into one entry
                                if (!policyItems.contains(info3)) {
                                    policyItems.add(info3);
                                } else {
                                    // Example: rows (P1, ANN, R1) and (P1, BEN, R2) end as one P1
                                    // entry with names "ANN,BEN" and codes "R1,R2". Names are
                                    // tested by substring, while rider codes and names are always
                                    // appended.
                                    PolicyInfo3 item = policyItems.get(policyItems.indexOf(info3));
                                    if (!item.getlIFEASSUREDNAME().contains(info3.getlIFEASSUREDNAME()))
                                        item.setlIFEASSUREDNAME(item.getlIFEASSUREDNAME() + "," + info3.getlIFEASSUREDNAME());
                                    item.setrIDERCODE(item.getrIDERCODE() + "," + info3.getrIDERCODE());
                                    item.setrIDERNAME(item.getrIDERNAME() + "," + info3.getrIDERNAME());
                                }
                            }
                        } else {
                            // Only an empty array shows this label; a missing key shows nothing.
                            labelText.setText("No certificate found");
                            labelText.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The progress bar is hidden whether or not checkResponse accepts the body.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Runs on edits to any of the three fields, including setText calls in code; unlike
     * updateMedicalCardView it does not look at the rider block's visibility.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (selectedRiders != null && selectedRiders.size() > 0) {
            if (!TextUtils.isEmpty(policyEditText.getText()) && !TextUtils.isEmpty(holderNameEditText.getText()) && !TextUtils.isEmpty(reasonEditText.getText()))
                enableNextListener.setNextEnabled(true);
            else enableNextListener.setNextEnabled(false);
        } else {
            enableNextListener.setNextEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * The host's type is checked in onAttach; setNextEnabled drives its Next control, and
     * onDetailsChanged receives the record and the ticked riders.
     */
    public interface OnEnableNextListener {
        void setNextEnabled(boolean isEnabled);

        void onDetailsChanged(PolicyReplacementRecord details, ArrayList<PolicyInfo> riders);
    }

    /**
     * Keeps the draft record, and with it an existing TransMCID, or starts a new one with a
     * generated id, then copies the form into it. The reason code is overwritten only when the tag
     * is set, so an earlier code stays otherwise.
     */
    public void saveReplacementDetails() {
        if (medicalCardDetails == null)
            medicalCardDetails = new PolicyReplacementRecord();
        if (TextUtils.isEmpty(medicalCardDetails.getTransMCID()))
            medicalCardDetails.setTransMCID(AppUtils.generateTransactionId());
        medicalCardDetails.setcMSUserID(userSession.getUserID());
        medicalCardDetails.setcMSUsername(userSession.getUserName());
        medicalCardDetails.setPolicyNumber(policyEditText.getText().toString());
        medicalCardDetails.setLifeAssuredName(holderNameEditText.getText().toString());
        medicalCardDetails.setReplacementReason(reasonEditText.getText().toString());
        if (reasonEditText.getTag() != null)
            medicalCardDetails.setReplacementReasonCode(reasonEditText.getTag().toString());
        medicalCardDetails.setAddress(addressText.getText().toString());
        // Only a misplaced card is charged per rider
        if (misplacedPlaceholder.getVisibility() == View.VISIBLE) {
            // For example, 2 riders at rate 10 store "20.0"; with no riders the amount is "0".
            if (selectedRiders != null && selectedRiders.size() > 0) {
                double amount = selectedRiders.size() * ratePerRider;
                medicalCardDetails.setPayAmount(String.valueOf(amount));
            } else {
                medicalCardDetails.setPayAmount("0");
            }
        } else {
            medicalCardDetails.setPayAmount("0");
        }
        enableNextListener.onDetailsChanged(medicalCardDetails, selectedRiders);
    }

    /**
     * selectedRiders is nulled first, so the setText calls below fire onTextChanged and disable
     * Next. medicalCardDetails, selectedPolicy and the holder and rider blocks keep their state.
     */
    public void clearForm() {
        selectedRiders = null;
        holderNameEditText.setText("");
        policyEditText.setText("");
        reasonEditText.setText("");
        addressText.setText("");
        misplacedPlaceholder.setVisibility(View.GONE);
        labelText.setVisibility(View.GONE);
        if (policyItems != null) {
            for (PolicyInfo3 item : policyItems) {
                item.setSelected(false);
            }
        }
        if (reasonItems != null) {
            for (Bank item : reasonItems) {
                item.setSelected(false);
            }
        }
        if (riderAdapter != null)
            riderAdapter.setRiders(new ArrayList<PolicyInfo>());
    }

    /**
     * Must run after userSession is set, because the listing request reads its client ids and
     * access flag; the three responses can arrive in any order.
     */
    private void bindViews(View view) {
        policyHolderPlaceholder = (RelativeLayout) view.findViewById(R.id.policyHolderPlaceholder);
        medicalRiderPlaceholder = (LinearLayout) view.findViewById(R.id.medicalRiderPlaceholder);
        policyEditText = (AppCompatEditText) view.findViewById(R.id.policyForm);
        holderNameEditText = (AppCompatEditText) view.findViewById(R.id.holderNameForm);
        policyDropDown = (ImageView) view.findViewById(R.id.dropDown1Btn);
        holderNameDropDown = (ImageView) view.findViewById(R.id.dropDown2Btn);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        addressText = (TextView) view.findViewById(R.id.deliverForm);
        labelText = (TextView) view.findViewById(R.id.labelTxt);
        importantNoteText = (TextView) view.findViewById(R.id.importantNoteTxt);
        importantLabel = (TextView) view.findViewById(R.id.importantLbl);
        editAddressButton = (ImageButton) view.findViewById(R.id.editAddressBtn);
        reasonEditText = (AppCompatEditText) view.findViewById(R.id.reasonForm);
        reasonDropDown = (ImageView) view.findViewById(R.id.dropDown3Btn);
        riderRecyclerView = (RecyclerView) view.findViewById(R.id.medicalRiderListing);
        misplacedPlaceholder = (LinearLayout) view.findViewById(R.id.misplacedPlaceholder);
        totalAmountText = (TextView) view.findViewById(R.id.totalAmountTxt);
        policyEditText.setOnClickListener(this);
        holderNameEditText.setOnClickListener(this);
        policyDropDown.setOnClickListener(this);
        holderNameDropDown.setOnClickListener(this);
        reasonDropDown.setOnClickListener(this);
        reasonEditText.setOnClickListener(this);
        editAddressButton.setOnClickListener(this);
        policyEditText.addTextChangedListener(this);
        holderNameEditText.addTextChangedListener(this);
        reasonEditText.addTextChangedListener(this);
        ApiRequests.getMedicalCardAmount(AppSingleton.getInstance().getAuthorizationHeader(), amountCallback);
        // Client ids are joined with commas into one request value.
        ApiRequests.getMedicalCardListing(AppSingleton.getInstance().getAuthorizationHeader(),
                TextUtils.join(",", userSession.getClientIds()), userSession.ispENTAFullAccessFlag(), this);
        ApiRequests.getReplacementReasons(AppSingleton.getInstance().getAuthorizationHeader(),"", reasonListCallback);
    }

    /**
     * The replacements run on the raw HTML, and callers then run it through fromHtml.
     * ##AMOUNT## becomes "RM " plus the formatted per-rider rate, e.g.
     * ratePerRider 10 gives formatAmount("10.0").
     */
    private String formatNoteText(String text) {
        return text.replace("<span class='important-note'>Important Note:</span><br />", "")
                .replace("<span class='important-note'>Important Notes:</span><br />", "")
                .replace("##AMOUNT##", "RM " + AppUtils.formatAmount(String.valueOf(ratePerRider)));
    }

    /**
     * setText fires onTextChanged, which re-evaluates Next; the misplaced block and the misplaced
     * note apply only to code "MP", and every other code fetches the general note.
     */
    @Override
    public void onReasonSelected(Bank bank) {
        reasonEditText.setText(bank.getName());
        reasonEditText.setTag(bank.getCode());
        if (bank.getCode().equals("MP")) {
            misplacedPlaceholder.setVisibility(View.VISIBLE);
        } else {
            misplacedPlaceholder.setVisibility(View.GONE);
        }
        switch (bank.getCode()) {
            case "MP":
                ApiRequests.getCustomMessage(AppSingleton.getInstance().getAuthorizationHeader(), "MyTrans_MC_Step1_Note_Misplaced", noteCallback);
                break;
            default:
                ApiRequests.getCustomMessage(AppSingleton.getInstance().getAuthorizationHeader(), "MyTrans_MC_Step1_Note_General", noteCallback);
                break;
        }
    }

    /**
     * The profile is read before bindViews because that method needs userSession for its requests.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userSession = AppSingleton.getInstance().getProfile();
        View view = inflater.inflate(R.layout.replace_medical_card_layout, container, false);
        bindViews(view);
        return view;
    }

    /**
     * A host that does not implement OnEnableNextListener fails here with a RuntimeException
     * rather than later on a listener call.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof OnEnableNextListener)) {
            throw new RuntimeException(context.toString() + " must implement onEnableNextListener");
        } else {
            enableNextListener = (OnEnableNextListener) context;
        }
    }

    /**
     * Called by the adapter with the ticked riders. One rider at rate 10 shows
     * formatAmount("10.0"), and an empty or null list shows "0.00" with Next off. Each non-empty
     * change opens the confirm popup unless the policy's AllowEdit is "N" in any case.
     */
    @Override
    public void onRidersChanged(ArrayList<PolicyInfo> riders) {
        selectedRiders = riders;
        if (selectedRiders != null && selectedRiders.size() > 0) {
            double amount = selectedRiders.size() * ratePerRider;
            totalAmountText.setText(AppUtils.formatAmount(String.valueOf(amount)));
            if (!TextUtils.isEmpty(policyEditText.getText().toString()) &&
                    !TextUtils.isEmpty(holderNameEditText.getText().toString()) && !TextUtils.isEmpty(reasonEditText.getText().toString())) {
                enableNextListener.setNextEnabled(true);
            } else {
                enableNextListener.setNextEnabled(false);
            }
            if (!selectedPolicy.getAllowEdit().equalsIgnoreCase("N"))
                ConfirmDialog.newEmptyInstance().show(getChildFragmentManager(), "MedicalCardPopup");
        } else {
            totalAmountText.setText("0.00");
            enableNextListener.setNextEnabled(false);
        }
    }

    /**
     * Resets the riders and builds the name list, e.g. "ANN,BEN" gives [ANN, BEN] and a name
     * without a comma gives a one-item list. The first pick reveals the holder block; later picks
     * clear the name and hide the riders, so a name must be chosen again to load its draft.
     * Setting the policy text fires onTextChanged with no riders, which turns Next off.
     */
    @Override
    public void onPolicySelected(PolicyInfo3 policyInfo3) {
        selectedPolicy = policyInfo3;
        selectedRiders = null;
        labelText.setVisibility(View.GONE);
        if (policyInfo3.getlIFEASSUREDNAME().contains(",")) {
            lifeAssuredNames = new ArrayList<>();
            lifeAssuredNames.addAll(Arrays.asList(policyInfo3.getlIFEASSUREDNAME().split(",")));
        } else {
            lifeAssuredNames = new ArrayList<>();
            lifeAssuredNames.add(policyInfo3.getlIFEASSUREDNAME());
        }
        if (policyHolderPlaceholder.getVisibility() == View.GONE) {
            policyHolderPlaceholder.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(holderNameEditText.getText().toString()))
                holderNameEditText.setText("");
            medicalRiderPlaceholder.setVisibility(View.GONE);
        }
        policyEditText.setText(policyInfo3.getvPOLICYNO());
        addressText.setText(policyInfo3.getvADDRESS());
    }

    /**
     * Reads the policy number from the form, so it relies on a policy having been picked first;
     * draftCallback then hides the progress bar and redraws the riders for this policy and name.
     */
    @Override
    public void onNameSelected(String name) {
        holderNameEditText.setText(name);
        selectedRiders = null;
        misplacedPlaceholder.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        ApiRequests.getReplacementDraft(AppSingleton.getInstance().getAuthorizationHeader(),
                String.valueOf(userSession.getUserID()), policyEditText.getText().toString(), name, draftCallback);
    }
}
