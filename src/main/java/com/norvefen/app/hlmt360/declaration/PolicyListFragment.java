/*
 * Shows the user's policies for selection and hands the chosen policies, with an address record,
 * to the host activity. onViewCreated requests the policy data with this fragment as the Retrofit
 * callback. onResponse parses Data.PolicyListingData into PolicyInfo2 objects, pre-selecting the
 * one whose number was passed to newInstance. showPolicies then hides the spinner and, when any
 * policy exists, calls loadDraft. The list adapter is created only by the first setAddress call.
 * Selection changes arrive through onPoliciesSelected and toggle Next, and deliverSelection passes
 * the result on.
 */
package com.norvefen.app.hlmt360.declaration;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.adapter.PolicyAdapter;
import com.norvefen.app.hlmt360.model.AuthToken;
import com.norvefen.app.hlmt360.model.ChangeOfAddressDetails;
import com.norvefen.app.hlmt360.model.PolicyInfo2;
import com.norvefen.app.hlmt360.model.UserProfile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the String callback for the policy request and as the adapter's selection listener.
 */
public class PolicyListFragment extends Fragment implements Callback<String>, PolicyAdapter.PolicySelectListener {
    private AuthToken user;
    private UserProfile clientInfo;
    /**
     * Policy number from the fragment arguments, matched without regard to case to pre-select one
     * row.
     */
    private String selectedPolicyNo;
    private ChangeOfAddressDetails selectedAddress;
    private RecyclerView recyclerView;
    private PolicyAdapter adapter;
    private ProgressBar progressBar;
    /**
     * policies is the list handed to the adapter, so entries added to it are what the adapter was
     * given. selectedPolicies stays null until onPoliciesSelected gets a non-empty list.
     */
    private ArrayList<PolicyInfo2> selectedPolicies,
            policies = new ArrayList<>();
    private PolicySelectionListener listener;

    public interface PolicySelectionListener {
        void onSelectionConfirmed(ArrayList<PolicyInfo2> policies, ChangeOfAddressDetails addressDetails);
        void onNextEnabledChanged(boolean enabled);
    }

    private void bindViews(View fragmentView){
        recyclerView = (RecyclerView) fragmentView.findViewById(R.id.addressListing);
        progressBar = (ProgressBar) fragmentView.findViewById(R.id.circleProgress);
    }

    /**
     * The number is stored under "selected_policy", and onCreate reads it back.
     */
    public static PolicyListFragment newInstance(String selectedPolicyNo) {
        PolicyListFragment fragment = new PolicyListFragment();
        Bundle args = new Bundle();
        args.putString("selected_policy", selectedPolicyNo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * user is needed later by setAddress and showPolicies, and clientInfo by onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        user = AppSingleton.getInstance().getSaveLogin();
        clientInfo = AppSingleton.getInstance().getProfile();
        View brokerFragment = inflater.inflate(R.layout.fragment_select_policy, container, false);
        bindViews(brokerFragment);
        return brokerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null) {
            selectedPolicyNo = getArguments().getString("selected_policy");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * An empty list hides the spinner and skips the draft load.
     */
    @Override
    public void onFailure(Call<String> call, Throwable t) {
        showPolicies(new ArrayList<PolicyInfo2>());
        AppUtils.checkResponse("PolicyListingAPI", t.getLocalizedMessage());
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        // The body is parsed only when checkResponse accepts it; otherwise the current list is shown
        // as it is.
        if (AppUtils.checkResponse("PolicyListingAPI", response.body())) {
            try {
                JSONObject itemObject = new JSONObject(response.body());
                // If Data or PolicyListingData is missing or null, the list stays as it was.
                if(itemObject.has("Data")) {
                    itemObject = itemObject.getJSONObject("Data");
                    if (itemObject.has("PolicyListingData") && !itemObject.isNull("PolicyListingData")) {
                        Gson gson = new Gson();
                        JSONArray policyList = itemObject.getJSONArray("PolicyListingData");
                        for (int index = 0; index < policyList.length(); index++) {
                            PolicyInfo2 policy = gson.fromJson(policyList.getString(index), PolicyInfo2.class);
                            // Example: a selected number of "ab12" pre-selects a policy whose
                            // number is "AB12".
                            if (!TextUtils.isEmpty(selectedPolicyNo) && policy.getvPOLICYNO().equalsIgnoreCase(selectedPolicyNo))
                                policy.setSelected(true);
                            // Entries are appended, so a second response adds to the list rather
                            // than replacing it.
                            policies.add(policy);
                        }
                    }
                }
            } catch (JSONException e) {
                // On a parse error, the policies added before it stay in the list.
                e.printStackTrace();
            }
        }
        showPolicies(this.policies);
    }

    /**
     * The LinearLayoutManager cast also covers the grid layout, since GridLayoutManager extends
     * it.
     */
    public void reset() {
        if (adapter != null) {
            adapter.clearSelection();
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0,0);
        }
        selectedAddress = null;
    }

    /**
     * A missing address is replaced with an empty record, but selectedPolicies is passed as it
     * stands and can be null if nothing was selected yet.
     */
    public void deliverSelection() {
        if (listener != null) {
            if(selectedAddress == null) {
                selectedAddress = new ChangeOfAddressDetails();
            }
            listener.onSelectionConfirmed(selectedPolicies, selectedAddress);
        }
    }

    /**
     * The argument is used only to check its size. The draft request goes out only when at least
     * one policy exists.
     */
    private void showPolicies(ArrayList<PolicyInfo2> policies) {
        progressBar.setVisibility(View.GONE);
        if(policies.size()>0) {
            ApiRequests.loadDraft(PolicyListFragment.this, AppSingleton.getInstance().getAuthorizationHeader(), user.getUserID());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Client ids are joined with commas, so ids "C1" and "C2" are sent as "C1,C2".
        ApiRequests.getFullOrMinimumQuote(AppSingleton.getInstance().getAuthorizationHeader(), TextUtils.join(",", clientInfo.getClientIds()), clientInfo.ispENTAFullAccessFlag(), PolicyListFragment.this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PolicySelectionListener) {
            listener = (PolicySelectionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement onEnableNextListener");
        }
    }

    /**
     * A null address becomes a fresh record. The user's id and name are stamped onto it, and a
     * transaction id is generated only if it has none. The adapter is built on the first call
     * only, so later calls replace selectedAddress here but do not hand it to the adapter again.
     */
    public void setAddress(ChangeOfAddressDetails address) {
        if (address != null) {
            this.selectedAddress = address;
        } else {
            this.selectedAddress = new ChangeOfAddressDetails();
        }
        this.selectedAddress.setcMSUserID(user.getUserID());
        this.selectedAddress.setcMSUsername(user.getUserName());
        if(TextUtils.isEmpty(this.selectedAddress.getTransCOAID()))
            this.selectedAddress.setTransCOAID(AppUtils.generateTransactionId());
        if (adapter == null) {
            recyclerView.setHasFixedSize(false);

            // The portrait_only resource picks a one-column list; otherwise the policies are shown
            // in a three-column grid.
            if (getResources().getBoolean(R.bool.portrait_only)) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(layoutManager);
                adapter = new PolicyAdapter(getActivity(), policies, true, layoutManager);
            } else {
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
                recyclerView.setLayoutManager(layoutManager);
                adapter = new PolicyAdapter(getActivity(), policies, true, layoutManager);
            }
            adapter.setPolicySelectListener(this);
            adapter.setSelectedAddress(this.selectedAddress);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onPoliciesSelected(ArrayList<PolicyInfo2> policies) {
        if (policies.size() > 0) {
            selectedPolicies = policies;
            listener.onNextEnabledChanged(true);
        } else
            listener.onNextEnabledChanged(false);
    }
}
