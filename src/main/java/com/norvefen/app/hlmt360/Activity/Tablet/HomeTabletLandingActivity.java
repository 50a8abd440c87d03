/*
 * Runs the tablet home screen: a column of tab placeholders swaps fragments inside homeContainer,
 * a right-side drawer offers profile, policy, transactions, contact and sign-out, and the toolbar
 * shows either the logo or a title with search and nearby buttons. Each tab label's tag holds "Y"
 * for the selected tab and "N" for the others; highlightTab writes these tags, and the click, back
 * and refresh handlers read them. Tab data comes from AppSingleton when it is cached and otherwise
 * from ApiRequests, which later calls the public show and handle methods here. A GoogleApiClient
 * tied to onStart and onStop supplies a fused location for the nearby-hospital search, and
 * permission results resume either the location lookup or a pending file download.
 */
package com.norvefen.app.hlmt360.Activity.Tablet;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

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
import com.google.android.gms.location.SettingsApi;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.norvefen.app.hlmt360.Activity.DropMessageActivity;
import com.norvefen.app.hlmt360.Activity.LocateUsActivity;
import com.norvefen.app.hlmt360.Activity.LoginActivity;
import com.norvefen.app.hlmt360.Activity.MyPolicyActivity;
import com.norvefen.app.hlmt360.Activity.MyProfileActivity;
import com.norvefen.app.hlmt360.Activity.MyTransactionActivity;
import com.norvefen.app.hlmt360.Activity.SearchActivity;
import com.norvefen.app.hlmt360.Activity.SearchLocationActivity;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.biometric.BiometricUtils;
import com.norvefen.app.hlmt360.dialog.AnnouncementDialogFragment;
import com.norvefen.app.hlmt360.dialog.BiometricPromptDialog;
import com.norvefen.app.hlmt360.dialog.ChangePasswordDialog;
import com.norvefen.app.hlmt360.dialog.ConfirmDialog;
import com.norvefen.app.hlmt360.dialog.CustomListDialog;
import com.norvefen.app.hlmt360.dialog.RadiusDialog;
import com.norvefen.app.hlmt360.fragments.FaqFragment;
import com.norvefen.app.hlmt360.fragments.FormTabsFragment;
import com.norvefen.app.hlmt360.fragments.FundPerformanceFragment;
import com.norvefen.app.hlmt360.fragments.HomeFragment;
import com.norvefen.app.hlmt360.fragments.HospitalListFragment;
import com.norvefen.app.hlmt360.fragments.SolutionsFragment;
import com.norvefen.app.hlmt360.model.AuthToken;
import com.norvefen.app.hlmt360.model.DataSub;
import com.norvefen.app.hlmt360.model.Faq;
import com.norvefen.app.hlmt360.model.FormCategory;
import com.norvefen.app.hlmt360.model.FormItem;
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
 * The activity implements the listener interfaces of its fragments and dialogs, so HomeFragment,
 * RadiusDialog, CustomListDialog, BiometricPromptDialog, AnnouncementDialogFragment and
 * ConfirmDialog all call back into this one instance, and it also receives the Play services
 * connection and location callbacks.
 */
public class HomeTabletLandingActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener, HomeFragment.HomeFragmentListener,
        RadiusDialog.OnRadiusSelectedListener, CustomListDialog.OnItemSelectedListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener,
        RadiusDialog.OnShowListener, BiometricPromptDialog.OnBiometricPromptListener,
        AnnouncementDialogFragment.AnnouncementDismissListener, ConfirmDialog.OnOkClickListener {

    // View Elements
    private TextView titleText, profileNameText, versionText, hla360Text, callUsText, solutionsText, formText, panelHospText, fundPerfText,
            faqText, hlaServiceGuideText;
    /**
     * Header view of the navigation drawer; setupToolbar reads the profile image and name views
     * from it, so it must be assigned in onCreate before setupToolbar runs.
     */
    private View navHeaderView;
    private ImageView logoImage;
    private ImageButton locateNearbyButton, searchButton;
    private DrawerLayout drawerLayout;
    private Button dropMessageButton, locateUsButton;
    private RelativeLayout callUsLayout, faqLayout, fundPerfLayout, panelHospLayout, formLayout, solutionsLayout,
            hla360Layout, serviceGuideLayout, policyLayout;
    private RoundedImageView profileImage;

    // Instance Variables
    private GoogleApiClient apiClient;
    private LocationRequest locationRequest;
    /**
     * Stays null until onLocationChanged receives a fix. While it is null, the nearby button goes
     * through permission and settings checks, and onConnected starts updates; once it is set, the
     * radius dialog opens straight away.
     */
    private Location userLocation = null;
    /**
     * restrictedAccess is the inverse of the profile's full-access flag and is written by
     * populateProfile; it hides the Forms tab and the transactions menu item and switches the
     * policy button to a direct lookup. hasUploadedBill starts true and is also overwritten from
     * the profile.
     */
    private boolean restrictedAccess = false, hasUploadedBill = true;
    /**
     * Call that is cancelled on every click and in onPause, and handed to
     * ApiRequests.refreshProfile from showHomeTab and refreshUserProfile.
     */
    private Call<String> requestCall = null;
    /**
     * Set while an Ion download runs so the Cancel button of the progress dialog can stop it, and
     * cleared in the completion callback.
     */
    private Future<File> downloadFuture = null;
    /**
     * Push message read from the "m" extra of the launch intent; when present, onPostCreate shows
     * it as an announcement dialog after one second.
     */
    private PushMessage launchData;
    /**
     * Saved login read from AppSingleton in onCreate; it supplies the contact phone for the
     * call-us row and the latest Android version for the update check in onResume.
     */
    private AuthToken userProfile = null;
    /**
     * While either flag is true, back presses are consumed with no effect. isTransitioning also
     * keeps the drawer closed and, with portrait_only resources, blocks tab clicks.
     * hasSecondaryLine gates the second and third call lines.
     */
    private boolean isTransitioning = false, hasSecondaryLine = false;


    // Form Instance
    private ArrayList<FormCategory> formCategories = null;
    /**
     * One dialog field shared by the location flow and the forms flow: showLocationProgress
     * creates it only if it is null, handleFormCategories replaces it, handleFormResults dismisses
     * it and sets it to null, and onPause dismisses whatever it holds.
     */
    private ProgressDialog progressDialog;

    // Variables used to aid in saving state
    private String serviceGuideName = null, serviceGuideUrl = null, surveyUrl = null;
    /**
     * Drawer menu kept so populateProfile can show or hide the transactions item after the profile
     * arrives; it stays null if the layout has no nav_view.
     */
    private Menu navMenu = null;

    /**
     * The order of steps matters here: drawerLayout and navHeaderView must be assigned before
     * setupToolbar looks up views through them, userProfile must be loaded before setupToolbar
     * fills the call-us text, and buildApiClient must run before onStart calls
     * apiClient.connect().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The portrait_only boolean resource selects the orientation lock; it is read again in
        // onClick to decide whether tab clicks also respect isTransitioning.
        if(getResources().getBoolean(R.bool.portrait_only)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        // Inflating the layout must happen before any findViewById below; every later view lookup
        // depends on activity_home_landing.
        setContentView(R.layout.activity_home_landing);

        // Setup basic UI Initializations
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Needed by setupToolbar, which looks up the drop-message, locate-us, call-us and version
        // views through this layout.
        drawerLayout = findViewById(R.id.drawer_layout);

        // Setup the Nav View bar
        NavigationView navView = findViewById(R.id.nav_view);
        if(navView != null){
            navView.setNavigationItemSelectedListener(this);
            navView.setItemIconTintList(null);

            // Index 0 is the first and only header inflated into the navigation view; the profile
            // picture and name live in it.
            navHeaderView = navView.getHeaderView(0);
            navMenu   = navView.getMenu();
        }

        // Process launch data
        if(getIntent().getExtras() != null){
            // The extras check keeps getParcelableExtra away from intents with no extras;
            // launchData stays null otherwise and no announcement is shown.
            launchData = getIntent().getParcelableExtra("m");
        }

        // Snapshot of the saved login at creation time; later changes in AppSingleton are not seen
        // through this field, though checkAppVersion reads it on every resume.
        userProfile = AppSingleton.getInstance().getSaveLogin();

        // Binds every toolbar, drawer and tab view and registers this activity as their click
        // listener, so no click reaches onClick before this call.
        setupToolbar(toolbar);
        // Builds the client only once; onStart then connects it and onStop disconnects it on every
        // visibility change.
        buildApiClient();

        // Register for push notifications
        if(!TextUtils.isEmpty(AppSingleton.getInstance().getAuthorizationHeader())){
            // Subscription is only attempted with a non-empty authorization header. Both success
            // and failure just pass the body or error text to AppUtils.checkResponse under the
            // "SubscribePN" label, and nothing else depends on the outcome.
            ApiRequests.subscribePushNotification(AppSingleton.getInstance().getAuthorizationHeader(), AppSingleton.getInstance().getDeviceToken(), new Callback<String>() {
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_landing, menu);
        // Returning true makes the inflated menu, which holds the drawer toggle item, appear in
        // the action bar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The drawer toggle opens the END-side drawer; when the drawer is already open or a
        // transition is running the click is consumed and nothing happens, but true is still
        // returned so the framework does not handle it further.
        if(id == R.id.action_drawer){
            if(isTransitioning || drawerLayout.isDrawerOpen(Gravity.END)){

            }else{
                drawerLayout.openDrawer(Gravity.END);
            }

            return true;
        }

        // Items other than the drawer toggle fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        switch (item.getItemId()){
            // Each drawer item posts its action with a 300 ms delay, while closeDrawer at the end
            // of this method runs at once, so the drawer begins closing before the next screen
            // opens or the sign-out request starts.
            case R.id.nav_profile:

                // Open the profile activity
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent profile = new Intent(HomeTabletLandingActivity.this, MyProfileActivity.class);
                        startActivity(profile);
                    }
                }, 300);

                break;

            case R.id.nav_policy:

                // Open the policy activity
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent policy = new Intent(HomeTabletLandingActivity.this, MyPolicyActivity.class);
                        // The policy screen gets restrictedAccess as "minimal_view", so its
                        // content follows the access level last set by populateProfile.
                        policy.putExtra("minimal_view", restrictedAccess);
                        startActivity(policy);
                    }
                }, 300);

                break;

            case R.id.nav_transaction:

                // Open the Transaction activity
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent transaction = new Intent(HomeTabletLandingActivity.this, MyTransactionActivity.class);
                        startActivity(transaction);
                    }
                }, 300);

                break;

            case R.id.nav_signout:

                // Sign out, showing the survey if one is available
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A non-cancelable spinner blocks the screen until the sign-out request
                        // answers, and both callbacks dismiss it first.
                        final ProgressDialog loadingDialog = new ProgressDialog(HomeTabletLandingActivity.this, ProgressDialog.STYLE_SPINNER);
                        loadingDialog.setMessage("Loading...");
                        loadingDialog.setCancelable(false);

                        loadingDialog.show();

                        // The sign-out reply may carry a survey. Every path either shows the
                        // survey dialog, which logs out later through onOkClicked, or calls
                        // logoutAndOpenLogin at once, so the user always ends on the login screen.
                        ApiRequests.signOut(AppSingleton.getInstance().getAuthorizationHeader(), new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                // The loadingDialog null test always passes since it is a final
                                // local assigned above; the isShowing test is what guards the
                                // dismiss.
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }

                                // A body that checkResponse rejects skips parsing entirely and
                                // logs out.
                                if (AppUtils.checkResponse("Survey", response.body())) {
                                    try {
                                        JSONObject responseObject = new JSONObject(response.body());
                                        // The survey sits at Data → GetSurveyResult → Data[0]; a
                                        // missing or null level at any step, or an empty array,
                                        // leads straight to logout with surveyUrl unchanged.
                                        if (responseObject.has("Data") && !responseObject.isNull("Data")) {
                                            JSONObject dataObject = responseObject.getJSONObject("Data");
                                            if (dataObject.has("GetSurveyResult") && !dataObject.isNull("GetSurveyResult")) {
                                                JSONObject getSurveyResult = dataObject.getJSONObject("GetSurveyResult");
                                                if (getSurveyResult.has("Data") && !getSurveyResult.isNull("Data")) {
                                                    JSONArray dataArray = getSurveyResult.getJSONArray("Data");
                                                    if (dataArray.length() > 0) {
                                                        JSONObject obj = dataArray.getJSONObject(0);
                                                        // The survey is offered only when MobileYN equals
                                                        // "Y" ignoring case, so "y" also counts and any
                                                        // other value logs out at once.
                                                        if (obj.has("MobileYN") && obj.getString("MobileYN").equalsIgnoreCase("Y")) {
                                                            if (obj.has("FormURL") && !obj.isNull("FormURL")) {
                                                                // Every "~" is removed, the secondary base URL is
                                                                // prefixed, and the user ID and screen type are
                                                                // appended as u and s parameters. For example, a
                                                                // FormURL of "~/survey/a" with user 42 becomes
                                                                // secondaryUrl + "/survey/a?u=42&s=" + the screen
                                                                // type.
                                                                surveyUrl = obj.getString("FormURL").replace("~", "");
                                                                surveyUrl = ApiRequests.secondaryUrl + surveyUrl + "?u=" + AppSingleton.getInstance().getSaveLogin().getUserID() + "&s=" + AppUtils.getScreenType(getResources());
                                                            }

                                                            // The dialog is shown even when FormURL is absent,
                                                            // and then surveyUrl keeps its earlier value. A
                                                            // missing SurveyTitle or SurveyDesc throws
                                                            // JSONException, which the catch below turns into a
                                                            // plain logout.
                                                            ConfirmDialog.newInstance(true, obj.getString("SurveyTitle"), obj.getString("SurveyDesc"))
                                                                    .show(getSupportFragmentManager(), "Survey");
                                                        } else {
                                                            logoutAndOpenLogin();
                                                        }
                                                    } else {
                                                        logoutAndOpenLogin();
                                                    }
                                                } else {
                                                    logoutAndOpenLogin();
                                                }
                                            } else {
                                                logoutAndOpenLogin();
                                            }
                                        } else {
                                            logoutAndOpenLogin();
                                        }
                                    } catch (JSONException e) {
                                        // Malformed JSON anywhere in the survey path is treated
                                        // like no survey: the trace is printed and the user is
                                        // logged out.
                                        e.printStackTrace();
                                        logoutAndOpenLogin();
                                    }
                                } else {
                                    logoutAndOpenLogin();
                                }
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                // A network failure is not reported to the user; it dismisses the
                                // spinner and logs out locally anyway.
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }

                                logoutAndOpenLogin();
                            }
                        });
                    }
                }, 300);

                break;
        }

        // Runs for every drawer item, before any of the delayed runnables above.
        drawerLayout.closeDrawer(Gravity.END);
        return true;
    }

    @Override
    protected void onStart() {
        // The client connects before super.onStart, and onConnected starts location updates only
        // once a location request exists and no location has been found yet.
        apiClient.connect();
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Disconnecting ends the fused location updates along with the connection, so no location
        // callbacks arrive while the activity is stopped.
        apiClient.disconnect();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Covers a connect that has not finished or was lost since onStart; connect is skipped
        // when the client is already connected.
        if(!apiClient.isConnected()){
            apiClient.connect();
        }

        // Runs on every resume, so an outdated app shows the update dialog again each time the
        // screen returns.
        if(userProfile != null) {
            checkAppVersion(userProfile.getAndroidVersion());
        }

        // Rebuilds the drawer header and access-dependent views from the cached profile each time
        // the activity becomes visible.
        UserProfile profile = AppSingleton.getInstance().getProfile();
        if(profile != null){
            populateProfile(profile);
        }
    }

    @Override
    protected void onPause() {
        // Dismissing here keeps the shared progress dialog, whether location or forms, from
        // outliving the paused window.
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }

        if(apiClient.isConnected()){
            // Updates are removed only while connected; onStop disconnects right after anyway.
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        }

        // Any profile request still running is abandoned when the screen pauses.
        if(requestCall != null){
            requestCall.cancel();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Only delegates to the superclass; the API client is already released in onStop.
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The home fragment is added after the view hierarchy is ready, and the home tab tag is
        // set to "Y" to match it even though highlightTab is not called here.
        super.onPostCreate(savedInstanceState);

        // Show the home tab initially
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Added, not replaced, because the container starts empty; each tab method later uses
        // replace on the same container.
        transaction.add(R.id.homeContainer, HomeFragment.newInstance(true));
        transaction.commit();

        // Marks the home tab as selected so a home tab click is ignored and refreshUserProfile is
        // allowed to run.
        hla360Text.setTag("Y");

        // After one second a pending announcement is shown, as on the phone. The biometric offer
        // comes from populateProfile.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // launchData is checked when the runnable fires, one second after onPostCreate,
                // not when it is posted.
                if(launchData != null) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(AnnouncementDialogFragment.newInstance(launchData), "Annoucement");
                    // The loss-tolerant commit keeps a delayed post that arrives after state
                    // saving from throwing.
                    transaction.commitAllowingStateLoss();
                }
            }
        }, 1000);
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed during a transition or while the secondary line flag is set; otherwise
        // it closes the drawer first, then returns to the home tab, and only from the home tab
        // leaves the activity.
        if(isTransitioning || hasSecondaryLine){

        }else{
            if(drawerLayout.isDrawerOpen(Gravity.END)){
                drawerLayout.closeDrawer(Gravity.END);
            }else{
                // hla360Text's tag is "N" whenever another tab was highlighted; equals is called
                // on the tag itself, so a view whose tag was never set would throw.
                if(hla360Text.getTag().equals("N")){
                    // Move back to Home Tab
                    showHomeTab();
                }else{
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every click, whatever its target, first cancels the pending profile call.
        if(requestCall != null){
            requestCall.cancel();
        }

        switch (v.getId()){
            // The drop-message and locate-us buttons open their screens 300 ms later, after the
            // closeDrawer call at the end of onClick has started.
            case R.id.dropMessageBtn:

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent message = new Intent(HomeTabletLandingActivity.this, DropMessageActivity.class);
                        startActivity(message);
                    }
                }, 300);

                break;

            case R.id.locateUsBtn:

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent locateUs = new Intent(HomeTabletLandingActivity.this, LocateUsActivity.class);
                        startActivity(locateUs);
                    }
                }, 300);

                break;

            case R.id.FAQPlaceholder:

                // With portrait_only resources a tab click is also ignored while isTransitioning
                // is set, as back and the drawer are. Otherwise only the tab's tag is checked.
                if(getResources().getBoolean(R.bool.portrait_only)){
                    if(!isTransitioning && faqText.getTag().equals("N")){
                        // FAQs are requested only when nothing is cached; that request presumably
                        // reports back through showFaqs, while the cached path shows them 300 ms
                        // later.
                        if(AppSingleton.getInstance().getFaqCategories() == null){
                            ApiRequests.getFaqs(HomeTabletLandingActivity.this, AppSingleton.getInstance().getAuthorizationHeader());
                        }else{
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showFaqs(AppSingleton.getInstance().getFaqCategories());
                                }
                            }, 300);
                        }
                    }
                }else{
                    if(faqText.getTag().equals("N")){
                        if(AppSingleton.getInstance().getFaqCategories() == null){
                            ApiRequests.getFaqs(HomeTabletLandingActivity.this, AppSingleton.getInstance().getAuthorizationHeader());
                        }else{
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showFaqs(AppSingleton.getInstance().getFaqCategories());
                                }
                            }, 300);
                        }
                    }
                }

                break;

            case R.id.HLAServiceGuidePlaceholder:

                // With portrait_only resources the storage permission is requested through
                // AppUtils whenever runtime permissions apply, and the download then starts only
                // from the 4444 permission result; the other branch checks the grant first and
                // downloads at once if it is already held.
                if(getResources().getBoolean(R.bool.portrait_only)){
                    if(!isTransitioning){
                        // The name and URL are stored in fields because the permission result
                        // arrives in a separate callback that needs them to start the download.
                        serviceGuideName = "Service_Guide";
                        serviceGuideUrl = ApiRequests.secondaryUrl + "/getdoc/00000000-0000-0000-0000-000000000000/ServiceGuide.aspx";

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(AppUtils.needsRuntimePermission()){
                                    AppUtils.requestStoragePermission(HomeTabletLandingActivity.this, 4444);
                                }else{
                                    downloadFile(serviceGuideName, serviceGuideUrl, HomeTabletLandingActivity.this);
                                }
                            }
                        }, 300);
                    }
                }else{
                    serviceGuideName = "Service_Guide";
                    serviceGuideUrl = ApiRequests.secondaryUrl + "/getdoc/00000000-0000-0000-0000-000000000000/ServiceGuide.aspx";

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(AppUtils.needsRuntimePermission()){
                                // Request code 4444 is matched in onRequestPermissionsResult,
                                // which resumes downloadFile with the stored name and URL.
                                if(ContextCompat.checkSelfPermission(HomeTabletLandingActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                                    ActivityCompat.requestPermissions(HomeTabletLandingActivity.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4444);
                                }else{
                                    downloadFile(serviceGuideName, serviceGuideUrl, HomeTabletLandingActivity.this);
                                }
                            }else{
                                downloadFile(serviceGuideName, serviceGuideUrl, HomeTabletLandingActivity.this);
                            }
                        }
                    }, 300);
                }

                break;

            case R.id.PanelHospPlaceholder:

                // The hospital tab needs no data first; showPanelHospitals only swaps in the list
                // fragment and shows the search and nearby buttons.
                if(getResources().getBoolean(R.bool.portrait_only)){

                    if(!isTransitioning && panelHospText.getTag().equals("N")){
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showPanelHospitals();
                            }
                        }, 300);
                    }
                }else{

                    if(panelHospText.getTag().equals("N")){
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showPanelHospitals();
                            }
                        }, 300);
                    }
                }

                break;

            case R.id.solutionsPlaceholder:

                if(getResources().getBoolean(R.bool.portrait_only)){
                    if(!isTransitioning && solutionsText.getTag().equals("N")){
                        // The login token is needed for its user name; without it the user only
                        // gets a toast asking them to log in again.
                        final AuthToken token = AppSingleton.getInstance().getSaveLogin();
                        if(token != null){
                            // A fetch happens only when all three cached lists are null; if any
                            // one is cached, showSolutions is called with what is cached, and a
                            // null products list there would fail on size().
                            if(AppSingleton.getInstance().getSolutions() == null &&
                                    AppSingleton.getInstance().getSolutionsDataSub1() == null &&
                                    AppSingleton.getInstance().getSolutionsDataSub2() == null){
                                ApiRequests.getSolutions(HomeTabletLandingActivity.this, AppSingleton.getInstance().getAuthorizationHeader(), token.getUserName());
                            }else{
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showSolutions(AppSingleton.getInstance().getSolutions(), AppSingleton.getInstance().getSolutionsDataSub1(),
                                                AppSingleton.getInstance().getSolutionsDataSub2());
                                    }
                                }, 300);
                            }
                        }else{
                            // Show error
                            Toast.makeText(HomeTabletLandingActivity.this, "Some of the information are missing. " +
                                    "Please re-login.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }else{
                    if(solutionsText.getTag().equals("N")){
                        final AuthToken token = AppSingleton.getInstance().getSaveLogin();
                        if(token != null){
                            if(AppSingleton.getInstance().getSolutions() == null &&
                                    AppSingleton.getInstance().getSolutionsDataSub1() == null &&
                                    AppSingleton.getInstance().getSolutionsDataSub2() == null){
                                ApiRequests.getSolutions(HomeTabletLandingActivity.this, AppSingleton.getInstance().getAuthorizationHeader(), token.getUserName());
                            }else{
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showSolutions(AppSingleton.getInstance().getSolutions(), AppSingleton.getInstance().getSolutionsDataSub1(),
                                                AppSingleton.getInstance().getSolutionsDataSub2());
                                    }
                                }, 300);
                            }
                        }else{
                            // Show error
                            Toast.makeText(HomeTabletLandingActivity.this, "Some of the information are missing. " +
                                    "Please re-login.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                break;

            case R.id.locateNearbyBtn:

                // With a known location the radius dialog opens at once; otherwise the flow goes
                // permission, then settings check, then a location fix, and the radius dialog
                // opens from dismissLocationDialogAndShowRadius.
                if(userLocation != null){
                    RadiusDialog dialog = new RadiusDialog();
                    dialog.show(getSupportFragmentManager(), "Radius");
                }else{
                    if(AppUtils.needsRuntimePermission()){
                        // Ask for location permission
                        if(ContextCompat.checkSelfPermission(HomeTabletLandingActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                            // Request code 3333 is matched in onRequestPermissionsResult, which
                            // resumes checkLocationSettings once the permission is granted.
                            ActivityCompat.requestPermissions(HomeTabletLandingActivity.this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, 3333);
                        }else{
                            // Prompt setting to find the current user location
                            checkLocationSettings();
                        }
                    }else{
                        // Prompt setting to find the current user location
                        checkLocationSettings();
                    }
                }

                break;

            case R.id.hla360Placeholder:

                // The home tab reloads only when another tab is selected; showHomeTab also
                // refreshes the profile.
                if(getResources().getBoolean(R.bool.portrait_only)){
                    if(!isTransitioning && hla360Text.getTag().equals("N")){
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showHomeTab();
                            }
                        }, 300);
                    }
                }else{
                    if(hla360Text.getTag().equals("N")){
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showHomeTab();
                            }
                        }, 300);
                    }
                }

                break;

            case R.id.fundPerfPlaceholder:

                if(getResources().getBoolean(R.bool.portrait_only)){
                    if(!isTransitioning && fundPerfText.getTag().equals("N")){
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The fund tab shows the URL cached in AppSingleton inside a web
                                // fragment; the URL is read when the runnable fires, 300 ms after
                                // the click.
                                showWebPage("Fund Performance", AppSingleton.getInstance().getFundUrl());
                            }
                        }, 300);
                    }
                }else{
                    if(fundPerfText.getTag().equals("N")){
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showWebPage("Fund Performance", AppSingleton.getInstance().getFundUrl());
                            }
                        }, 300);
                    }
                }


                break;

            case R.id.constraintLayout:

                // No action is taken for this layout click even when the flag is set; the drawer
                // is still closed after the switch.
                if(hasSecondaryLine){
                }

                break;

            case R.id.policyBtnPlaceholder:

                // Restricted users go through a direct policy details request for the stored
                // policy number; full-access users open the policy screen with pre_selection set.
                if(restrictedAccess){

                    ApiRequests.getPolicyDetails(HomeTabletLandingActivity.this, AppSingleton.getInstance().getPolicyNumber(), (ArrayList) null);

                }else{
                    Intent intent = new Intent(HomeTabletLandingActivity.this, MyPolicyActivity.class);
                    intent.putExtra("minimal_view", restrictedAccess);
                    intent.putExtra("pre_selection", true);
                    // CLEAR_TOP with SINGLE_TOP reuses an existing policy screen on the back stack
                    // instead of stacking a second one; the two flags are distinct bits, so adding
                    // them equals OR-ing them.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }

                break;

            case R.id.searchBtn:

                // The search target depends on which fragment is on screen: the Forms tab opens
                // SearchActivity, the hospital list opens SearchLocationActivity, and any other
                // fragment opens nothing.
                List<Fragment> childFragments = getSupportFragmentManager().getFragments();
                if(childFragments != null){
                    for(Fragment f : childFragments){
                        // This path returns early and so skips the closeDrawer at the end of
                        // onClick, which is why it closes the drawer itself first.
                        if(f instanceof FormTabsFragment){

                            Intent search = new Intent(HomeTabletLandingActivity.this, SearchActivity.class);
                            search.putExtra("context", FormTabsFragment.class.getName());
                            startActivity(search);

                            drawerLayout.closeDrawer(Gravity.END);
                            return;
                        }else if(f instanceof HospitalListFragment){

                            Intent search = new Intent(HomeTabletLandingActivity.this, SearchLocationActivity.class);
                            search.putExtra("context", HospitalListFragment.class.getName());
                            startActivity(search);
                            // This break leaves only the for loop; the switch's own break follows,
                            // and the drawer is closed at the end of onClick.
                            break;
                        }
                    }
                }

                break;

            case R.id.callUsPlaceholder:

                // Devices without telephony get a toast instead of a dial intent.
                if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)){

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent callIntent = new Intent(Intent.ACTION_VIEW);

                            // A profile number without "+" gets one prefixed, so "60123" becomes
                            // "tel:+60123"; an empty or missing profile number uses the built-in
                            // number instead.
                            if(userProfile != null && !TextUtils.isEmpty(userProfile.getContactUsPhone())){
                                if(userProfile.getContactUsPhone().contains("+")){
                                    callIntent.setData(Uri.parse("tel:" + userProfile.getContactUsPhone()));
                                }else{
                                    callIntent.setData(Uri.parse("tel:+" + userProfile.getContactUsPhone()));
                                }
                            }else{
                                // Hard coded to this number as a fall back
                                callIntent.setData(Uri.parse("tel:+15550100101"));
                            }

                            // ACTION_VIEW with a tel: URI opens the dialer with the number filled
                            // in rather than placing the call.
                            startActivity(callIntent);
                        }
                    }, 300);

                }else{
                    Toast.makeText(this, "Your device does not support phone calls", Toast.LENGTH_LONG).show();
                }

                break;

            case R.id.secondCallPlaceholder:

                // The second and third call lines respond only while hasSecondaryLine is true, and
                // each follows the same telephony check and 300 ms delay as the main call row.
                if(hasSecondaryLine){

                    if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)){
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent callIntent = new Intent(Intent.ACTION_VIEW);
                                callIntent.setData(Uri.parse("tel:+15550100102"));
                                startActivity(callIntent);
                            }
                        }, 300);

                    }else{
                        Toast.makeText(this, "Your device does not support phone calls", Toast.LENGTH_LONG).show();
                    }
                }

                break;

            case R.id.thirdCallPlaceholder:
                if(hasSecondaryLine){

                    if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)){
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent callIntent = new Intent(Intent.ACTION_VIEW);
                                callIntent.setData(Uri.parse("tel:+15550100103"));
                                startActivity(callIntent);
                            }
                        }, 300);

                    }else{
                        Toast.makeText(this, "Your device does not support phone calls", Toast.LENGTH_LONG).show();
                    }
                }

                break;

            case R.id.FormPlaceholder:

                // Forms load in two steps: the category list is fetched, or taken from the cache,
                // then handleFormCategories asks for each category's forms and handleFormResults
                // opens the tab once all have answered.
                if(getResources().getBoolean(R.bool.portrait_only)){
                    if (!isTransitioning && formText.getTag().equals("N")) {
                        if (AppSingleton.getInstance().getFormCategories() == null) {
                            ApiRequests.getFormCategories(HomeTabletLandingActivity.this, AppSingleton.getInstance().getAuthorizationHeader());
                        } else {
                            // Reopen the Forms Fragment then.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Passing null makes handleFormCategories create and show its
                                    // own loading dialog; the network path can hand in an existing
                                    // one instead.
                                    handleFormCategories(AppSingleton.getInstance().getFormCategories(), null);
                                }
                            }, 300);
                        }
                    }
                }else{
                    if (formText.getTag().equals("N")) {
                        if (AppSingleton.getInstance().getFormCategories() == null) {
                            ApiRequests.getFormCategories(HomeTabletLandingActivity.this, AppSingleton.getInstance().getAuthorizationHeader());
                        } else {
                            // Reopen the Forms Fragment then.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    handleFormCategories(AppSingleton.getInstance().getFormCategories(), null);
                                }
                            }, 300);
                        }
                    }
                }

                break;
        }
        // Closes the drawer after every click, including tab clicks whose work was deferred to a
        // posted runnable.
        drawerLayout.closeDrawer(Gravity.END);
    }

    @Override
    public void onPanelAlpha(boolean isHidden, float alpha) {

        // Any non-zero alpha makes the policy button visible; at 0 its visibility is left as it
        // was, and the alpha alone hides it.
        if(alpha != 0){
            policyLayout.setVisibility(View.VISIBLE);
        }

        policyLayout.setAlpha(alpha);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // The request codes pair with the requests made in this class: 3333 for fine location and
        // 4444 for storage writes. A cancelled request returns empty arrays, which the length
        // check treats as a denial.
        switch (requestCode) {
            case 3333: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Granting location continues exactly where the nearby button stopped, with
                    // the settings check.
                    checkLocationSettings();
                } else {
                    // Permission not granted
                    Snackbar s = Snackbar.make(findViewById(R.id.coordinatorLayout), "Permission denied. Cannot locate nearby hospital", Snackbar.LENGTH_LONG);
                    s.setAction("Req. Permission", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // The Snackbar action opens this app's system settings page so the
                                // permission can be turned on by hand; if no activity handles that
                                // intent, the permission is requested again instead.
                                Intent appDetailIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + getPackageName()));
                                appDetailIntent.addCategory(Intent.CATEGORY_DEFAULT);

                                startActivity(appDetailIntent);
                            } catch (ActivityNotFoundException e) {
                                AppUtils.requestLocationPermission(HomeTabletLandingActivity.this, 3333);
                            }
                        }
                    });

                    s.show();
                }

                break;
            }

            case 4444: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the name and URL stored before the request, since the permission
                    // callback does not receive them.
                    downloadFile(serviceGuideName, serviceGuideUrl, HomeTabletLandingActivity.this);
                } else {
                    // Permission not granted
                    Snackbar s = Snackbar.make(findViewById(R.id.coordinatorLayout), "Permission denied. File cannot be downloaded", Snackbar.LENGTH_LONG);
                    s.setAction("Req. Permission", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                Intent appDetailIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + getPackageName()));
                                appDetailIntent.addCategory(Intent.CATEGORY_DEFAULT);

                                startActivity(appDetailIntent);
                            } catch (ActivityNotFoundException e) {
                                AppUtils.requestStoragePermission(HomeTabletLandingActivity.this, 4444);
                            }
                        }
                    });

                    s.show();
                }

                break;
            }
        }
    }

    // Nearby methods
    protected synchronized void buildApiClient(){
        // The null check keeps repeated calls from replacing a client that is already connected;
        // synchronized serialises concurrent builders.
        if(apiClient == null){
            apiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    public void checkLocationSettings(){
        // The request is created on the first settings check and reused afterwards; until then
        // onConnected has nothing to request.
        if(locationRequest == null){
            // Create the location request
            locationRequest = new LocationRequest();

            // Setup the request values
            locationRequest.setInterval(10000);
            // Updates are asked for every 10,000 ms but accepted as often as every 5 × 1000 =
            // 5,000 ms, at high accuracy.
            locationRequest.setFastestInterval(5 * 1000);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        }

        // Build the location request
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        SettingsApi settingsApi = LocationServices.SettingsApi;
        // setAlwaysShow(true) lets the resolution dialog be shown even if the user dismissed such
        // a prompt before.
        PendingResult<LocationSettingsResult> pendingResult = settingsApi.checkLocationSettings(apiClient, builder.setAlwaysShow(true).build());

        // Show the dialog to ask for the user to turn ON location
        showLocationProgress();

        // The progress dialog shown above stays up until a location arrives, the settings are
        // unavailable, or the resolution is cancelled in onActivityResult.
        pendingResult.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();
                locationSettingsResult.getLocationSettingsStates();

                switch (status.getStatusCode()){
                    case LocationSettingsStatusCodes.SUCCESS:

                        // Initialize the location services
                        if (ContextCompat.checkSelfPermission(HomeTabletLandingActivity.this,
                                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            // Without the fine-location grant no updates are requested, and the
                            // progress dialog stays until onPause dismisses it.
                            return;
                        }

                        // Updates start only on a connected client; if the client is still
                        // connecting, onConnected makes the same request once it connects.
                        if (apiClient.isConnected() && locationRequest != null) {
                            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, HomeTabletLandingActivity.this);
                        }

                        break;

                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                        try {
                            // The system settings dialog reports back to onActivityResult with
                            // request code 1234; a send failure is ignored and leaves the progress
                            // dialog showing.
                            status.startResolutionForResult(HomeTabletLandingActivity.this, 1234);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }

                        break;
                    // When the settings cannot be changed, the spinner is dismissed with no
                    // message and no location is sought.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        if(progressDialog != null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }

                        break;
                }
            }
        });
    }

    private void showLocationProgress(){
        // The dialog is created once and reused; if handleFormCategories replaced it, that dialog
        // and its message are shown instead.
        if(progressDialog == null){
            // Create new progress dialog
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Getting user location...");
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }

        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
    }

    /**
     * The radius dialog opens only when the progress dialog was still showing, so a later location
     * update, arriving after the spinner was dismissed, does not open it again.
     */
    private void dismissLocationDialogAndShowRadius(){
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();

            RadiusDialog dialog = new RadiusDialog();
            dialog.show(getSupportFragmentManager(), "Radius");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The settings states are parsed from the result but the return value is not kept.
        LocationSettingsStates.fromIntent(data);
        switch (requestCode) {
            // Only the location settings resolution started in checkLocationSettings uses this
            // request code.
            case 1234:

                switch (resultCode) {
                    case Activity.RESULT_OK:

                        // Initialize the location services
                        if (ContextCompat.checkSelfPermission(HomeTabletLandingActivity.this,
                                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }

                        if (apiClient.isConnected() && locationRequest != null) {
                            // Same start as the SUCCESS branch of checkLocationSettings, now that
                            // the user has turned location on.
                            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, HomeTabletLandingActivity.this);
                        }

                        break;

                    // Declining the settings change dismisses the spinner and tells the user that
                    // location is off.
                    case Activity.RESULT_CANCELED:

                        // Dismiss the dialog
                        if(progressDialog != null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }

                        Toast.makeText(HomeTabletLandingActivity.this, "Location Manager is off", Toast.LENGTH_LONG).show();

                        break;
                }

                break;
        }
    }

    
    // Public external interface methods
    public void stopLocationUpdates(){
        // Stop receiving location updates
        if(apiClient.isConnected()){
            // Callers can end updates early; without a connected client there is nothing
            // registered to remove.
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        }
    }

    /**
     * The tag test also guards against a null tag, unlike the other tag checks here, so the
     * refresh runs only when the home tab is selected.
     */
    public void refreshUserProfile(){
        // Refresh only while the home tab is selected
        if(hla360Text.getTag() != null && hla360Text.getTag().equals("Y")){
            ApiRequests.refreshProfile(requestCall, HomeTabletLandingActivity.this, AppSingleton.getInstance().getAuthorizationHeader());
        }
    }

    /**
     * Returns the flag last copied from the profile by populateProfile, true until then.
     */
    public boolean hasUploadedBill(){
        return hasUploadedBill;
    }

    /**
     * Clears the session and starts the login screen with NEW_TASK and CLEAR_TOP, then finishes
     * this activity so back does not return here.
     */
    public void logoutAndOpenLogin(){
        AppSingleton.getInstance().clearSession();
        Intent i = new Intent(HomeTabletLandingActivity.this, LoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // surveyUrl stays null unless a survey was parsed at sign-out and not cleared by
        // onOkClicked, so the login screen only gets a link in that case.
        i.putExtra("survey_url", surveyUrl);
        startActivity(i);
        finish();
    }

    /**
     * The home tab shows the logo in place of the title and hides the search and nearby buttons
     * before the fragment is swapped.
     */
    public void showHomeTab(){
        if(searchButton.getVisibility() == View.VISIBLE){
            searchButton.setVisibility(View.INVISIBLE);
        }

        if(locateNearbyButton.getVisibility() == View.VISIBLE){
            locateNearbyButton.setVisibility(View.INVISIBLE);
        }

        if(logoImage.getVisibility() == View.GONE){
            logoImage.setVisibility(View.VISIBLE);
        }

        if(titleText.getVisibility() == View.VISIBLE){
            titleText.setVisibility(View.GONE);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right,
                R.anim.enter_from_right, R.anim.exit_to_left);

        transaction.replace(R.id.homeContainer, HomeFragment.newInstance(true));
        // The state-loss-tolerant commit lets delayed runnables call this after
        // onSaveInstanceState without throwing.
        transaction.commitAllowingStateLoss();

        // For Nav Menu
        highlightTab(R.id.hla360Placeholder);

        // Refresh the profile
        ApiRequests.refreshProfile(requestCall, HomeTabletLandingActivity.this, AppSingleton.getInstance().getAuthorizationHeader());
    }

    /**
     * Turns a hospital list already on screen back to its list page. With none present it does nothing.
     */
    public void showHospitalListPage(){
        // Only the first HospitalListFragment found is told to show its list page.
        List<Fragment> childFragments = getSupportFragmentManager().getFragments();
        if(childFragments != null){
            for(Fragment f : childFragments){
                if(f instanceof HospitalListFragment){
                    // Back to the list page of the hospital list
                    ((HospitalListFragment)f).showListPage();
                    break;
                }
            }
        }
    }

    /**
     * This tab shows both toolbar buttons, since search and the nearby radius apply only to the
     * hospital list.
     */
    public void showPanelHospitals(){

        if(searchButton.getVisibility() == View.INVISIBLE){
            searchButton.setVisibility(View.VISIBLE);
        }
        if(locateNearbyButton.getVisibility() == View.INVISIBLE){
            locateNearbyButton.setVisibility(View.VISIBLE);
        }

        if(logoImage.getVisibility() == View.VISIBLE){
            logoImage.setVisibility(View.GONE);
        }

        if(titleText.getVisibility() == View.GONE){
            titleText.setVisibility(View.VISIBLE);
        }

        titleText.setText("Panel Hospitals");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right);
        // The new list fragment starts without a location; onRadiusSelected and onItemSelected
        // later feed it through the fragment manager.
        transaction.replace(R.id.homeContainer, HospitalListFragment.newInstance(true));
        transaction.commitAllowingStateLoss();

        // For Nav Menu
        highlightTab(R.id.PanelHospPlaceholder);
    }

    /**
     * The three lists go to SolutionsFragment unchanged; dataSubs and productNodes may be null.
     */
    public void showSolutions(ArrayList<Product> products, ArrayList<DataSub> dataSubs, ArrayList<ProductNode> productNodes){
        if(searchButton.getVisibility() == View.VISIBLE){
            searchButton.setVisibility(View.INVISIBLE);
        }

        if(locateNearbyButton.getVisibility() == View.VISIBLE){
            locateNearbyButton.setVisibility(View.INVISIBLE);
        }

        // An empty products list hides the toolbar buttons but keeps the current fragment, title
        // and highlighted tab.
        if(products.size() > 0){
            if(logoImage.getVisibility() == View.VISIBLE){
                logoImage.setVisibility(View.GONE);
            }

            if(titleText.getVisibility() == View.GONE){
                titleText.setVisibility(View.VISIBLE);
            }

            titleText.setText("Solutions");
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                    R.anim.enter_from_left, R.anim.exit_to_right);
            transaction.replace(R.id.homeContainer, SolutionsFragment.newInstance(products, dataSubs, productNodes, true));
            transaction.commitAllowingStateLoss();

            // For Nav Menu
            highlightTab(R.id.solutionsPlaceholder);
        }
    }

    /**
     * Called from the FAQ tab click with the cached list; a null list would throw at size().
     */
    public void showFaqs(ArrayList<Faq> faqs){
        if(searchButton.getVisibility() == View.VISIBLE){
            searchButton.setVisibility(View.INVISIBLE);
        }

        if(locateNearbyButton.getVisibility() == View.VISIBLE){
            locateNearbyButton.setVisibility(View.INVISIBLE);
        }

        // Empty FAQs leave the current tab on screen, with only the toolbar buttons hidden.
        if(faqs.size() > 0){
            if(logoImage.getVisibility() == View.VISIBLE){
                logoImage.setVisibility(View.GONE);
            }

            if(titleText.getVisibility() == View.GONE){
                titleText.setVisibility(View.VISIBLE);
            }

            titleText.setText("FAQ");
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                    R.anim.enter_from_left, R.anim.exit_to_right);
            transaction.replace(R.id.homeContainer, FaqFragment.newInstance(faqs, true));
            transaction.commitAllowingStateLoss();

            // For Nav Menu
            highlightTab(R.id.FAQPlaceholder);
        }
    }

    /**
     * Every web page shown here highlights the fund performance tab, whatever title is passed in.
     */
    public void showWebPage(String title, String pageUrl){
        if(logoImage.getVisibility() == View.VISIBLE){
            logoImage.setVisibility(View.GONE);
        }

        if(titleText.getVisibility() == View.GONE){
            titleText.setVisibility(View.VISIBLE);
        }

        if(searchButton.getVisibility() == View.VISIBLE){
            searchButton.setVisibility(View.INVISIBLE);
        }

        if(locateNearbyButton.getVisibility() == View.VISIBLE){
            locateNearbyButton.setVisibility(View.INVISIBLE);
        }

        titleText.setText(title);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right);
        // The URL is passed to FundPerformanceFragment as is; a null URL comes straight from
        // AppSingleton's cached value.
        transaction.replace(R.id.homeContainer, FundPerformanceFragment.newInstance(pageUrl));
        transaction.commitAllowingStateLoss();

        // For Nav Menu
        highlightTab(R.id.fundPerfPlaceholder);
    }

    // Public functions override call backs
    public void handleFormCategories(ArrayList<FormCategory> formCategoryArray, ProgressDialog dialog){
        // The categories are stored first so handleFormResults can match each result to its
        // category by ID.
        if(formCategoryArray != null){
            formCategories = formCategoryArray;
            // One forms request is sent per category, each with an empty final argument; the
            // answers arrive separately in handleFormResults.
            for(FormCategory category : formCategoryArray){
                ApiRequests.getForms(HomeTabletLandingActivity.this, AppSingleton.getInstance().getAuthorizationHeader(),
                        String.valueOf(category.getFormCategoryID()), "");
            }
        }

        // A dialog handed in is adopted as is, without being shown here; otherwise a new
        // non-cancelable spinner is shown until every category has answered.
        if(dialog != null){
            progressDialog = dialog;
        }else{
            // Create new progress dialog
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Each call delivers one category's forms; the Forms tab opens only after the last outstanding
     * category arrives, and results that arrive before handleFormCategories stored the categories
     * are dropped.
     */
    public void handleFormResults(String formCategoryID, ArrayList<Object> formItemResult){
        if(formCategories != null){
            ArrayList<FormItem> formArray = new ArrayList<>();
            for(Object object : formItemResult){
                // Every element is cast to FormItem, so any other type in the list throws
                // ClassCastException.
                formArray.add((FormItem) object);
            }

            for(FormCategory category : formCategories){
                // The ID string is parsed as an int to match the category; a non-numeric ID throws
                // NumberFormatException.
                if(category.getFormCategoryID() == Integer.parseInt(formCategoryID)){
                    category.setFormResultArray(formArray);
                }
            }

            // finished ends up true only if every category has a result array; for example, with
            // categories 1, 2 and 3 where only 1 and 2 have answered, category 3 is still null and
            // the loop stops at false. With no categories at all it also stays false.
            boolean finished = false;
            for(FormCategory category : formCategories){
                if(category.getFormResultArray() == null){
                    finished = false;
                    break;
                }else{
                    finished = true;
                }
            }

            // Once all categories have answered, the shared progress dialog is dismissed and
            // cleared, whichever flow created it.
            if(finished){
                if(progressDialog != null){
                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }

                    progressDialog = null;
                }

                // The search button is shown even if no category has forms and the tab never
                // changes.
                if(searchButton.getVisibility() == View.INVISIBLE){
                    searchButton.setVisibility(View.VISIBLE);
                }

                if(locateNearbyButton.getVisibility() == View.VISIBLE){
                    locateNearbyButton.setVisibility(View.INVISIBLE);
                }

                // The Forms tab opens when any stored category has at least one form.
                boolean hasForms = false;
                for(FormCategory category : formCategories){
                    // Safe to call size() here because finished guaranteed that every result array
                    // is non-null.
                    if(category.getFormResultArray().size() > 0){
                        hasForms = true;
                    }
                }

                if(hasForms){
                    if(logoImage.getVisibility() == View.VISIBLE){
                        logoImage.setVisibility(View.GONE);
                    }

                    if(titleText.getVisibility() == View.GONE){
                        titleText.setVisibility(View.VISIBLE);
                    }

                    titleText.setText("Forms");
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                            R.anim.enter_from_left, R.anim.exit_to_right);
                    // The fragment receives the same category objects, now holding their form
                    // arrays.
                    transaction.replace(R.id.homeContainer, FormTabsFragment.newInstance(formCategories, true));
                    transaction.commitAllowingStateLoss();

                    // For Nav Menu
                    highlightTab(R.id.FormPlaceholder);
                }
            }
        }
    }

    /**
     * Other screens use this entry point to download a file; the name and URL are stored so a
     * permission result can resume the download.
     */
    public void startFileDownload(String fileName, String fileUrl){
        // Assign the file name and URL locally
        serviceGuideName = fileName;
        serviceGuideUrl = fileUrl;

        // On systems without runtime permissions the download starts at once.
        if(AppUtils.needsRuntimePermission()){
            // Ask for storage permission
            if(ContextCompat.checkSelfPermission(HomeTabletLandingActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(HomeTabletLandingActivity.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4444);
            }else{
                // Start downloading
                downloadFile(fileName, fileUrl, HomeTabletLandingActivity.this);
            }
        }else{
            // Start downloading
            downloadFile(fileName, fileUrl, HomeTabletLandingActivity.this);
        }
    }


    /**
     * Assigns every view field and sets this activity as their click listener; it must run after
     * setContentView and after drawerLayout and navHeaderView are set.
     */
    private void setupToolbar(Toolbar toolbar){
        AppUtils.setupStatusBar(this);

        titleText       = toolbar.findViewById(R.id.title);
        logoImage       = toolbar.findViewById(R.id.logo);

        dropMessageButton   = drawerLayout.findViewById(R.id.dropMessageBtn);
        locateUsButton      = drawerLayout.findViewById(R.id.locateUsBtn);
        callUsLayout        = drawerLayout.findViewById(R.id.callUsPlaceholder);

        profileImage        = navHeaderView.findViewById(R.id.profileImg);
        profileNameText     = navHeaderView.findViewById(R.id.profileName);

        RoundedImageView fabButton = findViewById(R.id.faqFab);
        RoundedImageView solutionsFabButton = findViewById(R.id.solutionsFab);

        // The call-us text stays as laid out when no saved login exists.
        callUsText          = findViewById(R.id.callUsTxt);

        if(userProfile != null){
            callUsText.setText(userProfile.getContactUsPhone());
        }

        locateNearbyButton  = toolbar.findViewById(R.id.locateNearbyBtn);
        searchButton        = toolbar.findViewById(R.id.searchBtn);

        faqLayout           = findViewById(R.id.FAQPlaceholder);
        fundPerfLayout      = findViewById(R.id.fundPerfPlaceholder);
        panelHospLayout     = findViewById(R.id.PanelHospPlaceholder);
        formLayout          = findViewById(R.id.FormPlaceholder);
        solutionsLayout     = findViewById(R.id.solutionsPlaceholder);
        hla360Layout        = findViewById(R.id.hla360Placeholder);
        serviceGuideLayout  = findViewById(R.id.HLAServiceGuidePlaceholder);

        policyLayout        = findViewById(R.id.policyBtnPlaceholder);
        versionText         = drawerLayout.findViewById(R.id.versionTxt);
        // The version label is the same literal that checkAppVersion compares against the server's
        // latest version.
        versionText.setText("2.1.3");

        hla360Text          = findViewById(R.id.hla360Txt);
        solutionsText       = findViewById(R.id.solutionsTxt);
        formText            = findViewById(R.id.formTxt);
        panelHospText       = findViewById(R.id.panelHosptxt);
        fundPerfText        = findViewById(R.id.fundPerftxt);
        faqText             = findViewById(R.id.faqTxt);
        hlaServiceGuideText = findViewById(R.id.hlaServiceGuideTxt);

        // Assign the onclick listener
        dropMessageButton.setOnClickListener(this);
        // Each clickable view routes to the shared onClick, which dispatches on the view ID.
        locateUsButton.setOnClickListener(this);
        callUsLayout.setOnClickListener(this);
        faqLayout.setOnClickListener(this);
        solutionsLayout.setOnClickListener(this);
        hla360Layout.setOnClickListener(this);
        formLayout.setOnClickListener(this);
        panelHospLayout.setOnClickListener(this);
        locateNearbyButton.setOnClickListener(this);
        fundPerfLayout.setOnClickListener(this);

        locateNearbyButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        serviceGuideLayout.setOnClickListener(this);
        policyLayout.setOnClickListener(this);
    }

    /**
     * Runs on every onResume while userProfile is set. On an unsupported OS a non-cancelable
     * notice finishes the activity when OK is pressed. An empty latestVersion skips both the
     * update check and the session check.
     */
    private void checkAppVersion(String latestVersion){
        // On systems older than Lollipop the app is ended through a notice, so no version or
        // session check happens there.
        if(AppUtils.isLollipopOrAbove()){
            if(!TextUtils.isEmpty(latestVersion)){
                // Versions are compared segment by segment, using the leading digits of each
                // dot-separated part and treating missing parts as 0. For example, "2.1.3"
                // against a latest of "2.2" offers the update.
                String version1 = "2.1.3".replace("-uat", "");

                // An older installed version shows a non-cancelable update prompt and skips
                // session validation for this resume.
                if(AppUtils.compareVersions(version1, latestVersion) < 0){
                    AlertDialog.Builder updateCheck = new AlertDialog.Builder(this);
                    updateCheck.setTitle("Update Available");
                    updateCheck.setCancelable(false);
                    updateCheck.setMessage("Latest version is available at Play Store.");
                    updateCheck.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The market: scheme opens this package's store page; without an app
                            // able to handle it the exception is only printed.
                            Uri uri = Uri.parse("market://details?id=" + getPackageName());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    updateCheck.create().show();
                }else{
                    // When the app is current, the session is validated from the stored login time
                    // and refresh token.
                    AppUtils.validateSession(HomeTabletLandingActivity.this, new DateTime(AppSingleton.getInstance().getLoginTimestamp()), AppSingleton.getInstance().getRefreshToken());
                }
            }
        }else{
            // The notice can only be closed through OK, which finishes the activity.
            AlertDialog.Builder terminate = new AlertDialog.Builder(this);
            terminate.setTitle("Notice");
            terminate.setCancelable(false);
            terminate.setMessage("The app is only running on Android 5.0 and above");
            terminate.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });

            terminate.create().show();
        }
    }

    /**
     * Every case resets all seven tab backgrounds to dark blue and all seven labels to white with
     * tag "N", then marks the chosen tab gray with a red label and tag "Y", so exactly one tag
     * reads "Y" afterwards.
     */
    private void highlightTab(int layoutId){
        // The two arrays hold the same seven tabs in different orders; order does not matter
        // because every entry gets the same reset. The policy button is not part of the set.
        RelativeLayout[] layouts = {faqLayout, fundPerfLayout, panelHospLayout, formLayout, solutionsLayout, hla360Layout,
                serviceGuideLayout};
        TextView[] views = {hla360Text, solutionsText, formText, panelHospText, fundPerfText, faqText, hlaServiceGuideText};

        // An ID not listed below leaves every tab as it was.
        switch (layoutId){
            case R.id.FAQPlaceholder:

                for(int i = 0; i < layouts.length; i++){
                    layouts[i].setBackgroundColor(ContextCompat.getColor(HomeTabletLandingActivity.this,
                            R.color.dark_blue));
                }

                for(int i = 0; i < views.length; i++){
                    views[i].setTextColor(Color.WHITE);
                    views[i].setTag("N");
                }

                faqText.setTextColor(ContextCompat.getColor(HomeTabletLandingActivity.this,
                        R.color.light_red));
                faqText.setTag("Y");
                faqLayout.setBackgroundColor(ContextCompat.getColor(HomeTabletLandingActivity.this,
                        R.color.gray_bg));

                break;

            case R.id.fundPerfPlaceholder:

                for(int i = 0; i < layouts.length; i++){
                    layouts[i].setBackgroundColor(ContextCompat.getColor(HomeTabletLandingActivity.this,
                            R.color.dark_blue));
                }

                for(int i = 0; i < views.length; i++){
                    views[i].setTextColor(Color.WHITE);
                    views[i].setTag("N");
                }

                fundPerfText.setTextColor(ContextCompat.getColor(HomeTabletLandingActivity.this,
                        R.color.light_red));
                fundPerfText.setTag("Y");
                fundPerfLayout.setBackgroundColor(ContextCompat.getColor(HomeTabletLandingActivity.this,
                        R.color.gray_bg));

                break;

            case R.id.PanelHospPlaceholder:

                for(int i = 0; i < layouts.length; i++){
                    layouts[i].setBackgroundColor(ContextCompat.getColor(HomeTabletLandingActivity.this,
                            R.color.dark_blue));
                }

                for(int i = 0; i < views.length; i++){
                    views[i].setTextColor(Color.WHITE);
                    views[i].setTag("N");
                }

                panelHospText.setTextColor(ContextCompat.getColor(HomeTabletLandingActivity.this,
                        R.color.light_red));
                panelHospText.setTag("Y");
                panelHospLayout.setBackgroundColor(ContextCompat.getColor(HomeTabletLandingActivity.this,
                        R.color.gray_bg));

                break;

            case R.id.FormPlaceholder:

                for(int i = 0; i < layouts.length; i++){
                    layouts[i].setBackgroundColor(ContextCompat.getColor(HomeTabletLandingActivity.this,
                            R.color.dark_blue));
                }

                for(int i = 0; i < views.length; i++){
                    views[i].setTextColor(Color.WHITE);
                    views[i].setTag("N");
                }

                formText.setTextColor(ContextCompat.getColor(HomeTabletLandingActivity.this,
                        R.color.light_red));
                formText.setTag("Y");
                formLayout.setBackgroundColor(ContextCompat.getColor(HomeTabletLandingActivity.this,
                        R.color.gray_bg));

                break;


            case R.id.solutionsPlaceholder:

                for(int i = 0; i < layouts.length; i++){
                    layouts[i].setBackgroundColor(ContextCompat.getColor(HomeTabletLandingActivity.this,
                            R.color.dark_blue));
                }

                for(int i = 0; i < views.length; i++){
                    views[i].setTextColor(Color.WHITE);
                    views[i].setTag("N");
                }

                solutionsText.setTextColor(ContextCompat.getColor(HomeTabletLandingActivity.this,
                        R.color.light_red));
                solutionsText.setTag("Y");
                solutionsLayout.setBackgroundColor(ContextCompat.getColor(HomeTabletLandingActivity.this,
                        R.color.gray_bg));

                break;

            case R.id.hla360Placeholder:

                for(int i = 0; i < layouts.length; i++){
                    layouts[i].setBackgroundColor(ContextCompat.getColor(HomeTabletLandingActivity.this,
                            R.color.dark_blue));
                }

                for(int i = 0; i < views.length; i++){
                    views[i].setTextColor(Color.WHITE);
                    views[i].setTag("N");
                }

                hla360Text.setTextColor(ContextCompat.getColor(HomeTabletLandingActivity.this,
                        R.color.light_red));
                hla360Text.setTag("Y");
                hla360Layout.setBackgroundColor(ContextCompat.getColor(HomeTabletLandingActivity.this,
                        R.color.gray_bg));

                break;

            case R.id.HLAServiceGuidePlaceholder:

                for(int i = 0; i < layouts.length; i++){
                    layouts[i].setBackgroundColor(ContextCompat.getColor(HomeTabletLandingActivity.this,
                            R.color.dark_blue));
                }

                for(int i = 0; i < views.length; i++){
                    views[i].setTextColor(Color.WHITE);
                    views[i].setTag("N");
                }

                hlaServiceGuideText.setTextColor(ContextCompat.getColor(HomeTabletLandingActivity.this,
                        R.color.light_red));
                hlaServiceGuideText.setTag("Y");
                serviceGuideLayout.setBackgroundColor(ContextCompat.getColor(HomeTabletLandingActivity.this,
                        R.color.gray_bg));

                break;
        }
    }


    // File Downloads
    private void downloadFile(final String fileName, final String fileUrl, final Context context){
        // For downloading files
        final ProgressDialog dialog = new ProgressDialog(context);
        // A non-cancelable horizontal bar whose only exit is its Cancel button or completion of
        // the download.
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage("Downloading file...");
        // Cancelling stops the Ion future before closing the dialog, so onCompleted then finds the
        // future cancelled and offers no actions.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if(downloadFuture !=  null){
                    downloadFuture.cancel();
                }

                dialog.cancel();
            }
        });

        dialog.show();

        final boolean isImage = fileUrl.toLowerCase().matches("^(http(s?):)([/|.|\\w|\\s|-])*\\.(?:jpg|gif|png)$");
        // Ion drives the progress dialog itself; the file is written to the path AppUtils derives
        // from the name and the image flag.
        downloadFuture = Ion.with(context)
                .load(fileUrl)
                .progressDialog(dialog)
                .progress(new ProgressCallback() {
                    @Override
                    public void onProgress(final long downloaded, final long total) {
                        // Progress is also printed as "downloaded / total" bytes to standard
                        // output.
                        System.out.println(downloaded + " / " + total);
                    }
                }).write(AppUtils.getDownloadFile(fileName, isImage))
                .setCallback(new FutureCallback<File>() {
                    @Override
                    public void onCompleted(Exception e, final File file) {
                        // The dialog may already be gone if Cancel was pressed.
                        if(dialog.isShowing()){
                            dialog.dismiss();
                        }

                        // A cancelled or failed download gets no action list. Any other completion
                        // lets the user pick Open With, Share or Cancel.
                        if(e == null && file != null && !downloadFuture.isCancelled()){
                            CharSequence[] downloadOptions = {"Open With", "Share", "Cancel"};
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                            dialogBuilder.setTitle("Action");

                            dialogBuilder.setItems(downloadOptions, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The file is shared through this app's FileProvider
                                    // authority, so other apps get a content URI and not a file
                                    // path.
                                    Uri apkURI = FileProvider.getUriForFile(
                                            context,
                                            "com.norvefen.app.hlmt360.provider", file);

                                    switch (i){
                                        case 0:
                                            // Open With
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            // Open With and Share label images image/* and
                                            // other files application/pdf.
                                            intent.setDataAndType(apkURI, isImage ? "image/*" : "application/pdf");
                                            // NO_HISTORY keeps the viewer out of the back stack,
                                            // and the read grant lets it open the content URI.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            context.startActivity(intent);

                                            break;
                                        case 1:
                                            // Share intent
                                            Intent sharingIntent = new Intent();
                                            sharingIntent.setAction(Intent.ACTION_SEND);
                                            sharingIntent.putExtra(Intent.EXTRA_STREAM, apkURI);
                                            sharingIntent.setType(isImage ? "image/*" : "application/pdf");
                                            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            // The chooser lets the user pick a target app each
                                            // time instead of a saved default.
                                            context.startActivity(Intent.createChooser(sharingIntent, "Share With"));

                                            break;
                                        case 2:
                                            dialogInterface.dismiss();
                                            break;
                                    }
                                }
                            });

                            dialogBuilder.show();
                        }

                        // Cleared after every completion, successful or not, so the Cancel button
                        // no longer refers to a finished download.
                        downloadFuture = null;
                    }
                });
    }






    /**
     * Updates are started on connect only after a settings check has created locationRequest and
     * while no location is known; otherwise nothing happens.
     */
    @Override
    public void onConnected(Bundle bundle) {
        // Start location updates only if the user location is not set yet
        if(userLocation == null){
            if (ContextCompat.checkSelfPermission(HomeTabletLandingActivity.this,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            // Reconnecting in onStart resumes updates for a nearby search that did not finish
            // before the activity stopped.
            if (locationRequest != null) {
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, HomeTabletLandingActivity.this);
            }
        }
    }

    /**
     * A suspended connection gets no handling; onResume reconnects if needed.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * A failed connection is not reported; the nearby search then shows its spinner with no
     * location arriving.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {

        // A null location keeps the previous one, but the spinner is still dismissed.
        if(location != null){
            userLocation = location;
        }

        // The first update after a settings check opens the radius dialog; updates keep arriving
        // until onPause or stopLocationUpdates removes them.
        dismissLocationDialogAndShowRadius();
    }

    @Override
    public void onRadiusSelected(String radius) {
        // The first HospitalListFragment found receives the stored location, and the radius string
        // is not read here.
        List<Fragment> childFragments = getSupportFragmentManager().getFragments();
        if(childFragments != null){
            for(Fragment f : childFragments){
                if(f instanceof HospitalListFragment){
                    ((HospitalListFragment)f).updateUserLocation(userLocation);
                    break;
                }
            }
        }
    }

    @Override
    public void onItemSelected(int code, String name, String description) {
        // The description is parsed as an int and passed to searchHospitals with the name; a
        // non-numeric description throws NumberFormatException.
        List<Fragment> childFragments = getSupportFragmentManager().getFragments();
        if(childFragments != null){
            for(Fragment f : childFragments){
                if(f instanceof HospitalListFragment){
                    ((HospitalListFragment)f).searchHospitals(name, Integer.parseInt(description));
                    break;
                }
            }
        }
    }


    @Override
    public void onListDragging() {

    }

    @Override
    public void onListSettled() {

    }

    @Override
    public void onShow(boolean isShowing) {

    }

    /**
     * The choice is saved in AppSingleton, which later keeps the biometric offer from appearing
     * again once enabled.
     */
    @Override
    public void onBiometricSelected(final boolean useBiometric) {
        // Save the biometric decision here
        AppSingleton.getInstance().setBiometricEnable(useBiometric);
    }

    /**
     * Called on every resume and presumably after a profile refresh, so every step here must
     * tolerate repeats; the dialog guards below check fragment tags to avoid duplicates.
     */
    public void populateProfile(final UserProfile profile){
        if(profile != null){

            // Access level and bill flag are copied before anything else because the layout and
            // fragment updates below read restrictedAccess.
            restrictedAccess = !profile.ispENTAFullAccessFlag();
            hasUploadedBill = profile.isUploadedBill();

            // Shown after 1000 ms while the reset flag stays true, unless one is already shown or
            // the state has been saved.
            if(profile.isResetPassword()){
                // Show Change Password dialog here
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The check runs when the delayed post fires, since the state may have
                        // been saved or a dialog added during the one-second wait.
                        if(getSupportFragmentManager().isStateSaved()
                                || getSupportFragmentManager().findFragmentByTag("ResetPassword") != null){
                            return;
                        }
                        ChangePasswordDialog passwordDialog = ChangePasswordDialog.newInstance(true, true);
                        passwordDialog.showNow(getSupportFragmentManager(), "ResetPassword");
                    }
                }, 1000);

            }

            // Restricted access hides the Forms tab and the transactions item; the unrestricted
            // branch shows the transactions item again but leaves the Forms tab's visibility as it
            // was.
            if(restrictedAccess){
                // Hide the form section for restricted access
                RelativeLayout[] layouts = { formLayout };
                for(int i = 0; i < layouts.length; i++){
                    layouts[i].setVisibility(View.GONE);
                }

                if(navMenu != null){
                    navMenu.findItem(R.id.nav_transaction).setVisible(false);
                }
            }else{
                if(navMenu != null){
                    navMenu.findItem(R.id.nav_transaction).setVisible(true);
                }
            }

            // Update the home fragment
            List<Fragment> childFragments = getSupportFragmentManager().getFragments();
            if(childFragments != null){
                for(Fragment fragment : childFragments){
                    // Only the first HomeFragment found is told the current access level.
                    if(fragment instanceof HomeFragment){
                        ((HomeFragment)fragment).refreshVerification(restrictedAccess);

                        break;
                    }
                }
            }

            // Display the user details
            profileNameText.setText(profile.getpENTACustomerName());

            // Setup the profile Image
            if(profile.getUserProfileImageBase64String() != null){
                // The base64 image is decoded on a background thread so the UI thread is not held
                // by the decode; the result is set on the header image only if it is not null.
                AsyncLoader.execute(this, new BackgroundTask<Bitmap>() {
                    @Override
                    public Bitmap doInBackground() {
                        // The field is read again in the background in case it changed since the
                        // check above.
                        if(profile.getUserProfileImageBase64String() == null){
                            return null;
                        }

                        return AppUtils.decodeBase64Bitmap(HomeTabletLandingActivity.this, profile.getUserProfileImageBase64String());
                    }
                }, new ResultCallback2<Bitmap>() {
                    @Override
                    public void onSuccess(Context context, Bitmap object) {
                        if(object != null){
                            profileImage.setImageBitmap(object);
                        }
                    }

                    @Override
                    public void onError(Context context, Exception e) {
                        // Decode errors leave the header image unchanged; the message is read but
                        // not shown.
                        e.getLocalizedMessage();
                    }
                });
            }

            // The biometric prompt is offered on first login only when biometrics are still off,
            // the SDK and hardware support them, at least one biometric is enrolled and no offer
            // is already showing.
            if(profile.isFirstTimeLogin() && !AppSingleton.getInstance().isBiometricEnabled() && BiometricUtils.isApi23OrAbove() && BiometricUtils.isHardwareAvailable(this) &&
                    BiometricUtils.hasEnrolledFingerprints(this)
                    && getSupportFragmentManager().findFragmentByTag("Biometric") == null){
                // Added with a tag so the findFragmentByTag check above can see it, and committed
                // with state loss allowed since onResume can reach this path.
                BiometricPromptDialog fragment = BiometricPromptDialog.newInstance();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(fragment, "Biometric");
                transaction.commitAllowingStateLoss();
            }
        }else{
            // With no profile, the home fragment is still told the current access flag.
            List<Fragment> childFragments = getSupportFragmentManager().getFragments();
            if(childFragments != null){
                for(Fragment fragment : childFragments){
                    if(fragment instanceof HomeFragment){
                        ((HomeFragment)fragment).refreshVerification(restrictedAccess);

                        break;
                    }
                }
            }
        }
    }

    /**
     * Called when the announcement is closed. From the drawer, the session is cleared and the
     * whole task is removed; otherwise the biometric offer may follow.
     */
    @Override
    public void onDismiss(boolean isInDrawer) {
        if(isInDrawer){

            // Clear the session
            AppSingleton.getInstance().clearSession();


            finishAndRemoveTask();
        }else{
            // Show the Biometric dialog
            if(AppSingleton.getInstance().isFirstTime() && !AppSingleton.getInstance().isBiometricEnabled() && BiometricUtils.isApi23OrAbove() && BiometricUtils.isHardwareAvailable(this) &&
                    BiometricUtils.hasEnrolledFingerprints(this)
                    && getSupportFragmentManager().findFragmentByTag("Biometric") == null){
                // This offer uses AppSingleton's first-time flag, whereas populateProfile uses the
                // profile's first-login flag; the same tag check keeps the two from both adding a
                // dialog.
                BiometricPromptDialog fragment = BiometricPromptDialog.newInstance();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(fragment, "Biometric");
                transaction.commitAllowingStateLoss();
            }
        }
    }

    // Survey Implementation
    @Override
    public void onOkClicked(boolean isLaunch) {
        // With isLaunch true the survey link is cleared before logout, so the login screen
        // receives no survey_url; otherwise the link parsed at sign-out is passed on.
        if(isLaunch){
            // Clear the survey link
            surveyUrl = null;

            // Proceed with logout
            logoutAndOpenLogin();

        }else{
            // Proceed with logout
            logoutAndOpenLogin();
        }
    }
}
