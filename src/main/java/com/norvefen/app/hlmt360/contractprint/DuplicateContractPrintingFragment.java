/*
 * Drives the first step of a duplicate contract printing request. It loads the user's policies,
 * the remaining amount to pay and two note texts, lets the user pick a policy through
 * DuplicateContractDialog, and builds a PolicyPayment from the chosen policy and the user profile.
 * onViewCreated starts the requests in parallel, and their callbacks fill shared fields that
 * onPolicySelected and fillTransactionDetails read later. The host activity must implement
 * OnEnableNextListener, which this fragment switches on or off as the selection and delivery
 * details change.
 */
package com.norvefen.app.hlmt360.contractprint;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.norvefen.app.hlmt360.Activity.MyTransactionFragmentActivity;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.Utils.HtmlTagHandler;
import com.norvefen.app.hlmt360.Utils.text.HtmlFormatter;
import com.norvefen.app.hlmt360.dialog.DuplicateContractDialog;
import com.norvefen.app.hlmt360.model.PolicyDetail;
import com.norvefen.app.hlmt360.model.PolicyPayment;
import com.norvefen.app.hlmt360.model.UserProfile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is itself the Retrofit callback for the policy listing request, the click listener
 * for the policy field, drop-down and edit-address views, and the listener the policy dialog
 * reports back to.
 */
public class DuplicateContractPrintingFragment extends Fragment
        implements
        View.OnClickListener,
        Callback<String>,
        DuplicateContractDialog.OnPolicySelectedListener{

    /**
     * Set in onAttach and cleared in onDetach; onPolicySelected, clearSelection and
     * fillTransactionDetails call it, so they expect the fragment to be attached.
     */
    private OnEnableNextListener enableNextListener;

    private ImageView planIcon;
    private TextView policyNameText,
            insuredNameText,
            policyNoText,
            noLabel,
            importantNoteText;

    private ImageButton editAddressButton;
    private AppCompatEditText policyForm,
            deliveryMethodForm,
            deliverForm;

    private LinearLayout planPlaceholder,
            planInfoLayout;
    private ProgressBar progressBar;
    private ImageView dropDownButton;

    /**
     * Null until the dialog reports a policy and again after clearSelection;
     * fillTransactionDetails dereferences it without a check, so a policy must be selected before
     * it runs.
     */
    private PolicyDetail selectedPolicy;
    /**
     * Filled only by the policy listing response; both dialog triggers in onClick do nothing while
     * it is empty.
     */
    private ArrayList<PolicyDetail> policyList = new ArrayList<>();
    /**
     * Built by fillTransactionDetails, handed out by getTransactionDetails, and reset to null by
     * clearSelection.
     */
    private PolicyPayment transactionDetails;

    /**
     * Each is written only by its callback below and stays null when the request fails or the
     * response has no usable Data, so formatNote must cope with null notes.
     */
    private String postNote,
            emailNote,
            payAmount;

    private UserProfile userProfile;

    public interface OnEnableNextListener{
        public void setNextEnabled(boolean enabled);
    }

    /**
     * Requested only from remAmountCallback after a successful amount response; a failed call is
     * ignored and postNote keeps its previous value.
     */
    private Callback<String> postNoteCallback =new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            // The note is stored only when error is 0 and Data is present and not JSON null; any
            // other response leaves postNote unchanged.
            if(AppUtils.checkResponse("GetCustomMessage", response.body())){
                try {
                    JSONObject responseObj = new JSONObject(response.body());
                    if(responseObj.has("error") && responseObj.getInt("error") == 0
                            && responseObj.has("Data") && !responseObj.isNull("Data")){
                        postNote = responseObj.getString("Data");
                    }
                }
                catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {

        }
    };

    /**
     * Requested straight from onViewCreated, so unlike the post note it does not wait for the
     * amount; its ##AMOUNT## token is still resolved later by formatNote using payAmount at format
     * time.
     */
    private Callback<String> emailNoteCallback = new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            if(AppUtils.checkResponse("GetCustomMessage", response.body())){
                try {
                    JSONObject responseObj = new JSONObject(response.body());
                    if(responseObj.has("error") && responseObj.getInt("error") == 0
                            && responseObj.has("Data") && !responseObj.isNull("Data")){
                        emailNote = responseObj.getString("Data");
                    }
                }
                catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {

        }
    };

    /**
     * Reads Data.DuplicateContractPrintingDetailsData.PayAmount; the post note request is sent
     * whenever error is 0 and Data is present, even if the nested amount is missing.
     */
    private Callback<String> remAmountCallback = new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            if(AppUtils.checkResponse("GetRemAmount", response.body())){
                try {
                    JSONObject responseObj = new JSONObject(response.body());
                    if(responseObj.has("error") && responseObj.getInt("error") == 0
                            && responseObj.has("Data") && !responseObj.isNull("Data")){
                        // getJSONObject throws if Data is not an object; the catch below then
                        // swallows it, and the post note is never requested.
                        JSONObject dataObj = responseObj.getJSONObject("Data");
                        if(dataObj.has("DuplicateContractPrintingDetailsData")
                                && !dataObj.isNull("DuplicateContractPrintingDetailsData")){
                            JSONObject detailObj = dataObj.getJSONObject("DuplicateContractPrintingDetailsData");
                            if(detailObj.has("PayAmount") && !detailObj.isNull("PayAmount")){
                                payAmount = detailObj.getString("PayAmount");
                            }
                        }

                        // The post note contains the amount placeholder, so it is loaded once the amount is known
                        ApiRequests.getCustomMessage(
                                AppSingleton.getInstance().getApiService(),
                                "MyTrans_DCP_Step1_Note_Post",
                                postNoteCallback
                        );
                    }
                }
                catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before inflating; when the profile is null, onViewCreated skips the policy listing,
        // so no policy can be picked.
        userProfile = AppSingleton.getInstance().getProfile();
        View root = inflater.inflate(R.layout.fragment_duplicate_contract_printing, container, false);
        bindViews(root);
        return root;
    }

    /**
     * Only the policy field, the drop-down arrow and the edit-address button get click handling
     * here.
     */
    private void bindViews(View v){
        planIcon = (ImageView) v.findViewById(R.id.planIcon);
        policyNameText = (TextView) v.findViewById(R.id.policyNameTxt);
        insuredNameText = (TextView) v.findViewById(R.id.insuredNameTxt);
        policyForm = (AppCompatEditText) v.findViewById(R.id.policyForm);
        planPlaceholder = (LinearLayout) v.findViewById(R.id.planPlaceholder);
        editAddressButton = (ImageButton) v.findViewById(R.id.editAddressBtn);
        policyNoText = (TextView) v.findViewById(R.id.policyNoTxt);
        deliveryMethodForm = (AppCompatEditText) v.findViewById(R.id.deliveryMethodForm);
        deliverForm = (AppCompatEditText) v.findViewById(R.id.deliverForm);
        noLabel = (TextView) v.findViewById(R.id.noLbl);
        importantNoteText = v.findViewById(R.id.importantNoteTxt);
        progressBar = v.findViewById(R.id.circleProgress);
        dropDownButton = v.findViewById(R.id.dropDown1Btn);
        planInfoLayout = v.findViewById(R.id.planInfoPlaceholder);

        dropDownButton.setOnClickListener(this);
        policyForm.setOnClickListener(this);
        editAddressButton.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        // The three requests run independently, and their responses can arrive in any order, so a
        // policy may be shown before the notes or the amount are loaded.
        super.onViewCreated(v, savedInstanceState);
        if(userProfile != null) {
            // Client IDs are joined with commas, so IDs A1 and B2 are sent as A1,B2.
            ApiRequests.getPolicyListing(
                    AppSingleton.getInstance().getApiService(),
                    TextUtils.join(",", userProfile.getClientIds()),
                    userProfile.ispENTAFullAccessFlag(),
                    this
            );
        }

        ApiRequests.getRemainingAmount(
                AppSingleton.getInstance().getApiService(),
                remAmountCallback
        );

        ApiRequests.getCustomMessage(
                AppSingleton.getInstance().getApiService(),
                "MyTrans_DCP_Step1_Note_Email",
                emailNoteCallback
        );
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time, so every later setNextEnabled call can use the cast listener.
        if (!(context instanceof OnEnableNextListener)) {
            throw new RuntimeException(context.toString()
            + " must implement onEnableNextListener");
        }
        enableNextListener = (OnEnableNextListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        enableNextListener = null;
    }

    /**
     * The policy field and the drop-down arrow open the same dialog, passing the current policy
     * number, or null when nothing is selected.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.policyForm: {
                if (policyList.size() > 0) {
                    DuplicateContractDialog dialog = null;
                    if(selectedPolicy != null)
                        dialog = DuplicateContractDialog.newInstance(selectedPolicy.getvPOLICYNO(), policyList, this);
                    else
                        dialog = DuplicateContractDialog.newInstance(null, policyList, this);

                    dialog.show(getChildFragmentManager(), "PolicyListing");
                }
                break;
            }

            case R.id.dropDown1Btn: {
                if (policyList.size() > 0) {
                    DuplicateContractDialog dialog = null;
                    if(selectedPolicy != null)
                        dialog = DuplicateContractDialog.newInstance(selectedPolicy.getvPOLICYNO(), policyList, this);
                    else
                        dialog = DuplicateContractDialog.newInstance(null, policyList, this);

                    dialog.show(getChildFragmentManager(), "PolicyListing");
                }
                break;
            }

            // Leaves this flow for another transaction and finishes the current activity: code 4
            // with the entered policy number when delivery is POST (case-insensitive), otherwise
            // code 6; nothing happens without a selection.
            case R.id.editAddressBtn: {
                if(selectedPolicy != null) {
                    Intent intent;

                    if ("POST".equalsIgnoreCase(selectedPolicy.getvDeliveryMethod())) {
                        intent = new Intent(getActivity(), MyTransactionFragmentActivity.class);
                        intent.putExtra("transaction_code", 4);
                        intent.putExtra("policy_selected", policyForm.getText().toString());
                        intent.putExtra("transaction_title", "Update Address");
                        startActivity(intent);

                        if(getActivity() != null)
                            getActivity().finish();
                    } else {
                        intent = new Intent(getActivity(), MyTransactionFragmentActivity.class);
                        intent.putExtra("transaction_code", 6);
                        intent.putExtra("transaction_title", "Update Email and Contact Information");
                        startActivity(intent);

                        if(getActivity() != null)
                            getActivity().finish();
                    }
                }
                break;
            }
        }
    }

    /**
     * Hides the spinner and hands the failure message to checkResponse under the same tag as a
     * successful listing.
     */
    @Override
    public void onFailure(Call<String> call, Throwable t) {
        progressBar.setVisibility(View.GONE);
        AppUtils.checkResponse("PolicyListingAPI", t.getLocalizedMessage());
    }

    /**
     * Each array element is read back as JSON text and mapped by Gson to a PolicyDetail, then
     * appended; the list is not cleared first, and a response without PolicyListingData adds
     * nothing.
     */
    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        progressBar.setVisibility(View.GONE);

        if(AppUtils.checkResponse("PolicyListingAPI", response.body())) {
            Gson gson = new Gson();
            try {
                JSONObject responseObj = new JSONObject(response.body());
                if (responseObj.has("Data")) {
                    JSONObject dataObj = responseObj.getJSONObject("Data");
                    if (dataObj.has("PolicyListingData") && !dataObj.isNull("PolicyListingData")) {
                        JSONArray policyArray = dataObj.getJSONArray("PolicyListingData");
                        for (int i = 0; i < policyArray.length(); i++) {
                            String policyStr = policyArray.getString(i);
                            PolicyDetail policy = gson.fromJson(policyStr, PolicyDetail.class);
                            policyList.add(policy);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null policy is ignored. The header texts, icon and colour are set for any non-null policy,
     * but detail loading happens only when AllowEdit is Y in any case.
     */
    @Override
    public void onPolicySelected(PolicyDetail policy) {
        if (policy != null) {
            planInfoLayout.setVisibility(View.VISIBLE);

            selectedPolicy = policy;
            policyForm.setText(policy.getvPOLICYNO());

            // When editing is not allowed, the details panel is hidden and Next is disabled, with
            // the message shown in place of the panel.
            if (!TextUtils.isEmpty(policy.getAllowEdit()) && policy.getAllowEdit().equalsIgnoreCase("Y")) {
                noLabel.setVisibility(View.GONE);
                // The fragment itself is passed as the first argument; what the request does with
                // it is decided inside ApiRequests.
                ApiRequests.getContractPrintingDetails(
                        this,
                        AppSingleton.getInstance().getApiService(),
                        String.valueOf(userProfile.getUserID()),
                        policy.getvPOLICYNO()
                );
            } else {
                noLabel.setVisibility(View.VISIBLE);
                noLabel.setText("Transaction been submitted. Refer Transaction History for status.");
                planPlaceholder.setVisibility(View.GONE);
                enableNextListener.setNextEnabled(false);
            }

            // Product line picks the icon and policy number colour, for example LOB002 gives the
            // green calendar; a non-empty code outside the listed ones leaves the previous icon
            // and colour in place, while an empty code gets the blue heart style.
            if (!TextUtils.isEmpty(policy.getvPRODLINE())) {
                if (policy.getvPRODLINE().equalsIgnoreCase("LOB001")
                        || policy.getvPRODLINE().equalsIgnoreCase("LOB003")
                        || policy.getvPRODLINE().equalsIgnoreCase("LOB006")
                        || policy.getvPRODLINE().equalsIgnoreCase("LOB007")) {
                    planIcon.setImageResource(R.drawable.blue_heart_icon);
                    policyNoText.setTextColor(Color.parseColor("#007BBA"));
                } else if (policy.getvPRODLINE().equalsIgnoreCase("LOB002")) {
                    planIcon.setImageResource(R.drawable.green_calendar_icon);
                    policyNoText.setTextColor(Color.parseColor("#359706"));
                } else if (policy.getvPRODLINE().equalsIgnoreCase("LOB004")) {
                    planIcon.setImageResource(R.drawable.yellow_creditcard_icon);
                    policyNoText.setTextColor(Color.parseColor("#F79320"));
                } else if (policy.getvPRODLINE().equalsIgnoreCase("LOB005")
                        || policy.getvPRODLINE().equalsIgnoreCase("LOB008")) {
                    planIcon.setImageResource(R.drawable.link_red_icon);
                    policyNoText.setTextColor(Color.parseColor("#A81524"));
                }
            } else {
                planIcon.setImageResource(R.drawable.blue_heart_icon);
                policyNoText.setTextColor(Color.parseColor("#007BBA"));
            }

            policyNoText.setText(policy.getvPOLICYNO());
            policyNameText.setText(policy.getvPLANNAME());
            insuredNameText.setText(policy.getlIFEASSUREDNAME());
        }
    }

    /**
     * Also unmarks every policy in the list and disables Next, returning the screen to its state
     * before any selection.
     */
    public void clearSelection() {
        policyForm.setText("");
        deliverForm.setText("");
        planPlaceholder.setVisibility(View.GONE);
        transactionDetails = null;
        planInfoLayout.setVisibility(View.GONE);
        selectedPolicy = null;

        if (policyList != null) {
            for (PolicyDetail policy : policyList) {
                policy.setSelected(false);
            }
        }

        enableNextListener.setNextEnabled(false);
    }

    // Drops the note heading and fills in the amount to pay
    private String formatNote(String text){
        // The replacements run on the raw HTML, and the caller then parses the result as HTML.
        String formatted = text == null ? "" : text;
        // The amount text is RM followed by AppUtils.formatAmount(payAmount), read at call time,
        // so a note formatted before the amount arrives uses whatever payAmount holds then.
        formatted = formatted.replace("<span class='important-note'>Important Note:</span><br />", "")
                .replace("<span class='important-note'>Important Notes:</span><br />", "")
                .replace("##AMOUNT##", "RM"+AppUtils.formatAmount(payAmount));
        return formatted;
    }

    /**
     * Reuses the given details object or starts a fresh one, then overwrites its policy and user
     * fields from selectedPolicy and userProfile, so both must be set before this is called.
     */
    public void fillTransactionDetails(PolicyPayment details){
        planPlaceholder.setVisibility(View.VISIBLE);

        if(details != null){
            transactionDetails = details;
        }
        else{
            transactionDetails = new PolicyPayment();
        }

        // A transaction ID is generated only when none is present, so details passed back in keep
        // their existing ID.
        if(TextUtils.isEmpty(transactionDetails.getTransDCPID()))
            transactionDetails.setTransDCPID(AppUtils.generateTransactionId());

        transactionDetails.setPolicyNumber(selectedPolicy.getvPOLICYNO());
        transactionDetails.setPlanName(selectedPolicy.getvPLANNAME());
        transactionDetails.setLifeAssuredName(selectedPolicy.getlIFEASSUREDNAME());
        transactionDetails.setcMSUserID(String.valueOf(userProfile.getUserID()));
        transactionDetails.setcMSUsername(userProfile.getUserName());

        // With no delivery method on the policy, this block is skipped entirely. deliverForm is
        // then left empty, and its text alone decides the Next state below.
        deliverForm.setText("");
        if(!TextUtils.isEmpty(selectedPolicy.getvDeliveryMethod())){
            deliveryMethodForm.setTag(selectedPolicy.getvDeliveryMethodCode());
            // A delivery method already held in the details wins and is copied back into
            // selectedPolicy; otherwise the policy's own method and code are copied into the
            // details.
            if (TextUtils.isEmpty(transactionDetails.getDeliveryMethod())) {
                deliveryMethodForm.setText(selectedPolicy.getvDeliveryMethod());
                transactionDetails.setDeliveryMethod(selectedPolicy.getvDeliveryMethod());
                transactionDetails.setDeliveryMethodCode(selectedPolicy.getvDeliveryMethodCode());
            } else {
                deliveryMethodForm.setText(transactionDetails.getDeliveryMethod());
                selectedPolicy.setvDeliveryMethod(transactionDetails.getDeliveryMethod());
                selectedPolicy.setvDeliveryMethodCode(transactionDetails.getDeliveryMethodCode());
            }

            if(selectedPolicy.getvDeliveryMethod().equalsIgnoreCase("POST")){
                StringBuilder address = new StringBuilder();
                if(!TextUtils.isEmpty(selectedPolicy.getvDeliverToLine1())) {
                    address.append(selectedPolicy.getvDeliverToLine1());
                    transactionDetails.setDeliverToLine1(selectedPolicy.getvDeliverToLine1());
                }
                else
                    transactionDetails.setDeliverToLine1("");

                if(!TextUtils.isEmpty(selectedPolicy.getvDeliverToLine2())) {
                    address.append(", "+selectedPolicy.getvDeliverToLine2());
                    transactionDetails.setDeliverToLine2(selectedPolicy.getvDeliverToLine2());
                }
                else
                    transactionDetails.setDeliverToLine2("");

                if(!TextUtils.isEmpty(selectedPolicy.getvDeliverToLine3())) {
                    address.append(", "+selectedPolicy.getvDeliverToLine3());
                    transactionDetails.setDeliverToLine3(selectedPolicy.getvDeliverToLine3());
                }
                else
                    transactionDetails.setDeliverToLine3("");

                if(!TextUtils.isEmpty(selectedPolicy.getvDeliverToLine4())) {
                    address.append(", "+selectedPolicy.getvDeliverToLine4());
                    transactionDetails.setDeliverToLine4(selectedPolicy.getvDeliverToLine4());
                }
                else
                    transactionDetails.setDeliverToLine4("");

                if(!TextUtils.isEmpty(selectedPolicy.getvDeliverToLine5())) {
                    address.append(", "+selectedPolicy.getvDeliverToLine5());
                    transactionDetails.setDeliverToLine5(selectedPolicy.getvDeliverToLine5());
                }
                else
                    transactionDetails.setDeliverToLine5("");

                deliverForm.setText(address);

                importantNoteText.setText(HtmlFormatter.fromHtml(
                        formatNote(postNote),
                        null,
                        new HtmlTagHandler())
                );
            }
            else{
                deliverForm.setText(selectedPolicy.getvDeliverToLine1());
                if(!TextUtils.isEmpty(selectedPolicy.getvDeliverToLine1()))
                    transactionDetails.setDeliverToLine1(selectedPolicy.getvDeliverToLine1());
                else
                    transactionDetails.setDeliverToLine1("");

                if(!TextUtils.isEmpty(selectedPolicy.getvDeliverToLine2()))
                    transactionDetails.setDeliverToLine2(selectedPolicy.getvDeliverToLine2());
                else
                    transactionDetails.setDeliverToLine2("");

                if(!TextUtils.isEmpty(selectedPolicy.getvDeliverToLine3()))
                    transactionDetails.setDeliverToLine3(selectedPolicy.getvDeliverToLine3());
                else
                    transactionDetails.setDeliverToLine3("");

                if(!TextUtils.isEmpty(selectedPolicy.getvDeliverToLine4()))
                    transactionDetails.setDeliverToLine4(selectedPolicy.getvDeliverToLine4());
                else
                    transactionDetails.setDeliverToLine4("");

                if(!TextUtils.isEmpty(selectedPolicy.getvDeliverToLine5()))
                    transactionDetails.setDeliverToLine5(selectedPolicy.getvDeliverToLine5());
                else
                    transactionDetails.setDeliverToLine5("");

                transactionDetails.setEmail(userProfile.getEmail());
                importantNoteText.setText(HtmlFormatter.fromHtml(
                        formatNote(emailNote),
                        null,
                        new HtmlTagHandler())
                );
            }
        }

        // Next depends only on the delivery text shown, so a POST policy with five empty address
        // lines, or a policy with no delivery method, leaves Next disabled.
        if(!TextUtils.isEmpty(deliverForm.getText().toString()))
            enableNextListener.setNextEnabled(true);
        else
            enableNextListener.setNextEnabled(false);
    }

    /**
     * Returns the same object this fragment keeps editing: null before the first fill and after
     * clearSelection.
     */
    public PolicyPayment getTransactionDetails(){
        return transactionDetails;
    }
}
