/*
 * Shows a policy's benefits screen: three collapsible sections, a pager of benefit payments and a
 * note text. Opening or closing any section collapses the other two. onViewCreated starts two
 * background lookups in AppSingleton, one for the cached payment reply and one for the cached
 * note. A cached reply goes to showPaymentList or showNote, while a null one starts the matching
 * ApiRequests call with this fragment. The fragment is its own click listener: it sends the
 * section headers to the toggle methods and the error label to a new benefits request.
 */
package com.norvefen.app.hlmt360.fragments;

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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import async.loader.AsyncLoader;
import async.loader.BackgroundTask;
import async.loader.ResultCallback2;

import com.google.gson.Gson;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.FadingIndicatorV2;
import com.norvefen.app.hlmt360.Utils.HeightWrappingViewPager;
import com.norvefen.app.hlmt360.adapter.PaymentPagerAdapter;
import com.norvefen.app.hlmt360.model.BenefitPayment;
import com.norvefen.app.hlmt360.model.PolicyBenefitNote;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PolicyBenefitsFragment extends Fragment implements View.OnClickListener {
	private RelativeLayout benefitPlaceholder, paymentPlaceholder, fundValuePlaceholder;
	private HeightWrappingViewPager paymentPager;
	private FadingIndicatorV2 paymentIndicator;
	private LinearLayout paymentExpand, benefitExpand, fundValueExpand, paymentLinear;
	private ScrollView detailScroll;
	private ImageView benefitBtn, paymentBtn, fundValueBtn;
	private TextView errorMsg, paymentNoLbl, note1Txt;
	private ProgressBar progressBar; 
	
	/**
	 * Holds the payments from the latest reply; showPaymentList clears and refills it before
	 * giving it to PaymentPagerAdapter.
	 */
	private ArrayList<BenefitPayment> paymentList = new ArrayList<BenefitPayment>();
	
	private String policyNo = null;
	private String customerId = null;
    private String planCode = null;
	
	/**
	 * Flips the benefit section between shown and hidden, with a minus or plus icon to match. It
	 * then collapses the payment and fund value sections whatever the new state is, so after any
	 * toggle at most one section is open.
	 */
	private void toggleBenefit() {
		int visibility = benefitExpand.getVisibility();
		if (visibility == View.GONE) {
			benefitExpand.setVisibility(View.VISIBLE);
			benefitBtn.setImageResource(R.drawable.icon_minus);
		}
		else {
			benefitExpand.setVisibility(View.GONE);
			benefitBtn.setImageResource(R.drawable.icon_plus);
		}
		
		LinearLayout[] detailExpands = new LinearLayout[] { paymentExpand, fundValueExpand };
		for (LinearLayout layout : detailExpands) {
			// Each layout is matched by its id; a layout whose id matches no case is left
			// unchanged.
			switch (layout.getId()) {
			case R.id.policyPaymentExpand:
				paymentBtn.setImageResource(R.drawable.icon_plus);
				paymentExpand.setVisibility(View.GONE);
				break;
			case R.id.policyFundValueExpand:
				fundValueBtn.setImageResource(R.drawable.icon_plus);
				fundValueExpand.setVisibility(View.GONE);
				break;
			}
		}
	}
	
	/**
	 * The same step as toggleBenefit, with the payment section flipped and the benefit and fund
	 * value sections collapsed.
	 */
	private void togglePaymentExpand() {
		int visibility = paymentExpand.getVisibility();
		if (visibility == View.GONE) {
			paymentExpand.setVisibility(View.VISIBLE);
			paymentBtn.setImageResource(R.drawable.icon_minus);
		}
		else {
			paymentExpand.setVisibility(View.GONE);
			paymentBtn.setImageResource(R.drawable.icon_plus);
		}
		
		LinearLayout[] detailExpands = new LinearLayout[] { benefitExpand, fundValueExpand };
		for (LinearLayout layout : detailExpands) {
			switch (layout.getId()) {
			case R.id.benefitExpand:
				benefitBtn.setImageResource(R.drawable.icon_plus);
				benefitExpand.setVisibility(View.GONE);
				break;
			case R.id.policyFundValueExpand:
				fundValueBtn.setImageResource(R.drawable.icon_plus);
				fundValueExpand.setVisibility(View.GONE);
				break;
			}
		}
	}
	
	/**
	 * The same step again, with the fund value section flipped and the benefit and payment
	 * sections collapsed.
	 */
	private void toggleFundValue() {
		int visibility = fundValueExpand.getVisibility();
		if (visibility == View.GONE) {
			fundValueExpand.setVisibility(View.VISIBLE);
			fundValueBtn.setImageResource(R.drawable.icon_minus);
		}
		else {
			fundValueExpand.setVisibility(View.GONE);
			fundValueBtn.setImageResource(R.drawable.icon_plus);
		}
		
		LinearLayout[] detailExpands = new LinearLayout[] { benefitExpand, paymentExpand };
		for (LinearLayout layout : detailExpands) {
			switch (layout.getId()) {
			case R.id.benefitExpand:
				benefitBtn.setImageResource(R.drawable.icon_plus);
				benefitExpand.setVisibility(View.GONE);
				break;
			case R.id.policyPaymentExpand:
				paymentBtn.setImageResource(R.drawable.icon_plus);
				paymentExpand.setVisibility(View.GONE);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the error label shows the spinner and requests the benefits again; only
		// showPaymentList hides the spinner, and the note is not requested again.
		case R.id.errorMsg:
			progressBar.setVisibility(View.VISIBLE);
			errorMsg.setVisibility(View.GONE);
			ApiRequests.requestPolicyBenefits(this, AppSingleton.getInstance().getAuthorizationHeader(), policyNo, customerId, planCode);
			break;
		case R.id.benefitPlaceholder:
			toggleBenefit();
			break;
		case R.id.policyPaymentPlaceholder:
			togglePaymentExpand();
			break;
		case R.id.policyFundValuePlaceholder:
			toggleFundValue();
			break;
		default:
			break;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Read before the view exists, so onViewCreated's lookups and the retry in onClick can use
		// them.
		policyNo = AppSingleton.getInstance().getPolicyNumber();
		customerId = AppSingleton.getInstance().getPolicyAssign();
		planCode = AppSingleton.getInstance().getPolicyProdline();
		View view = inflater.inflate(R.layout.fragment_policy_benefits, container, false);
		return view;
	}
	
	/**
	 * Reads "PolicyBenefitNoteData" inside "Data" with getString and parses it with Gson into a
	 * PolicyBenefitNote. An error flag, a null result or a reply without "Data" leaves note1Txt
	 * unchanged.
	 */
	public void showNote(boolean isError, String result) {
		if (result != null && !isError) {
			try {
				JSONObject jo = new JSONObject(result);
				if (jo.has("Data")) {
					PolicyBenefitNote data = new Gson().fromJson(jo.getJSONObject("Data").getString("PolicyBenefitNoteData"), PolicyBenefitNote.class);
					if (data != null) {
						// A non-empty benefit note puts note 2 after note 1 with an HTML line
						// break; otherwise only note 1 is shown.
						if (!TextUtils.isEmpty(data.getBenefitNote()))
							note1Txt.setText(Html.fromHtml(data.getNote1()+"<br/>"+data.getNote2()));
						else
							note1Txt.setText(Html.fromHtml(data.getNote1()));
					}
				}
			} catch (JSONException e) {
				// A missing PolicyBenefitNoteData field makes getString throw JSONException; it is
				// printed and the note text stays as it was.
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}			
		}
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);

		detailScroll = (ScrollView) v.findViewById(R.id.policyDetailScroll);
		progressBar = (ProgressBar) v.findViewById(R.id.circleProgress);
		benefitPlaceholder = (RelativeLayout) v.findViewById(R.id.benefitPlaceholder);
		paymentPlaceholder = (RelativeLayout) v.findViewById(R.id.policyPaymentPlaceholder);
		fundValuePlaceholder = (RelativeLayout) v.findViewById(R.id.policyFundValuePlaceholder);
		errorMsg = (TextView) v.findViewById(R.id.errorMsg);
		// The fragment handles all four clicks in onClick, which dispatches on the view id.
		errorMsg.setOnClickListener(this);
		
		benefitPlaceholder.setOnClickListener(this);
		paymentPlaceholder.setOnClickListener(this);
		fundValuePlaceholder.setOnClickListener(this);

		
		RelativeLayout indicatorPlaceholder = (RelativeLayout) v.findViewById(R.id.policyFundValueIndicatorPlaceholder);
		LinearLayout totalPlaceholder = (LinearLayout) v.findViewById(R.id.policyFundValueTotalPlaceholder);
		TextView noLbl = (TextView) v.findViewById(R.id.policyFundValueNoLbl);
		
		benefitExpand = (LinearLayout) v.findViewById(R.id.benefitExpand);
		paymentExpand = (LinearLayout) v.findViewById(R.id.policyPaymentExpand);
		fundValueExpand = (LinearLayout) v.findViewById(R.id.policyFundValueExpand);
		
		benefitBtn = (ImageView) v.findViewById(R.id.benefitBtn);
		paymentBtn = (ImageView) v.findViewById(R.id.policyPaymentBtn);
		fundValueBtn = (ImageView) v.findViewById(R.id.policyFundValueBtn);
				
		paymentIndicator = (FadingIndicatorV2) v.findViewById(R.id.policyPaymentIndicator);
		FadingIndicatorV2 fundValueIndicator = (FadingIndicatorV2) v.findViewById(R.id.policyFundValueIndicator);
		paymentPager = (HeightWrappingViewPager) v.findViewById(R.id.policyPaymentViewpager);
		HeightWrappingViewPager fundValuePager = (HeightWrappingViewPager) v.findViewById(R.id.policyFundValueViewpager);
		TextView totalBasicFundValueTxt = (TextView) v.findViewById(R.id.totalBasicFundValueTxt);
		TextView totalRiderFundValueTxt = (TextView) v.findViewById(R.id.totalRiderFndValueTxt);
		TextView totalAllFundValueTxt = (TextView) v.findViewById(R.id.totalAllFundValueTxt);
		
		paymentLinear = (LinearLayout) v.findViewById(R.id.policyPaymentLinear);
		paymentNoLbl = (TextView) v.findViewById(R.id.policyPaymentNoLbl);

        TextView compoundRevBonusTxt = (TextView) v.findViewById(R.id.compoundRevBonusTxt);
        TextView guaranteedCashValueTxt = (TextView) v.findViewById(R.id.guranteedCashValueTxt);
        TextView terminalDivTxt = (TextView) v.findViewById(R.id.terminalDivTxt);

		note1Txt = (TextView) v.findViewById(R.id.policyDetailNote1Txt);
		
		// Use the cached payment data if present, otherwise request it
		AsyncLoader.execute(getActivity(), new BackgroundTask<String>() {

			@Override
			public String doInBackground() {
				return AppSingleton.getInstance().getPolicyBenefit(policyNo);
			}
		}, new ResultCallback2<String>() {

			@Override
			public void onError(Context context, Exception ex) {
			}

			@Override
			public void onSuccess(Context context, String result) {
				if(result == null){
                    // With no cached payments, a request is started; the spinner stays up until
                    // showPaymentList runs.
                    ApiRequests.requestPolicyBenefits(PolicyBenefitsFragment.this, AppSingleton.getInstance().getAuthorizationHeader(), policyNo, customerId, planCode);
					return;
				}
				
				showPaymentList(false, result);				
			}
		});

		// Use the cached benefit note if present, otherwise request it
		AsyncLoader.execute(getActivity(), new BackgroundTask<String>() {

			@Override
			public String doInBackground() {
				return AppSingleton.getInstance().getPolicyBenefitNote(policyNo);
			}
		}, new ResultCallback2<String>() {

			@Override
			public void onError(Context context, Exception ex) {				
			}

			@Override
			public void onSuccess(Context context, String result) {
				if (result == null) {
					// With no cached note, a request is started; showNote does not touch the
					// spinner.
					ApiRequests.requestPolicyBenefitNote(PolicyBenefitsFragment.this, AppSingleton.getInstance().getAuthorizationHeader(), policyNo);
					return;
				}
				
				showNote(false, result);
			}
		});
	}
	
	/**
	 * Handles both cached and network replies. The spinner is always hidden first. paymentList is
	 * cleared before the reply's entries are added, so each call replaces the entries loaded by
	 * earlier calls.
	 */
	public void showPaymentList(boolean isError, String result){
		// The spinner is hidden before, and outside, the NullPointerException guard below.
		if(progressBar.getVisibility() == View.VISIBLE)
			progressBar.setVisibility(View.GONE);
		
		try{
			if (result != null && !isError) {
				try {
					JSONObject jo = new JSONObject(result);
					if (jo.has("Data")) {					
						if(detailScroll.getVisibility() == View.INVISIBLE)
							detailScroll.setVisibility(View.VISIBLE);
						
						if(errorMsg.getVisibility() == View.VISIBLE)
							errorMsg.setVisibility(View.GONE);
						
						Gson gson = new Gson();
						JSONObject jObject = jo.getJSONObject("Data");
						// Cleared before the field checks, so a reply whose payment field is
						// missing or null leaves the list empty and shows paymentNoLbl.
						paymentList.clear();
						if (jObject.has("PolicyBenefitPolicyPaymentData") && !jObject.isNull("PolicyBenefitPolicyPaymentData")) {
							// The payment field may be an array or a single object; for example a
							// single object adds one entry, while an array of three adds three.
							if(jObject.get("PolicyBenefitPolicyPaymentData") instanceof JSONArray){
								JSONArray ticketArr = jObject.getJSONArray("PolicyBenefitPolicyPaymentData");
								for (int i = 0; i < ticketArr.length(); i++) {
									// Each element is turned back into JSON text with getString
									// and parsed by Gson into a BenefitPayment.
									BenefitPayment ticket = gson.fromJson(ticketArr.getString(i), BenefitPayment.class);
									paymentList.add(ticket);
								}							
							}else{
								BenefitPayment ticket = gson.fromJson(jObject.getString("PolicyBenefitPolicyPaymentData"), BenefitPayment.class);
								paymentList.add(ticket);
							}
						}

						if(paymentList.size() > 0){
							PaymentPagerAdapter billPagerAdapter = new PaymentPagerAdapter(getActivity(), paymentList);
							paymentPager.setAdapter(billPagerAdapter);
							paymentIndicator.setViewPager(paymentPager);
						}else{
							// With no payments, the pager area is hidden and the no-payments label
							// is shown in its place.
							if(paymentLinear.getVisibility() == View.VISIBLE)
								paymentLinear.setVisibility(View.GONE);
							if(paymentNoLbl.getVisibility() == View.GONE)
								paymentNoLbl.setVisibility(View.VISIBLE);
						}
					} else {
						// A reply without "Data" shows the reload message on errorMsg, whose click
						// starts a new benefits request.
						if(errorMsg.getVisibility() == View.GONE)
							errorMsg.setVisibility(View.VISIBLE);
						errorMsg.setText("No Data Available or Time Out\n(Tap to reload)");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					errorMsg.setVisibility(View.VISIBLE);
					errorMsg.setText("No Data Available or Time Out\n(Tap to reload)");
				}			
			}else {
				// An error flag with text shows that text followed by "(Tap to reload)"; a null
				// result shows the generic message.
				if(errorMsg.getVisibility() == View.GONE)
					errorMsg.setVisibility(View.VISIBLE);
				if (result != null)
					errorMsg.setText(result + "\n(Tap to reload)");
				else
					errorMsg.setText("No Data Available or Time Out\n(Tap to reload)");
			}
		}catch(NullPointerException e){				
			e.printStackTrace();
		}
	}
}
