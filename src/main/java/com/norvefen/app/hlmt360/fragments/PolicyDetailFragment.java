/*
 * Shows one policy's details as summary fields plus four collapsible sections, built from a JSON
 * response. onCreateView reads the policy identifiers from AppSingleton. onViewCreated binds the
 * views and looks up a cached detail string for clientId: a cached string goes straight to
 * handlePolicyResponse, and a null one makes ApiRequests.getPolicyDetail send a request with this
 * fragment. handlePolicyResponse keeps each section's raw JSON in fields, parses it with Gson,
 * fills text views by walking the view tree and builds pagers for plans and life assured. Opening
 * one section closes the other three, and tapping the error text requests the data again.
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

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.Utils.FadingIndicatorV2;
import com.norvefen.app.hlmt360.Utils.HeightWrappingViewPager;
import com.norvefen.app.hlmt360.adapter.LifeAssuredPagerAdapter;
import com.norvefen.app.hlmt360.adapter.PlanDetailPagerAdapter;
import com.norvefen.app.hlmt360.model.CorrespondenceAddress;
import com.norvefen.app.hlmt360.model.LifeAssured;
import com.norvefen.app.hlmt360.model.PlanDetail;
import com.norvefen.app.hlmt360.model.PlanTotalPayable;
import com.norvefen.app.hlmt360.model.PolicyData;

import async.loader.AsyncLoader;
import async.loader.BackgroundTask;
import async.loader.ResultCallback2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PolicyDetailFragment extends Fragment implements View.OnClickListener{
    /**
     * Set in onCreateView from AppSingleton. clientId is the cache key for the stored detail, and
     * all three go to every ApiRequests.getPolicyDetail call.
     */
    private String clientId=null;
    private String policyRef=null;
    /**
     * These section strings are set only when the response has that key with a non-null value. A
     * later response that lacks a section keeps the string from the earlier one, and Gson parses
     * that older string again.
     */
    private String policyDetailsJson=null;
    private String productCode=null;

    private String planDetailsJson=null;
    private String lifeAssuredJson=null;
    private String addressJson=null;
    private String paymentInstructionJson=null;
    private String totalPayableJson=null;

    /**
     * Gson builds these from the section strings on every parsed response; addressData is never
     * null after the first one.
     */
    private PolicyData policyData=null;
    private CorrespondenceAddress addressData=null;
    private PlanTotalPayable planPayable=null;

    private ScrollView policyDetailScroll;
    private ProgressBar circleProgress;
    private TextView errorMsg;

    /**
     * Bodies of the four sections. The toggle methods treat GONE as collapsed and any other
     * visibility as open.
     */
    private LinearLayout planDetailExpand,lifeAssuredExpand,correspondenceAddressExpand,paymentInstructionExpand;

    /**
     * Clickable headers for the sections; onClick tells them apart by view id.
     */
    private RelativeLayout planDetailPlaceholder,lifeAssuredPlaceholder,correspondenceAddressPlaceholder,paymentInstructionPlaceholder;
    private FadingIndicatorV2 lifeAssuredIndicator;
    private FadingIndicatorV2 planDetailIndicator;
    private HeightWrappingViewPager planDetailViewpager,lifeAssuredViewpager;
    private ImageView planDetailBtn,lifeAssuredBtn,correspondenceAddressBtn,paymentInstructionBtn;

    /**
     * Created once and reused: handlePolicyResponse clears each list before filling it, and the
     * pager adapters are given these same instances.
     */
    private ArrayList<PlanDetail> planDetails=new ArrayList<>();
    private ArrayList<LifeAssured> lifeAssuredList=new ArrayList<>();

    private TextView dateTxt,planDetailNoLbl,lifeAssuredNoLbl,
            cardTypeTxt,cardBankNameTxt,cardNumberTxt,
            accName,accNumber,lapseDateTxt;
    private LinearLayout cardTypePlaceholder,lapseDatePlaceholder;
    private LinearLayout planDetailLinear,lifeAssuredLinear;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read here, before the view exists, so they are set before onViewCreated starts the
        // lookup that uses them.
        clientId= AppSingleton.getInstance().getPolicyNumber();
        policyRef=AppSingleton.getInstance().getPolicyAssign();
        productCode=AppSingleton.getInstance().getPolicyProdline();
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_policy_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        policyDetailScroll=view.findViewById(R.id.policyDetailScroll);
        circleProgress=view.findViewById(R.id.circleProgress);
        errorMsg=view.findViewById(R.id.errorMsg);

        planDetailExpand=view.findViewById(R.id.planDetailExpand);
        lifeAssuredExpand=view.findViewById(R.id.lifeAssuredExpand);
        correspondenceAddressExpand=view.findViewById(R.id.correspondenceAddressExpand);
        paymentInstructionExpand=view.findViewById(R.id.paymentStandingInstructionExpand);

        lifeAssuredPlaceholder=view.findViewById(R.id.lifeAssuredPlaceholder);
        correspondenceAddressPlaceholder=view.findViewById(R.id.correspondenceAddressPlaceholder);
        planDetailPlaceholder=view.findViewById(R.id.planDetailPlaceholder);
        paymentInstructionPlaceholder=view.findViewById(R.id.paymentStandingInstructionPlaceholder);

        // The fragment is the only click listener, so any new clickable view also needs a case in
        // onClick.
        lifeAssuredPlaceholder.setOnClickListener(this);
        correspondenceAddressPlaceholder.setOnClickListener(this);
        planDetailPlaceholder.setOnClickListener(this);
        paymentInstructionPlaceholder.setOnClickListener(this);
        errorMsg.setOnClickListener(this);

        planDetailViewpager =view.findViewById(R.id.planDetailViewpager);
        lifeAssuredViewpager=view.findViewById(R.id.lifeAssuredViewpager);

        lapseDatePlaceholder=view.findViewById(R.id.lapseDatePlaceholder);
        planDetailIndicator=view.findViewById(R.id.planDetailIndicator);
        lifeAssuredIndicator=view.findViewById(R.id.lifeAssuredIndicator);
        planDetailBtn=view.findViewById(R.id.planDetailBtn);
        lifeAssuredBtn=view.findViewById(R.id.lifeAssuredBtn);
        correspondenceAddressBtn=view.findViewById(R.id.correspondenceAddressBtn);
        paymentInstructionBtn=view.findViewById(R.id.paymentStandingInstuctionBtn);
        planDetailLinear=view.findViewById(R.id.planDetailLinear);
        planDetailNoLbl=view.findViewById(R.id.planDetailNoLbl);
        lifeAssuredLinear=view.findViewById(R.id.lifeAssuredLinear);
        lifeAssuredNoLbl=view.findViewById(R.id.lifeAssuredNoLbl);
        cardTypePlaceholder=view.findViewById(R.id.cardTypePlaceholder);
        accName=view.findViewById(R.id.accName);
        accNumber=view.findViewById(R.id.accNumber);
        lapseDateTxt=view.findViewById(R.id.lapseDateTxt);
        cardTypeTxt=view.findViewById(R.id.cardTypeTxt);
        cardBankNameTxt=view.findViewById(R.id.cardBankNameTxt);
        cardNumberTxt=view.findViewById(R.id.cardNumberTxt);
        dateTxt=view.findViewById(R.id.dateTxt);

        // Use the cached policy detail if present, otherwise request it
        AsyncLoader.execute(getActivity(), new BackgroundTask<String>() {
            @Override
            public String doInBackground() {
                // Returns the cached policy detail for clientId; a null result means nothing is
                // cached.
                return AppSingleton.getInstance().getPolicyDetail(clientId);
            }
        }, new ResultCallback2<String>() {
            @Override
            public void onSuccess(Context context, String string) {
                // With no cached copy the request goes to the server; otherwise the cached string
                // is parsed as a local response (isRemote false).
                if(string==null){
                    ApiRequests.getPolicyDetail(PolicyDetailFragment.this,AppSingleton.getInstance().getAuthorizationHeader(),clientId,policyRef,productCode);
                }else{
                    handlePolicyResponse(false,string);
                }
            }
            @Override
            public void onError(Context context, Exception e) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; ids without a case are ignored.
        switch (view.getId()){
            case R.id.planDetailPlaceholder:
                togglePlanDetail();
                break;
            case R.id.lifeAssuredPlaceholder:
                toggleLifeAssured();
                break;
            case R.id.correspondenceAddressPlaceholder:
                toggleCorrespondenceAddress();
                break;
            case R.id.paymentStandingInstructionPlaceholder:
                togglePaymentInstruction();
                break;
            case R.id.errorMsg:
                // Shows the spinner and hides the error before re-requesting, skipping the cache.
                // handlePolicyResponse hides the spinner again when a response is handled.
                circleProgress.setVisibility(View.VISIBLE);
                errorMsg.setVisibility(View.GONE);
                ApiRequests.getPolicyDetail(this,AppSingleton.getInstance().getAuthorizationHeader(),clientId,policyRef,productCode);
                break;
        }
    }

    /**
     * Flips the plan section between collapsed (plus icon) and open (minus icon), then collapses
     * the other three, so at most one section stays open after a tap.
     */
    private void togglePlanDetail(){
        if(planDetailExpand.getVisibility()==View.GONE){
            planDetailBtn.setImageResource(R.drawable.icon_minus);
            planDetailExpand.setVisibility(View.VISIBLE);
        }else{
            planDetailExpand.setVisibility(View.GONE);
            planDetailBtn.setImageResource(R.drawable.icon_plus);
        }

        // Each of the three layouts matches exactly one case, so every other section is reset to
        // GONE with a plus icon. A layout added here needs a matching case, or it is skipped.
        LinearLayout[] layouts=new LinearLayout[]{lifeAssuredExpand,correspondenceAddressExpand,paymentInstructionExpand};
        for (LinearLayout layout:layouts) {
            switch (layout.getId()){
                case R.id.lifeAssuredExpand:
                    lifeAssuredBtn.setImageResource(R.drawable.icon_plus);
                    lifeAssuredExpand.setVisibility(View.GONE);
                    break;
                case R.id.correspondenceAddressExpand:
                    correspondenceAddressBtn.setImageResource(R.drawable.icon_plus);
                    correspondenceAddressExpand.setVisibility(View.GONE);
                    break;
                case R.id.paymentStandingInstructionExpand:
                    paymentInstructionBtn.setImageResource(R.drawable.icon_plus);
                    paymentInstructionExpand.setVisibility(View.GONE);
                    break;
            }
        }
    }
    /**
     * Same pattern as togglePlanDetail for the life assured section: flip it, then collapse the
     * plan, address and payment sections.
     */
    private void toggleLifeAssured(){
        if(lifeAssuredExpand.getVisibility()==View.GONE){
            lifeAssuredBtn.setImageResource(R.drawable.icon_minus);
            lifeAssuredExpand.setVisibility(View.VISIBLE);
        }else{
            lifeAssuredBtn.setImageResource(R.drawable.icon_plus);
            lifeAssuredExpand.setVisibility(View.GONE);
        }

        LinearLayout[] layouts=new LinearLayout[]{planDetailExpand,correspondenceAddressExpand,paymentInstructionExpand};
        for (LinearLayout layout:layouts) {
            switch (layout.getId()){
                case R.id.planDetailExpand:
                    planDetailBtn.setImageResource(R.drawable.icon_plus);
                    planDetailExpand.setVisibility(View.GONE);
                    break;
                case R.id.correspondenceAddressExpand:
                    correspondenceAddressBtn.setImageResource(R.drawable.icon_plus);
                    correspondenceAddressExpand.setVisibility(View.GONE);
                    break;
                case R.id.paymentStandingInstructionExpand:
                    paymentInstructionBtn.setImageResource(R.drawable.icon_plus);
                    paymentInstructionExpand.setVisibility(View.GONE);
                    break;
            }
        }
    }
    /**
     * Same pattern for the address section: flip it, then collapse the plan, life assured and
     * payment sections.
     */
    private void toggleCorrespondenceAddress(){
        if(correspondenceAddressExpand.getVisibility()==View.GONE){
            correspondenceAddressBtn.setImageResource(R.drawable.icon_minus);
            correspondenceAddressExpand.setVisibility(View.VISIBLE);
        }else{
            correspondenceAddressBtn.setImageResource(R.drawable.icon_plus);
            correspondenceAddressExpand.setVisibility(View.GONE);
        }

        LinearLayout[] layouts=new LinearLayout[]{planDetailExpand,lifeAssuredExpand,paymentInstructionExpand};
        for (LinearLayout layout:layouts) {
            switch (layout.getId()){
                case R.id.planDetailExpand:
                    planDetailBtn.setImageResource(R.drawable.icon_plus);
                    planDetailExpand.setVisibility(View.GONE);
                    break;
                case R.id.lifeAssuredExpand:
                    lifeAssuredBtn.setImageResource(R.drawable.icon_plus);
                    lifeAssuredExpand.setVisibility(View.GONE);
                    break;
                case R.id.paymentStandingInstructionExpand:
                    paymentInstructionBtn.setImageResource(R.drawable.icon_plus);
                    paymentInstructionExpand.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Same pattern for the payment section: flip it, then collapse the other three.
     */
    private void togglePaymentInstruction(){
        if(paymentInstructionExpand.getVisibility()==View.GONE){
            paymentInstructionBtn.setImageResource(R.drawable.icon_minus);
            paymentInstructionExpand.setVisibility(View.VISIBLE);
        }else{
            paymentInstructionExpand.setVisibility(View.GONE);
            paymentInstructionBtn.setImageResource(R.drawable.icon_plus);
        }

        LinearLayout[] layouts=new LinearLayout[]{planDetailExpand,lifeAssuredExpand,correspondenceAddressExpand};
        for (LinearLayout layout:layouts) {
            switch (layout.getId()){
                case R.id.planDetailExpand:
                    planDetailBtn.setImageResource(R.drawable.icon_plus);
                    planDetailExpand.setVisibility(View.GONE);
                    break;
                case R.id.lifeAssuredExpand:
                    lifeAssuredBtn.setImageResource(R.drawable.icon_plus);
                    lifeAssuredExpand.setVisibility(View.GONE);
                    break;
                case R.id.correspondenceAddressExpand:
                    correspondenceAddressBtn.setImageResource(R.drawable.icon_plus);
                    correspondenceAddressExpand.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Walks the tree depth first and fills each TextView whose id matches a case. Address cases
     * read the addressData field, not the argument, so addressData must be set before this runs. A
     * TextView subclass such as Button is matched by id but never searched inside.
     */
    public void fillTextViews(ViewGroup viewGroup,PolicyData policyData){
        int children=viewGroup.getChildCount();
        for (int i=0;i<children;i++){
            View child=viewGroup.getChildAt(i);
            // A TextView is only matched by id; only other ViewGroups are searched deeper.
            if(child instanceof TextView){
                switch (child.getId()){
                    case R.id.policyNumberTxt:
                        ((TextView)child).setText(policyData.getPolicyNo());
                        break;
                    case R.id.agentContactNumTxt:
                        ((TextView)child).setText(policyData.getAgentContactNumber());
                        break;
                    case R.id.agentNameTxt:
                        ((TextView)child).setText(policyData.getAgentName());
                        break;
                    case R.id.agentPreferredName:
                        ((TextView)child).setText(policyData.getAgentPrefereedName());
                        break;
                    case R.id.address1Txt:
                        ((TextView)child).setText(addressData.getvADDONE());
                        break;
                    case R.id.address2Txt:
                        ((TextView)child).setText(orBlank(addressData.getvADDTWO()));
                        break;
                    case R.id.address3Txt:
                        ((TextView)child).setText(orBlank(addressData.getvADDTHREE()));
                        break;
                    case R.id.countryTxt:
                        ((TextView)child).setText(addressData.getvCOUNTRYDESC());
                        break;
                    case R.id.townTxt:
                        ((TextView)child).setText(addressData.getvTOWN());
                        break;
                    case R.id.postcodeTxt:
                        ((TextView)child).setText(addressData.getvPOSTCODE());
                        break;
                    case R.id.stateTxt:
                        ((TextView)child).setText(addressData.getvSTATEDESC());
                        break;
                    case R.id.premiumDueDateTxt:
                        // formatDate sets the text only if the value parses, so a bad date leaves
                        // the view's earlier text.
                        formatDate(policyData.getPremiumDueDate(),(TextView) child);
                        break;
                    case R.id.expireDateTxt:
                        formatDate(policyData.getPolicyExpireDate(),(TextView) child);
                        break;
                    case R.id.commencementDate:
                        formatDate(policyData.getCommentmentDate(),(TextView) child);
                        break;
                    case R.id.paymentMethodTxt:
                        ((TextView)child).setText(policyData.getPaymentMethod());
                        break;
                    case R.id.policyStatusTxt:
                        ((TextView)child).setText(policyData.getPolicyStatus());
                        break;
                    case R.id.premiumDepositTxt:
                        ((TextView)child).setText(AppUtils.formatAmount(policyData.getPremiumDeposit()));
                        break;
                    case R.id.nextPremiumGstTxt:
                        ((TextView)child).setText(AppUtils.formatAmount(policyData.getNextPremiumWitHgst()));
                        break;
                }
            }else if(child instanceof ViewGroup){
                // Recursion reaches TextViews nested at any depth under the root.
                fillTextViews((ViewGroup) child,policyData);
            }
        }


        // Runs at the end of every call, including each recursive one, so it repeats once per
        // visited ViewGroup with the same result. Only the exact statuses "LAPSE" and "APL LAPSE"
        // show the lapse date row; any other status hides it.
        if(policyData.getPolicyStatus().equals("LAPSE") ||
                policyData.getPolicyStatus().equals("APL LAPSE")){
            formatDate(policyData.getDlapsed(),lapseDateTxt);
            lapseDatePlaceholder.setVisibility(View.VISIBLE);
        }else{
            lapseDatePlaceholder.setVisibility(View.GONE);
        }
    }

    /**
     * Used by fillTextViews for optional address lines: null becomes " ", and any other value,
     * even empty, is returned as it is.
     */
    private String orBlank(String raw){
        return raw!=null?raw:" ";
    }

    /**
     * Cuts off the time part, then reformats the date for display. For example, a value shaped
     * like yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd and is shown as d MMM yyyy, with an English
     * month abbreviation.
     */
    private void formatDate(String raw, TextView target){
        String date=raw;
        // Uses the last "T". The cut runs only when its index is above zero, so a "T" at position
        // 0 or no "T" at all leaves the string unchanged.
        int indexOfJunk=date.lastIndexOf("T");
        if(indexOfJunk>0)
            date=date.replace(date.substring(indexOfJunk,date.length()),"");
        // Locale.ENGLISH fixes the month names whatever the device locale, so the output does not
        // change between devices.
        SimpleDateFormat input=new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        SimpleDateFormat output=new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH);

        try {
            target.setText(output.format(input.parse(date)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the whole screen from one response. With isRemote false and a non-null input the
     * input is parsed as JSON; otherwise the input, or a default message when null, is shown in
     * the error text. Any NullPointerException in the body is caught at the end, which stops the
     * rest of the update at that point.
     */
    public void handlePolicyResponse(boolean isRemote,String input) {
        try {
            // The spinner is hidden for every outcome, success or error.
            if (circleProgress.getVisibility() == View.VISIBLE) {
                circleProgress.setVisibility(View.GONE);
            }
            // Only a local, non-null input is parsed; a remote input is treated as message text.
            if (input != null&&!isRemote) {
                try {
                    JSONObject responseData = new JSONObject(input);
                    // A response without a "Data" object shows the default error message and
                    // changes nothing else.
                    if(responseData.has("Data")) {
                        JSONObject data = responseData.getJSONObject("Data");
                        if(policyDetailScroll.getVisibility()==View.INVISIBLE)
                            policyDetailScroll.setVisibility(View.VISIBLE);

                        if (errorMsg.getVisibility() == View.VISIBLE)
                            errorMsg.setVisibility(View.GONE);

                        // The SyncDate value is shown as given, behind the prefix "As at ".
                        if(responseData.has("SyncDate")){
                            dateTxt.setText("As at "+responseData.getString("SyncDate"));
                        }

                        // Each section is copied only when present and not null. The existing
                        // field otherwise stays, so older data can mix with newer sections.
                        if (data.has("PolicyDetailsData")&&!data.isNull("PolicyDetailsData"))
                            policyDetailsJson= data.getString("PolicyDetailsData");

                        if (data.has("PlanDetails_TotalPayable_ShowHide")&&!data.isNull("PlanDetails_TotalPayable_ShowHide"))
                            totalPayableJson = data.getString("PlanDetails_TotalPayable_ShowHide");

                        if (data.has("PlanDetailsData")&&!data.isNull("PlanDetailsData"))
                            planDetailsJson = data.getString("PlanDetailsData");

                        if (data.has("LifeAssuredDetailsData")&&!data.isNull("LifeAssuredDetailsData"))
                            lifeAssuredJson = data.getString("LifeAssuredDetailsData");

                        if (data.has("CorrespondenceAddressDetailsData")&&!data.isNull("CorrespondenceAddressDetailsData"))
                            addressJson = data.getString("CorrespondenceAddressDetailsData");

                        if (data.has("PaymentStandingInstructionData")&&!data.isNull("PaymentStandingInstructionData"))
                            paymentInstructionJson = data.getString("PaymentStandingInstructionData");

                        Gson gson=new Gson();
                        // Gson returns null for a null JSON string. So policyData or planPayable
                        // stay null when their section has never been received.
                        policyData=gson.fromJson(policyDetailsJson,PolicyData.class);

                        // This must run before fillTextViews. That method reads addressData with
                        // no null check when it meets an address TextView, so a missing section
                        // gives an empty address.
                        addressData=gson.fromJson(addressJson!=null?addressJson:"{}",CorrespondenceAddress.class);

                        // planPayable stays null when no total payable section has arrived, and
                        // the plan pager adapter is handed that null.
                        planPayable=gson.fromJson(totalPayableJson,PlanTotalPayable.class);

                        // Without policy detail data the summary fields and the lapse row are not
                        // touched at all.
                        if(policyData!=null){
                            ViewGroup rootView=(ViewGroup)getView();
                            fillTextViews(rootView,policyData);
                        }

                        try{
                            JSONArray array;

                            // Each list held by the fragment is cleared before it is filled, so
                            // every parsed call replaces the items already there.
                            if(planDetailsJson!=null){
                                array=new JSONArray(planDetailsJson);
                                planDetails.clear();
                                for (int i=0;i<array.length();i++){
                                    // Each element is taken as a JSON string and parsed on its own
                                    // by Gson, so one bad element throws JSONException. That stops
                                    // both loops, leaving that list partly filled.
                                    PlanDetail item=gson.fromJson(array.getString(i),PlanDetail.class);
                                    planDetails.add(item);
                                }
                            }

                            if(lifeAssuredJson!=null){
                                array=new JSONArray(lifeAssuredJson);
                                lifeAssuredList.clear();
                                for (int i=0;i<array.length();i++){
                                    LifeAssured item=gson.fromJson(array.getString(i),LifeAssured.class);
                                    lifeAssuredList.add(item);
                                }
                            }
                        } catch (JSONException e){
                            e.printStackTrace();
                        }

                        // Pagers are rebuilt from the full lists on every call. With no items the
                        // section's content is hidden and the "no data" label is shown instead.
                        if(planDetails.size()>0){
                            PlanDetailPagerAdapter planDetailAdapter=new PlanDetailPagerAdapter(getActivity(),planDetails,planPayable);
                            planDetailViewpager.setAdapter(planDetailAdapter);
                            planDetailIndicator.setViewPager(planDetailViewpager);
                        }else{
                            if(planDetailLinear.getVisibility()==View.VISIBLE)
                                planDetailLinear.setVisibility(View.GONE);
                            if(planDetailNoLbl.getVisibility()==View.GONE)
                                planDetailNoLbl.setVisibility(View.VISIBLE);
                        }

                        // Same rule for life assured: a pager when there are items, else the
                        // content is hidden and the label is shown.
                        if(lifeAssuredList.size()>0){
                            LifeAssuredPagerAdapter lifeAssuredAdapter = new LifeAssuredPagerAdapter(getActivity(), lifeAssuredList);
                            lifeAssuredViewpager.setAdapter(lifeAssuredAdapter);
                            lifeAssuredIndicator.setViewPager(lifeAssuredViewpager);
                        }else{
                            if(lifeAssuredLinear.getVisibility()==View.VISIBLE)
                                lifeAssuredLinear.setVisibility(View.GONE);
                            if(lifeAssuredNoLbl.getVisibility()==View.GONE)
                                lifeAssuredNoLbl.setVisibility(View.VISIBLE);
                        }

                        if(policyData!=null) {
                            //Hides payment instructions that aren't through bank or card
                            if (!policyData.getPaymentMethodCode().equals("04")&&!policyData.getPaymentMethodCode().equals("05")) {
                                paymentInstructionPlaceholder.setVisibility(View.GONE);
                                paymentInstructionExpand.setVisibility(View.GONE);
                            }else{
                                // Even with a matching method code, the section is hidden when no
                                // payment instruction data has arrived.
                                if(paymentInstructionJson!=null){
                                    JSONObject jsonObject=new JSONObject(paymentInstructionJson);

                                    // Code "04" hides the card type row and uses bank labels;
                                    // every other code that reaches here ("05") shows the card
                                    // type row with card labels.
                                    if(policyData.getPaymentMethodCode().equals("04")){
                                        cardTypePlaceholder.setVisibility(View.GONE);

                                        accName.setText("Contribution Collection Bank");
                                        accNumber.setText("Account Number");

                                        cardBankNameTxt.setText(jsonObject.getString("V_BANK_NAME"));
                                        cardNumberTxt.setText(jsonObject.getString("CardNumber"));
                                    }else{
                                        // Both branches read V_BANK_NAME and CardNumber with
                                        // getString, which throws JSONException when a key is
                                        // missing. That skips the rest of the parse, leaving the
                                        // labels as they were just set.
                                        cardTypePlaceholder.setVisibility(View.VISIBLE);

                                        accName.setText("Card Bank Name");
                                        accNumber.setText("Card Number");

                                        // Card type is optional: when it is null, the text view
                                        // keeps what it showed before.
                                        if(!jsonObject.isNull("V_CARD_TYPE"))
                                            cardTypeTxt.setText(jsonObject.getString("V_CARD_TYPE"));
                                        cardBankNameTxt.setText(jsonObject.getString("V_BANK_NAME"));
                                        cardNumberTxt.setText(jsonObject.getString("CardNumber"));
                                    }

                                }else{
                                    paymentInstructionPlaceholder.setVisibility(View.GONE);
                                    paymentInstructionExpand.setVisibility(View.GONE);
                                }
                            }
                        }
                    }else{
                        // The error text stays tappable, so a tap sends a new request through
                        // onClick.
                        if (errorMsg.getVisibility() == View.GONE)
                            errorMsg.setVisibility(View.VISIBLE);
                        errorMsg.setText("No Data Available or Time Out\n(Tap to reload)");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Reached for a null input or any remote input; the error text is shown and the
                // scroll view's visibility is left as it is.
                if (errorMsg.getVisibility() == View.GONE)
                    errorMsg.setVisibility(View.VISIBLE);
                // A non-null input is shown as the message itself, followed by the reload hint.
                if(input!=null)
                    errorMsg.setText(input+"\n(Tap to reload)");
                else
                    errorMsg.setText("No Data Available or Time Out\n(Tap to reload)");
            }
        }catch (NullPointerException e){
            // A null view or field anywhere in the update lands here, so the update stops and
            // fields not yet filled keep their old values.
            e.printStackTrace();
        }
    }

}
