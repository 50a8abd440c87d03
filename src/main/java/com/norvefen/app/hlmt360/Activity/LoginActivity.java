/*
 * Runs the login screen: a pager of login and recovery pages that cannot be swiped, a version and
 * announcement check on each resume, and password or biometric login. onCreate inflates the layout
 * and calls initViews, then onPostCreate installs the TabFragmentAdapter and opens any survey
 * passed in the intent. Public entry points such as showPage, submitRegistration, setUsername and
 * handleLoginResult update the hosted fragments or the stored credentials. The access token in
 * AppSingleton and the announcement chosen for after logon pass into the home activity once a
 * login gives full access.
 */
package com.norvefen.app.hlmt360.Activity;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.biometrics.BiometricPrompt;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.norvefen.app.hlmt360.Activity.Tablet.HomeTabletLandingActivity;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.NonSwipeViewPager;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.adapter.TabFragmentAdapter;
import com.norvefen.app.hlmt360.biometric.BiometricListener;
import com.norvefen.app.hlmt360.biometric.BiometricPromptBuilder;
import com.norvefen.app.hlmt360.biometric.BiometricUtils;
import com.norvefen.app.hlmt360.dialog.AnnouncementDialogFragment;
import com.norvefen.app.hlmt360.dialog.GenericMessageDialog2;
import com.norvefen.app.hlmt360.dialog.TacDialog;
import com.norvefen.app.hlmt360.fragments.ForgetPasswordFragment;
import com.norvefen.app.hlmt360.fragments.ForgetUsernameFragment;
import com.norvefen.app.hlmt360.fragments.LoginFragment;
import com.norvefen.app.hlmt360.fragments.PasswordFragment;
import com.norvefen.app.hlmt360.fragments.RecoverPasswordFragment;
import com.norvefen.app.hlmt360.fragments.RecoverUsernameFragment;
import com.norvefen.app.hlmt360.model.AuthToken;
import com.norvefen.app.hlmt360.model.PushMessage;
import com.norvefen.app.hlmt360.Communication.ApiRequests;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the listener for the biometric prompt, the login fragment's biometric trigger,
 * announcement dismissal and the TAC dialog, so all of those events come back to this activity.
 */
public class LoginActivity extends AppCompatActivity implements BiometricListener, LoginFragment.TriggerBiometricListener, AnnouncementDialogFragment.AnnouncementDismissListener,
        TacDialog.TacListener {

    private Call<String> loginCall;
    /**
     * Credentials that onVerified sends again to ApiRequests.login; both are written to the saved
     * instance state and read back in onRestoreInstanceState, so they survive recreation.
     */
    private String username;
    private String password;
    private NonSwipeViewPager loginPager;
    /**
     * Created lazily by whichever of onVerified or handleLoginResult needs it first, then reused;
     * handleLoginResult and requestTac dismiss it when it is showing.
     */
    private ProgressDialog progressDialog;
    /**
     * While true, onResume skips the version fetch so a second update dialog is not stacked;
     * tapping Update clears it, so returning from the store checks again.
     */
    private boolean updateDialogShown = false;

    //  UI Variables
    private RelativeLayout rootView;
    private LinearLayout subView;
    private ImageButton backButton;
    private RelativeLayout footer;
    private ImageView footerImg;

    /**
     * Read from the "survey_url" extra in onCreate; when non-empty, onPostCreate opens
     * SurveyActivity with it as "url".
     */
    private String surveyUrl = null;

    private void initViews() {
        rootView = findViewById(R.id.rootView);
        subView = findViewById(R.id.subView);
        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pages 1 and 2 go back to page 0 and page 4 goes back to page 1; other pages
                // ignore the button. This matches onBackPressed except on page 0.
                final int currentPage = loginPager.getCurrentItem();
                switch (currentPage) {
                    case 2:
                    case 1:
                        loginPager.setCurrentItem(0, true);
                        break;
                    case 4:
                        loginPager.setCurrentItem(1, true);
                        break;
                    default:
                        break;
                }
            }
        });
        footer = findViewById(R.id.footer);
        footerImg = findViewById(R.id.footerImg);
        loginPager = findViewById(R.id.loginPager);
        // Only page selections matter here; scroll callbacks are left empty, and onPageChanged
        // restyles the screen for the selected position.
        loginPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Each case animates rootView and subView over 200 ms between white (255) and light grey
     * (242), in opposite directions, then sets the back button and footer. For example, position 1
     * fades rootView to grey and subView to white, shows the back button and keeps the footer.
     * Positions outside 0 to 5 change nothing.
     */
    private void onPageChanged(int pos) {
        switch (pos) {
            case 0:
                // Returning to the first page clears the email field of the first LoginFragment
                // found, then stops searching.
                final List<Fragment> fragments = getSupportFragmentManager().getFragments();
                if ( fragments != null ) {
                    for ( Fragment f : fragments ) {
                        if ( f instanceof LoginFragment ) {
                            ((LoginFragment) f).clearEmail();
                            break;
                        }
                    }
                }
                // Each animation starts from a fixed colour, not the view's current one, so a view
                // already at the end colour briefly jumps to the start colour first.
                ObjectAnimator.ofObject(rootView, "backgroundColor", new ArgbEvaluator(),
                        Color.argb(255, 242, 242, 242),
                        Color.argb(255, 255, 255, 255)).setDuration(200).start();

                ObjectAnimator.ofObject(subView, "backgroundColor", new ArgbEvaluator(),
                        Color.argb(255, 255, 255, 255),
                        Color.argb(255, 242, 242, 242)).setDuration(200).start();

                // Each visibility change is guarded by a check of the current state, so a view
                // that is already in the target state is left untouched.
                if ( backButton.getVisibility() == View.VISIBLE ) {
                    backButton.setVisibility(View.GONE);
                }
                if ( footer.getVisibility() == View.GONE ) {
                    footer.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                ObjectAnimator.ofObject(rootView, "backgroundColor", new ArgbEvaluator(),
                        Color.argb(255, 255, 255, 255),
                        Color.argb(255, 242, 242, 242)).setDuration(200).start();

                ObjectAnimator.ofObject(subView, "backgroundColor", new ArgbEvaluator(),
                        Color.argb(255, 242, 242, 242),
                        Color.argb(255, 255, 255, 255)).setDuration(200).start();

                if ( backButton.getVisibility() == View.GONE ) {
                    backButton.setVisibility(View.VISIBLE);
                }
                if ( footer.getVisibility() == View.GONE ) {
                    footer.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                ObjectAnimator.ofObject(rootView, "backgroundColor", new ArgbEvaluator(),
                        Color.argb(255, 242, 242, 242),
                        Color.argb(255, 255, 255, 255)).setDuration(200).start();

                ObjectAnimator.ofObject(subView, "backgroundColor", new ArgbEvaluator(),
                        Color.argb(255, 255, 255, 255),
                        Color.argb(255, 242, 242, 242)).setDuration(200).start();

                if ( backButton.getVisibility() == View.GONE ) {
                    backButton.setVisibility(View.VISIBLE);
                }
                if ( footer.getVisibility() == View.VISIBLE ) {
                    footer.setVisibility(View.GONE);
                }
                break;
            case 3:
                ObjectAnimator.ofObject(rootView, "backgroundColor", new ArgbEvaluator(),
                        Color.argb(255, 242, 242, 242),
                        Color.argb(255, 255, 255, 255)).setDuration(200).start();

                ObjectAnimator.ofObject(subView, "backgroundColor", new ArgbEvaluator(),
                        Color.argb(255, 255, 255, 255),
                        Color.argb(255, 242, 242, 242)).setDuration(200).start();

                if ( backButton.getVisibility() == View.VISIBLE ) {
                    backButton.setVisibility(View.GONE);
                }
                if ( footer.getVisibility() == View.VISIBLE ) {
                    footer.setVisibility(View.GONE);
                }
                break;
            case 4:
                ObjectAnimator.ofObject(rootView, "backgroundColor", new ArgbEvaluator(),
                        Color.argb(255, 255, 255, 255),
                        Color.argb(255, 242, 242, 242)).setDuration(200).start();

                ObjectAnimator.ofObject(subView, "backgroundColor", new ArgbEvaluator(),
                        Color.argb(255, 242, 242, 242),
                        Color.argb(255, 255, 255, 255)).setDuration(200).start();

                if ( backButton.getVisibility() == View.GONE ) {
                    backButton.setVisibility(View.VISIBLE);
                }
                if ( footer.getVisibility() == View.VISIBLE ) {
                    footer.setVisibility(View.GONE);
                }
                break;
            // Same colours as position 4, but the back button is also hidden, so the page offers
            // no back control here.
            case 5:

                ObjectAnimator.ofObject(rootView, "backgroundColor", new ArgbEvaluator(),
                        Color.argb(255, 255, 255, 255),
                        Color.argb(255, 242, 242, 242)).setDuration(200).start();

                ObjectAnimator.ofObject(subView, "backgroundColor", new ArgbEvaluator(),
                        Color.argb(255, 242, 242, 242),
                        Color.argb(255, 255, 255, 255)).setDuration(200).start();
                if ( backButton.getVisibility() == View.VISIBLE ) {
                    backButton.setVisibility(View.GONE);
                }
                if ( footer.getVisibility() == View.VISIBLE ) {
                    footer.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Turns off the biometric flag in AppSingleton; onBiometricTrigger then shows the
     * enable-biometric message instead of the prompt.
     */
    public void resetBiometricSettings() {
        AppSingleton.getInstance().setBiometricEnable( false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The portrait_only resource decides orientation; handleLoginResult and onSkip use the
        // same flag to choose between the phone and tablet home activities.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        setContentView(R.layout.activity_login);

        // getStringExtra returns null when the key is missing, which onPostCreate treats as no
        // survey.
        if ( getIntent().getExtras() != null ) {
            surveyUrl = getIntent().getStringExtra("survey_url");
        }

        Toolbar t = findViewById(R.id.toolbar);
        setSupportActionBar(t);

        // Must follow setContentView, because initViews looks up its views in the inflated layout.
        initViews();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        TabFragmentAdapter fragmentAdapter;
        // The adapter's biometric flag is true only on API 23 or later with at least one
        // fingerprint enrolled.
        if ( BiometricUtils.isApi23OrAbove() ) {
            if ( BiometricUtils.hasEnrolledFingerprints(this) ) {
                fragmentAdapter = new TabFragmentAdapter(getSupportFragmentManager(), this, true);
            }
            else {
                fragmentAdapter = new TabFragmentAdapter(getSupportFragmentManager(), this, false);
            }
        }
        else {
            fragmentAdapter = new TabFragmentAdapter(getSupportFragmentManager(), this, false);
        }
        loginPager.setAdapter(fragmentAdapter);
        // Keeping every page alive means all fragments stay attached, so the getFragments lookups
        // in onPageChanged, showPage and submitRegistration can reach any page.
        loginPager.setOffscreenPageLimit(fragmentAdapter.getCount());
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.footer_banner, footerImg);

        // The survey opens on top of the login screen, which stays below it in the back stack.
        if ( ! TextUtils.isEmpty(surveyUrl) ) {
            Intent i = new Intent(LoginActivity.this, SurveyActivity.class);
            i.putExtra("url", surveyUrl);
            startActivity(i);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // The framework calls this only with a non-null bundle, so the reads need no null check.
        username = savedInstanceState.getString("username");
        password = savedInstanceState.getString("password");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The fetch runs on every resume unless the update dialog is up. The response must pass
        // AppUtils.checkResponse, parse with "error" equal to 0 and carry a non-null
        // "android_version"; "messages" is optional and the url is always null.
        if ( ! updateDialogShown ) {
            ApiRequests.fetchVersion(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (AppUtils.checkResponse("Version", response.body())) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            // A missing or non-numeric "error" throws JSONException, which is
                            // caught below, so the check is skipped.
                            if ( json.getInt("error") == 0 ) {
                                if ( json.has("android_version") && ! json.isNull("android_version") ) {
                                    if (json.has("messages")) {
                                        handleVersionCheck(json.getString("android_version"), json.getString("messages"), null);
                                    } else {
                                        handleVersionCheck(json.getString("android_version"), null, null);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    AppUtils.checkResponse("Version", t.getLocalizedMessage());
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The values are stored before super runs, so they are in the bundle the framework saves.
        savedInstanceState.putString("username", username);
        savedInstanceState.putString("password", password);

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onVerified() {
        // The spinner is not cancelable, so it stays until handleLoginResult or requestTac
        // dismisses it.
        if ( progressDialog == null ) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();

        // A password login logs in again with the stored username and password; a biometric
        // login, which has neither, renews the session from the refresh token instead.
        if ( ! TextUtils.isEmpty(username) && ! TextUtils.isEmpty(password) ) {
            ApiRequests.login(this, username, password);
        } else if ( AppSingleton.getInstance().getRefreshToken() != null ) {
            ApiRequests.refreshSession(this, AppSingleton.getInstance().getRefreshToken());
        }
    }

    /**
     * Dismisses the spinner and stores code as the password. A null result or empty access token
     * stops there. Otherwise the token and login time are stored. Full access starts the home
     * activity with the announcement and finishes; partial access shows the spinner again and
     * fetches the user profile with the new authorization header.
     */
    public void handleLoginResult(String code, AuthToken result) {
        if ( progressDialog != null && progressDialog.isShowing() ) {
            progressDialog.dismiss();
        }

        // From here on, onVerified replays this code in place of the typed password.
        this.password = code;

        if ( result != null ) {
            AppSingleton.getInstance().setAccessToken(result.getAccessToken());
            final Date d = new Date();
            final long ts = d.getTime();
            AppSingleton.getInstance().setLoginTimestamp(String.valueOf(ts));
            if ( ! TextUtils.isEmpty(result.getAccessToken()) ) {
                if ( result.isFullAccess() ) {
                    if (getResources().getBoolean(R.bool.portrait_only)) {
                        Intent i = new Intent(this, HomeLandingActivity.class);
                        // The announcement is null when no server message was marked to show after
                        // logon.
                        i.putExtra("m", announcement);
                        startActivity(i);

                    } else {
                        Intent i = new Intent(this, HomeTabletLandingActivity.class);
                        i.putExtra("m", announcement);
                        startActivity(i);
                    }
                    finish();
                } else {
                    if ( progressDialog == null ) {
                        progressDialog = new ProgressDialog(this);
                        progressDialog.setMessage("Verifying...");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setCancelable(false);
                    }
                    progressDialog.show();

                    ApiRequests.fetchUserProfile(loginCall, this, AppSingleton.getInstance().getAuthorizationHeader());
                }
            }
        }
    }

    /**
     * Below Lollipop, a notice is shown and tapping OK closes the screen. Otherwise an older local
     * version shows a non-cancelable update dialog. When the app is current, announcements are
     * parsed from messages, at most once per activity.
     */
    private void handleVersionCheck(String ver, String messages, String url) {
        if ( AppUtils.isLollipopOrAbove() ) {
            if ( ! TextUtils.isEmpty(ver) ) {
                // Versions are compared segment by segment, using the leading digits of each
                // dot-separated part and treating missing parts as 0. For example, "2.1.3"
                // against a server "2.2" shows the update dialog.
                String v1 = "2.1.3".replace("-uat", "");
                // A negative result means the local version is older than the server's.
                if ( AppUtils.compareVersions(v1, ver) < 0 ) {
                    updateDialogShown = true;
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                    builder.setTitle("New version available");
                    builder.setCancelable(false);
                    builder.setMessage("Please update to the latest version");
                    builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            updateDialogShown = false;
                            // Opens the store listing for this package; if no app handles market
                            // links, the exception is printed and the dialog simply closes.
                            Uri uri = Uri.parse("market://details?id=" + getPackageName());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                else {
                    // The flag is set only after messages parses as JSON, so text that does not
                    // parse is tried again on the next resume, while a bad "Data" array is not.
                    if ( ! announcementsHandled && ! TextUtils.isEmpty(messages) ) {
                        try {
                            final JSONObject json = new JSONObject(messages);
                            announcementsHandled = true;
                            if ( json.has("Data") && ! json.isNull("Data") ) {
                                final JSONArray data = json.getJSONArray("Data");
                                final Gson gson = new Gson();
                                // Only the first two entries are handled, because the loop breaks
                                // after index 1. With three entries, indices 0 and 1 are processed
                                // and index 2 is ignored. A later show-after-logon entry replaces
                                // an earlier one.
                                for ( int x = 0; x < data.length(); x++ ) {
                                    final PushMessage m = gson.fromJson(data.getString(x), PushMessage.class);
                                    if ( m.isShowAfterLogon() ) {
                                        this.announcement = m;
                                    }
                                    else {
                                        AnnouncementDialogFragment dialogFragment = AnnouncementDialogFragment.newInstance(m);
                                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                        ft.add(dialogFragment, "Annoucement");
                                        // The response can arrive after the state has been saved,
                                        // and a plain commit would throw in that case.
                                        ft.commitAllowingStateLoss();
                                    }
                                    if ( x == 1 ) {
                                        break;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        else {
            // Pre-Lollipop devices get a notice whose only button closes the activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
            builder.setTitle("Notice");
            builder.setCancelable(false);
            builder.setMessage("The app is only running on Android 5.0 and above");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * The show-after-logon message given to the home activity as extra "m"; it stays null when no
     * message was marked so.
     */
    private PushMessage announcement;

    /**
     * Set once the server messages have been handled, so later resumes do not add them again.
     */
    private boolean announcementsHandled = false;

    /**
     * Updates the fragment for the target page, then switches the pager to p. Pages without a case
     * only switch. The random number passed to some fragments is in the range 0 to 999999.
     */
    public void showPage(int p, String txt) {
        switch ( p ) {
            case 3:
                final List<Fragment> fragments = getSupportFragmentManager().getFragments();
                if ( fragments != null ) {
                    for (Fragment f : fragments) {
                        if (f instanceof RecoverUsernameFragment) {
                            ((RecoverUsernameFragment) f).showMessage(txt);
                        }
                    }
                }
                break;
            case 4:
                // Because case 4 falls through, the ForgetPasswordFragment first gets the username
                // and number, then has its fields cleared, and any RecoverPasswordFragment shows
                // txt as well.
                final List<Fragment> fs = getSupportFragmentManager().getFragments();
                if ( fs != null ) {
                    for (Fragment f : fs) {
                        if (f instanceof ForgetPasswordFragment) {
                            final Random random = new Random();
                            // Value from 0 to 999999 inclusive.
                            final int rand = random.nextInt(1000000);
                            ((ForgetPasswordFragment) f).showUsernameAndSecurity(txt, rand);
                        }
                    }
                }
                // falls through
            case 5:
                final List<Fragment> frag = getSupportFragmentManager().getFragments();
                if ( frag != null ) {
                    for (Fragment f : frag) {
                        if (f instanceof RecoverPasswordFragment) {
                            ((RecoverPasswordFragment) f).showMessage(txt);
                        }
                        if ( f instanceof ForgetPasswordFragment) {
                            ((ForgetPasswordFragment) f).clearFields();
                        }
                    }
                }
                break;
            case 2:
                final List<Fragment> fragment = getSupportFragmentManager().getFragments();
                if ( fragment != null ) {
                    for (Fragment f : fragment) {
                        if (f instanceof ForgetUsernameFragment) {
                            final Random random = new Random();
                            final int rand = random.nextInt(1000000);
                            ((ForgetUsernameFragment) f).showCountdown(txt, rand);
                        }
                    }
                }
                break;
            default:
                break;
        }
        loginPager.setCurrentItem(p, true);
    }

    /**
     * Hands the image and message to the first PasswordFragment and moves to page 1; if none is
     * attached, the page does not change.
     */
    public void submitRegistration(String img, String msg) {
        final List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if ( fragments != null ) {
            for (Fragment f : fragments) {
                if (f instanceof PasswordFragment) {
                    ((PasswordFragment) f).showImage(img, msg);
                    loginPager.setCurrentItem(1, true);
                    break;
                }
            }
        }
        // The message is stored as the username even when no PasswordFragment was found, and
        // onVerified later replays it.
        setUsername(msg);
    }

    @Override
    public void onDismiss(boolean all) {
        if ( all ) {
            finishAndRemoveTask();
        }
    }

    @Override
    public void onSkip() {
        if (getResources().getBoolean(R.bool.portrait_only)) {
            Intent i = new Intent(this, HomeLandingActivity.class);
            i.putExtra("m", this.announcement);
            startActivity(i);

        } else {
            Intent i = new Intent(this, HomeTabletLandingActivity.class);
            i.putExtra("m", this.announcement);
            startActivity(i);
        }
        finish();
    }

    @Override
    public void onBiometricTrigger() {
        if (BiometricUtils.isApi23OrAbove() &&
                BiometricUtils.hasEnrolledFingerprints(this) &&
                BiometricUtils.isHardwareAvailable(this)) {
            // Check if Android version >= 23 as the Biometric API support start from
            // Android 23 (Marshmallow)
            if ( AppSingleton.getInstance().getRefreshToken() != null) {
                if ( AppSingleton.getInstance().isBiometricEnabled()) {
                    if (BiometricUtils.hasFingerprintPermission(this)) {

                        startBiometricPrompt(this);

                    } else {
                        requestBiometricPermissions();
                    }
                } else {
                    GenericMessageDialog2 dialog2 = GenericMessageDialog2.newInstance("Please enable Biometric Login in HLMTakaful360 My Profile Page");
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.add(dialog2, "BiometricDialog");
                    ft.commitAllowingStateLoss();
                }
            } else {
                GenericMessageDialog2 dialog2 = GenericMessageDialog2.newInstance("Please enable Biometric Login in HLMTakaful360 My Profile Page");
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(dialog2, "BiometricDialog");
                ft.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onCancel() {

    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestBiometricPermissions() {
        List<String> nullPermissionList = new ArrayList<>();
        List<String> list = new ArrayList<>();
        // nullPermissionList only collects labels and does not affect which permissions are
        // requested.
        if ( ! checkPermissionGranted(list, Manifest.permission.USE_BIOMETRIC) ) {
            nullPermissionList.add("Biometric");
        }
        if (list.size() > 0) {
            if (nullPermissionList.size() > 0) {
                requestPermissions(list.toArray(new String[list.size()]), 1);
            } else {
                requestPermissions(list.toArray(new String[list.size()]), 1);
            }
        } else {
            startBiometricPrompt(this);
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {

    }

    @Override

    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        if (AppSingleton.getInstance().getRefreshToken() != null) {
            ApiRequests.refreshSession(this, AppSingleton.getInstance().getRefreshToken());
        }
    }

    public void onAuthenticationFailed() {

    }

    /**
     * A null listener skips the prompt entirely; otherwise a prompt is built with fixed texts and
     * its result goes to the listener.
     */
    private void startBiometricPrompt(BiometricListener listener) {
        if ( listener != null ) {
            BiometricPromptBuilder.Builder builder = new BiometricPromptBuilder.Builder(this);
            builder.setTitle("Biometric");
            builder.setSubtitle("Login to your HLMTakaful360");
            builder.setDescription("Place your finger on the device to verify your identity");
            builder.setNegativeButtonText("Cancel");
            BiometricPromptBuilder biometricPromptBuilder = builder.build();
            biometricPromptBuilder.authenticate(listener);
        }
    }

    // Adds the permission to the list when not granted; false if no rationale should be shown
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkPermissionGranted(List<String> list, String string) {
        // The rationale check only changes the return value; the permission is added to the list
        // either way.
        if (ContextCompat.checkSelfPermission(this, string) != PackageManager.PERMISSION_GRANTED) {
            list.add(string);
            if (!shouldShowRequestPermissionRationale(string)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onCryptoSucceeded(FingerprintManagerCompat.AuthenticationResult authenticationResult) {
        if (AppSingleton.getInstance().getRefreshToken() != null) {
            ApiRequests.refreshSession(this, AppSingleton.getInstance().getRefreshToken());
        }
    }

    public void onCryptoFailed() {

    }

    @Override
    public void onBackPressed() {
        final int pageToGo = loginPager.getCurrentItem();
        switch (pageToGo) {
            case 0:
                this.moveTaskToBack(true);
                break;
            case 1:
                loginPager.setCurrentItem(0, true);
                break;
            case 2:
                loginPager.setCurrentItem(0, true);
                break;
            case 3:
                //do nothing
                break;
            case 4:
                loginPager.setCurrentItem(1, true);
                break;
            case 5:
                break;
        }
    }

    /**
     * onVerified replays this value together with the stored password.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if ( requestCode == 1 ) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startBiometricPrompt(this);
            }
        }
    }

    /**
     * Dismisses any spinner so it does not cover the TAC dialog, which is added without a
     * container and committed even after the state has been saved.
     */
    public void requestTac(String message, String msgId) {
        if ( progressDialog != null && progressDialog.isShowing() ) {
            progressDialog.dismiss();
        }

        TacDialog dialog = TacDialog.newInstance("TAC_Registration", message, msgId);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(dialog, "TACRequest");
        ft.commitAllowingStateLoss();
    }

    /**
     * These overrides have empty bodies, so the events they receive leave this screen unchanged.
     */
    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onFailed() {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void onDialogShown() {

    }

    // Activity.onStart, made public because BiometricListener declares onStart too.
    @Override
    public void onStart() {
        super.onStart();
    }
}
