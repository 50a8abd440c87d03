/*
 * Home screen with three lists: a plan grid, a product list and a quick-link list. The raw JSON
 * array for each list is cached in AppSingleton. onViewCreated shows whichever lists are already
 * cached, and refreshVerification requests the missing ones through ApiRequests. The request
 * callbacks parse the reply with Gson, store the array in the singleton and rebuild the list.
 * verificationPending drives the verify banner and is handed to the plan and link adapters when
 * they are built. Lifecycle order matters: onAttach takes the host listener, onCreate reads the
 * tablet flag, and onCreateView binds every view that the later steps use.
 */
package com.norvefen.app.hlmt360.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.norvefen.app.hlmt360.Activity.HomeLandingActivity;
import com.norvefen.app.hlmt360.Activity.MyProfileActivity;
import com.norvefen.app.hlmt360.Activity.Tablet.HomeTabletLandingActivity;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.adapter.LinkAdapter;
import com.norvefen.app.hlmt360.adapter.PolicyListAdapter;
import com.norvefen.app.hlmt360.adapter.ProductConsiderationAdapter;
import com.norvefen.app.hlmt360.model.DocumentLink;
import com.norvefen.app.hlmt360.model.Policy;
import com.norvefen.app.hlmt360.model.ProductConsideration;
import com.norvefen.app.hlmt360.model.UserProfile;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements both listener interfaces so that the sliding panel and the verify, home and
 * quick-link buttons all call back into this instance.
 */
public class HomeFragment extends Fragment implements SlidingUpPanelLayout.PanelSlideListener, View.OnClickListener {


    private SlidingUpPanelLayout slidingLayout;
    private ImageView arrowUp, arrowDown;
    /**
     * Last offset seen by onPanelSlide. The library reports offsets from 0 (collapsed) to 1
     * (expanded).
     */
    private float panelOffset = 0.0f;
    /**
     * True while the user lacks full access. It is set in onViewCreated and in
     * refreshVerification, and adapters only see the value it held when they were constructed.
     */
    private boolean verificationPending = false;
    private RecyclerView planListing, productListing, quickLinkListing;
    /**
     * Each show method replaces its adapter. planAdapter stays null until the first showPlans,
     * which is why setPlanAccess checks it.
     */
    private PolicyListAdapter planAdapter = null;
    private ProductConsiderationAdapter productAdapter = null;
    private LinkAdapter quickLinkAdapter = null;
    /**
     * Host activity. It is set in onAttach and cleared in onDetach.
     */
    private HomeFragmentListener listener;
    private RelativeLayout footer, verifyPlaceholder;
    private ImageView footerImg;
    private Button verifyBtn, homeBtn, quickLinkBtn;
    private TextView noLabel, verifyText;
    private ProgressBar progressBar;

    /**
     * Read from the arguments in onCreate. It sets the grid column count and whether onClick casts
     * the host to HomeLandingActivity.
     */
    private boolean isTablet = false;

    public HomeFragment() {
    }

    /**
     * Called from onCreateView, so every view field exists before onViewCreated and the network
     * callbacks touch it.
     */
    private void initViews(View v){
        noLabel = (TextView)v.findViewById(R.id.noLbl);
        progressBar = (ProgressBar)v.findViewById(R.id.progressBar);

        verifyPlaceholder = (RelativeLayout)v.findViewById(R.id.verifyPlaceholder);
        verifyBtn = (Button)v.findViewById(R.id.verifyBtn);
        verifyText = (TextView)v.findViewById(R.id.verifyTxt);
        
        footer = (RelativeLayout)v.findViewById(R.id.footer);
        verifyBtn.setOnClickListener(this);
        footer.setOnClickListener(this);
        footerImg = (ImageView)v.findViewById(R.id.footerImg);

        homeBtn = (Button)v.findViewById(R.id.homeBtn);
        quickLinkBtn = (Button)v.findViewById(R.id.quickLinkBtn);
        homeBtn.setOnClickListener(this);
        quickLinkBtn.setOnClickListener(this);
        // Home starts as the selected tab, and onClick flips the selection of this pair.
        homeBtn.setSelected(true);
        quickLinkBtn.setSelected(false);

        // The sliding panel only exists in the portrait layout
        if(getResources().getBoolean(R.bool.portrait_only)){
            arrowUp = (ImageView)v.findViewById(R.id.arrowUp);
            arrowDown = (ImageView)v.findViewById(R.id.arrowDown);

            slidingLayout = (SlidingUpPanelLayout)v.findViewById(R.id.sliding_layout);
            // The slide listener is only registered inside this branch, so arrowUp and arrowDown
            // are always bound whenever onPanelSlide runs.
            slidingLayout.addPanelSlideListener(this);
        }

        planListing = (RecyclerView)v.findViewById(R.id.planListing);
        quickLinkListing = (RecyclerView)v.findViewById(R.id.quickLinkListing);
        productListing = (RecyclerView)v.findViewById(R.id.productListing);
        productListing.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Only drag start and idle reach the host. SCROLL_STATE_SETTLING is ignored, so a
                // fling reports settled only once it fully stops.
                switch (newState){
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        listener.onListDragging();
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        listener.onListSettled();
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.footer_banner, footerImg);
    }

    /**
     * A failed call still reaches showPlans with an empty list, which hides the progress bar and
     * clears the grid.
     */
    private Callback<String> policyCallback = new Callback<String>() {
        @Override
        public void onFailure(Call<String> call, Throwable t) {
            showPlans(new ArrayList<Policy>());
            AppUtils.checkResponse("PolicyListingAPI", t.getLocalizedMessage());
        }

        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            ArrayList<Policy> policies = new ArrayList<>();
            // When checkResponse returns false, no parsing happens and the empty list is shown.
            if (AppUtils.checkResponse("PolicyListingAPI", response.body())) {
                Gson gson = new Gson();
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.has("error")) {
                        // Code 0 hides noLabel and parses Data. Code -7 shows error_description in
                        // noLabel. Any other code leaves the list empty.
                        switch (jsonObject.getInt("error")) {
                            case 0:
                                if(noLabel.getVisibility() == View.VISIBLE)
                                    noLabel.setVisibility(View.GONE);

                                if (jsonObject.has("Data")) {
                                    JSONArray array = jsonObject.getJSONArray("Data");
                                    // Caching the raw array means later onViewCreated and
                                    // refreshVerification calls show this data without a new
                                    // request.
                                    AppSingleton.getInstance().setPlanList(array.toString());
                                    for (int i = 0; i < array.length(); i++) {
                                        // getString returns each element's JSON text, and Gson
                                        // maps that text onto Policy.
                                        Policy policy = gson.fromJson(array.getString(i), Policy.class);
                                        policies.add(policy);
                                    }
                                }
                                break;
                            case -7:
                                if(noLabel.getVisibility() == View.GONE)
                                    noLabel.setVisibility(View.VISIBLE);

                                noLabel.setText(jsonObject.getString("error_description"));
                                break;
                            default:
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            showPlans(policies);
        }
    };

    /**
     * Follows the same flow as policyCallback, but without the noLabel handling. Any non-zero
     * error code leaves the product list empty.
     */
    private Callback<String> productCallback = new Callback<String>() {
        @Override
        public void onFailure(Call<String> call, Throwable t) {
            showProducts(new ArrayList<ProductConsideration>());
            AppUtils.checkResponse("ProductConsiderationAPI", t.getLocalizedMessage());
        }

        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            ArrayList<ProductConsideration> products = new ArrayList<>();

            if (AppUtils.checkResponse("ProductConsiderationAPI", response.body())) {
                Gson gson = new Gson();
                try {
                    JSONObject jsonObject = new JSONObject(response.body());

                    if (jsonObject.has("error")) {
                        switch (jsonObject.getInt("error")) {
                            case 0:
                                if (jsonObject.has("Data")) {
                                    JSONArray array = jsonObject.getJSONArray("Data");
                                    AppSingleton.getInstance().setProductList(array.toString());
                                    for (int i = 0; i < array.length(); i++) {
                                        ProductConsideration product = gson.fromJson(array.getString(i), ProductConsideration.class);
                                        products.add(product);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            showProducts(products);
        }
    };

    /**
     * Unlike the other two callbacks, this one ignores any error field. A present, non-null Data
     * array is cached and parsed. A null Data leaves the singleton unset, so the next
     * refreshVerification requests links again.
     */
    private Callback<String> quickLinkCallback = new Callback<String>() {
        @Override
        public void onFailure(Call<String> call, Throwable t) {
            showQuickLinks(new ArrayList<DocumentLink>());
            AppUtils.checkResponse("QuickLins", t.getLocalizedMessage());
        }

        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            ArrayList<DocumentLink> links = new ArrayList<>();
            if(AppUtils.checkResponse("QuickLins", response.body())){
                try{
                    JSONObject json = new JSONObject(response.body());
                    if(json.has("Data")&&!json.isNull("Data")){
                        JSONArray array = json.getJSONArray("Data");
                        AppSingleton.getInstance().setQuickLink(array.toString());
                        Gson gson = new Gson();
                        if(array.length() > 0){
                            for(int i = 0; i < array.length(); i++){
                                DocumentLink link = gson.fromJson(array.getString(i), DocumentLink.class);
                                links.add(link);
                            }
                        }
                    }
                }catch (JSONException ex){
                    ex.printStackTrace();
                }
            }
            showQuickLinks(links);
        }
    };

    /**
     * Builds a fresh vertical layout manager and adapter on every call, replacing whatever list
     * was shown before.
     */
    private void showProducts(ArrayList<ProductConsideration> products) {
        productListing.setHasFixedSize(false);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        productListing.setLayoutManager(manager);
        productAdapter = new ProductConsiderationAdapter(getActivity(), products);
        productListing.setAdapter(productAdapter);
    }

    private void showQuickLinks(ArrayList<DocumentLink> links){
        quickLinkListing.setHasFixedSize(false);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        quickLinkListing.setLayoutManager(manager);
        // The link adapter takes the verificationPending value current at this moment.
        quickLinkAdapter = new LinkAdapter(getActivity(), links, verificationPending);
        quickLinkListing.setAdapter(quickLinkAdapter);
    }

    /**
     * The flag is stored under "is_tablet", the same key onCreate reads back.
     */
    public static HomeFragment newInstance(boolean isTablet) {
        HomeFragment fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_tablet", isTablet);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener stops onPanelSlide from forwarding to an activity that is no
        // longer attached.
        listener = null;
    }

    @SuppressLint("SetTextI18n")
    public void refreshVerification(boolean isVisible) {
        verificationPending = isVisible;

        if (AppSingleton.getInstance().getPlanList() == null) {
            ApiRequests.getPolicyListing(getActivity(), AppSingleton.getInstance().getAuthorizationHeader(), policyCallback);
        }else{
            // With no adapter built yet, this call does nothing.
            setPlanAccess(verificationPending);
            if(noLabel.getVisibility() == View.VISIBLE)
                noLabel.setVisibility(View.GONE);
        }

        if(AppSingleton.getInstance().getProductList() == null){
            ApiRequests.getProductConsideration(getActivity(), AppSingleton.getInstance().getAuthorizationHeader(), productCallback);
        }

        if(AppSingleton.getInstance().getQuickLinks() == null){
            ApiRequests.getQuickLinks(AppSingleton.getInstance().getAuthorizationHeader(), quickLinkCallback);
        }

        if (verificationPending) {
            if(verifyPlaceholder.getVisibility() == View.GONE){
                verifyPlaceholder.setVisibility(View.VISIBLE);
            }

            // Phone and tablet hosts are each checked through their own bill-upload getter. If
            // neither reports an upload, the button and text keep what they already show.
            if (getActivity() instanceof HomeLandingActivity && ((HomeLandingActivity) getActivity()).isUploadedBill()) {
                verifyBtn.setText(R.string.pending_lbl);
                verifyText.setText(R.string.please_verify_your_phone_number_for_full_access_lbl);
            }

            if (getActivity() instanceof HomeTabletLandingActivity && ((HomeTabletLandingActivity) getActivity()).hasUploadedBill()) {
                verifyBtn.setText(R.string.pending_lbl);
                verifyText.setText(R.string.please_verify_your_phone_number_for_full_access_lbl);
            }

        }else{
            if(verifyPlaceholder.getVisibility() == View.VISIBLE){
                verifyPlaceholder.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Passes hideIt to the current plan adapter and redraws all of its items. Before the first
     * showPlans there is no adapter, so the call is a no-op.
     */
    public void setPlanAccess(boolean hideIt) {
        if (planAdapter != null) {
            planAdapter.setHideDetails(hideIt);
            planAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // homeBtn and quickLinkBtn act as two tabs. Each marks itself selected, unselects the
        // other, and swaps which list is VISIBLE and which is INVISIBLE. INVISIBLE keeps the
        // hidden list's layout space.
        switch (v.getId()){
            case R.id.verifyBtn:
                startActivity(new Intent(getActivity(), MyProfileActivity.class));
                break;
            case R.id.homeBtn:
                homeBtn.setSelected(true);
                quickLinkBtn.setSelected(false);
                if(quickLinkListing.getVisibility() == View.VISIBLE){
                    quickLinkListing.setVisibility(View.INVISIBLE);
                }

                if(planListing.getVisibility() == View.INVISIBLE){
                    planListing.setVisibility(View.VISIBLE);
                }

                // The host is cast to HomeLandingActivity only when isTablet is false and an
                // activity is attached.
                if(!(isTablet)){
                    if(getActivity()!=null){
                        ((HomeLandingActivity)getActivity()).showPolicyButton(true);
                    }
                }

                break;
            case R.id.quickLinkBtn:
                homeBtn.setSelected(false);
                quickLinkBtn.setSelected(true);
                if(quickLinkListing.getVisibility() == View.INVISIBLE){
                    quickLinkListing.setVisibility(View.VISIBLE);
                }

                if(planListing.getVisibility() == View.VISIBLE){
                    planListing.setVisibility(View.INVISIBLE);
                }

                if(!(isTablet)){
                    if(getActivity()!=null){
                        ((HomeLandingActivity)getActivity()).fadeOutPolicyButton();
                    }
                }

                break;
        }
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        // Both branches set the same values, so the arrows cross-fade with the offset in either
        // direction. At offset 0.25, arrowDown gets alpha 0.25 and arrowUp gets 0.75, and the host
        // receives 1 - 0.25 = 0.75.
        if (slideOffset > panelOffset) {
            panelOffset = slideOffset;
            arrowDown.setAlpha(slideOffset);
            arrowUp.setAlpha(1.0f - slideOffset);
        } else {
            panelOffset = slideOffset;
            arrowUp.setAlpha(1.0f - slideOffset);
            arrowDown.setAlpha(slideOffset);
        }
        if (listener != null) {
            listener.onPanelAlpha(true, 1.0f - slideOffset);
        }
    }

    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Defaults to false when no arguments are set, so a fragment built with the bare
            // constructor uses two columns and the phone path in onClick.
            isTablet = getArguments().getBoolean("is_tablet", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.fragment_home, container, false);

        // initViews must run here, because onViewCreated reads verifyPlaceholder, noLabel and the
        // lists straight afterwards.
        initViews(v);

        return v;
    }

    /**
     * Hides the progress bar, then replaces the grid's layout manager and adapter. The same
     * GridLayoutManager is passed into the adapter.
     */
    private void showPlans(ArrayList<Policy> policies) {
        if(progressBar.getVisibility() == View.VISIBLE){
            progressBar.setVisibility(View.GONE);
        }
        planListing.setHasFixedSize(false);
        RecyclerView.LayoutManager manager;

        // Tablets show three columns, phones two
        if(isTablet){
            // Tablets get three columns and phones get two. For example, five plans fill two rows
            // of three on a tablet and three rows of two on a phone.
            manager = new GridLayoutManager(getActivity(), 3);
        }else{
            manager = new GridLayoutManager(getActivity(), 2);
        }

        planListing.setLayoutManager(manager);
        planAdapter = new PolicyListAdapter(getActivity(), policies, verificationPending, false, false, (GridLayoutManager)manager);
        planListing.setAdapter(planAdapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UserProfile profile = AppSingleton.getInstance().getProfile();
        if(profile != null){
            verificationPending = !profile.ispENTAFullAccessFlag();

            if(verificationPending){
                if(verifyPlaceholder.getVisibility() == View.GONE){
                    verifyPlaceholder.setVisibility(View.VISIBLE);
                }

                if(profile.isUploadedBill()){
                    verifyBtn.setText(R.string.pending_lbl);
                    verifyText.setText(R.string.pending_desc_lbl);
                }

            }else{
                if(verifyPlaceholder.getVisibility() == View.VISIBLE){
                    verifyPlaceholder.setVisibility(View.GONE);
                }
            }
            
        }else{
            // With no profile, the user is treated as unverified, and the banner keeps its layout
            // visibility.
            verificationPending = true;
        }

        if (AppSingleton.getInstance().getPlanList() != null){
            if(noLabel.getVisibility() == View.VISIBLE)
                noLabel.setVisibility(View.GONE);

            showPlans(AppSingleton.getInstance().getPlanList());
        }

        if(AppSingleton.getInstance().getProductList() != null){
            showProducts(AppSingleton.getInstance().getProductList());
        }

        if(AppSingleton.getInstance().getQuickLinks() != null){
            showQuickLinks(AppSingleton.getInstance().getQuickLinks());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement HomeFragmentListener. Any other context throws immediately, so
        // listener is non-null from attach until detach.
        if (context instanceof HomeFragmentListener) {
            listener = (HomeFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * onPanelAlpha receives true and 1 minus the slide offset from onPanelSlide. The other two
     * methods mirror the product list's drag start and return to idle.
     */
    public interface HomeFragmentListener {
        void onPanelAlpha(boolean isVisible, float alpha);
        void onListDragging();
        void onListSettled();
    }


}
