/*
 * Runs the signed-in landing screen: one container swaps among HomeFragment, HospitalListFragment,
 * FormTabsFragment, SolutionsFragment and FaqFragment, while two floating action menus, a
 * right-side navigation drawer and a fading policy button move between them. The active tab is
 * kept as "Y"/"N" tags on the menu label TextViews; highlightTab writes them, and the click, back
 * and collapse code reads them to decide what to show. A GoogleApiClient connects in onStart and
 * disconnects in onStop. checkLocationSettings, the permission callback and onActivityResult all
 * lead to location updates, and a location that arrives while the progress dialog is up opens the
 * radius dialog. The cached profile from AppSingleton sets minimalView, the drawer items and the
 * reset-password and biometric dialogs, and sign-out, the version check and file downloads each
 * run through their own dialogs and callbacks.
 */
package com.norvefen.app.hlmt360.Activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.biometric.BiometricUtils;
import com.norvefen.app.hlmt360.dialog.BiometricPromptDialog;
import com.norvefen.app.hlmt360.dialog.AnnouncementDialogFragment;
import com.norvefen.app.hlmt360.dialog.ChangePasswordDialog;
import com.norvefen.app.hlmt360.dialog.ConfirmDialog;
import com.norvefen.app.hlmt360.dialog.CustomListDialog;
import com.norvefen.app.hlmt360.dialog.RadiusDialog;
import com.norvefen.app.hlmt360.fragments.FaqFragment;
import com.norvefen.app.hlmt360.fragments.FormTabsFragment;
import com.norvefen.app.hlmt360.fragments.HomeFragment;
import com.norvefen.app.hlmt360.fragments.HospitalListFragment;
import com.norvefen.app.hlmt360.fragments.SolutionsFragment;
import com.norvefen.app.hlmt360.model.AuthToken;
import com.norvefen.app.hlmt360.model.DataSub;
import com.norvefen.app.hlmt360.model.Faq;
import com.norvefen.app.hlmt360.model.FormCategory;
import com.norvefen.app.hlmt360.model.Product;
import com.norvefen.app.hlmt360.model.ProductNode;
import com.norvefen.app.hlmt360.model.PushMessage;
import com.norvefen.app.hlmt360.model.UserProfile;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.joda.time.DateTime;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import async.loader.AsyncLoader;
import async.loader.BackgroundTask;
import async.loader.ResultCallback2;

/**
 * The activity is the listener for its own drawer, views, location client and the dialogs and
 * fragments it hosts, so every dialog result comes back to one of the callback methods below
 * rather than to a separate handler object.
 */
public class HomeLandingActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener, HomeFragment.HomeFragmentListener, RadiusDialog.OnRadiusSelectedListener,
        CustomListDialog.OnItemSelectedListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener, RadiusDialog.OnShowListener, BiometricPromptDialog.OnBiometricPromptListener,
        AnnouncementDialogFragment.AnnouncementDismissListener, ConfirmDialog.OnOkClickListener {

    /**
     * The drawer opens from Gravity.END; onClick and onNavigationItemSelected both close it as
     * their last step, and onBackPressed closes it before falling back to tab or activity
     * navigation.
     */
    private DrawerLayout drawerLayout;

    private RoundedImageView profileImage;
    private Menu navMenu;
    private View navHeaderView;
    private TextView titleText, versionText, profileNameText;
    private ImageView logoImage;
    private ImageButton locateNearbyButton, searchButton;
    private Button dropMessageButton, locateUsButton;
    private RelativeLayout policyLayout, callUsLayout;

    private FloatingActionButton baseFab, panelHospFab;
    private TextView callUsText, homeText, solutionsText, emergencyText,
            panelHospText, quickLinkText, serviceGuideText;
    private LinearLayout secondCallLayout, thirdCallLayout, fourthLayout;
    private LinearLayout panelHospLayout, solutionsLayout, homeLayout, quickLinkLayout,
        serviceGuideLayout;
    /**
     * Loaded once in loadFabAnimations; the same two Animation objects are started on every menu
     * item at once, so all items of one menu animate in step.
     */
    private Animation openAnimation, closeAnimation;

    private ConstraintLayout overlayLayout;

    /**
     * Built once by buildGoogleApiClient in onCreate; the lifecycle methods and every location
     * call use this single client.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Stays null until onLocationChanged receives a non-null location. Once set, the locate-nearby
     * button opens the radius dialog straight away, and onConnected no longer requests updates.
     */
    private Location lastLocation = null;
    /**
     * Null until checkLocationSettings creates it, so onConnected and onActivityResult request
     * updates only after the user has asked to locate nearby hospitals at least once.
     */
    private LocationRequest locationRequest;
    /**
     * Created lazily by showLocationProgress. Whether it is showing is the signal showRadiusDialog
     * uses to tell a location the user is waiting for from a later background update.
     */
    private ProgressDialog progressDialog;

    /**
     * The saved login is read once in onCreate; it supplies the latest Android version for
     * checkAppVersion and the contact phone used by the call-us row.
     */
    private AuthToken userInfo;
    /**
     * Set true only by expandMainMenu and false only by collapseMainMenu; the click handlers for
     * the main menu items act only while it is true.
     */
    private boolean mainMenuOpen = false;
    /**
     * Set true only by expandPanelMenu and false only by collapsePanelMenu; the call rows in the
     * panel menu act only while it is true.
     */
    private boolean panelMenuOpen = false;
    /**
     * Becomes true when the fade-out in fadeOutPolicyButton ends and false when a fade-in in
     * showPolicyButton ends, or at once when onPanelAlpha reports a non-zero alpha.
     */
    private boolean policyHidden = false;
    /**
     * Set by onPanelAlpha when the hosted panel reports alpha 0; while true, showPolicyButton
     * brings the button back only when called with fromDialog true.
     */
    private boolean policyFaded = false;
    /**
     * False until bindUserProfile runs, then the inverse of the profile's full-access flag; it
     * hides drawer items and sends the policy button to the pay-now link instead of
     * MyPolicyActivity.
     */
    private boolean minimalView = false;
    /**
     * Starts true and is replaced by the profile value in bindUserProfile; fragments read it
     * through isUploadedBill.
     */
    private boolean uploadedBill = true;
    private Call<String>apiCall = null;
    /**
     * The running download, if any. The Cancel button of the progress dialog cancels it, and the
     * completion callback sets it back to null on every path.
     */
    private Future<File> downloadFuture = null;
    /**
     * Name and URL of the last requested download, kept in fields so the storage permission
     * callback (request code 4444) can retry with the same arguments after the user grants access.
     */
    private String downloadName = null;
    private String downloadUrl = null;
    /**
     * Built from the sign-out response when a survey is offered, and handed to LoginActivity by
     * navigateToLogin; onOkClicked(true) clears it first, so in that path LoginActivity receives
     * null.
     */
    private String surveyUrl = null;
    /**
     * Read from the "m" extra; when present, onPostCreate shows the announcement instead of the
     * biometric offer.
     */
    private PushMessage announcementData;

    /**
     * The order matters: drawerLayout, navHeaderView and navMenu must be set before bindViews
     * looks up views through them, userInfo before bindViews writes the call-us text, and the
     * client must exist before onStart connects it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_landing);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(this);
            // A null tint list keeps the menu icons in their own colours instead of the navigation
            // view's default tint.
            navigationView.setItemIconTintList(null);
            navHeaderView = navigationView.getHeaderView(0);
            navMenu = navigationView.getMenu();
        }

        // The extra is read only when the intent carries a bundle; otherwise announcementData
        // stays null and the biometric path is taken later.
        if(getIntent().getExtras() != null) {
            announcementData = getIntent().getParcelableExtra("m");
        }

        userInfo = AppSingleton.getInstance().getSaveLogin();
        bindViews(toolbar);
        loadFabAnimations();
        buildGoogleApiClient();
        // The device token is registered only when an authorization header exists. Both the
        // response body and a failure message go through AppUtils.checkResponse under the same
        // tag, and nothing else depends on the result.
        if (!TextUtils.isEmpty(AppSingleton.getInstance().getAuthorizationHeader())) {
            ApiRequests.registerDeviceToken(AppSingleton.getInstance().getAuthorizationHeader(), AppSingleton.getInstance().getDeviceToken(), new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    AppUtils.checkResponse("SubscribePN", response.body());
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    AppUtils.checkResponse("SubscribePN", t.getLocalizedMessage());
                }
            });
        }
    }

    //region ::Activity Lifecycle Methods::
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The first HomeFragment is added here, after onCreate has bound all views. The home label
        // is then tagged "Y" by hand instead of through highlightTab; the back, menu and collapse
        // code read that tag to know the home tab is active.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.homeContainer, HomeFragment.newInstance(false));
        transaction.commit();
        homeText.setTag("Y");

        // After one second a pending announcement takes priority, and the biometric offer then
        // comes from onDismiss(false) when it closes. Without an announcement, the offer needs a
        // first login, biometrics not yet enabled, SDK support, hardware, at least one enrolled
        // biometric and no offer already showing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(announcementData != null) {
                    AnnouncementDialogFragment fragment = AnnouncementDialogFragment.newInstance(announcementData);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(fragment, "Annoucement");
                    transaction.commitAllowingStateLoss();
                } else {
                    if(AppSingleton.getInstance().isFirstTime() && !AppSingleton.getInstance().isBiometricEnabled()
                            && BiometricUtils.isApi23OrAbove()
                            && BiometricUtils.isHardwareAvailable(HomeLandingActivity.this)
                            && BiometricUtils.hasEnrolledFingerprints(HomeLandingActivity.this)
                            && getSupportFragmentManager().findFragmentByTag("Biometric") == null) {
                        BiometricPromptDialog fragment = BiometricPromptDialog.newInstance();
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.add(fragment, "Biometric");
                        transaction.commitAllowingStateLoss();
                    }
                }
            }
        }, 1000);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // onStart has already called connect, so this only reconnects a client that is neither
        // connected nor connecting, for example after a failed connection.
        if(!googleApiClient.isConnected()){
            googleApiClient.connect();
        }

        // The version check runs on every resume, so a non-cancelable update prompt can appear
        // again each time the user comes back to this screen.
        if(userInfo != null) {
            checkAppVersion(userInfo.getAndroidVersion());
        }

        // Binding the cached profile on each resume re-applies minimalView, the drawer item
        // visibility, the reset-password dialog and the biometric offer from whatever AppSingleton
        // holds now.
        UserProfile userProfile = AppSingleton.getInstance().getProfile();
        if(userProfile != null) {
            bindUserProfile(userProfile);
        }
    }
    @Override
    protected void onStart() {
        // Connecting in onStart and disconnecting in onStop ties the client to the visible
        // lifetime; onConnected then requests updates again if the user had asked for a location.
        googleApiClient.connect();
        super.onStart();

    }
    @Override
    protected void onStop() {
        googleApiClient.disconnect();
        super.onStop();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // removeLocationUpdates needs a connected client, so updates are removed only while
        // connected; after a disconnect in onStop they are not running anyway.
        if(googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient,
                    this);
        }

        if(apiCall != null) {
            apiCall.cancel();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_landing, menu);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        // Only request code 1234 is handled, and it is the code checkLocationSettings passes to
        // startResolutionForResult when location settings need the user's consent.
        final LocationSettingsStates states = LocationSettingsStates.fromIntent(data);
        switch (requestCode) {
            // Check for the integer request code originally supplied to startResolutionForResult().
            case 1234:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // requestLocationUpdates needs the fine-location permission, so without it
                        // the result is dropped and no updates start.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {
                            break;
                        }
                        // When the client is not yet connected, onConnected makes the same request
                        // later, because locationRequest is already set and lastLocation is still
                        // null.
                        if (googleApiClient.isConnected() && locationRequest != null) {
                            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
                        }
                        break;
                    // Declining the settings dialog only shows a toast; the location progress
                    // dialog is not dismissed on this path.
                    case Activity.RESULT_CANCELED:
                        Toast.makeText(HomeLandingActivity.this, "Location Manager is off", Toast.LENGTH_LONG).show();
                        break;
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The toolbar drawer action first closes an open main menu; only when no main menu is open
        // does it open the drawer, and it does nothing if the drawer is already open.
        if (id == R.id.action_drawer) {
            if(mainMenuOpen) {
                collapseMainMenu();
            } else {
                if (!drawerLayout.isDrawerOpen(Gravity.END)) {
                    drawerLayout.openDrawer(Gravity.END);
                }
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onBackPressed() {
        // Back works through the layers in a fixed order: main menu, panel menu, drawer, a tab
        // other than home, and only then the default back action. For example, on the panel
        // hospitals tab with nothing open, the first back shows HomeFragment and the second leaves
        // the activity.
        if(mainMenuOpen) {
            collapseMainMenu();
            if(homeText.getText().equals("Y")) {
                showPolicyButton(true);
            }
        } else if(panelMenuOpen) {
            collapsePanelMenu();
        } else if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            // A home label tagged "N" means another tab is in the container, so back returns to
            // home instead of finishing.
            if (homeText.getTag().equals("N")) {
                showHomeFragment();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    //endregion

    //region ::Click events::
    @Override
    public void onClick(View v) {

        // Every click, whatever the view, cancels the pending API call before it is handled.
        if(apiCall != null) {
            apiCall.cancel();
        }

        switch (v.getId()) {
            // Opening the main menu fades the policy button out. Closing it on the home tab asks
            // showPolicyButton(false) to fade it back, which happens only if the button is hidden
            // and the panel has not faded it.
            case R.id.baseFab:
                if (mainMenuOpen) {
                    collapseMainMenu();
                    if(homeText.getTag() != null && homeText.getTag().equals("Y")) {
                        showPolicyButton(false);
                    }
                } else {
                    expandMainMenu();
                    fadeOutPolicyButton();
                }

                break;
            case R.id.policyBtnPlaceholder:
                // With minimal access, the policy button opens the pay-now link through
                // ApiRequests.openCertificate; otherwise it opens MyPolicyActivity with
                // pre-selection. CLEAR_TOP with SINGLE_TOP reuses an existing MyPolicyActivity
                // instance instead of stacking a new one.
                if(minimalView) {
                    ApiRequests.openCertificate(this, AppSingleton.getInstance().getPayNowUrl(), null);
                } else {
                    Intent policyIntent = new Intent(this, MyPolicyActivity.class);
                    policyIntent.putExtra("minimal_view", minimalView);
                    policyIntent.putExtra("pre_selection", true);
                    policyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(policyIntent);
                }
                break;
            case R.id.searchBtn:
                // The first attached FormTabsFragment or HospitalListFragment decides which search
                // context SearchActivity receives. With neither attached, the drawer is closed and
                // nothing else happens; both paths return before the closeDrawer at the end of
                // onClick.
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                if(fragments != null) {
                    for(Fragment fragment : fragments) {
                        if(fragment instanceof FormTabsFragment) {
                            Intent intent = new Intent(HomeLandingActivity.this, SearchActivity.class);
                            intent.putExtra("context", FormTabsFragment.class.getName());
                            startActivity(intent);
                            drawerLayout.closeDrawer(Gravity.END);
                            return;
                        } else if (fragment instanceof HospitalListFragment) {
                            Intent intent = new Intent(HomeLandingActivity.this, SearchActivity.class);
                            intent.putExtra("context", HospitalListFragment.class.getName());
                            startActivity(intent);
                            drawerLayout.closeDrawer(Gravity.END);
                            return;
                        }
                    }

                    drawerLayout.closeDrawer(Gravity.END);
                    return;
                }
                break;
            case R.id.locateNearbyBtn:
                // A cached location opens the radius dialog at once. Otherwise the fine-location
                // permission is requested with code 3333 where runtime permissions apply, and the
                // location settings check starts once access is granted.
                if(lastLocation != null) {
                    RadiusDialog radiusDialog = new RadiusDialog();
                    radiusDialog.show(getSupportFragmentManager(), "Radius");
                } else {
                    if(AppUtils.needsRuntimePermission()) {
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 3333);
                        } else {
                            checkLocationSettings();
                        }
                    }  else {
                        checkLocationSettings();
                    }
                }
                break;
            case R.id.locateUsBtn:
                // The new screen starts after 300 ms, the same length as the rotation in
                // collapseMainMenu, while the menu begins collapsing straight away.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent mapsIntent = new Intent(HomeLandingActivity.this, LocateUsActivity.class);
                        startActivity(mapsIntent);
                    }
                }, 300);

                collapseMainMenu();
                break;
            case R.id.dropMessageBtn :
                // The drop-message button starts its activity after the same 300 ms delay but
                // leaves the menus as they are.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent dropMsgIntent = new Intent(HomeLandingActivity.this, DropMessageActivity.class);
                        startActivity(dropMsgIntent);
                    }
                }, 300);
                break;
            case R.id.hla360Placeholder:
                // Main menu items respond only while the main menu is open. Home swaps the
                // fragment back only when another tab is active; when home is already showing,
                // only the policy button is restored.
                if(mainMenuOpen) {
                    if(homeText.getTag().equals("N")) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showHomeFragment();
                            }
                        }, 300);
                    } else {
                        showPolicyButton(false);
                    }
                    collapseMainMenu();
                }
                break;
            case R.id.PanelHospPlaceholder:
                // The phone FAB is shown again just before HospitalListFragment replaces the
                // content, because the other tabs hide it.
                if(mainMenuOpen) {
                    if(panelHospText.getTag().equals("N")) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                panelHospFab.show();
                                showPanelHospitals();
                            }
                        }, 300);
                    }

                    collapseMainMenu();
                }
                break;
            case R.id.solutionsPlaceholder :
                if(mainMenuOpen) {
                    // The solutions tab uses the cached product lists from AppSingleton when any
                    // of the three is set, and shows them after the menu delay. Only when all
                    // three are null does it request the product categories for the logged-in user
                    // name, and without a saved login it shows a re-login toast instead.
                    if(solutionsText.getTag().equals("N")) {
                        AuthToken authToken = AppSingleton.getInstance().getSaveLogin();
                        if(authToken != null) {
                            if(AppSingleton.getInstance().getSolutions() == null
                                    && AppSingleton.getInstance().getSolutionsDataSub1() == null
                                    && AppSingleton.getInstance().getSolutionsDataSub2() == null) {
                                ApiRequests.getProductCategory(this
                                        , AppSingleton.getInstance().getAuthorizationHeader()
                                        , authToken.getUserName());
                            } else {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showProducts(AppSingleton.getInstance().getSolutions()
                                                , AppSingleton.getInstance().getSolutionsDataSub1()
                                                , AppSingleton.getInstance().getSolutionsDataSub2());
                                    }
                                }, 300);
                            }
                        } else {
                            Toast.makeText(this, "Some of the information are missing. Please re-login.", Toast.LENGTH_SHORT).show();
                        }
                    }

                    collapseMainMenu();
                }
                break;
            case R.id.quicklinkPLaceholder:
                if(mainMenuOpen) {
                    // Quick links open a separate activity and pass minimalView along as
                    // IS_MINIMAL_VIEW. The policy button is restored on any tab, because this tab
                    // stays as it is.
                    if(quickLinkText.getTag().equals("N")) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(HomeLandingActivity.this, QuickLinksActivity.class);
                                intent.putExtra("IS_MINIMAL_VIEW", minimalView);
                                startActivity(intent);
                            }
                        }, 300);
                    }

                    showPolicyButton(true);
                    collapseMainMenu();
                }
                break;
            case R.id.HLAServiceGuidePlaceholder:
                if(mainMenuOpen) {
                    // The name and URL are stored in fields before the delayed runnable runs,
                    // because a storage permission prompt ends in onRequestPermissionsResult with
                    // code 4444, which reads them back.
                    downloadName = "Service_Guide";
                    downloadUrl = ApiRequests.secondaryUrl + "/getdoc/00000000-0000-0000-0000-000000000000/ServiceGuide.aspx";

                    if(serviceGuideText.getTag().equals("N")) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(AppUtils.needsRuntimePermission()) {
                                    if (ContextCompat.checkSelfPermission(HomeLandingActivity.this,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(HomeLandingActivity.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                4444);
                                    } else {
                                        downloadFile(downloadName, downloadUrl, HomeLandingActivity.this);
                                    }
                                } else {
                                    downloadFile(downloadName, downloadUrl, HomeLandingActivity.this);
                                }
                            }
                        }, 300);

                        // The service guide leaves the current tab in place, so the policy button
                        // is restored only when home is the active tab.
                        if(homeText.getTag().equals("Y")) {
                            showPolicyButton(true);
                        }
                    }

                    collapseMainMenu();
                }
                break;
            case R.id.PanelHospBaseFab:
                // The phone FAB toggles the panel menu, which holds the call rows.
                if(panelMenuOpen) {
                    collapsePanelMenu();
                } else {
                    expandPanelMenu();
                }
                break;
            case R.id.secondCallPlaceholder:
                // Each call row dials its own fixed number through an ACTION_VIEW tel: URI after
                // the menu delay, but only on devices that report telephony; otherwise a toast
                // says calls are not supported.
                if(panelMenuOpen) {
                    if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("tel:+15555550102"));
                                startActivity(intent);
                            }
                        }, 300);
                    } else {
                        Toast.makeText(this, "Your device does not support phone calls", Toast.LENGTH_LONG).show();
                    }

                    collapsePanelMenu();
                }
                break;
            case R.id.thirdCallPlaceholder:
                if(panelMenuOpen) {
                    if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("tel:+15555550103"));
                                startActivity(intent);
                            }
                        }, 300);
                    } else {
                        Toast.makeText(this, "Your device does not support phone calls", Toast.LENGTH_LONG).show();
                    }

                    collapsePanelMenu();
                }
                break;
            case R.id.callUsPlaceholder:
                // Unlike the menu items, the call-us row in the drawer works whatever the menu
                // state is.
                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // The saved contact phone gets a leading "+" when it has none:
                            // "60312345678" becomes "tel:+60312345678", and "+60312345678" is used
                            // as it is. With no saved login or an empty phone, a fixed fallback
                            // number is dialled.
                            if(userInfo != null
                                    && !TextUtils.isEmpty(userInfo.getContactUsPhone())) {
                                if(userInfo.getContactUsPhone().contains("+")) {
                                    intent.setData(Uri.parse("tel:" + userInfo.getContactUsPhone()));
                                } else {
                                    intent.setData(Uri.parse("tel:+" + userInfo.getContactUsPhone()));
                                }
                            } else {
                                intent.setData(Uri.parse("tel:+15555550101"));
                            }
                            startActivity(intent);
                        }
                    }, 300);
                } else {
                    Toast.makeText(this, "Your device does not support phone calls", Toast.LENGTH_LONG).show();
                }
                break;
            // The overlay gets this click listener only while a menu is open, so a tap on the
            // dimmed backdrop closes whichever menu is open.
            case R.id.constraintLayout:
                if(mainMenuOpen) {
                    collapseMainMenu();
                    if(homeText.getTag() != null && homeText.getTag().equals("Y")) {
                        showPolicyButton(false);
                    }
                }

                if(panelMenuOpen) {
                    collapsePanelMenu();
                }
                break;
        }

        // Every click that falls through the switch ends by closing the drawer, including clicks
        // on views outside it.
        drawerLayout.closeDrawer(Gravity.END);
    }
    //endregion

    //region ::Custom methods::
    private void bindViews(Toolbar toolbar) {
        // Needs drawerLayout and navHeaderView from onCreate, since the drawer buttons, the
        // version text and the profile views are looked up through them.
        AppUtils.setupStatusBar(this);

        titleText = (TextView) toolbar.findViewById(R.id.title);
        logoImage = (ImageView) toolbar.findViewById(R.id.logo);

        policyLayout = (RelativeLayout) findViewById(R.id.policyBtnPlaceholder);
        policyLayout.setOnClickListener(this);

        dropMessageButton = (Button) drawerLayout.findViewById(R.id.dropMessageBtn);
        locateUsButton = (Button) drawerLayout.findViewById(R.id.locateUsBtn);
        callUsLayout = (RelativeLayout) drawerLayout.findViewById(R.id.callUsPlaceholder);
        versionText = (TextView) drawerLayout.findViewById(R.id.versionTxt);
        // The version text is a literal; checkAppVersion compares its own copy of the same string
        // against the server's version.
        versionText.setText("2.1.3");

        // The profile image and name exist only in the navigation header, so they stay null
        // without one, and bindUserProfile checks them before use.
        if(navHeaderView != null) {
            profileImage = (RoundedImageView) navHeaderView.findViewById(R.id.profileImg);
            profileNameText = (TextView) navHeaderView.findViewById(R.id.profileName);
        }

        RoundedImageView faqFabAction1 = (RoundedImageView) findViewById(R.id.faqFab);
        RoundedImageView solutionsFabAction2 = (RoundedImageView) findViewById(R.id.solutionsFab);

        locateNearbyButton = (ImageButton) toolbar.findViewById(R.id.locateNearbyBtn);
        searchButton = (ImageButton) toolbar.findViewById(R.id.searchBtn);

        baseFab = (FloatingActionButton) findViewById(R.id.baseFab);

        // The phone FAB starts hidden and is shown only by the panel hospitals paths.
        panelHospFab = (FloatingActionButton) findViewById(R.id.PanelHospBaseFab);
        if(panelHospFab != null) {
            panelHospFab.hide();
        }
        panelHospLayout = (LinearLayout) findViewById(R.id.PanelHospPlaceholder);
        solutionsLayout = (LinearLayout) findViewById(R.id.solutionsPlaceholder);
        homeLayout = (LinearLayout) findViewById(R.id.hla360Placeholder);
        serviceGuideLayout = (LinearLayout) findViewById(R.id.HLAServiceGuidePlaceholder);

        quickLinkLayout = (LinearLayout) findViewById(R.id.quicklinkPLaceholder);

        overlayLayout = (ConstraintLayout) findViewById(R.id.constraintLayout);

        secondCallLayout = (LinearLayout) findViewById(R.id.secondCallPlaceholder);
        thirdCallLayout = (LinearLayout) findViewById(R.id.thirdCallPlaceholder);
        fourthLayout = (LinearLayout) findViewById(R.id.fourthPlaceholder);

        callUsText = (TextView) findViewById(R.id.callUsTxt);
        // The call-us label shows the saved contact phone exactly as stored, without the "+" that
        // the dial path adds.
        if(userInfo != null) {
            callUsText.setText(userInfo.getContactUsPhone());
        }

        emergencyText = (TextView) findViewById(R.id.emergencyLabel);
        emergencyText.setText(Html.fromHtml("To contact our Third Party Administrators for the following medical services"));

        homeText = (TextView) findViewById(R.id.hla360Txt);
        solutionsText = (TextView) findViewById(R.id.solutionsTxt);
        panelHospText = (TextView) findViewById(R.id.panelHosptxt);
        quickLinkText = (TextView) findViewById(R.id.quicklinkTxt);
        serviceGuideText = (TextView ) findViewById(R.id.hlaServiceGuideTxt);

        //region...Click listeners...
        dropMessageButton.setOnClickListener(this);
        locateUsButton.setOnClickListener(this);
        callUsLayout.setOnClickListener(this);

        baseFab.setOnClickListener(this);
        panelHospFab.setOnClickListener(this);

        solutionsLayout.setOnClickListener(this);
        homeLayout.setOnClickListener(this);
        panelHospLayout.setOnClickListener(this);

        locateNearbyButton.setOnClickListener(this);

        quickLinkLayout.setOnClickListener(this);
        locateNearbyButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        secondCallLayout.setOnClickListener(this);
        thirdCallLayout.setOnClickListener(this);

        serviceGuideLayout.setOnClickListener(this);

        //endregion
    }

    private void loadFabAnimations() {
        // Must run before any expand or collapse, which start these two animations on the menu
        // items.
        openAnimation = AnimationUtils.loadAnimation(this, R.anim.fab_open);
        closeAnimation = AnimationUtils.loadAnimation(this, R.anim.fab_close);
    }

    private void expandPanelMenu() {
        panelHospFab.setImageResource(R.drawable.icon_floating_close);
        LinearLayout[] panelHospitalLayouts = new LinearLayout[] {
                secondCallLayout, thirdCallLayout, fourthLayout
        };

        // The items go from GONE, where a collapse leaves them, to INVISIBLE before fab_open
        // starts on them.
        for (int i = 0; i < panelHospitalLayouts.length; i++) {
            LinearLayout view = panelHospitalLayouts[i];
            view.setVisibility(View.INVISIBLE);
        }

        // The FAB turns 45 degrees over 300 ms; an OvershootInterpolator with tension 10 swings it
        // past the target before it settles. collapsePanelMenu turns it back to 0 the same way.
        ViewPropertyAnimatorCompat animationCompat = ViewCompat.animate(panelHospFab);
        animationCompat.rotation(45.0f);
        animationCompat.withLayer();
        animationCompat.setDuration(300L);
        animationCompat.setInterpolator(new OvershootInterpolator(10.0f));
        animationCompat.start();

        secondCallLayout.startAnimation(openAnimation);
        thirdCallLayout.startAnimation(openAnimation);
        fourthLayout.startAnimation(openAnimation);

        // The overlay fades from fully transparent white to alpha 230 of 255, about 90 % opaque,
        // over 200 ms, which dims the content behind the menu.
        ObjectAnimator colorFade = ObjectAnimator.ofObject(overlayLayout, "backgroundColor",
                new ArgbEvaluator(), Color.argb(0, 255, 255, 255),
                Color.argb(230, 255, 255, 255));
        colorFade.setDuration(200);
        colorFade.start();

        // This applies only on the panel hospitals tab and pairs with baseFab.show() in
        // collapsePanelMenu under the same condition.
        if(panelHospText.getTag().equals("Y")) {
            baseFab.hide();
        }

        // Attaching the listener also makes the overlay clickable, so the backdrop catches taps
        // only while a menu is open.
        overlayLayout.setOnClickListener(this);
        panelMenuOpen = true;
    }

    private void expandMainMenu() {
        // While the main menu is open, the FAB shows the add icon turned 45 degrees;
        // collapseMainMenu sets the triple-dots icon back.
        baseFab.setImageResource(R.drawable.ic_add_white_24dp);
        LinearLayout[] mainMenuLayouts = new LinearLayout[]{serviceGuideLayout, quickLinkLayout,
                panelHospLayout, solutionsLayout, homeLayout};

        // All five main-menu items are made INVISIBLE before fab_open starts on them, just as in
        // expandPanelMenu.
        for (int i = 0; i < mainMenuLayouts.length; i++) {
            LinearLayout view = mainMenuLayouts[i];
            if(minimalView) {
                if(view.getId() == R.id.FormPlaceholder) {
                    continue;
                }
            }
            view.setVisibility(View.INVISIBLE);
        }


        ViewPropertyAnimatorCompat animationCompat = ViewCompat.animate(baseFab);
        animationCompat.rotation(45.0f);
        animationCompat.withLayer();
        animationCompat.setDuration(300L);
        animationCompat.setInterpolator(new OvershootInterpolator(10.0f));
        animationCompat.start();

        panelHospLayout.startAnimation(openAnimation);
        solutionsLayout.startAnimation(openAnimation);
        homeLayout.startAnimation(openAnimation);
        quickLinkLayout.startAnimation(openAnimation);
        serviceGuideLayout.startAnimation(openAnimation);

        // Same overlay fade as the panel menu: alpha 0 to 230 white over 200 ms.
        ObjectAnimator colorFade = ObjectAnimator.ofObject(overlayLayout, "backgroundColor",
                new ArgbEvaluator(), Color.argb(0, 255, 255, 255),
                Color.argb(230, 255, 255, 255));
        colorFade.setDuration(200);
        colorFade.start();

        // Pairs with panelHospFab.show() in collapseMainMenu under the same condition.
        if(panelHospText.getTag().equals("Y")) {
            panelHospFab.hide();
        }

        // Sets mainMenuOpen last, after the views are already animating, so a click handler that
        // checks the flag sees the menu as open.
        overlayLayout.setOnClickListener(this);
        mainMenuOpen = true;
    }

    private void collapsePanelMenu() {
        // Reverses expandPanelMenu: the FAB turns back to 0 degrees, the items play fab_close, the
        // phone icon returns and the overlay fades from 230 back to 0.
        ViewPropertyAnimatorCompat animationCompat = ViewCompat.animate(panelHospFab);
        animationCompat.rotation(0.0f);
        animationCompat.withLayer();
        animationCompat.setDuration(300L);
        animationCompat.setInterpolator(new OvershootInterpolator(10.0f));
        animationCompat.start();

        secondCallLayout.startAnimation(closeAnimation);
        thirdCallLayout.startAnimation(closeAnimation);
        fourthLayout.startAnimation(closeAnimation);

        // Makes the policy layout clickable again when the panel menu closes.
        policyLayout.setClickable(true);
        panelHospFab.setImageResource(R.drawable.icon_floating_phone);

        ObjectAnimator colorFade = ObjectAnimator.ofObject(overlayLayout, "backgroundColor",
                new ArgbEvaluator(), Color.argb(230, 255, 255, 255),
                Color.argb(0, 255, 255, 255));
        colorFade.setDuration(200);
        colorFade.start();

        // The call rows turn GONE only after 200 ms, the length of the overlay fade, so they still
        // take up their space while the close animation plays.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout[] panelHospitalLayouts = new LinearLayout[] {
                        secondCallLayout, thirdCallLayout, fourthLayout
                };

                for (int i = 0; i < panelHospitalLayouts.length; i++) {
                    LinearLayout view = panelHospitalLayouts[i];
                    view.setVisibility(View.GONE);
                }
            }
        }, 200);

        if(panelHospText.getTag().equals("Y")) {
            baseFab.show();
        }

        // setOnClickListener(null) does not clear the clickable flag that attaching a listener
        // set, so setClickable(false) is needed too; without it the transparent overlay would keep
        // swallowing taps meant for the content below.
        overlayLayout.setOnClickListener(null);
        overlayLayout.setClickable(false);
        panelMenuOpen = false;
    }

    private void collapseMainMenu() {
        // Same reversal as collapsePanelMenu, for the five main-menu items and the base FAB.
        ViewPropertyAnimatorCompat animationCompat = ViewCompat.animate(baseFab);
        animationCompat.rotation(0.0f);
        animationCompat.withLayer();
        animationCompat.setDuration(300L);
        animationCompat.setInterpolator(new OvershootInterpolator(10.0f));
        animationCompat.start();

        panelHospLayout.startAnimation(closeAnimation);
        solutionsLayout.startAnimation(closeAnimation);
        homeLayout.startAnimation(closeAnimation);
        quickLinkLayout.startAnimation(closeAnimation);
        serviceGuideLayout.startAnimation(closeAnimation);
        baseFab.setImageResource(R.drawable.triple_dots_icon);

        ObjectAnimator colorFade = ObjectAnimator.ofObject(overlayLayout, "backgroundColor",
                new ArgbEvaluator(), Color.argb(230, 255, 255, 255),
                Color.argb(0, 255, 255, 255));
        colorFade.setDuration(200);
        colorFade.start();

        // The main-menu items turn GONE after the same 200 ms delay, once the overlay fade has
        // ended.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout[] mainMenuLayouts = new LinearLayout[]{serviceGuideLayout, quickLinkLayout,
                        panelHospLayout, solutionsLayout, homeLayout};

                for (int i = 0; i < mainMenuLayouts.length; i++) {
                    LinearLayout view = mainMenuLayouts[i];
                    view.setVisibility(View.GONE);
                }
            }
        }, 200);

        if(panelHospText.getTag().equals("Y")) {
            panelHospFab.show();
        }

        // Clears the listener and the clickable flag so the transparent overlay stops taking
        // touches once the main menu is closed.
        overlayLayout.setOnClickListener(null);
        overlayLayout.setClickable(false);
        mainMenuOpen = false;
    }

    private void showRadiusDialog() {
        // progressDialog is set here, because location updates start only after
        // checkLocationSettings has shown it. Dismissing it on the first location makes later
        // updates skip the dialog until the user asks again.
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
            RadiusDialog dialog = new RadiusDialog();
            dialog.show(getSupportFragmentManager(), "Radius");
        }
    }
    //endregion

    //region ::Google Api methods::
    protected synchronized void buildGoogleApiClient() {
        // Builds the client only once; later calls keep the existing one. Only the location
        // services API is added, with this activity as both the connection and the failure
        // callback.
        if(googleApiClient == null) {
            GoogleApiClient.Builder googleApiClientBuilder = new GoogleApiClient.Builder(this);
            googleApiClientBuilder.addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this);
            googleApiClientBuilder.addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this);
            googleApiClientBuilder.addApi(LocationServices.API);
            googleApiClient =  googleApiClientBuilder.build();
        }
    }

    public void checkLocationSettings() {
        // The request is created once and reused: updates every 10 s, never faster than every 5 s,
        // at high accuracy.
        if(locationRequest == null) {
            // Create the location request to start receiving updates
            locationRequest = new LocationRequest();
            locationRequest.setInterval(10000L); // 10 seconds, in milliseconds
            locationRequest.setFastestInterval(5000L); // 5 seconds, in milliseconds
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        }

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        // With setAlwaysShow(true), the settings resolution dialog has no "never" option, so the
        // user is asked every time until location is turned on.
        builder.setAlwaysShow(true);

        // Check if the location services are on
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());

        // The progress dialog stays up until a location arrives and showRadiusDialog dismisses it,
        // or until the settings turn out not to be changeable.
        showLocationProgress();

        // The settings result is delivered asynchronously to this callback, while the progress
        // dialog from showLocationProgress is already showing.
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                final LocationSettingsStates state = result.getLocationSettingsStates();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // The same permission guard as onActivityResult; without permission, the
                        // method returns and the progress dialog stays up.
                        if (ContextCompat.checkSelfPermission(HomeLandingActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {
                            return;
                        }
                        if (googleApiClient.isConnected() && locationRequest != null) {
                            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, HomeLandingActivity.this);
                        }
                        // All location settings are satisfied. You can initialize location
                        // requests here.
                        break;
                    // The resolution dialog reports back through onActivityResult with request
                    // code 1234, which starts updates on RESULT_OK.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied, but this can be fixed
                        // by showing the user a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().

                            status.startResolutionForResult(HomeLandingActivity.this, 1234);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    // When the settings cannot be changed, no location can arrive, so the progress
                    // dialog is closed here instead of in showRadiusDialog.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        if(progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                }
            }
        });
    }

    public void stopLocationUpdates() {
        // The same connected-client guard that onPause uses before removing updates.
        if(googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient,
                    this);
        }
    }
    //endregion

    //region ::Permission callback::
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 3333 is the fine-location prompt from the locate-nearby button, and 4444 is
        // the storage prompt from the download paths. An empty grantResults array, as after an
        // interrupted prompt, counts as a denial.
        switch (requestCode) {
            case 3333 :
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //everything is fine
                    checkLocationSettings();
                } else {
                    //Permission Denial
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.coordinatorLayout), "Permission denied. Cannot locate nearby hospital", Snackbar.LENGTH_LONG);
                    // The snackbar action sends the user to this app's settings page, since a
                    // denied prompt may not be shown again.
                    snackbar.setAction("Req. Permission", new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            // Open app setting
                            try {
                                // The snackbar action opens this app's details screen. If no
                                // activity handles that intent, AppUtils.requestLocationPermission is tried
                                // with the same request code.
                                Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.parse("package:" + getPackageName()));
                                i.addCategory(Intent.CATEGORY_DEFAULT);
                                startActivity(i);
                            } catch (ActivityNotFoundException e) {
                                AppUtils.requestLocationPermission(HomeLandingActivity.this, 3333);
                            }
                        }
                    });
                    snackbar.show();
                }

                break;
            case 4444 :
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Retries the download with the name and URL stored before the permission was
                    // requested.
                    downloadFile(downloadName, downloadUrl, this);
                } else {
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.coordinatorLayout), "Permission denied. File cannot be downloaded", Snackbar.LENGTH_LONG);
                    snackbar.setAction("Req. Permission", new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            // Open app setting
                            try {
                                // Same settings-page route as the location case; if no activity
                                // handles it, the storage permission is requested again with code
                                // 4444.
                                Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.parse("package:" + getPackageName()));
                                i.addCategory(Intent.CATEGORY_DEFAULT);
                                startActivity(i);
                            } catch (ActivityNotFoundException e) {
                                AppUtils.requestStoragePermission(HomeLandingActivity.this, 4444);
                            }
                        }
                    });
                    snackbar.show();
                }
                break;
        }
    }
    //endregion

    //region ::Home Fragment methods::

    public void showHomeFragment() {
        // Sets the toolbar for home: the search and locate buttons are hidden, the logo is shown
        // in place of the title text, and the phone FAB is hidden.
        if (searchButton.getVisibility() == View.VISIBLE) {
            searchButton.setVisibility(View.INVISIBLE);
        }

        if (locateNearbyButton.getVisibility() == View.VISIBLE) {
            locateNearbyButton.setVisibility(View.INVISIBLE);
        }

        if (logoImage.getVisibility() == View.GONE) {
            logoImage.setVisibility(View.VISIBLE);
        }

        if (titleText.getVisibility() == View.VISIBLE) {
            titleText.setVisibility(View.GONE);
        }

        panelHospFab.hide();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The left-to-right animations here run in the opposite direction to those used for
        // opening the other tabs, so the return to home looks like going back.
        transaction.setCustomAnimations(R.anim.enter_from_left
                , R.anim.exit_to_right
                , R.anim.enter_from_right
                , R.anim.exit_to_left);

        HomeFragment homeFragment = HomeFragment.newInstance(false);
        transaction.replace(R.id.homeContainer, homeFragment);
        // commitAllowingStateLoss is used because this often runs from a delayed runnable, which
        // may fire after onSaveInstanceState, when a plain commit would throw
        // IllegalStateException.
        transaction.commitAllowingStateLoss();

        // The profile is fetched again on every return to home.
        ApiRequests.fetchUserProfile(apiCall, this, AppSingleton.getInstance().getAuthorizationHeader());
        showPolicyButton(true);
        // Marks home as active. highlightTab then calls showPolicyButton(false), right after
        // showPolicyButton(true) above.
        highlightTab(R.id.hla360Txt);
    }

    public void reloadContent() {
        // Refreshes the profile only while home is the active tab; on other tabs this does
        // nothing.
        if(homeText.getTag() != null && homeText.getTag().equals("Y")) {
            ApiRequests.fetchUserProfile(apiCall, this, AppSingleton.getInstance().getAuthorizationHeader());
        }
    }

    public void showPanelHospitals() {
        // The opposite toolbar state to home: search and locate are visible, the phone FAB is
        // shown, and the logo gives way to the "Panel Hospitals" title.
        if (searchButton.getVisibility() == View.INVISIBLE) {
            searchButton.setVisibility(View.VISIBLE);
        }

        if (locateNearbyButton.getVisibility() == View.INVISIBLE) {
            locateNearbyButton.setVisibility(View.VISIBLE);
        }

        panelHospFab.show();

        if (logoImage.getVisibility() == View.VISIBLE) {
            logoImage.setVisibility(View.GONE);
        }

        if (titleText.getVisibility() == View.GONE) {
            titleText.setVisibility(View.VISIBLE);
        }

        titleText.setText("Panel Hospitals");

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right
                , R.anim.exit_to_left
                , R.anim.enter_from_left
                , R.anim.exit_to_right);
        HospitalListFragment hospitalFragment = HospitalListFragment.newInstance(false);
        transaction.replace(R.id.homeContainer, hospitalFragment);
        transaction.commitAllowingStateLoss();

        highlightTab(R.id.panelHosptxt);
    }

    public boolean isUploadedBill() {
        // Returns the profile's uploaded-bill flag, or true if no profile has been bound yet.
        return uploadedBill;
    }

    public String getTitleText() {
        // Reads the current toolbar title, which is whatever the last show method set.
        return titleText.getText().toString();
    }
    //endregion

    //region ::Product & Form fragment methods::
    public void showForms(ArrayList<FormCategory> formsList) {
        // The toolbar buttons and the FAB change even when the list is empty; only the title, the
        // fragment and the tab highlight need at least one category. With an empty list, search
        // becomes visible but the current content stays.
        if (searchButton.getVisibility() == View.INVISIBLE) {
            searchButton.setVisibility(View.VISIBLE);
        }

        if (locateNearbyButton.getVisibility() == View.VISIBLE) {
            locateNearbyButton.setVisibility(View.INVISIBLE);
        }

        panelHospFab.hide();

        if(formsList.size() > 0) {
            if (logoImage.getVisibility() == View.VISIBLE) {
                logoImage.setVisibility(View.GONE);
            }

            if (titleText.getVisibility() == View.GONE) {
                titleText.setVisibility(View.VISIBLE);
            }

            titleText.setText("Forms");
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.enter_from_right
                    , R.anim.exit_to_left
                    , R.anim.enter_from_left
                    , R.anim.exit_to_right);
            FormTabsFragment tabsFragment = FormTabsFragment.newInstance(formsList, false);
            transaction.replace(R.id.homeContainer, tabsFragment);
            transaction.commitAllowingStateLoss();

            // formTxt is not one of the four labels highlightTab walks, so all four get tagged "N"
            // and lose their highlight.
            highlightTab(R.id.formTxt);
        }
    }

    public void showProducts(ArrayList<Product> objResult,ArrayList<DataSub> objSubResult,ArrayList<ProductNode> mProductListNode) {
        // Same pattern as showForms, but the search button is hidden, and only the product list's
        // size decides whether SolutionsFragment replaces the content.
        if (searchButton.getVisibility() == View.VISIBLE) {
            searchButton.setVisibility(View.INVISIBLE);
        }

        if (locateNearbyButton.getVisibility() == View.VISIBLE) {
            locateNearbyButton.setVisibility(View.INVISIBLE);
        }

        panelHospFab.hide();

        if(objResult.size() > 0) {
            if (logoImage.getVisibility() == View.VISIBLE) {
                logoImage.setVisibility(View.GONE);
            }

            if (titleText.getVisibility() == View.GONE) {
                titleText.setVisibility(View.VISIBLE);
            }

            titleText.setText("Products");

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.enter_from_right
                    , R.anim.exit_to_left
                    , R.anim.enter_from_left
                    , R.anim.exit_to_right);
            SolutionsFragment solutionsFragment = SolutionsFragment.newInstance(objResult, objSubResult, mProductListNode, false);
            transaction.replace(R.id.homeContainer, solutionsFragment);
            transaction.commitAllowingStateLoss();

            highlightTab(R.id.solutionsTxt);
        }
    }

    public void showFaqs(ArrayList<Faq> faqList) {
        // Same pattern for FAQs: the toolbar changes come first, then the fragment swap only for a
        // non-empty list.
        if (searchButton.getVisibility() == View.VISIBLE) {
            searchButton.setVisibility(View.INVISIBLE);
        }

        if (locateNearbyButton.getVisibility() == View.VISIBLE) {
            locateNearbyButton.setVisibility(View.INVISIBLE);
        }

        panelHospFab.hide();

        if(faqList.size() > 0) {
            if (logoImage.getVisibility() == View.VISIBLE) {
                logoImage.setVisibility(View.GONE);
            }

            if (titleText.getVisibility() == View.GONE) {
                titleText.setVisibility(View.VISIBLE);
            }

            titleText.setText("FAQ");
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.enter_from_right
                    , R.anim.exit_to_left
                    , R.anim.enter_from_left
                    , R.anim.exit_to_right);
            FaqFragment faqFragment = FaqFragment.newInstance(faqList, false);
            transaction.replace(R.id.homeContainer, faqFragment);
            transaction.commitAllowingStateLoss();

            // faqTxt is not among the labels highlightTab walks, so every tab label ends up tagged
            // "N".
            highlightTab(R.id.faqTxt);
        }
    }
    //endregion

    //region ::Navigation::
    public void navigateToLogin() {
        // The session is cleared before LoginActivity starts. NEW_TASK with CLEAR_TOP plus
        // finish() leaves this activity off the back stack, and any survey URL goes along as
        // "survey_url".
        AppSingleton.getInstance().clearSession();
        Intent intent = new Intent(HomeLandingActivity.this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("survey_url", surveyUrl);
        startActivity(intent);
        finish();
    }
    //endregion

    //region ::Connection Callback::
    @Override
    public void onConnected(Bundle bundle) {
        // Runs on every connect or reconnect. Updates are requested again only while no location
        // is cached and checkLocationSettings has already created the request.
        if(lastLocation == null) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {
                return;
            }
            if (locationRequest != null) {
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
            }
        }
    }
    @Override
    public void onConnectionSuspended(int i) {
    }
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }
    //endregion

    //region ::Location Callback::
    @Override
    public void onLocationChanged(Location location) {
        // A null location keeps the previous one. showRadiusDialog is still called, but it acts
        // only while the location progress dialog is showing.
        if(location != null) {
            lastLocation = location;
        }

        showRadiusDialog();
    }

    @Override
    public void onShow(boolean isShown) {
    }
    //endregion

    //region ::Item selection callback::
    @Override
    public void onRadiusSelected(String radius) {
        // Hands the cached location to the first attached HospitalListFragment and stops; with no
        // such fragment, the selection has no effect.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if(fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof HospitalListFragment) {
                    HospitalListFragment hospitalListFragment = (HospitalListFragment) fragment;
                    hospitalListFragment.updateUserLocation(lastLocation);
                    return;
                }
            }
        }
    }
    @Override
    public void onItemSelected(int position, String dataId, String dataValue) {
        // The selected value is parsed as an int before the search: "5" gives
        // searchHospitals(dataId, 5), and a value that is not a number throws
        // NumberFormatException.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if(fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof HospitalListFragment) {
                    HospitalListFragment hospitalListFragment = (HospitalListFragment) fragment;
                    hospitalListFragment.searchHospitals(dataId, Integer.parseInt(dataValue));
                    return;
                }
            }
        }
    }
    //endregion

    //region ::Tab Highlighting methods::
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void highlightTab(int fromClass) {
        // Only these four labels take part in highlighting. The one whose id matches gets "Y", a
        // dark background and white text; each other one gets "N", a light background and dark
        // blue text. @TargetApi covers setBackground, which needs API 16.
        TextView[] tabLabelTxtList = new TextView[] {homeText, solutionsText, panelHospText, serviceGuideText};

        for(TextView labelView : tabLabelTxtList) {
            if(labelView.getId() == fromClass) {
                labelView.setTag("Y");
                labelView.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_fab_lbl_dark));

                labelView.setTextColor(Color.WHITE);
            } else {
                labelView.setTag("N");
                labelView.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_fab_lbl_light));

                labelView.setTextColor(ContextCompat.getColor(this, R.color.dark_blue));
            }
        }

        // Choosing home also asks for the policy button, though showPolicyButton(false) brings it
        // back only when it is hidden and not faded.
        if(fromClass == R.id.hla360Txt) {
            this.showPolicyButton(false);
        }
    }

    @Override
    public void onListDragging() {
        // The base FAB hides while a HomeFragment list is being dragged and reappears once the
        // list settles, so it does not cover the scrolling content.
        baseFab.hide();
    }

    @Override
    public void onListSettled() {
        baseFab.show();
    }
    //endregion

    //region ::Version Checking::

    private void checkAppVersion(String latestVersion) {
        // Below Lollipop, a notice that cannot be cancelled appears, and its OK button finishes
        // the activity. On newer versions, an empty latest version skips both the update prompt
        // and the session check.
        if(AppUtils.isLollipopOrAbove()) {
            if (!TextUtils.isEmpty(latestVersion)) {
                // This literal must match the text set on versionText in bindViews. Any "-uat"
                // suffix is dropped, then the versions are compared segment by segment, using the
                // leading digits of each dot-separated part and treating missing parts as 0.
                // "2.1.3" against a latest version of "2.2" shows the update prompt; a latest
                // version of "2.1.3" goes on to the session check instead.
                String currentVersion = "2.1.3".replace("-uat", "");

                if (AppUtils.compareVersions(currentVersion, latestVersion) < 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Update Available");
                    // The update prompt cannot be dismissed by back or an outside tap; its only
                    // button opens the store listing for this package.
                    builder.setCancelable(false);
                    builder.setMessage("Latest version is available at Play Store.");
                    builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            final String appPackageName = getPackageName();
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                anfe.printStackTrace();
                            }
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else {
                    // The session check runs only when no newer version is reported and
                    // latestVersion is non-empty.
                    AppUtils.validateSession(this, new DateTime(AppSingleton.getInstance().getLoginTimestamp()), AppSingleton.getInstance().getRefreshToken());
                }
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Notice");
            builder.setCancelable(false);
            builder.setMessage("The app is only running on Android 5.0 and above");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    //endregion

    //region ::Navigation Drawer map::
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        switch (item.getItemId()) {
            // Each drawer item starts its screen after 300 ms while the drawer closes at once, and
            // returning true marks the item as handled.
            case R.id.nav_policy:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(HomeLandingActivity.this, MyPolicyActivity.class);
                        intent.putExtra("minimal_view", minimalView);
                        startActivity(intent);
                    }
                }, 300);
                break;
            case R.id.nav_profile:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(HomeLandingActivity.this, MyProfileActivity.class);
                        startActivity(intent);
                    }
                }, 300);
               break;
            case R.id.nav_medical_card:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(HomeLandingActivity.this, MedicalCardActivity.class);
                        startActivity(intent);
                    }
                }, 300);
                break;
            case R.id.nav_transaction:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(HomeLandingActivity.this, MyTransactionActivity.class);
                        startActivity(intent);
                    }
                }, 300);
               break;
            case R.id.nav_signout:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Theme 0 uses the default ProgressDialog theme. The dialog cannot be
                        // cancelled, so the user waits for the sign-out call to finish.
                        final ProgressDialog loadingDialog = new ProgressDialog(HomeLandingActivity.this
                                , 0);
                        loadingDialog.setMessage("Loading...");
                        loadingDialog.setCancelable(false);
                        loadingDialog.show();

                        ApiRequests.signOut(AppSingleton.getInstance().getAuthorizationHeader(), new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                if(loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }

                                // Only a body accepted by AppUtils.checkResponse is parsed, and the
                                // survey sits at Data.GetSurveyResult.Data[0]. A missing or null
                                // level, an empty array, a MobileYN other than "Y" (case ignored),
                                // a JSON error or a network failure all go straight to login.
                                if(AppUtils.checkResponse("Survey", response.body())) {
                                    try {
                                        JSONObject bodyObj = new JSONObject(response.body());
                                        if(bodyObj.has("Data") && !bodyObj.isNull("Data")) {
                                            JSONObject dataObj = bodyObj.getJSONObject("Data");
                                            if(dataObj.has("GetSurveyResult") && !dataObj.isNull("GetSurveyResult")) {
                                                JSONObject surveyObj = dataObj.getJSONObject("GetSurveyResult");
                                                if(surveyObj.has("Data") && !surveyObj.isNull("Data")) {
                                                    JSONArray surveyDataArr = surveyObj.getJSONArray("Data");
                                                    if(surveyDataArr.length() > 0) {
                                                        JSONObject surveyData = surveyDataArr.getJSONObject(0);
                                                        if(surveyData.has("MobileYN")
                                                                && surveyData.getString("MobileYN").equalsIgnoreCase("Y")) {
                                                            if (surveyData.has("FormURL") && !surveyData.isNull("FormURL")) {
                                                                // FormURL loses its "~" characters and is appended
                                                                // to the secondary base URL, followed by the user ID
                                                                // and screen type. For example, "~/survey/form.aspx"
                                                                // becomes the base URL + "/survey/form.aspx?u=42&s="
                                                                // plus the screen type, for user ID 42.
                                                                surveyUrl = surveyData.getString("FormURL").replace("~", "");
                                                                surveyUrl = ApiRequests.secondaryUrl + surveyUrl;

                                                                surveyUrl += "?u=" + AppSingleton.getInstance().getSaveLogin().getUserID()
                                                                        + "&s=" + AppUtils.getScreenType(getResources());
                                                            }

                                                            // The survey confirm dialog is shown even when
                                                            // FormURL is missing, and surveyUrl then keeps its
                                                            // earlier value. OK in this dialog reaches
                                                            // onOkClicked(true).
                                                            ConfirmDialog.newInstance(true
                                                                    , surveyData.getString("SurveyTitle")
                                                                    , surveyData.getString("SurveyDesc"))
                                                            .show(getSupportFragmentManager(), "Survey");
                                                        } else {
                                                            navigateToLogin();
                                                        }
                                                    } else {
                                                        navigateToLogin();
                                                    }
                                                } else {
                                                    navigateToLogin();
                                                }
                                            } else {
                                                navigateToLogin();
                                            }
                                        } else {
                                            navigateToLogin();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        navigateToLogin();
                                    }
                                } else {
                                    navigateToLogin();
                                }
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                // A failed sign-out call still clears the session and goes to
                                // login, just as a rejected body does.
                                if(loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }

                                navigateToLogin();
                            }
                        });
                    }
                }, 300);
                break;
        }
        // Closes the drawer right away for every item, while the delayed runnable opens the screen
        // afterwards.
        drawerLayout.closeDrawer(Gravity.END);
        return true;
    }

    //endregion

    //region ::Load user info::
    public void bindUserProfile(final UserProfile userProfile) {
        // A non-null profile drives the access level, the reset-password and biometric dialogs,
        // the drawer items and the header. A null profile only refreshes HomeFragment with the
        // current minimalView.
        if(userProfile != null) {
            // A profile without full access gives minimalView true, which hides the transaction
            // and medical card items and sends the policy button to the pay-now link.
            minimalView = !userProfile.ispENTAFullAccessFlag();
            uploadedBill = userProfile.isUploadedBill();
            if(userProfile.isResetPassword()) {
                // The reset password dialog opens 500 ms later, unless one is already shown or the
                // state has been saved.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // showNow commits synchronously and would throw after onSaveInstanceState.
                        // The tag check keeps repeated resumes from stacking a second
                        // reset-password dialog.
                        if(getSupportFragmentManager().isStateSaved()
                                || getSupportFragmentManager().findFragmentByTag("ResetPassword") != null) {
                            return;
                        }
                        ChangePasswordDialog changePasswordDialogFragment = ChangePasswordDialog.newInstance(true, false);
                        changePasswordDialogFragment.showNow(getSupportFragmentManager(), "ResetPassword");
                    }
                }, 500);

            }
            
            // Both drawer items are shown or hidden together, so a profile that gains full access
            // brings them back on the next bind.
            if(minimalView) {
                if(navMenu != null) {
                    navMenu.findItem(R.id.nav_transaction).setVisible(false);
                    navMenu.findItem(R.id.nav_medical_card).setVisible(false);
                }
            } else {
                if(navMenu != null) {
                    navMenu.findItem(R.id.nav_transaction).setVisible(true);
                    navMenu.findItem(R.id.nav_medical_card).setVisible(true);
                }
            }

            // Only the first HomeFragment found is told the new access level; other fragment types
            // are left alone.
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if(fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof HomeFragment) {
                        HomeFragment homeFragment = (HomeFragment) fragment;
                        homeFragment.refreshVerification(minimalView);
                        break;
                    }
                }
            }

            if(profileNameText != null) {
                profileNameText.setText(userProfile.getpENTACustomerName());
            }

            // The profile image is decoded from Base64 off the main thread through AsyncLoader; a
            // null bitmap or a decode error leaves the current image in place.
            if(!TextUtils.isEmpty(userProfile.getUserProfileImageBase64String())
                    && profileImage != null) {
                AsyncLoader.execute(this, new BackgroundTask<Bitmap>() {
                    @Override
                    public Bitmap doInBackground() {
                        return AppUtils.decodeBase64Bitmap(HomeLandingActivity.this, userProfile.getUserProfileImageBase64String());
                    }
                }, new ResultCallback2<Bitmap>() {
                    @Override
                    public void onSuccess(final Context context, Bitmap bitmap) {

                        if(bitmap != null) {
                            profileImage.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onError(Context context, Exception exception) {

                    }
                });
            }

            // This check uses the profile's first-login flag, while onPostCreate and onDismiss use
            // AppSingleton.isFirstTime. bindUserProfile runs from every onResume; the prompt is
            // added only while no other offer ("Biometric") is showing, so the offers never stack.
            if(userProfile.isFirstTimeLogin() && !AppSingleton.getInstance().isBiometricEnabled()
                    && BiometricUtils.isApi23OrAbove()
                    && BiometricUtils.isHardwareAvailable(this)
                    && BiometricUtils.hasEnrolledFingerprints(this)
                    && getSupportFragmentManager().findFragmentByTag("Biometric") == null) {
                BiometricPromptDialog fragment = BiometricPromptDialog.newInstance();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(fragment, "Biometric");
                transaction.commitAllowingStateLoss();
            }

        } else {
            // Without a profile, minimalView keeps its last value, so HomeFragment is refreshed
            // with whatever access level was bound before.
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if(fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof HomeFragment) {
                        HomeFragment homeFragment = (HomeFragment) fragment;
                        homeFragment.refreshVerification(minimalView);
                        break;
                    }
                }
            }
        }
    }

    //endregion

    //region ::Fading policy layout::
    public void fadeOutPolicyButton() {
        // Skipped when the button is already hidden. policyHidden turns true only when the 200 ms
        // fade to alpha 0 ends, and the layout goes GONE at the same moment.
        if(!policyHidden) {
            policyLayout.animate()
                    .alpha(0.0f)
                    .setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            policyLayout.setVisibility(View.GONE);
                            policyHidden = true;
                        }
                    });


        }
    }

    public void showPolicyButton(boolean fromDialog) {
        // Brings the button back only when it is hidden and the hosted panel has not faded it to
        // zero. For example, after fadeOutPolicyButton, showPolicyButton(false) fades it in, but
        // after onPanelAlpha(…, 0), only fromDialog true does.
        if(policyHidden  && !policyFaded) {
            policyLayout.setVisibility(View.VISIBLE);
            policyLayout.animate()
                    .alpha(1.0f)
                    .setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            policyLayout.setVisibility(View.VISIBLE);
                            policyHidden = false;
                        }
                    });
        }

        // fromDialog forces the fade-in whatever policyHidden and policyFaded are. When both
        // branches run, this second animate() call replaces the first one's target and listener.
        if(fromDialog) {
            policyLayout.setVisibility(View.VISIBLE);

            policyLayout.animate()
                    .alpha(1.0f)
                    .setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            policyLayout.setVisibility(View.VISIBLE);
                            policyHidden = false;
                        }
                    });
        }
    }

    @Override
    public void onPanelAlpha(boolean isFaded, float alpha) {
        // Alpha 0 only records the faded state, and visibility stays as it is; any other alpha
        // makes the layout visible and clears both flags. The reported alpha is then applied
        // directly, with no animation.
        if(alpha == 0.0) {
            policyFaded = true;
        } else {
            policyLayout.setVisibility(View.VISIBLE);
            policyHidden = false;
            policyFaded = false;
        }

        policyLayout.setAlpha(alpha);
    }

    //endregion

    //region ::Download File::
    public void startFileDownload(String fileName, String fileUrl) {
        // Public entry point for downloads. The name and URL are stored first so that a storage
        // permission granted later (code 4444) can repeat the same download.
        downloadName = fileName;
        downloadUrl = fileUrl;
        if(AppUtils.needsRuntimePermission()) {
            if (ContextCompat.checkSelfPermission(HomeLandingActivity.this
                    , Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this
                        , new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                        , 4444);
            } else {
                downloadFile(fileName, fileUrl, this);
            }
        }  else {
            downloadFile(fileName, fileUrl, this);
        }
    }

    private void downloadFile(String fileName, String fileUrl, final Context context) {
        // The horizontal progress dialog cannot be cancelled by back or an outside tap. Its Cancel
        // button cancels the download future first and then closes the dialog.
        final ProgressDialog builder = new ProgressDialog(context);
        builder.setCancelable(false);
        builder.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        builder.setMessage("Downloading file...");
        builder.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(downloadFuture != null) {
                    downloadFuture.cancel();
                }

                builder.cancel();
            }
        });
        builder.show();

        String regex = "^(http(s?):)([/|.|\\w|\\s|-])*\\.(?:jpg|gif|png)$";
        boolean isImage = fileUrl.toLowerCase().matches(regex);

        // Ion fills the progress dialog as bytes arrive, prints each downloaded/total pair to
        // standard output and writes to the file AppUtils.getDownloadFile picks for this name and
        // type.
        downloadFuture =  Ion.with(context)
                .load(fileUrl)
                .progressDialog(builder)
                .progress(new ProgressCallback() {
                    @Override
                    public void onProgress(long downloaded, long total) {
                        System.out.println(downloaded + " / " + total);
                    }
                })
                .write(AppUtils.getDownloadFile(fileName, isImage))
                .setCallback(new FutureCallback<File>() {
                    @Override
                    public void onCompleted(Exception e, final File file) {
                        // The progress dialog is closed first, whether the download succeeded,
                        // failed or was cancelled.
                        if(builder.isShowing()) {
                            builder.dismiss();
                        }

                        // A cancelled, failed or already cleared future ends here without the
                        // action dialog.
                        if(downloadFuture == null || downloadFuture.isCancelled() || e != null || file == null) {
                            downloadFuture = null;
                            return;
                        }

                        // A finished download offers three choices: Open, Share or Cancel.
                        final CharSequence items[] = new CharSequence[]{"Open", "Share", "Cancel"};
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("Action");
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri m = FileProvider.getUriForFile(context, "com.norvefen.app.hlmt360.provider", file);

                                switch (which) {
                                    case 0: //When the user chooses 0 from the dialog it opens the PDF
                                        final Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setDataAndType(m, isImage ? "image/*" : "application/pdf" );
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        context.startActivity(intent);
                                        break;

                                    case 1: //This is triggered if the user chooses 1 from the dialog, it implicitly sends the PDF
                                        // Sends the same content URI through a chooser, with the
                                        // read grant, so any app that accepts the type can receive
                                        // the file.
                                        final Intent shareIntent = new Intent();
                                        shareIntent.setAction(Intent.ACTION_SEND);
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, m);
                                        shareIntent.setType(isImage ? "image/*" : "application/pdf");
                                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        context.startActivity(Intent.createChooser(shareIntent, "Share With"));
                                        break;

                                    case 2:
                                        dialog.dismiss();
                                        break;
                                }
                            }
                        });

                        builder.show();
                        downloadFuture = null;
                    }
                });
    }
    //endregion

    //region::Location::
    private void showLocationProgress() {
        // The dialog is created once and reused for every location request; the isShowing check
        // keeps repeated locate taps from showing it twice.
        if(progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Getting user location...");
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        if(!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
    //endregion

    @Override
    public void onDismiss(boolean isSurvey) {
        // Dismissing the survey clears the session and closes the whole task with
        // finishAndRemoveTask, so the app leaves without returning to login.
        if(isSurvey) {
            AppSingleton.getInstance().clearSession();

            finishAndRemoveTask();
        } else {

            // Other dismissals, such as the announcement shown by onPostCreate, lead to the
            // biometric offer under the same conditions that onPostCreate uses when there is no
            // announcement.
            if(AppSingleton.getInstance().isFirstTime() && !AppSingleton.getInstance().isBiometricEnabled()
                    && BiometricUtils.isApi23OrAbove()
                    && BiometricUtils.isHardwareAvailable(this)
                    && BiometricUtils.hasEnrolledFingerprints(this)
                    && getSupportFragmentManager().findFragmentByTag("Biometric") == null) {
                BiometricPromptDialog fragment = BiometricPromptDialog.newInstance();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(fragment, "Biometric");
                transaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onOkClicked(boolean isSurvey) {
        // Both branches go to login; for a survey, surveyUrl is cleared first, so LoginActivity
        // gets a null "survey_url".
        if(isSurvey) {
            surveyUrl = null;

            navigateToLogin();
        } else {
            navigateToLogin();
        }
    }

    @Override
    public void onBiometricSelected(boolean isEnabled) {
        // The choice is stored locally before any network call, so a failed server request still
        // leaves biometrics marked as enabled on the device. The server is told only when the user
        // enables it, and the response is only passed to AppUtils.checkResponse.
        AppSingleton.getInstance().setBiometricEnable(isEnabled);

        if(isEnabled) {
            ApiRequests.enableBiometric(AppSingleton.getInstance().getAuthorizationHeader(), new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    AppUtils.checkResponse("Biometric", response.body());
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    AppUtils.checkResponse("Biometric", t.getLocalizedMessage());
                }
            });
        }
    }
}
