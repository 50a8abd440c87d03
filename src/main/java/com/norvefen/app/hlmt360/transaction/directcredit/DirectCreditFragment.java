/*
 * Shows the user's policies as a selectable list for a direct-credit request and reports the
 * selection to the host. Creating the view first fetches the user's draft. The draft callback
 * stores any saved direct-credit details and then requests the policy list. The policy callback
 * parses the policies and calls populatePolicies, which preselects matching entries and creates or
 * refreshes the adapter. Adapter selection changes go to the PolicyListener together with the
 * draft details.
 */
package com.norvefen.app.hlmt360.transaction.directcredit;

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
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.adapter.DraftPolicyAdapter;
import com.norvefen.app.hlmt360.model.DraftPolicy;
import com.norvefen.app.hlmt360.model.PolicyAccountInfo;
import com.norvefen.app.hlmt360.model.UserProfile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DirectCreditFragment extends Fragment implements
        DraftPolicyAdapter.SelectionListener {
    private RecyclerView policyList;
    private ProgressBar progressBar;

    private DraftPolicyAdapter policyAdapter;
    private UserProfile user;
    private PolicyListener policyListener;
    private PolicyAccountInfo details;
    /**
     * Policy number passed through newInstance. It takes precedence over the draft when
     * preselecting.
     */
    private String selectedPolicy;

    /**
     * Stays null until a non-empty policy list arrives.
     */
    private ArrayList<DraftPolicy> policies = null;

    /**
     * The policy is kept in the arguments, which Android restores when it recreates the fragment.
     */
    public static DirectCreditFragment newInstance(String selected) {
        DirectCreditFragment fragment = new DirectCreditFragment();
        Bundle args = new Bundle();
        args.putString("selected_policy", selected);
        fragment.setArguments(args);
        return fragment;
    }

    private Callback<String> policyCallback = new Callback<String>() {
        @Override
        public void onFailure(Call<String> call, Throwable t) {
            AppUtils.checkResponse("GetPaymentpolicy", t.getLocalizedMessage());
        }

        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            if(AppUtils.checkResponse("GetPaymentpolicy", response.body())){
                try {
                    JSONObject Obj = new JSONObject(response.body());
                    if(Obj.has("Data") && !Obj.isNull("Data")){
                        Obj = Obj.getJSONObject("Data");
                        if(Obj.has("PolicyListingData") &&
                                !Obj.isNull("PolicyListingData")) {
                            JSONArray policyData = Obj.getJSONArray("PolicyListingData");
                            // An empty array leaves policies as it was, so an earlier list is
                            // shown again.
                            if (policyData.length() > 0) {
                                Gson gson = new Gson();
                                policies = new ArrayList<>();
                                for (int i = 0; i < policyData.length(); i++) {
                                    DraftPolicy policy = gson.fromJson(policyData.getString(i), DraftPolicy.class);
                                    policies.add(policy);
                                }
                            }
                        }
                    }
                    // populatePolicies is also what hides the progress bar, so the bar stays
                    // visible when this is skipped or parsing fails. It is skipped once the
                    // fragment has left its activity.
                    if(isAdded())
                        populatePolicies();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * The policy request is sent only from here, after the draft is parsed, so details is already
     * set when populatePolicies reads it. When checkResponse rejects the draft or parsing throws,
     * the policy list is not requested.
     */
    private Callback<String> draftCallback = new Callback<String>() {
        @Override
        public void onFailure(Call<String> call, Throwable t) {
            AppUtils.checkResponse("GetDraft", t.getLocalizedMessage());
        }

        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            if(AppUtils.checkResponse("GetDraft", response.body())){
                try {
                    JSONObject Obj = new JSONObject(response.body());
                    if(Obj.has("Data") && !Obj.isNull("Data")) {
                        Obj = Obj.getJSONObject("Data");
                        if(Obj.has("DirectCreditDetailsData") &&
                                !Obj.isNull("DirectCreditDetailsData")){
                            Gson gson = new Gson();
                            details = gson.fromJson(Obj.getString("DirectCreditDetailsData"),
                                    PolicyAccountInfo.class);
                        }
                    }
                    // Client IDs are joined with commas. For example, ["C1", "C2"] becomes
                    // "C1,C2".
                    ApiRequests.getPaymentPolicy(AppSingleton.getInstance().getAuthorizationHeader(),
                            TextUtils.join(",", user.getClientIds()),
                            user.ispENTAFullAccessFlag(),
                            policyCallback);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Hides the progress bar even when there are no policies, and then leaves the list untouched.
     */
    private void populatePolicies() {
        progressBar.setVisibility(View.GONE);

        if (policies != null && policies.size() > 0) {
            if (!TextUtils.isEmpty(selectedPolicy)) {
                for(DraftPolicy policy: policies) {
                    // A policy is selected when its number contains the passed value. A value that
                    // is a substring of several numbers selects each of them.
                    if(policy.getvPOLICYNO().contains(selectedPolicy)) {
                        policy.setSelected(true);
                    }
                }
            } else if (details != null) {
                for (DraftPolicy currPolicy: policies) {
                    // The direction is reversed here: the draft's policy number must contain the
                    // listed number. A draft string holding several numbers therefore preselects
                    // each of them.
                    if (details.getPolicyNumber().
                            contains(currPolicy.getvPOLICYNO())) {
                        currPolicy.setSelected(true);
                    }
                }
            }

            if (policyAdapter == null){
                policyList.setHasFixedSize(false);
                // portrait_only gives a single-column list. Otherwise a three-column grid is used.
                if(getResources().getBoolean(R.bool.portrait_only)) {
                    final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    policyList.setLayoutManager(mLayoutManager);
                    policyAdapter = new DraftPolicyAdapter(getActivity(), policies, true,
                            mLayoutManager, this);
                } else {
                    final GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
                    policyList.setLayoutManager(mLayoutManager);
                    policyAdapter = new DraftPolicyAdapter(getActivity(), policies, true,
                            mLayoutManager, this);
                }
                policyList.setAdapter(policyAdapter);
            } else {
                // An existing adapter receives the new list instead of being rebuilt.
                policyAdapter.updatePolicies(policies);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        policyListener = null;
    }

    /**
     * Drops the draft details as well, so later selections are reported with null details. The
     * cast also holds for the grid, since GridLayoutManager extends LinearLayoutManager.
     */
    public void clearSelection() {
        if(policyAdapter != null) {
            policyAdapter.clearAllSelections();
            ((LinearLayoutManager) policyList.getLayoutManager()).
                    scrollToPositionWithOffset(0, 0);
        }
        details = null;
    }

    private void bindViews(View view){
        policyList = (RecyclerView) view.findViewById(R.id.policyListing);
        progressBar = (ProgressBar) view.findViewById(R.id.circleProgress);
        // A new list view needs its own adapter and layout manager.
        policyAdapter = null;
        ApiRequests.getDraft(AppSingleton.getInstance().getAuthorizationHeader(),
                String.valueOf(user.getUserID()), draftCallback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectedPolicy = getArguments().getString("selected_policy");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        user = AppSingleton.getInstance().getProfile();
        View retView = inflater.inflate(R.layout.fragment_update_direct_credit, container, false);
        bindViews(retView);
        return retView;
    }

    @Override
    public void onSelectionChanged(ArrayList<DraftPolicy> policies) {
        // An empty selection only disables Next. A non-empty one enables Next and passes the
        // selected policies along with the draft details.
        if (policies.size() > 0) {
            policyListener.onNextEnabled(true);
            policyListener.onPolicySelected(policies, details);
        } else {
            policyListener.onNextEnabled(false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement PolicyListener, otherwise a RuntimeException is thrown.
        if (context instanceof PolicyListener)
            policyListener = (PolicyListener) context;
        else
            throw new RuntimeException(context.toString()
                    + " must implement onEnableNextListener");
    }

    /**
     * Implemented by the host activity. onNextEnabled toggles its Next control, and
     * onPolicySelected receives the selected policies and the draft details.
     */
    public interface PolicyListener {
        void onNextEnabled(boolean enabled);
        void onPolicySelected(ArrayList<DraftPolicy> policies, PolicyAccountInfo details);
    }
}
