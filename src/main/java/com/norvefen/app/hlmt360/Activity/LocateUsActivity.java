/*
 * Shows branch locations on a Google map and in a list, refreshing both whenever the user picks a
 * state or "Nearby" from a list dialog. Picks are turned into ApiRequests calls. showLocations
 * takes the returned branches plus a code, moves the camera, adds markers and fills the
 * RecyclerView. For "Nearby" without a stored fix, control runs through a permission request, a
 * location settings check and fused location updates. onLocationChanged then opens a RadiusDialog,
 * whose selection comes back into onItemSelected as a nearby query. The GoogleApiClient is
 * connected in onStart and disconnected in onStop, and location updates are removed in onPause.
 * The portrait_only resource picks between a sliding panel layout and a paged side panel layout.
 */
package com.norvefen.app.hlmt360.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.Utils.NonSwipeViewPager;
import com.norvefen.app.hlmt360.adapter.LocateUsPagerAdapter;
import com.norvefen.app.hlmt360.adapter.LocationListAdapter2;
import com.norvefen.app.hlmt360.dialog.CustomListDialog;
import com.norvefen.app.hlmt360.dialog.LocationActionDialog;
import com.norvefen.app.hlmt360.dialog.RadiusDialog;
import com.norvefen.app.hlmt360.fragments.LocationDetailFragment;
import com.norvefen.app.hlmt360.model.Branch;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;

/**
 * This one activity is the listener for map, panel, dialog, API client and location callbacks, so
 * all of them work on the same fields: lastLocation, googleMap, listAdapter and progressDialog.
 */
public class LocateUsActivity extends AppCompatActivity implements OnMapReadyCallback,
        SlidingUpPanelLayout.PanelSlideListener, View.OnClickListener,
        CustomListDialog.OnItemSelectedListener, RadiusDialog.OnRadiusSelectedListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener, GoogleMap.OnMarkerClickListener, RadiusDialog.OnShowListener {

    public void doNothing() {
    }

    /**
     * Fixed camera targets for showLocations; each one is used by a single case of its switch,
     * with a zoom chosen per case.
     */
    private static final LatLng SELANGOR_CENTER = new LatLng(3.102250,101.540976);
    private static final LatLng WILAYAH_KL_CENTER = new LatLng(3.134047,101.687331);
    private static final LatLng PULAU_PINANG_CENTER = new LatLng(5.348519, 100.375226);
    private static final LatLng PERAK_CENTER = new LatLng(4.789343,101.044901);
    private static final LatLng KEDAH_CENTER = new LatLng(5.876040, 100.499009);
    private static final LatLng MELAKA_CENTER = new LatLng(2.320554, 102.296541);
    private static final LatLng  NEGERI_SEMBILAN_CENTER = new LatLng(2.781419, 102.210724);
    private static final LatLng JOHOR_CENTER = new LatLng(1.980797, 103.407837);
    private static final LatLng PAHANG_CENTER = new LatLng(3.684558, 102.667352);
    private static final LatLng KELANTAN_CENTER = new LatLng(5.293673, 102.043714);
    private static final LatLng TERENGGANU_CENTER = new LatLng(4.877733, 103.050332);
    private static final LatLng SABAH_CENTER = new LatLng(5.377685, 117.292639);
    private static final LatLng SARAWAK_CENTER = new LatLng(2.560490, 113.563079);

    /**
     * Stays null until onMapReady runs; showLocations only guards its clear() call with mapReady.
     */
    private GoogleMap googleMap;
    /**
     * Only assigned in the portrait layout, so every use is wrapped in a portrait_only check;
     * secondLoadingBar below is looked up in both layouts.
     */
    private ProgressBar loadingBar;
    private ProgressBar secondLoadingBar;
    /**
     * Created on the first showLocations call and reused via setItems afterwards; onMarkerClick
     * reads its items to find the branch behind a tapped marker.
     */
    private LocationListAdapter2 listAdapter;
    private TextView emptyLabel;

    /**
     * Built once in onCreate and connected in onStart, so it must exist before the first onStart.
     */
    private GoogleApiClient apiClient;
    /**
     * Created lazily by checkLocationSettings, so onConnected requests no updates until the user
     * has asked for a location at least once.
     */
    private LocationRequest locationRequest;
    /**
     * Most recent non-null fix from onLocationChanged; while it is set, the locate button and the
     * "Nearby" choice skip the permission and settings flow.
     */
    private Location lastLocation;
    private ProgressDialog progressDialog;

    private NonSwipeViewPager subPager;

    private RecyclerView locationList;
    private SlidingUpPanelLayout slidingLayout;
    private View arrowUp;
    private View arrowDown;
    /**
     * Offset from the previous onPanelSlide call, kept so the method can compare the new offset
     * with it.
     */
    private float panelOffset = 0.0f;
    private LinearLayout stateButton;
    private TextView stateText;

    /**
     * The order is significant: the index of each entry matches the code numbering in the
     * showLocations switch (0 nearby, 1 head office, 2 Johor, up to 14 for Kuala Lumpur).
     */
    private String states[] = {"Nearby", "Head Office - Selangor", "Johor", "Kedah", "Kelantan", "Melaka", "Negeri Sembilan",
            "Pahang", "Perak", "Pulau Pinang", "Sabah", "Sarawak", "Selangor", "Terengganu", "Wilayah Persekutuan - Kuala Lumpur"};
    /**
     * Set in onMapReady; until then showLocations skips clearing the map.
     */
    private boolean mapReady = false;
    /**
     * Makes the head office branch go to the LocationDetailFragment only on the first head office
     * result; later results only move the camera and markers.
     */
    private boolean firstLoad = true;


    /**
     * The orientation is requested before super.onCreate so the layout is inflated for the locked
     * orientation. The API client is built here because onStart, which follows, calls connect on
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //set orientation
        boolean isPortraitOnly = getResources().getBoolean(R.bool.portrait_only);

        if(isPortraitOnly){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);   //set orientation
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);   //set orientation
        }


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locate_us);

        Toolbar t = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(t);

        setupToolbar(t);

        //start api client
        buildApiClient();

        //initialize views
        initViews();
    }

    /**
     * Wires the two toolbar buttons: back closes the screen, and locate either opens the radius
     * picker or starts the location flow.
     */
    private void setupToolbar(Toolbar toolbar){
        ImageButton back = (ImageButton) toolbar.findViewById(R.id.backBtn);
        ImageButton locate = (ImageButton) toolbar.findViewById(R.id.locateLocationBtn);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        locate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a stored fix the radius can be picked at once; otherwise the flow below
                // ends in onLocationChanged, which opens the same RadiusDialog.
                if(lastLocation != null){   //location is known
                    RadiusDialog radiusDialog = new RadiusDialog();
                    radiusDialog.show(getSupportFragmentManager(), "Radius");
                }else {
                    //check for runtime permission

                    if(AppUtils.needsRuntimePermission()) { //requires runtime permission
                        if (ContextCompat.checkSelfPermission(LocateUsActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            // Request code 3333 is the one onRequestPermissionsResult handles; a
                            // grant there continues with checkLocationSettings.
                            ActivityCompat.requestPermissions(LocateUsActivity.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 3333);
                        }else{  //permission granted
                            checkLocationSettings();
                        }

                    }else { //no runtime permission needed
                        checkLocationSettings();
                    }
                }
            }
        });
    }

    /**
     * Looks up the views of whichever layout was inflated. Fields that belong only to the other
     * layout stay null, which is why later code checks portrait_only before using them. The map is
     * loaded asynchronously, and onMapReady receives it.
     */
    private void initViews(){

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        mapFragment.getMapAsync(this);

        boolean isPortraitOnly = getResources().getBoolean(R.bool.portrait_only);

        if(isPortraitOnly){
            loadingBar = (ProgressBar) findViewById(R.id.horizontalLoadingBar);
            slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
            slidingLayout.addPanelSlideListener(this);

            arrowUp = findViewById(R.id.arrowUp);
            arrowDown = findViewById(R.id.arrowDown);
            // The panel starts collapsed, so only the up arrow is visible; onPanelSlide
            // cross-fades the two arrows as the panel moves.
            arrowDown.setAlpha(0.0f);
        }else {
            subPager = (NonSwipeViewPager) findViewById(R.id.subContainer);
            // backButton is handled in onClick, where it returns the pager to its first page.
            findViewById(R.id.backButton).setOnClickListener(this);

            // Every callback of this page listener is empty, so page changes trigger no work here.
            subPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        }

        emptyLabel = (TextView) findViewById(R.id.noLabel);

        secondLoadingBar = (ProgressBar) findViewById(R.id.horizontalLoadingBar2);

        stateButton = (LinearLayout) findViewById(R.id.stateBtn);
        stateButton.setOnClickListener(this);

        locationList = (RecyclerView) findViewById(R.id.locationListing);

        stateText = (TextView) findViewById(R.id.stateTxt);
    }

    /**
     * The null check keeps a single client for the activity even if this is called again;
     * callbacks go to this activity and only the LocationServices API is added.
     */
    protected synchronized void buildApiClient(){
        if(apiClient == null) {
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
            builder.addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks)this);
            builder.addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener)this);
            builder.addApi(LocationServices.API);
            apiClient = builder.build();
        }
    }

    /**
     * Builds the location request once (updates every 10000 ms, no faster than 5000 ms, high
     * accuracy). It then asks Play services whether the device settings allow it and handles the
     * three outcomes asynchronously.
     */
    public void checkLocationSettings(){
        //build request
        if(locationRequest == null){
            locationRequest = new LocationRequest();
            locationRequest.setInterval(10000);
            locationRequest.setFastestInterval(5000);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        }

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                                                        .addLocationRequest(locationRequest);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.setAlwaysShow(true).build());

        // The spinner is shown before the check returns and stays up until a fix arrives, the user
        // declines the settings change, or the settings cannot be changed.
        showLocationProgress();

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();
                LocationSettingsStates states = locationSettingsResult.getLocationSettingsStates();

                switch (status.getStatusCode()){
                    case LocationSettingsStatusCodes.SUCCESS:
                        // requestLocationUpdates needs the fine location permission, so the
                        // callback returns here without requesting updates when it is missing.
                        if (ContextCompat.checkSelfPermission(LocateUsActivity.this,
                                android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        // If the client is not connected yet, onConnected makes the same request
                        // once it connects, because locationRequest now exists and lastLocation is
                        // still null.
                        if(apiClient.isConnected() && locationRequest != null) {
                            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, LocateUsActivity.this);
                        }
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Opens the system dialog for turning on location; its answer arrives
                            // in onActivityResult under request code 1234.
                            status.startResolutionForResult(LocateUsActivity.this, 1234);
                        } catch (IntentSender.SendIntentException e) {
                            // the settings dialog could not be started
                        }
                        break;
                    // The settings cannot be fixed from here, so only the spinner is closed and no
                    // updates are requested.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        if(progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Runs after each connect in onStart. This resumes updates removed in onPause, but only while
     * no fix is stored and a request was built earlier by checkLocationSettings.
     */
    @Override
    public void onConnected(Bundle bundle) {
        if(lastLocation == null) {
            //request location updates

            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                return;
            }


            if(locationRequest != null) {
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Handles the answer to the settings dialog started by checkLocationSettings. Other request
     * codes fall through the outer switch untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        final LocationSettingsStates state = LocationSettingsStates.fromIntent(data);

        switch (requestCode){
            case 1234:
                switch (resultCode){
                    // The user turned location on, so this repeats the SUCCESS path of
                    // checkLocationSettings: permission check, then updates if the client is
                    // connected.
                    case Activity.RESULT_OK:
                        if (ContextCompat.checkSelfPermission(LocateUsActivity.this,
                                android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        if(apiClient.isConnected() && locationRequest != null) {
                            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, LocateUsActivity.this);
                        }
                        break;
                    // The user declined, so the spinner is closed and a toast explains why no
                    // location will come.
                    case Activity.RESULT_CANCELED:
                        if(progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                        Toast.makeText(this, "Location Manager is off", Toast.LENGTH_LONG).show();
                        break;
                }
                break;
        }
    }

    /**
     * connect() is asynchronous; onConnected or onConnectionFailed reports the outcome. It pairs
     * with disconnect() in onStop.
     */
    @Override
    protected void onStart() {
        apiClient.connect();
        super.onStart();
    }

    @Override
    protected void onResume() {
        boolean isConnected = apiClient.isConnected();

        // Each time the screen comes to the foreground, the stored login time (as a DateTime) and
        // refresh token from AppSingleton are passed to AppUtils.validateSession.
        AppUtils.validateSession(this, new DateTime(AppSingleton.getInstance().getLoginTimestamp()),
                AppSingleton.getInstance().getRefreshToken());

        super.onResume();
    }

    /**
     * Updates are only removed when connected; the client itself stays connected until onStop.
     */
    @Override
    protected void onPause() {
        boolean isConnected = apiClient.isConnected();

        if(isConnected){
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        apiClient.disconnect();
        super.onStop();
    }

    /**
     * In the landscape layout, the side pager gets its adapter here, after the views exist. One
     * offscreen page is kept alive on each side.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if(!getResources().getBoolean(R.bool.portrait_only)){
            //set adapter to swipe list
            LocateUsPagerAdapter mainPagerAdapter = new LocateUsPagerAdapter(getSupportFragmentManager(), this);
            subPager.setAdapter(mainPagerAdapter);
            subPager.setOffscreenPageLimit(1);
        }


    }

    /**
     * Centers the camera on Selangor at zoom 10 and loads the initial branches. "Selangor" is sent
     * with code 1, the head office case in showLocations, so the first result focuses the head
     * office.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.setOnMarkerClickListener(this);


        this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(SELANGOR_CENTER, 10f));
        mapReady = true;

        //get locations
        ApiRequests.getBranchesByState(LocateUsActivity.this, AppSingleton.getInstance().getApiService(), "Selangor", 1);
    }

    /**
     * Opens the action dialog for a list item with a false flag, where onMarkerClick passes true
     * for the same dialog.
     */
    public void showLocationDetail(Object item){
        LocationActionDialog actionSelectionDialog = LocationActionDialog.newInstance(item, "Locate Us", false);
        actionSelectionDialog.show(getSupportFragmentManager(), "LocationAction");
    }



    /**
     * Fades the arrows against each other by the slide offset. For example, an offset of 0.25
     * gives the down arrow alpha 0.25 and the up arrow 0.75; fully expanded (1.0) shows only the
     * down arrow.
     */
    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        if(slideOffset > panelOffset){
            panelOffset = slideOffset;

            arrowDown.setAlpha(slideOffset);
            arrowUp.setAlpha(1.0f - slideOffset);
        }else {
            panelOffset = slideOffset;

            arrowUp.setAlpha(1.0f - slideOffset);
            arrowDown.setAlpha(slideOffset);
        }
    }

    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backButton:
                // backButton exists only in the landscape layout, so this case only fires there,
                // and subPager is set in that layout.
                subPager.setCurrentItem(0, true);
                break;
            case R.id.stateBtn:
                // The dialog lists states in array order and reports the choice back through
                // onItemSelected.
                CustomListDialog customListDialog = CustomListDialog.newInstance(states);
                customListDialog.show(getSupportFragmentManager(), "CustomList");
                break;
        }
    }

    /**
     * Shows the loading bars, then picks a query from the category code: above zero means a state
     * query, zero means a nearby query. For example, "Johor" with category "2" calls
     * getBranchesByState with "Johor" and 2, while any value containing "head office" queries
     * "Selangor" with its own code. Category must be an integer string, or parseInt throws.
     */
    @Override
    public void onItemSelected(int position, String value, String category) {
        stateText.setText(value);

        boolean isPortraitOnly = getResources().getBoolean(R.bool.portrait_only);
        if(isPortraitOnly) {
            if (loadingBar.getVisibility() == View.GONE) {
                loadingBar.setVisibility(View.VISIBLE);
            }
        }

        if(secondLoadingBar.getVisibility() == View.GONE){
            secondLoadingBar.setVisibility(View.VISIBLE);
        }

        if(Integer.parseInt(category) > 0) {    //category by state
            if(value.toLowerCase().contains("head office")){
                //query location center state
                ApiRequests.getBranchesByState(LocateUsActivity.this, AppSingleton.getInstance().getApiService(), "Selangor", Integer.parseInt(category));
            }else {
                ApiRequests.getBranchesByState(LocateUsActivity.this, AppSingleton.getInstance().getApiService(), value, Integer.parseInt(category));
            }
        }else { //category by location
            //get location
            if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                // setMyLocationEnabled requires a location permission, so the map's own location
                // layer is only switched on when fine or coarse access is granted.
                googleMap.setMyLocationEnabled(true);
            }

            // With a stored fix, the nearby query uses its coordinates and the radius kept in
            // AppSingleton.
            if(lastLocation != null){
                //call to get nearby locations
                ApiRequests.getNearbyBranches(LocateUsActivity.this, AppSingleton.getInstance().getApiService(),
                        lastLocation.getLatitude(), lastLocation.getLongitude(),
                        AppSingleton.getInstance().getRadius(), Integer.parseInt(category));
            }else{
                // Without a fix, the permission and settings flow runs instead. When a fix later
                // arrives, onLocationChanged opens the RadiusDialog, and onRadiusSelected calls
                // back here with "0", now taking the branch above.
                if(AppUtils.needsRuntimePermission()) { //requires runtime permission
                    if (ContextCompat.checkSelfPermission(LocateUsActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(LocateUsActivity.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 3333);
                    }else {
                        checkLocationSettings();
                    }
                }else { //no runtime permission needed
                    checkLocationSettings();
                }
            }
        }
    }

    /**
     * Redraws the map and list for one query result. The radius parameter is the code from the
     * states order rather than a distance, and it chooses both the camera target and which
     * branches get markers.
     */
    public void showLocations(ArrayList<Branch> locations, int radius){
        MarkerOptions markerOptions = null;

        //clear map
        if (mapReady) {
            // Removes all earlier markers, including the "You are here!" marker, before new ones
            // are added below.
            googleMap.clear();
        }

        boolean isPortraitOnly = getResources().getBoolean(R.bool.portrait_only);

        if(isPortraitOnly) {
            if (loadingBar.getVisibility() == View.VISIBLE) {
                loadingBar.setVisibility(View.GONE);
            }
        }

        if(secondLoadingBar.getVisibility() == View.VISIBLE){
            secondLoadingBar.setVisibility(View.GONE);
        }

        switch (radius){
            // Centers on the stored fix at zoom 10 and marks it with the blue icon; without a fix,
            // the camera stays where it was.
            case 0: //nearby
                if(lastLocation != null){
                    LatLng markerLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(markerLatLng, 10f));

                    markerOptions = new MarkerOptions();
                    markerOptions.position(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
                    markerOptions.title("You are here!");
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_blue_96));

                    googleMap.addMarker(markerOptions);
                }
                break;
            case 1: //head office
                // Every branch whose name equals "head office" (ignoring case) moves the camera to
                // its parsed coordinates at zoom 12. The loop has no break, so with several
                // matches the camera ends on the last one, while firstLoad limits the fragment
                // update to the first match.
                Iterator<Branch> selangorCenterLocation = locations.iterator();

                while(selangorCenterLocation.hasNext()){
                    Branch b = selangorCenterLocation.next();
                    String name = b.getName();

                    if(name.equalsIgnoreCase("head office")){
                        Double lat = Double.parseDouble(b.getLatitude());
                        Double lng = Double.parseDouble(b.getLongitude());

                        LatLng actualSelangorCenter = new LatLng(lat, lng);
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(actualSelangorCenter, 12f));

                        if(firstLoad) {

                                // The branch goes to the first LocationDetailFragment among the
                                // fragment manager's fragments, if any; with none, only firstLoad
                                // is cleared.
                                List<Fragment> allFrags = getSupportFragmentManager().getFragments();
                                if(allFrags != null) {
                                    for (Fragment f : allFrags
                                            ) {
                                        if (f instanceof LocationDetailFragment) {
                                            LocationDetailFragment locationDetailFragment = (LocationDetailFragment) f;
                                            locationDetailFragment.showLocation(b);
                                            break;
                                        }
                                    }
                                }

                            firstLoad = false;
                        }
                    }
                }
                break;
            // The state cases move the camera to a fixed center, with zoom 8 to 10 by area. They
            // add no marker of their own; the branch markers come from the loop below.
            case 2: //johor
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(JOHOR_CENTER, 10f));
                break;
            case 3: //kedah
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(KEDAH_CENTER, 10f));
                break;
            case 4: //kelantan
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(KELANTAN_CENTER, 8f));
                break;
            case 5: //melaka
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(MELAKA_CENTER, 10f));
                break;
            case 6: //negeri sembilan
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(NEGERI_SEMBILAN_CENTER, 9f));
                break;
            case 7: //pahang
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(PAHANG_CENTER, 9f));
                break;
            case 8: //perak
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(PERAK_CENTER, 9f));
                break;
            case 9: //pulau pinang
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(PULAU_PINANG_CENTER, 9f));
                break;
            case 10: //sabah
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(SABAH_CENTER, 9f));
                break;
            case 11: //sarawak
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(SARAWAK_CENTER, 9f));
                break;
            case 12: //selangor
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(SELANGOR_CENTER, 9f));
                break;
            case 13: //terengganu
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(TERENGGANU_CENTER, 9f));
                break;
            case 14: //wilayah kl
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(WILAYAH_KL_CENTER, 9f));
                break;

        }

        // A non-empty result hides the empty label and builds a new item list, so the adapter
        // never keeps items from an earlier query.
        if(locations.size() > 0){
            if(emptyLabel.getVisibility() == View.VISIBLE){
                emptyLabel.setVisibility(View.GONE);
            }

            ArrayList<Object> dataItems = new ArrayList<>();

            for (Branch b : locations) {
                // For the head office code, only branches named "head office" get a marker (with
                // its info window opened) and a list entry, and all other results are dropped. For
                // every other code, each branch is added. Latitude and longitude are strings, and
                // parseDouble throws on non-numeric values.
                if(radius == 1) {
                    if (b.getName().equalsIgnoreCase("head office")) {
                        markerOptions = new MarkerOptions();
                        markerOptions.position(new LatLng(Double.parseDouble(b.getLatitude()), Double.parseDouble(b.getLongitude())));
                        markerOptions.title(b.getName());
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_96));

                        googleMap.addMarker(markerOptions)
                        .showInfoWindow();
                        dataItems.add(b);
                    }
                }else {
                    markerOptions = new MarkerOptions();
                    markerOptions.position(new LatLng(Double.parseDouble(b.getLatitude()), Double.parseDouble(b.getLongitude())));
                    markerOptions.title(b.getName());
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_96));

                    googleMap.addMarker(markerOptions);
                    dataItems.add(b);
                }
            }

            // The RecyclerView is set up on first use only; later results just replace the
            // adapter's items.
            if(listAdapter == null) {
                locationList.setHasFixedSize(false);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                locationList.setLayoutManager(layoutManager);
                listAdapter = new LocationListAdapter2(this, dataItems);
                locationList.setAdapter(listAdapter);
            }else {
                listAdapter.setItems(dataItems);
            }
        }else { //no items
            // An empty result still clears the list and shows the empty label. The camera has
            // already been moved by the switch above.
            if(listAdapter == null) {
                locationList.setHasFixedSize(false);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                locationList.setLayoutManager(layoutManager);
                listAdapter = new LocationListAdapter2(this, new ArrayList<>());
                locationList.setAdapter(listAdapter);
            }else {
                listAdapter.setItems(new ArrayList<>());
            }

            if(emptyLabel.getVisibility() == View.GONE){
                emptyLabel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The session is cleared before the login screen starts. CLEAR_TASK with NEW_TASK and
     * finish() keep this screen and the earlier ones off the back stack.
     */
    public void logoutAndOpenLogin(){
        AppSingleton.getInstance().clearSession();

        Intent loginIntent = new Intent(LocateUsActivity.this, LoginActivity.class);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginIntent);
        finish();
    }

    /**
     * Creates the dialog once and reuses it for later location requests.
     */
    private void showLocationProgress(){
        if(progressDialog == null){
            progressDialog = new ProgressDialog(LocateUsActivity.this);
            progressDialog.setMessage("Getting user location...");
            // The spinner cannot be cancelled by the user, so it only closes through
            // dismissProgressAndShowRadius, the SETTINGS_CHANGE_UNAVAILABLE case of
            // checkLocationSettings or the RESULT_CANCELED branch of onActivityResult.
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }

        // Repeated calls, for example pressing locate again while waiting, do not stack a second
        // show.
        if(!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Runs the nearby query as if "Nearby" were picked with category "0". onItemSelected takes the
     * radius from AppSingleton, not from this argument.
     */
    @Override
    public void onRadiusSelected(String radius) {
        onItemSelected(0, "Nearby", String.valueOf(0));
    }

    /**
     * Updates keep arriving until onPause removes them. A null location does not overwrite the
     * stored fix.
     */
    @Override
    public void onLocationChanged(Location location) {
        if(location != null){
            lastLocation = location;
        }

        dismissProgressAndShowRadius();

    }

    /**
     * Acts only while the spinner is up, so the radius picker opens once per location request;
     * later fixes just refresh lastLocation silently.
     */
    private void dismissProgressAndShowRadius(){
        if(progressDialog.isShowing()){
            progressDialog.dismiss();

            RadiusDialog radiusDialog = new RadiusDialog();
            radiusDialog.show(getSupportFragmentManager(), "Radius");
        }
    }

    /**
     * Handles the 3333 request from the locate button and onItemSelected. A grant continues to
     * checkLocationSettings; a denial or an empty result shows a snackbar offering the app's
     * system settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 3333:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkLocationSettings();
                } else {
                    // permission denied, offer to open the app settings
                    Snackbar snackBar = Snackbar.make(findViewById(R.id.coordinatorLayout), "Permission denied. Cannot locate nearby branch", Snackbar.LENGTH_LONG);
                    snackBar.setAction("Req. Permission", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Opens this package's details screen in system settings, where
                                // the permission can be granted by hand.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" +getPackageName()));
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // If no activity can show the settings screen, the permission is
                                // requested again with the same 3333 code.
                                AppUtils.requestLocationPermission(LocateUsActivity.this, 3333);

                            }
                        }
                    });
                    snackBar.show();

                }
        }
    }

    /**
     * Finds the branch behind a marker by comparing its position with each listed branch's parsed
     * coordinates for exact LatLng equality. The blue "You are here!" marker matches no branch, so
     * a tap on it opens nothing.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Portrait opens the action dialog with the flag set to true; landscape sends the branch
        // to the first LocationDetailFragment instead.
        if(getResources().getBoolean(R.bool.portrait_only)) {
            if(listAdapter != null){
                ArrayList<Object> items = listAdapter.getItems();
                if(items != null){
                    for (Object o : items){
                        Double lat = Double.parseDouble(((Branch)o).getLatitude());
                        Double lng = Double.parseDouble(((Branch)o).getLongitude());

                        if(marker.getPosition().equals(new LatLng(lat, lng))){
                            LocationActionDialog actionSelectionDialog = LocationActionDialog.newInstance(o, "Locate Us", true);
                            actionSelectionDialog.show(getSupportFragmentManager(), "LocationAction");

                            break;
                        }
                    }
                }
            }
        }else {
            List<Fragment> allFrags = getSupportFragmentManager().getFragments();
            if(allFrags != null){
                for (Fragment f : allFrags
                        ) {
                    if(f instanceof LocationDetailFragment){
                        ArrayList<Object> items = listAdapter.getItems();
                        if (items != null) {
                            for (Object o : items) {
                                Double lat = Double.parseDouble(((Branch) o).getLatitude());
                                Double lng = Double.parseDouble(((Branch) o).getLongitude());

                                if (marker.getPosition().equals(new LatLng(lat, lng))) {
                                    ((LocationDetailFragment)f).showLocation(o);

                                    break;
                                }
                            }
                        }

                        // Only the first LocationDetailFragment found is updated, whether or not a
                        // branch matched.
                        break;
                    }
                }
            }
        }


        //allows the action to pass through to the default action
        return false;
    }

    @Override
    public void onShow(boolean dialogShown) {
    }
}
