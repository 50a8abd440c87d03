/*
 * Lets the user choose a payment method change and the policies it applies to. After the view is
 * created, loadPolicies fetches the user's policies into allPolicies. showPaymentMethod records
 * the old and new method codes, stores them in the input tag as "old,new", and sends a change
 * request that comes back to the same onResponse. applyPaymentDetails, and onResponse when
 * paymentDetails is already set, keep the policies paid by the old method, preselect those named
 * in paymentDetails, and show them through PolicyAdapter3. The adapter reports choices to
 * onSelectionChanged, which sets Next, and submitPaymentMethod passes the chosen policies and
 * method codes to the host.
 */
package com.norvefen.app.hlmt360.payment.card;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.adapter.PolicyAdapter3;
import com.norvefen.app.hlmt360.dialog.ChangePaymentMethodDialog;
import com.norvefen.app.hlmt360.model.PaymentChangeRequest;
import com.norvefen.app.hlmt360.model.UserProfile;
import com.norvefen.app.hlmt360.model.AuthToken;
import com.norvefen.app.hlmt360.model.PolicyPaymentInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One Retrofit callback handles replies to both the policy listing and the payment method change
 * request.
 */
public class SelectPaymentFragment extends Fragment implements Callback<String>, PolicyAdapter3.SelectionListener {
    private OnEnableNextListener nextListener;
    private RecyclerView paymentList;
    /**
     * Every policy from the last policy reply; each reply clears the list and fills it again.
     */
    private ArrayList<PolicyPaymentInfo> allPolicies = new ArrayList<>();
    /**
     * Policies paid by the old method, as shown in the list. The adapter gets this same list
     * object, which is cleared and filled again in place.
     */
    private ArrayList<PolicyPaymentInfo> selectedPolicies = new ArrayList<>();
    /**
     * Set by the adapter's last non-empty report; an empty report leaves the previous list here.
     */
    private ArrayList<PolicyPaymentInfo> chosenPolicies = new ArrayList<>();
    private PolicyAdapter3 paymentAdapter;
    private AppCompatEditText changePaymentInput;
    private LinearLayout contentPlaceholder;
    private TextView importantNoteText;
    private ImageView dropDownButton;
    private TextView chooseLabel;
    private TextView noLabel;
    private ProgressBar progressBar;
    private PaymentChangeRequest paymentDetails;
    /**
     * oldMethod and newMethod are set by showPaymentMethod and copied into paymentDetails by
     * submitPaymentMethod.
     */
    private String oldMethod = null;
    private String newMethod = null;
    private AuthToken appConfig;
    private UserProfile userProfile;

    private void initViews(View view) {
        paymentList = (RecyclerView) view.findViewById(R.id.paymentListing);
        // A new list view needs its own adapter and layout manager.
        paymentAdapter = null;
        changePaymentInput = (AppCompatEditText) view.findViewById(R.id.changePaymentMethodForm);
        contentPlaceholder = (LinearLayout) view.findViewById(R.id.contentPlaceholder);
        importantNoteText = (TextView) view.findViewById(R.id.importantNoteTxt);
        chooseLabel = (TextView) view.findViewById(R.id.chooseLbl);
        noLabel = (TextView) view.findViewById(R.id.noLbl);
        progressBar = (ProgressBar) view.findViewById(R.id.circleProgress);
        dropDownButton = (ImageView) view.findViewById(R.id.dropDown1Btn);

        importantNoteText.setText(Html.fromHtml("<font color=\"#FF0000\">Important Note(s): </font><font color=\"#000000\">You will be required to make payment by alternative means such as by cash or cheque directly to Example Assurance before policy due date to avoid lapsation.</font."));
        // The field and the drop-down icon open the same method dialog. They pass the current
        // "old,new" tag, or null before any method has been chosen.
        changePaymentInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(changePaymentInput.getTag() != null) {
                    ChangePaymentMethodDialog frag = ChangePaymentMethodDialog.newInstance((String) changePaymentInput.getTag());
                    frag.show(getParentFragmentManager(), "ChangePaymentMethod");
                }else{
                    ChangePaymentMethodDialog frag = ChangePaymentMethodDialog.newInstance(null);
                    frag.show(getParentFragmentManager(), "ChangePaymentMethod");
                }
            }
        });
        dropDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(changePaymentInput.getTag() != null) {
                    ChangePaymentMethodDialog frag = ChangePaymentMethodDialog.newInstance((String) changePaymentInput.getTag());
                    frag.show(getParentFragmentManager(), "ChangePaymentMethod");
                }else{

                    ChangePaymentMethodDialog frag = ChangePaymentMethodDialog.newInstance(null);
                    frag.show(getParentFragmentManager(), "ChangePaymentMethod");
                }
            }
        });
    }
    @Override
    public void onDetach() {
        super.onDetach();
        nextListener = null;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // userProfile must be set here because loadPolicies, called from onViewCreated, reads its
        // client IDs.
        appConfig = AppSingleton.getInstance().getSaveLogin();
        userProfile = AppSingleton.getInstance().getProfile();
        View view = inflater.inflate(R.layout.fragment_select_payment, container, false);
        initViews(view);
        return view;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadPolicies();
    }
    private void loadPolicies() {
        // The client IDs are joined with commas, so IDs A and B are sent as "A,B", along with the
        // profile's full-access flag.
        com.norvefen.app.hlmt360.Communication.ApiRequests.fetchFullOrMinimum(AppSingleton.getInstance().getAuthorizationHeader(), TextUtils.join(",", userProfile.getClientIds()), userProfile.ispENTAFullAccessFlag(), this);
    }
    /**
     * For old "04" and new "03" the tag becomes "04,03". The filter later reads the first two
     * characters as the old code, so codes are expected to be two characters long. The change
     * request's reply is handled by onResponse.
     */
    public void showPaymentMethod(String methodName, String oldMethod, String newMethod){
        this.oldMethod = oldMethod;
        this.newMethod = newMethod;

        changePaymentInput.setText(methodName);
        changePaymentInput.setTag(oldMethod + "," + newMethod);
        chooseLabel.setVisibility(View.GONE);
        com.norvefen.app.hlmt360.Communication.ApiRequests.changePaymentMethod(this, AppSingleton.getInstance().getAuthorizationHeader(), String.valueOf(userProfile.getUserID()), oldMethod, newMethod);
    }
    /**
     * A non-empty report enables Next and replaces chosenPolicies; an empty one only disables
     * Next.
     */
    @Override
    public void onSelectionChanged(ArrayList<PolicyPaymentInfo> chosenPolicies) {
        if(chosenPolicies.size() > 0){
            this.chosenPolicies = chosenPolicies;
            nextListener.onEnableNext(true);
        }else{
            nextListener.onEnableNext(false);
        }
    }
    /**
     * Clears the adapter's selection, scrolls back to the first item and drops paymentDetails. The
     * next submit then creates a new request, and onResponse stops filtering until paymentDetails
     * is set again.
     */
    public void resetSelection(){
        if(paymentAdapter != null) {
            paymentAdapter.clearSelection();

            LinearLayoutManager layoutManager = (LinearLayoutManager) paymentList.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(0, 0);
        }
        paymentDetails = null;
    }
    /**
     * Does nothing while detached. Otherwise it reuses the existing request or creates one, stamps
     * the method codes, and passes chosenPolicies with it to the host.
     */
    public void submitPaymentMethod(){
        if(nextListener != null){
            if(paymentDetails == null) paymentDetails = new PaymentChangeRequest();

            paymentDetails.setOldMethod(oldMethod);
            paymentDetails.setNewMethod(newMethod);

            nextListener.onSelectionChanged(chosenPolicies, paymentDetails);
        }
    }
    /**
     * When allPolicies is non-empty, the tag must already hold "old,new" from showPaymentMethod,
     * because its first two characters are read. Every policy whose method code matches is listed.
     * It is preselected only when paymentDetails' policy number text contains the policy's number,
     * editing is allowed ("Y"), and the CSI flag is not "Y".
     */
    public void applyPaymentDetails(PaymentChangeRequest paymentDetails){
        this.paymentDetails = paymentDetails;
        if(allPolicies.size() > 0) {
            selectedPolicies.clear();
            // The tag starts with the old method code; list only policies paid by that method
            String paymentCode = ((String)changePaymentInput.getTag()).substring(0, 2);
            if(!TextUtils.isEmpty(paymentCode)) {
                for (PolicyPaymentInfo policy : allPolicies) {
                    if (policy.getvPMTMETHODCODE().equals(paymentCode)) {
                        if (this.paymentDetails != null) {
                            if (this.paymentDetails.getPolicyNumber().contains(policy.getvPOLICYNO())
                                    && policy.getAllowEdit().equalsIgnoreCase("Y")
                                    && !policy.getcCSIInProgrss().equalsIgnoreCase("Y")) {
                                policy.setSelected(true);
                            }
                        }
                        selectedPolicies.add(policy);
                    }
                }
            }
            if(selectedPolicies != null && selectedPolicies.size() > 0) {
                noLabel.setVisibility(View.GONE);
                contentPlaceholder.setVisibility(View.VISIBLE);
                // The note is shown only when the new method code is "03".
                if(!TextUtils.isEmpty(newMethod) && newMethod.equals("03")) {
                    importantNoteText.setVisibility(View.VISIBLE);
                }else{
                    importantNoteText.setVisibility(View.GONE);
                }

                // The adapter is built once per view, since initViews resets it to null: a linear
                // list where the portrait_only resource is true, and a three-column grid
                // otherwise. Later calls give it the refilled list through updatePolicies.
                if(paymentAdapter == null) {
                    paymentList.setHasFixedSize(false);
                    if (getResources().getBoolean(R.bool.portrait_only)) {
                        LinearLayoutManager flm = new LinearLayoutManager(getActivity());
                        paymentList.setLayoutManager(flm);
                        paymentAdapter = new PolicyAdapter3(getActivity(), selectedPolicies, true, flm, SelectPaymentFragment.this);
                    }else{
                        GridLayoutManager glm = new GridLayoutManager(getActivity(), 3);
                        paymentList.setLayoutManager(glm);
                        paymentAdapter = new PolicyAdapter3(getActivity(), selectedPolicies, true, glm, SelectPaymentFragment.this);
                    }
                    paymentList.setAdapter(paymentAdapter);
                }else{
                    paymentAdapter.updatePolicies(selectedPolicies);
                }
            }else{
                importantNoteText.setVisibility(View.GONE);
                contentPlaceholder.setVisibility(View.GONE);
                noLabel.setVisibility(View.VISIBLE);
                // With no matching policies there is nothing to choose, so Next is disabled.
                nextListener.onEnableNext(false);
            }
        }else{
            importantNoteText.setVisibility(View.GONE);
            contentPlaceholder.setVisibility(View.GONE);
            noLabel.setVisibility(View.VISIBLE);
            nextListener.onEnableNext(false);
        }
    }
    /**
     * Host callbacks: onEnableNext sets the Next button, and onSelectionChanged receives the
     * policies and request when the user submits.
     */
    public interface OnEnableNextListener{
        void onSelectionChanged(ArrayList<PolicyPaymentInfo> chosenPolicies, PaymentChangeRequest paymentDetails);
        void onEnableNext(boolean enable);
    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must implement this fragment's OnEnableNextListener; any other host fails at
        // once with a RuntimeException.
        if(context instanceof OnEnableNextListener){
            nextListener = (OnEnableNextListener) context;
        }else{
            throw new RuntimeException(context.toString() + " must implement onEnableNextListener");
        }
    }
    /**
     * Hides the spinner and shows the choose label again, then passes the error message to
     * AppUtils.checkResponse under the listing name.
     */
    @Override
    public void onFailure(Call<String> call, Throwable t) {
        progressBar.setVisibility(View.GONE);
        chooseLabel.setVisibility(View.VISIBLE);
        AppUtils.checkResponse("PolicyListingAPI", t.getLocalizedMessage());
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        progressBar.setVisibility(View.GONE);
        chooseLabel.setVisibility(View.VISIBLE);
        // Replaces allPolicies with the policies in Data.PolicyListingData. Filtering happens only
        // when paymentDetails is already set; otherwise applyPaymentDetails does it later. Unlike
        // applyPaymentDetails, this path does not change the note or Next.
        if (AppUtils.checkResponse("PolicyListingAPI", response.body())) {
            Gson gson = new Gson();
            try {
                JSONObject jsonResult = new JSONObject(response.body());
                if (jsonResult.has("Data")) {
                    JSONObject jsonPolicyData = jsonResult.getJSONObject("Data");

                    if (jsonPolicyData.has("PolicyListingData")) {
                        if (!jsonPolicyData.isNull("PolicyListingData")) {
                            JSONArray jsonPolicies = jsonPolicyData.getJSONArray("PolicyListingData");

                            PolicyPaymentInfo policy = null;
                            // Cleared before filling so that repeated replies do not add the same
                            // policies twice.
                            allPolicies.clear();
                            for (int x = 0; x < jsonPolicies.length(); x++) {
                                policy = gson.fromJson(jsonPolicies.getString(x), PolicyPaymentInfo.class);
                                allPolicies.add(policy);
                            }

                            if(paymentDetails != null) {
                                if (allPolicies.size() > 0) {
                                    selectedPolicies.clear();
                                    // Same rule as in applyPaymentDetails: the tag must already
                                    // hold the method codes, and its first two characters are the
                                    // old code.
                                    String paymentCode = ((String) changePaymentInput.getTag()).substring(0, 2);
                                    if (!TextUtils.isEmpty(paymentCode)) {
                                        for (PolicyPaymentInfo p : allPolicies) {
                                            if (p.getvPMTMETHODCODE().equals(paymentCode)) {
                                                if (paymentDetails != null) {
                                                    if (paymentDetails.getPolicyNumber().contains(p.getvPOLICYNO())
                                                            && p.getAllowEdit().equalsIgnoreCase("Y")
                                                            && !p.getcCSIInProgrss().equalsIgnoreCase("Y")) {
                                                        p.setSelected(true);
                                                    }
                                                }
                                                selectedPolicies.add(p);
                                            }
                                        }
                                    }
                                    if (selectedPolicies != null && selectedPolicies.size() > 0) {
                                        contentPlaceholder.setVisibility(View.VISIBLE);
                                        noLabel.setVisibility(View.GONE);

                                        if (paymentAdapter == null) {
                                            paymentList.setHasFixedSize(false);
                                            if (getResources().getBoolean(R.bool.portrait_only)) {
                                                LinearLayoutManager flm = new LinearLayoutManager(getActivity());
                                                paymentList.setLayoutManager(flm);
                                                paymentAdapter = new PolicyAdapter3(getActivity(), selectedPolicies, true, flm, SelectPaymentFragment.this);
                                            }else{
                                                GridLayoutManager glm = new GridLayoutManager(getActivity(), 3);
                                                paymentList.setLayoutManager(glm);
                                                paymentAdapter = new PolicyAdapter3(getActivity(), selectedPolicies, true, glm, SelectPaymentFragment.this);
                                            }

                                            paymentList.setAdapter(paymentAdapter);
                                        } else {
                                            paymentAdapter.updatePolicies(selectedPolicies);
                                        }
                                    } else {
                                        // Unlike applyPaymentDetails, these branches leave Next
                                        // and the note as they were.
                                        contentPlaceholder.setVisibility(View.GONE);
                                        noLabel.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    contentPlaceholder.setVisibility(View.GONE);
                                    noLabel.setVisibility(View.VISIBLE);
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
}
