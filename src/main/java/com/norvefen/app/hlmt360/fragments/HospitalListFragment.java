/*
 * Shows hospitals on a Google Map and in a list, either for one chosen state or near the user's
 * location. The map is attached asynchronously in onViewCreated, and onMapReady stores it and
 * starts the first search for Selangor. searchHospitals turns on the loading bars and calls
 * ApiRequests; showResults hides the bars, moves the camera, redraws markers and refills the list
 * adapter. The states array index is the single key shared by the state dialog, the search calls
 * and the camera switch in showResults. Phones use a sliding panel with arrow indicators, while
 * tablets use a two-page non-swipe pager with the list on page 0 and details on page 1.
 */
package com.norvefen.app.hlmt360.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.norvefen.app.hlmt360.Activity.HomeLandingActivity;
import com.norvefen.app.hlmt360.Activity.Tablet.HomeTabletLandingActivity;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.NonSwipeViewPager;
import com.norvefen.app.hlmt360.adapter.LocateUsPagerAdapter;
import com.norvefen.app.hlmt360.adapter.LocationListAdapter2;
import com.norvefen.app.hlmt360.dialog.CustomListDialog;
import com.norvefen.app.hlmt360.dialog.LocationActionDialog;
import com.norvefen.app.hlmt360.model.HospitalInfo;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

public class HospitalListFragment extends Fragment implements OnMapReadyCallback, SlidingUpPanelLayout.PanelSlideListener, View.OnClickListener, GoogleMap.OnMarkerClickListener {

    /**
     * Camera targets for each state, used only by the switch in showResults; their order matches
     * entries 1 to 13 of the states array.
     */
    private static final LatLng selangorCenter = new LatLng(3.10225, 101.540976);
    private static final LatLng kualaLumpurCenter = new LatLng(3.134047, 101.687331);
    private static final LatLng perakCenter = new LatLng(4.789343, 101.044901);
    private static final LatLng pulauPinangCenter = new LatLng(5.348519, 100.375226);
    private static final LatLng kedahCenter = new LatLng(5.876040, 100.499009);
    private static final LatLng melakaCenter = new LatLng(2.320554, 102.296541);
    private static final LatLng negeriSembilanCenter = new LatLng(2.781419, 102.210724);
    private static final LatLng johorCenter = new LatLng(1.980797, 103.407837);
    private static final LatLng pahangCenter = new LatLng(3.684558, 102.667352);
    private static final LatLng kelantanCenter = new LatLng(5.293673, 102.043714);
    private static final LatLng terengganuCenter = new LatLng(4.877733, 103.050332);
    private static final LatLng sabahCenter = new LatLng(5.377685, 117.292639);
    private static final LatLng sarawakCenter = new LatLng(2.560490, 113.563079);


    private SlidingUpPanelLayout slidingPanel;
    private RecyclerView hospitalList;
    private TextView stateText;
    private LinearLayout stateButton;
    private View arrowUpView, arrowDownView;
    /**
     * Null until onMapReady runs, so a nearby search or showResults that comes earlier would
     * dereference null.
     */
    private GoogleMap googleMap;
    private ProgressBar horizontalLoadingBar, horizontalLoadingBar2;
    private TextView noResultLabel;
    private LocationListAdapter2 adapter;
    /**
     * Last slide offset reported by the sliding panel, between 0 (collapsed) and 1 (expanded).
     */
    private float panelOffset = 0f;
    /**
     * Index 0 means a nearby search and indexes 1 to 13 are states; the same index is passed as
     * stateIndex and picks the camera case in showResults, so reordering entries here would break
     * that mapping.
     */
    private String[] states = {"Nearby", "Selangor", "Wilayah Persekutuan - Kuala Lumpur", "Perak", "Pulau Pinang", "Kedah", "Melaka", "Negeri Sembilan", "Johor", "Pahang", "Kelantan", "Terengganu", "Sabah", "Sarawak"};
    private ImageButton locateNearbyButton;
    /**
     * Stays null until updateUserLocation supplies a fix; while null, a nearby search asks the
     * activity to check location settings instead of querying.
     */
    private Location userLocation = null;
    private boolean isTablet = false;
    /**
     * Bound only in tablet mode, so every use has to be guarded by isTablet or a null check.
     */
    private NonSwipeViewPager subContainer;

    /**
     * The flag goes into the arguments Bundle so it survives when the system recreates the
     * fragment; onCreateView reads it back before any view is bound.
     */
    public static HospitalListFragment newInstance(boolean isTablet) {
        HospitalListFragment fragment = new HospitalListFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_tablet", isTablet);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Must run before onViewCreated, which picks tablet or phone views from isTablet.
        if (getArguments() != null) {
            isTablet = getArguments().getBoolean("is_tablet");
        }

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_panel_hospital, container, false);
    }

    public void showLocationAction(Object location){
        // The dialog title comes from HomeLandingActivity when that is the host, otherwise it is
        // empty.
        LocationActionDialog newFragment = LocationActionDialog.newInstance(location, getActivity() instanceof HomeLandingActivity ? ((HomeLandingActivity) getActivity()).getTitleText() : "", false);
        newFragment.show(getChildFragmentManager(), "LocationAction");
    }

    public void showDetailPage(Object location) {
        // Finds the detail page among this fragment's child fragments; on tablets the pager
        // adapter is built on the same child manager, so the detail fragment shows up here.
        List<Fragment> fl = getChildFragmentManager().getFragments();
        if (fl != null) {
            for (Fragment frag : fl) {
                if (frag instanceof LocationDetailFragment) {
                    LocationDetailFragment valueFragment = (LocationDetailFragment) frag;
                    valueFragment.showLocation(location);
                }
            }
        }

        // Page 1 of the tablet pager is the detail page; phones have no pager, so only the detail
        // content is updated.
        if (isTablet) {
            subContainer.setCurrentItem(1, true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // This button is registered only in tablet mode, where it returns the pager to the
            // list page.
            case R.id.backButton: {
                if (isTablet) {
                    subContainer.setCurrentItem(0, true);
                }
                break;
            }
            case R.id.stateBtn: {
                // The dialog lists every entry of states, including "Nearby" at index 0.
                CustomListDialog newFragment = CustomListDialog.newInstance(states);
                newFragment.show(getChildFragmentManager(), "CustomList");
                break;
            }
            case R.id.locateNearbyBtn: {
                // Index 0 selects the nearby branch of searchHospitals.
                searchHospitals(states[0], 0);
                break;
            }
        }
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        // Both branches cross-fade the arrows by the current offset: at 0.25 the down arrow has
        // alpha 0.25 and the up arrow 0.75.
        if (slideOffset > panelOffset) {
            panelOffset = slideOffset;
            arrowDownView.setAlpha(slideOffset);
            arrowUpView.setAlpha(1 - slideOffset);
        } else {
            panelOffset = slideOffset;
            arrowUpView.setAlpha(1 - slideOffset);
            arrowDownView.setAlpha(slideOffset);
        }
    }

    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {

    }

    /**
     * Safe to call on phones because subContainer stays null there.
     */
    public void showListPage() {
        if (subContainer != null) {
            subContainer.setCurrentItem(0, true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Getting map instance, adding the map fragment if it is not there yet
        FragmentManager supportFragmentManager = getChildFragmentManager();
        // Looks the map up by tag so that recreating the view reuses the existing map fragment
        // instead of adding a second one.
        SupportMapFragment mapFragment = (SupportMapFragment) supportFragmentManager.findFragmentByTag("MapFragment");
        if (mapFragment == null) {
            mapFragment = new SupportMapFragment();
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.map, mapFragment, "MapFragment");
            fragmentTransaction.commit();
            // Applies the add right away so the map fragment is attached before getMapAsync is
            // requested.
            supportFragmentManager.executePendingTransactions();
        }
        // onMapReady is called back on this fragment once the map is available.
        mapFragment.getMapAsync(this);
        noResultLabel = (TextView) view.findViewById(R.id.noLabel);
        horizontalLoadingBar2 = (ProgressBar) view.findViewById(R.id.horizontalLoadingBar2);
        hospitalList = (RecyclerView) view.findViewById(R.id.locationListing);
        stateText = (TextView) view.findViewById(R.id.stateTxt);
        stateButton = (LinearLayout) view.findViewById(R.id.stateBtn);
        stateButton.setOnClickListener(this);

        // Only one set of views is bound: the pager and back button on tablets, or the sliding
        // panel, arrows, first loading bar and nearby button on phones.
        if (isTablet) {
            subContainer = (NonSwipeViewPager) view.findViewById(R.id.subContainer);
            view.findViewById(R.id.backButton).setOnClickListener(this);
            subContainer.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {

                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

            LocateUsPagerAdapter adapter = new LocateUsPagerAdapter(getChildFragmentManager(), getActivity());
            subContainer.setAdapter(adapter);
            // Keeps up to two pages on each side of the current one alive, so the list and detail
            // pages are not destroyed when switching.
            subContainer.setOffscreenPageLimit(2);
        } else {
            horizontalLoadingBar = (ProgressBar) view.findViewById(R.id.horizontalLoadingBar);
            slidingPanel = (SlidingUpPanelLayout) view.findViewById(R.id.sliding_layout);
            slidingPanel.addPanelSlideListener(this);
            arrowUpView = view.findViewById(R.id.arrowUp);
            arrowDownView = view.findViewById(R.id.arrowDown);
            // Starts with the down arrow hidden, matching a collapsed panel (offset 0).
            arrowDownView.setAlpha(0);
            locateNearbyButton = (ImageButton) view.findViewById(R.id.locateNearbyBtn);
            locateNearbyButton.setOnClickListener(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The first search is for Selangor with index 1, and the camera starts on selangorCenter
        // at zoom 10 to match it.
        ApiRequests.searchHospitals(this, AppSingleton.getInstance().getAuthorizationHeader(), "Selangor", "", 1);
        this.googleMap = googleMap;
        this.googleMap.setOnMarkerClickListener(this);
        this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(selangorCenter, 10));
    }

    /**
     * query is shown in the state label and sent as the state name; stateIndex above 0 runs a
     * state search, and 0 runs a nearby search.
     */
    public void searchHospitals(String query, int stateIndex){
        stateText.setText(query);
        // horizontalLoadingBar exists only in phone layouts, while horizontalLoadingBar2 is bound
        // in both.
        if (!isTablet) {
            if (horizontalLoadingBar.getVisibility() == View.GONE){
                horizontalLoadingBar.setVisibility(View.VISIBLE);
            }
        }

        if (horizontalLoadingBar2.getVisibility() == View.GONE){
            horizontalLoadingBar2.setVisibility(View.VISIBLE);
        }

        if (stateIndex > 0){
            ApiRequests.searchHospitals(this, AppSingleton.getInstance().getAuthorizationHeader(), query, "", stateIndex);
        }else{
            // The search goes on only if fine or coarse location permission is granted; with
            // neither, the bars are hidden again and the method returns without a request.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (!isTablet) {
                    horizontalLoadingBar.setVisibility(View.GONE);
                }
                horizontalLoadingBar2.setVisibility(View.GONE);
                return;
            }
            // Enabling the my-location layer needs the permission checked above, and it needs
            // googleMap to be set already.
            googleMap.setMyLocationEnabled(true);
            if (userLocation != null) {
                // Uses the radius held by AppSingleton together with the stored fix.
                ApiRequests.searchNearbyHospitals(this, AppSingleton.getInstance().getAuthorizationHeader(), userLocation.getLatitude(), userLocation.getLongitude(), AppSingleton.getInstance().getRadius(), stateIndex);
            }else {
                // Without a fix the host activity is asked to check location settings, and the
                // bars stay visible; updateUserLocation runs this path again once a location is
                // supplied.
                if (getActivity() instanceof HomeLandingActivity) {
                    ((HomeLandingActivity) getActivity()).checkLocationSettings();
                } else if (getActivity() instanceof HomeTabletLandingActivity) {
                    ((HomeTabletLandingActivity) getActivity()).checkLocationSettings();
                }
            }
        }
    }

    /**
     * Clears every marker first, including the user's marker, so each call redraws the map from
     * scratch.
     */
    public void showResults(ArrayList<HospitalInfo> hospitals, int stateIndex){
        googleMap.clear();
        if (!isTablet) {
            if (horizontalLoadingBar.getVisibility() == View.VISIBLE) {
                horizontalLoadingBar.setVisibility(View.GONE);
            }
        }

        if (horizontalLoadingBar2.getVisibility() == View.VISIBLE){
            horizontalLoadingBar2.setVisibility(View.GONE);
        }

        // Center the map on the user (nearby) or on the selected state
        switch (stateIndex){
            // A nearby result centres on the user and adds a blue "You are here!" marker, but only
            // if a fix is known.
            case 0:{
                if (userLocation != null) {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(userLocation.getLatitude(), userLocation.getLongitude()), 10));
                    MarkerOptions marker = new MarkerOptions();
                    marker.position(new LatLng(userLocation.getLatitude(), userLocation.getLongitude()));
                    marker.title("You are here!");
                    marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_blue_96));
                    googleMap.addMarker(marker);
                }
                break;
            }
            case 1:{
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(selangorCenter, 10));
                break;
            }
            case 2:{
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(kualaLumpurCenter, 10));
                break;
            }
            case 3:{
                // Zoom levels differ by state: larger areas get lower zoom, down to 6 for Sarawak.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(perakCenter, 8));
                break;
            }
            case 4:{
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pulauPinangCenter, 10));
                break;
            }
            case 5:{
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(kedahCenter, 9));
                break;
            }
            case 6:{
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(melakaCenter, 9));
                break;
            }
            case 7:{
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(negeriSembilanCenter, 9));
                break;
            }
            case 8:{
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(johorCenter, 9));
                break;
            }
            case 9:{
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pahangCenter, 9));
                break;
            }
            case 10:{
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(kelantanCenter, 9));
                break;
            }
            case 11:{
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(terengganuCenter, 9));
                break;
            }
            case 12:{
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sabahCenter, 7));
                break;
            }
            case 13:{
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sarawakCenter, 6));
                break;
            }
        }

        if (hospitals.size() > 0){
            if (noResultLabel.getVisibility() == View.VISIBLE){
                noResultLabel.setVisibility(View.GONE);
            }

            ArrayList<Object> objectList = new ArrayList<>();
            for (HospitalInfo hospInfo : hospitals){
                MarkerOptions marker = new MarkerOptions();
                // Coordinates come as strings; a null or non-numeric value makes
                // Double.parseDouble throw, which stops the loop and leaves the list unchanged.
                marker.position(new LatLng(Double.parseDouble(hospInfo.getLatitude()), Double.parseDouble(hospInfo.getLongitude())));
                marker.title(hospInfo.getName());
                marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_96));
                googleMap.addMarker(marker);
                objectList.add(hospInfo);
            }

            // The adapter and layout manager are created once, and later results only replace its
            // items.
            if (adapter == null){
                hospitalList.setHasFixedSize(false);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                hospitalList.setLayoutManager(mLayoutManager);
                adapter = new LocationListAdapter2(getActivity(), objectList);
                hospitalList.setAdapter(adapter);
            }else{
                adapter.setItems(objectList);
            }

        }else{
            // An empty result still sets an empty item list, so markers and list rows from an
            // earlier search do not remain.
            if (adapter == null){
                hospitalList.setHasFixedSize(false);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                hospitalList.setLayoutManager(mLayoutManager);
                adapter = new LocationListAdapter2(getActivity(), new ArrayList<>());
                hospitalList.setAdapter(adapter);
            }else{
                adapter.setItems(new ArrayList<>());
            }

            if (noResultLabel.getVisibility() == View.GONE){
                noResultLabel.setVisibility(View.VISIBLE);
            }
            noResultLabel.setText("No hospital found");
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        if (adapter != null) {
            ArrayList<Object> localObjects = adapter.getItems();
            if (localObjects != null) {
                for (Object o : localObjects) {
                    // Every adapter item is cast to HospitalInfo, so the list is assumed to hold
                    // only hospitals.
                    HospitalInfo local = (HospitalInfo) o;
                    Double latitude = Double.parseDouble(local.getLatitude());
                    Double longitude = Double.parseDouble(local.getLongitude());
                    LatLng sydney = new LatLng(latitude, longitude);

                    if (marker.getPosition().equals(sydney)) {
                        // Tablets open the detail page in the pager, while phones show a location
                        // action dialog.
                        if (isTablet) {
                            showDetailPage(o);
                        } else {
                            LocationActionDialog newFragment = LocationActionDialog.newInstance(o, "Locate Us", true);
                            newFragment.show(getChildFragmentManager(), "LocationAction");
                        }
                        break;
                    }
                }
            }
        }
        // Returning false lets the map run its default marker behaviour, centring on the marker
        // and showing its info window.
        return false;
    }

    /**
     * Stores the fix and always runs a nearby search, whatever state was chosen before.
     */
    public void updateUserLocation(Location mLastLocation){
        userLocation = mLastLocation;
        searchHospitals("Nearby", 0);
    }
}
