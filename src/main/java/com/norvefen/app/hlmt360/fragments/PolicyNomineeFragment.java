/*
 * Shows a policy's nominee, trustee, assignee and contingent owner records in four collapsible
 * sections, each a pager with a fading indicator. onCreateView reads the policy number and
 * customer id from AppSingleton. onViewCreated binds the views and looks up a cached response for
 * that policy number off the main thread. When there is no cached response, it passes this
 * fragment to ApiRequests.loadPolicyNominee; otherwise it hands the cached JSON to
 * showPolicyDetails. That method fills the four lists, adapters and empty labels, or shows a
 * message. Tapping a section header toggles that section and collapses the other three.
 */
package com.norvefen.app.hlmt360.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.FadingIndicatorV2;
import com.norvefen.app.hlmt360.Utils.HeightWrappingViewPager;
import com.norvefen.app.hlmt360.adapter.AssigneeAdapter;
import com.norvefen.app.hlmt360.adapter.PolicyContingentAdapter;
import com.norvefen.app.hlmt360.adapter.PolicyNomineeAdapter;
import com.norvefen.app.hlmt360.adapter.TrusteePagerAdapter;
import com.norvefen.app.hlmt360.model.PolicyAssigneeDetail;
import com.norvefen.app.hlmt360.model.PolicyContingentDetail;
import com.norvefen.app.hlmt360.model.PolicyNominee;
import com.norvefen.app.hlmt360.model.PolicyTrusteeDetail;

import async.loader.AsyncLoader;
import async.loader.BackgroundTask;
import async.loader.ResultCallback2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PolicyNomineeFragment extends Fragment implements View.OnClickListener {
    /**
     * Content container, revealed by showPolicyDetails once a response with a "Data" object
     * arrives.
     */
    private ScrollView policyDetailScroll;
    /**
     * Loading spinner, hidden at the start of every showPolicyDetails call, whatever the outcome.
     */
    private ProgressBar circleProgress;

    /**
     * Tappable header rows of the four sections; each is registered with this fragment as its
     * click listener, and onClick dispatches on their ids.
     */
    private RelativeLayout nominationDetailPlaceholder, trusteeDetailPlaceholder, assigneeDetailPlaceholder, contingentOwnerPlaceholder;
    private LinearLayout nominationDetailExpand, trusteeDetailExpand, assigneeDetailExpand, contingentOwnerExpand, nominationDetailLinear, trusteeDetailLinear, assigneeDetailLinear, contingentDetailLinear;
    /**
     * Plus or minus icons beside each header, switched by the toggle methods to match whether the
     * section is expanded.
     */
    private ImageView nominationDetailBtn, trusteeDetailBtn, assigneeDetailBtn, contingentOwnerBtn;
    private FadingIndicatorV2 nominationDetailIndicator, trusteeDetailIndicator, assigneeDetailIndicator, contingentOwnerIndicator;
    /**
     * One pager per section; each gets its adapter only when the matching list is non-empty after
     * parsing.
     */
    private HeightWrappingViewPager nominationDetailViewPager, trusteeDetailViewPager,assigneeDetailViewPager ,contingentOwnerViewPager;
    /**
     * "No record" labels, made visible in place of the section content when the matching list
     * comes out empty.
     */
    private TextView nominationDetailNoLabel,trusteeDetailNoLabel,assigneeDetailNoLabel,contingentOwnerNoLabel;

    /**
     * Shared message view for a missing "Data" object, a parse failure, an error flag or a null
     * response.
     */
    private TextView errorMsg;

    /**
     * These lists are fields, and showPolicyDetails clears them before appending to them. A
     * second call on the same fragment instance replaces the entries already held.
     */
    private ArrayList<PolicyNominee> nominees = new ArrayList<>();
    private ArrayList<PolicyTrusteeDetail> trustees = new ArrayList<>();
    private ArrayList<PolicyAssigneeDetail> assignees = new ArrayList<>();
    private ArrayList<PolicyContingentDetail> contingentOwners = new ArrayList<>();

    /**
     * Both stay null until onCreateView runs; the background lookup in onViewCreated and the
     * network request read them later, so that order matters.
     */
    private String policyNumber = null,customerId = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read here, before onViewCreated starts the background task that needs these values.
        policyNumber = AppSingleton.getInstance().getPolicyNumber();
        customerId = AppSingleton.getInstance().getPolicyAssign();
        AppSingleton.getInstance().getPolicyProdline();
        return inflater.inflate(R.layout.fragment_policy_nominee, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // All later view lookups rely on this view, so showPolicyDetails must not run before
        // binding finishes, or its fields are still null.
        super.onViewCreated(view, savedInstanceState);

        policyDetailScroll = view.findViewById(R.id.policyDetailScroll);
        circleProgress = view.findViewById(R.id.circleProgress);
        //RelativeLayout -- section header
        nominationDetailPlaceholder = view.findViewById(R.id.nominationDetailPlaceholder);
        trusteeDetailPlaceholder = view.findViewById(R.id.trusteeDetailPlaceholder);
        assigneeDetailPlaceholder = view.findViewById(R.id.assigneeDetailPlaceholder);
        contingentOwnerPlaceholder = view.findViewById(R.id.contingentOwnerPlaceholder);

        errorMsg = view.findViewById(R.id.errorMsg);

        // Only these four headers route clicks to onClick; no other view in the layout is
        // registered here.
        nominationDetailPlaceholder.setOnClickListener(this);
        trusteeDetailPlaceholder.setOnClickListener(this);
        assigneeDetailPlaceholder.setOnClickListener(this);
        contingentOwnerPlaceholder.setOnClickListener(this);

        //ImageView -- Icon Button
        nominationDetailBtn = view.findViewById(R.id.nominationDetailBtn);
        trusteeDetailBtn = view.findViewById(R.id.trusteeDetailBtn);
        assigneeDetailBtn = view.findViewById(R.id.assigneeDetailBtn);
        contingentOwnerBtn = view.findViewById(R.id.contingentOwnerBtn);

        //Linear Layout -- Content
        nominationDetailExpand = view.findViewById(R.id.nominationDetailExpand);
        trusteeDetailExpand = view.findViewById(R.id.trusteeDetailExpand);
        assigneeDetailExpand = view.findViewById(R.id.assigneeDetailExpand);
        contingentOwnerExpand = view.findViewById(R.id.contingentOwnerExpand);

        //FadingIndicator
        nominationDetailIndicator = view.findViewById(R.id.nominationDetailIndicator);
        trusteeDetailIndicator = view.findViewById(R.id.trusteeDetailIndicator);
        assigneeDetailIndicator = view.findViewById(R.id.assigneeDetailIndicator);
        contingentOwnerIndicator = view.findViewById(R.id.contigentOwnerIndicator);

        //ViewPager
        nominationDetailViewPager = view.findViewById(R.id.nominationDetailViewpager);
        trusteeDetailViewPager = view.findViewById(R.id.trusteeDetailViewpager);
        assigneeDetailViewPager = view.findViewById(R.id.assigneeDetaiViewpager);
        contingentOwnerViewPager = view.findViewById(R.id.contigentOwnerViewpager);

        nominationDetailLinear = view.findViewById(R.id.nominationdetailLinear);
        trusteeDetailLinear = view.findViewById(R.id.trusteeDetailLinear);
        assigneeDetailLinear = view.findViewById(R.id.assigneeDetailLinear);
        contingentDetailLinear = view.findViewById(R.id.contigenDetailLinear);

        nominationDetailNoLabel = view.findViewById(R.id.nominationdetailNoLbl);
        trusteeDetailNoLabel = view.findViewById(R.id.trusteeDetailNoLbl);
        assigneeDetailNoLabel = view.findViewById(R.id.assigneeDetailNoLbl);
        contingentOwnerNoLabel = view.findViewById(R.id.contigentOwnerNoLbl);

        // Use the cached result if there is one, otherwise request it from the server
        AsyncLoader.execute(getActivity(), new BackgroundTask<String>() {
            @Override
            public String doInBackground() {
                // The cached nominee details are looked up by policy number, and whatever this returns,
                // null included, is passed to onSuccess below.
                return AppSingleton.getInstance().getPolicyNominee(policyNumber);
            }

        }, new ResultCallback2<String>() {
            // A null result means nothing is cached for this policy number, so the server request
            // is made; a non-null string is treated as a successful response and shown with
            // error=false.
            @Override
            public void onSuccess(Context context, String result) {
                if (result == null) {
                    // The authorization header and both ids set in onCreateView are passed along
                    // with this fragment.
                    ApiRequests.loadPolicyNominee(PolicyNomineeFragment.this, AppSingleton.getInstance().getAuthorizationHeader(), policyNumber, customerId);
                } else {
                    showPolicyDetails(false, result);
                }
            }

            // Any exception from the cached lookup ends here, and nothing in the view changes, so
            // the spinner stays as it was.
            @Override
            public void onError(Context context, Exception e) {

            }
        });
    }

    /**
     * Renders one response. When error is true or response is null, only the message is shown. For
     * example, showPolicyDetails(true, "Server busy") shows "Server busy\n(Tap to reload)", while
     * showPolicyDetails(false, null) shows the generic text. Otherwise the response is parsed and
     * each of the four sections is filled or marked empty.
     */
    public void showPolicyDetails(boolean error, String response) {
        // A NullPointerException anywhere inside is caught and only logged. This covers a call
        // made while the view fields are still unbound, and leaves the screen as it was.
        try {
            // The spinner is hidden before the branches split, so every outcome, error or success,
            // removes it.
            if (circleProgress.getVisibility() == View.VISIBLE) {
                circleProgress.setVisibility(View.GONE);
            }
            if (response != null && !error) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Without a top-level "Data" object, the generic message is shown. A
                    // JSONException anywhere in parsing is logged and shows the same message,
                    // leaving any sections filled before the failure as they are.
                    if (jsonObject.has("Data")) {
                        JSONObject data = jsonObject.getJSONObject("Data");
                        // Only INVISIBLE is switched to VISIBLE; a scroll view set to GONE stays
                        // hidden.
                        if (policyDetailScroll.getVisibility() == View.INVISIBLE) {
                            policyDetailScroll.setVisibility(View.VISIBLE);
                        }
                        if (errorMsg.getVisibility() == View.VISIBLE) {
                            errorMsg.setVisibility(View.GONE);
                        }
                        // One Gson instance converts every element of all four arrays.
                        Gson gson = new Gson();
                        nominees.clear();
                        trustees.clear();
                        assignees.clear();
                        contingentOwners.clear();
                        // The isNull check skips a key whose value is JSON null; getJSONArray
                        // would otherwise throw and fall into the JSONException path.
                        if (data.has("PolicyNomineeDetailsData") && !data.isNull("PolicyNomineeDetailsData")) {
                            JSONArray nominee = data.getJSONArray("PolicyNomineeDetailsData");
                            for (int i = 0; i < nominee.length(); i++) {
                                // getString(i) on an element that is an object returns its JSON
                                // text, which Gson then maps onto PolicyNominee. For example, an
                                // element {"Name":"A"} becomes a PolicyNominee built from that
                                // text.
                                PolicyNominee policyNominee = gson.fromJson(nominee.getString(i), PolicyNominee.class);
                                nominees.add(policyNominee);
                            }
                        }
                        // A non-empty list gets a fresh adapter bound to the pager, and the
                        // indicator follows that pager. An empty one, whether the key is missing,
                        // null or an empty array, hides the content row and shows the no-record
                        // label.
                        if (nominees.size() > 0){
                            PolicyNomineeAdapter adapter = new PolicyNomineeAdapter(getActivity(),nominees);
                            nominationDetailViewPager.setAdapter(adapter);
                            nominationDetailIndicator.setViewPager(nominationDetailViewPager);
                        }else {
                            // Visibility is compared before it is set, so each change happens only
                            // when the current state differs.
                            if(nominationDetailLinear.getVisibility() == View.VISIBLE){
                                nominationDetailLinear.setVisibility(View.GONE);
                            }
                            if(nominationDetailNoLabel.getVisibility() == View.GONE){
                                nominationDetailNoLabel.setVisibility(View.VISIBLE);
                            }
                        }

                        // Same pattern as nominees: a missing or null key leaves the list empty,
                        // and each element is mapped through its JSON text.
                        if (data.has("PolicyTrusteeDetailsData") && !data.isNull("PolicyTrusteeDetailsData")) {
                            JSONArray trustee = data.getJSONArray("PolicyTrusteeDetailsData");
                            for (int i = 0; i < trustee.length(); i++) {
                                PolicyTrusteeDetail policyDetail = gson.fromJson(trustee.getString(i), PolicyTrusteeDetail.class);
                                trustees.add(policyDetail);
                            }
                        }
                        // Trustees use TrusteePagerAdapter, bound to the trustee pager and
                        // indicator the same way as nominees.
                        if (trustees.size() > 0){
                            TrusteePagerAdapter adapter = new TrusteePagerAdapter(getActivity(),trustees);
                            trusteeDetailViewPager.setAdapter(adapter);
                            trusteeDetailIndicator.setViewPager(trusteeDetailViewPager);
                        }else{
                            if (trusteeDetailLinear.getVisibility() == View.VISIBLE){
                                trusteeDetailLinear.setVisibility(View.GONE);
                            }
                            if (trusteeDetailNoLabel.getVisibility() == View.GONE){
                                trusteeDetailNoLabel.setVisibility(View.VISIBLE);
                            }
                        }

                        // Assignee records follow the same has, isNull, parse and add sequence
                        // into the assignees list.
                        if (data.has("PolicyAssigneeDetailsData") && !data.isNull("PolicyAssigneeDetailsData")){
                            JSONArray assignee = data.getJSONArray("PolicyAssigneeDetailsData");
                            for ( int i = 0 ; i < assignee.length() ; i++){
                                PolicyAssigneeDetail assigneeDetail = gson.fromJson(assignee.getString(i),PolicyAssigneeDetail.class);
                                assignees.add(assigneeDetail);
                            }
                        }
                        // An empty assignee list hides assigneeDetailLinear and shows
                        // assigneeDetailNoLabel.
                        if (assignees.size() > 0){
                            AssigneeAdapter adapter = new AssigneeAdapter(getActivity(),assignees);
                            assigneeDetailViewPager.setAdapter(adapter);
                            assigneeDetailIndicator.setViewPager(assigneeDetailViewPager);
                        }else {
                            if (assigneeDetailLinear.getVisibility() == View.VISIBLE){
                                assigneeDetailLinear.setVisibility(View.GONE);
                            }
                            if (assigneeDetailNoLabel.getVisibility() == View.GONE){
                                assigneeDetailNoLabel.setVisibility(View.VISIBLE);
                            }
                        }

                        // Contingent owner records are read from "PolicyContingentDetailsData"
                        // into contingentOwners.
                        if (data.has("PolicyContingentDetailsData") && !data.isNull("PolicyContingentDetailsData")){
                            JSONArray contingentDetails = data.getJSONArray("PolicyContingentDetailsData");
                            for (int i = 0; i < contingentDetails.length() ; i++){
                                PolicyContingentDetail contingentDetail = gson.fromJson(contingentDetails.getString(i),PolicyContingentDetail.class);
                                contingentOwners.add(contingentDetail);
                            }
                        }
                        // The last section; by this point the other three have already been bound
                        // or marked empty.
                        if (contingentOwners.size() > 0){
                            PolicyContingentAdapter adapter = new PolicyContingentAdapter(getActivity(),contingentOwners);
                            contingentOwnerViewPager.setAdapter(adapter);
                            contingentOwnerIndicator.setViewPager(contingentOwnerViewPager);
                        }else{
                            if (contingentDetailLinear.getVisibility() == View.VISIBLE){
                                contingentDetailLinear.setVisibility(View.GONE);
                            }
                            if (contingentOwnerNoLabel.getVisibility() == View.GONE){
                                contingentOwnerNoLabel.setVisibility(View.VISIBLE);
                            }
                        }


                    } else {
                        // The response parsed as JSON but had no "Data" key. The content scroll is
                        // left in whatever state it had, and only the message appears.
                        if (errorMsg.getVisibility() == View.GONE) {
                            errorMsg.setVisibility(View.VISIBLE);
                        }
                        // The message is a fixed literal rather than a string resource.
                        errorMsg.setText("No Data Available or Time Out\n(Tap to reload)");
                    }
                } catch (JSONException e) {
                    // The exception can come from invalid JSON, from "Data" not being an object,
                    // from a section key holding a non-array, or from an element read. Sections
                    // completed before the failure keep their new adapters.
                    e.printStackTrace();
                    // The message is set VISIBLE here without checking its current state.
                    errorMsg.setVisibility(View.VISIBLE);
                    errorMsg.setText("No Data Available or Time Out\n(Tap to reload)");
                }
            } else {
                // This branch covers error=true with any response and error=false with a null
                // response.
                if (errorMsg.getVisibility() == View.GONE) {
                    errorMsg.setVisibility(View.VISIBLE);
                }
                // With an error flag, the response string itself is treated as the message text
                // and gets the reload hint appended.
                if (response != null) {
                    errorMsg.setText(response + "\n(Tap to reload)");
                } else {
                    errorMsg.setText("No Data Available or Time Out\n(Tap to reload)");
                }
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; the four cases match the header ids registered in
        // onViewCreated, and any other id does nothing.
        switch (v.getId()) {
            case R.id.nominationDetailPlaceholder:
                toggleNominationDetail();
                break;
            case R.id.trusteeDetailPlaceholder:
                toggleTrusteeDetail();
                break;
            case R.id.assigneeDetailPlaceholder:
                toggleAssigneeDetail();
                break;
            case R.id.contingentOwnerPlaceholder:
                toggleContingentOwnerDetail();
                break;
        }
    }


    /**
     * Flips the nomination section between GONE and VISIBLE with the matching icon, then collapses
     * the other three. For example, with trustees open, tapping the nomination header opens
     * nominations with a minus icon and sets trustees to GONE with a plus icon.
     */
    private void toggleNominationDetail() {
        if (nominationDetailExpand.getVisibility() == View.GONE) {
            nominationDetailExpand.setVisibility(View.VISIBLE);
            nominationDetailBtn.setImageResource(R.drawable.icon_minus);
        } else {
            nominationDetailExpand.setVisibility(View.GONE);
            nominationDetailBtn.setImageResource(R.drawable.icon_plus);
        }
        // The toggled section is left out of this array, so the collapse loop cannot undo the
        // opening just done above.
        LinearLayout[] btns = {trusteeDetailExpand, assigneeDetailExpand, contingentOwnerExpand};
        for (LinearLayout mBtn : btns) {
            // Each layout's own id picks its case, so every entry in the array is collapsed and
            // given a plus icon.
            switch (mBtn.getId()){
                case R.id.trusteeDetailExpand:
                    trusteeDetailBtn.setImageResource(R.drawable.icon_plus);
                    trusteeDetailExpand.setVisibility(View.GONE);
                    break;
                case R.id.assigneeDetailExpand:
                    assigneeDetailBtn.setImageResource(R.drawable.icon_plus);
                    assigneeDetailExpand.setVisibility(View.GONE);
                    break;
                case R.id.contingentOwnerExpand:
                    contingentOwnerBtn.setImageResource(R.drawable.icon_plus);
                    contingentOwnerExpand.setVisibility(View.GONE);
                    break;
            }

        }
    }

    /**
     * Same toggle for trustees. Opening it or closing it always collapses the nominee, assignee
     * and contingent sections.
     */
    private void toggleTrusteeDetail() {
        if (trusteeDetailExpand.getVisibility() == View.GONE) {
            trusteeDetailExpand.setVisibility(View.VISIBLE);
            trusteeDetailBtn.setImageResource(R.drawable.icon_minus);
        } else {
            trusteeDetailExpand.setVisibility(View.GONE);
            trusteeDetailBtn.setImageResource(R.drawable.icon_plus);
        }
        // Excludes trusteeDetailExpand so the state just set above survives the loop.
        LinearLayout[] btns = {nominationDetailExpand, assigneeDetailExpand, contingentOwnerExpand};
        for (LinearLayout mBtn : btns) {
            switch (mBtn.getId()){
                case R.id.nominationDetailExpand:
                    nominationDetailBtn.setImageResource(R.drawable.icon_plus);
                    nominationDetailExpand.setVisibility(View.GONE);
                    break;
                case R.id.assigneeDetailExpand:
                    assigneeDetailBtn.setImageResource(R.drawable.icon_plus);
                    assigneeDetailExpand.setVisibility(View.GONE);
                    break;
                case R.id.contingentOwnerExpand:
                    contingentOwnerBtn.setImageResource(R.drawable.icon_plus);
                    contingentOwnerExpand.setVisibility(View.GONE);
                    break;
            }

        }
    }

    /**
     * Same toggle for assignees. The nominee, trustee and contingent sections are set to GONE with
     * plus icons.
     */
    private void toggleAssigneeDetail() {
        if (assigneeDetailExpand.getVisibility() == View.GONE) {
            assigneeDetailExpand.setVisibility(View.VISIBLE);
            assigneeDetailBtn.setImageResource(R.drawable.icon_minus);
        } else {
            assigneeDetailExpand.setVisibility(View.GONE);
            assigneeDetailBtn.setImageResource(R.drawable.icon_plus);
        }
        // Holds the three sections other than assignees; each matches its own case below.
        LinearLayout[] btns = {nominationDetailExpand, trusteeDetailExpand, contingentOwnerExpand};
        for (LinearLayout mBtn : btns) {
            switch (mBtn.getId()){
                case R.id.nominationDetailExpand:
                    nominationDetailBtn.setImageResource(R.drawable.icon_plus);
                    nominationDetailExpand.setVisibility(View.GONE);
                    break;
                case R.id.trusteeDetailExpand:
                    trusteeDetailBtn.setImageResource(R.drawable.icon_plus);
                    trusteeDetailExpand.setVisibility(View.GONE);
                    break;
                case R.id.contingentOwnerExpand:
                    contingentOwnerBtn.setImageResource(R.drawable.icon_plus);
                    contingentOwnerExpand.setVisibility(View.GONE);
                    break;
            }

        }
    }

    /**
     * Same toggle for contingent owners. The other three sections end up GONE with plus icons.
     */
    private void toggleContingentOwnerDetail() {
        if (contingentOwnerExpand.getVisibility() == View.GONE) {
            contingentOwnerExpand.setVisibility(View.VISIBLE);
            contingentOwnerBtn.setImageResource(R.drawable.icon_minus);
        } else {
            contingentOwnerExpand.setVisibility(View.GONE);
            contingentOwnerBtn.setImageResource(R.drawable.icon_plus);
        }
        // The trailing comma inside the initializer is legal Java and adds no element, so the
        // array holds exactly three layouts.
        LinearLayout[] btns = {nominationDetailExpand, trusteeDetailExpand, assigneeDetailExpand,};
        for (LinearLayout mBtn : btns) {
            switch (mBtn.getId()){
                case R.id.nominationDetailExpand:
                    nominationDetailBtn.setImageResource(R.drawable.icon_plus);
                    nominationDetailExpand.setVisibility(View.GONE);
                    break;
                case R.id.trusteeDetailExpand:
                    trusteeDetailBtn.setImageResource(R.drawable.icon_plus);
                    trusteeDetailExpand.setVisibility(View.GONE);
                    break;
                case R.id.assigneeDetailExpand:
                    assigneeDetailBtn.setImageResource(R.drawable.icon_plus);
                    assigneeDetailExpand.setVisibility(View.GONE);
                    break;
            }

        }
    }
}
