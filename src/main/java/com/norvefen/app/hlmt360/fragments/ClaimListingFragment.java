/*
 * Shows a policy's claims as swipeable pages with an indicator, or a message in noLbl when there
 * are none. onCreateView reads the policy values from AppSingleton. onViewCreated then looks up
 * the cached claim reply on a background task. A cached reply goes straight to showClaims, while a
 * null one starts ApiRequests.requestClaimListing, which is handed this fragment. showClaims
 * parses the JSON, rebuilds claimList and either binds a ClaimPagerAdapter to the pager or shows a
 * message.
 */
package com.norvefen.app.hlmt360.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.norvefen.app.hlmt360.adapter.ClaimPagerAdapter;
import com.norvefen.app.hlmt360.model.PolicyClaim;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClaimListingFragment extends Fragment {
	private FadingIndicatorV2 claimIndicator;
	private HeightWrappingViewPager claimViewpager;
	private RelativeLayout indicatorPlaceholder;
	private ProgressBar progressBar;
	private ScrollView detailScroll;
	private TextView noLbl;

	private String policyNo = null;
	private String customerId = null;
    private String planCode = null;
	
	/**
	 * Holds the claims parsed from the latest reply; showClaims clears and refills it before
	 * giving it to the adapter.
	 */
	private ArrayList<PolicyClaim> claimList = new ArrayList<PolicyClaim>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Read before the view exists, so the values are set by the time onViewCreated uses them
		// for the cache lookup or the request.
		policyNo = AppSingleton.getInstance().getPolicyNumber();
		customerId = AppSingleton.getInstance().getPolicyAssign();
        planCode = AppSingleton.getInstance().getPolicyProdline();
		View view = inflater.inflate(R.layout.fragment_policy_claim_listing, container, false);
		
		return view;
	}	
	
	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		
		progressBar = (ProgressBar) v.findViewById(R.id.circleProgress);
		detailScroll = (ScrollView) v.findViewById(R.id.policyDetailScroll);
		indicatorPlaceholder = (RelativeLayout) v.findViewById(R.id.indicatorPlaceholder);
		noLbl = (TextView) v.findViewById(R.id.noLbl);
		claimIndicator = (FadingIndicatorV2) v.findViewById(R.id.claimListingIndicator);
		claimViewpager = (HeightWrappingViewPager) v.findViewById(R.id.claimListingViewpager);	
		LinearLayout claimLabel = (LinearLayout) v.findViewById(R.id.claimsLbl);
		
		// Use the cached claim listing if present, otherwise request it
		AsyncLoader.execute(getActivity(), new BackgroundTask<String>() {
			
			@Override
			public String doInBackground() {
				// Runs off the main thread; a null return means nothing is cached for this policy
				// number.
				return AppSingleton.getInstance().getPolicyClaim(policyNo);
			}
		}, new ResultCallback2<String>() {
			
			@Override
			public void onError(Context context, Exception ex) {
			}
			
			@Override
			public void onSuccess(Context context, String result) {
				if(result == null){
                    // With nothing cached, the listing is fetched instead; returning here leaves
                    // the spinner showing, since only showClaims hides it.
                    ApiRequests.requestClaimListing(ClaimListingFragment.this, AppSingleton.getInstance().getAuthorizationHeader(), policyNo, customerId, planCode);
					return;					
				}
				
				showClaims(false, result);
				
			}
		});
	}
	
	/**
	 * Handles both cached and network replies, and hides the spinner first. claimList is cleared
	 * before each listing is added, so each call replaces what earlier calls loaded.
	 */
	public void showClaims(boolean isError, String result){
		try{
			if(progressBar.getVisibility() == View.VISIBLE)
				progressBar.setVisibility(View.GONE);
			
			// An error flag or a null result skips parsing; for example isError true with result
			// "Server busy" shows "Server busy" followed by "(Tap to reload)".
			if (result != null && !isError) {
				try {
					JSONObject jo = new JSONObject(result);
					if (jo.has("Data")) {
						
						JSONObject joc = jo.getJSONObject("Data");
						
						if(detailScroll.getVisibility() == View.INVISIBLE) 
							detailScroll.setVisibility(View.VISIBLE);				
						
						if(noLbl.getVisibility() == View.VISIBLE)
							noLbl.setVisibility(View.GONE);
						
						// A missing field, a JSON null and an empty array all end in "No record
						// found"; for example {"Data":{"PolicyClaimSummaryListingData":[]}} leaves
						// claimList empty.
						if (joc.has("PolicyClaimSummaryListingData")) {
							if (!joc.isNull("PolicyClaimSummaryListingData")) {
								// Unlike payments, this field must be an array. A single object
								// makes getJSONArray throw, which is logged and the reload message
								// is shown.
								JSONArray claimArr = joc.getJSONArray("PolicyClaimSummaryListingData");								
								Gson gson = new Gson();
								claimList.clear();
								for (int i = 0; i < claimArr.length(); i++) {
									// Each element is turned back into JSON text with getString
									// and parsed by Gson into a PolicyClaim.
									PolicyClaim claim = gson.fromJson(claimArr.getString(i), PolicyClaim.class);
									claimList.add(claim);
								}	
								
								if(claimList.size() > 0){
									ClaimPagerAdapter claimPagerAdapter = new ClaimPagerAdapter(getActivity(), claimList);
									claimViewpager.setAdapter(claimPagerAdapter);
									claimIndicator.setViewPager(claimViewpager);
								}else{
									claimIndicator.setVisibility(View.GONE);	
									indicatorPlaceholder.setVisibility(View.GONE);
									noLbl.setVisibility(View.VISIBLE);
									noLbl.setText("No record found");
								}
							}else{
								claimIndicator.setVisibility(View.GONE);	
								indicatorPlaceholder.setVisibility(View.GONE);
								noLbl.setVisibility(View.VISIBLE);
								noLbl.setText("No record found");
							}
						}else {
							claimIndicator.setVisibility(View.GONE);
							indicatorPlaceholder.setVisibility(View.GONE);
							noLbl.setVisibility(View.VISIBLE);
							noLbl.setText("No record found");
						}
					} else {
						// A reply without "Data", such as an error object, shows the reload
						// message rather than "No record found".
						if(noLbl.getVisibility() == View.GONE)
							noLbl.setVisibility(View.VISIBLE);
						noLbl.setText("No Data Available or Time Out\n(Tap to reload)");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					noLbl.setVisibility(View.VISIBLE);
					noLbl.setText("No Data Available or Time Out\n(Tap to reload)");
				}
			}else {
				if(noLbl.getVisibility() == View.GONE)
					noLbl.setVisibility(View.VISIBLE);
				if(result != null)
					noLbl.setText(result + "\n(Tap to reload)");
				else
					noLbl.setText("No Data Available or Time Out\n(Tap to reload)");
			}
		}catch(NullPointerException e){				
			e.printStackTrace();
		}
	}
}
