/*
 * Fills the labels once in onCreate from the profile AppSingleton holds, then sets up the
 * biometric switch and the two tabs; nothing reloads the profile while the screen is open.
 * onCreate must find the views through initViews before showProfile, setupBiometric and setupTabs
 * use them. Each switch change is stored in AppSingleton at once, and turning it on also calls
 * ApiRequests, whose outcome goes to AppUtils.checkResponse.
 */
package com.norvefen.app.hlmt360.Activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.adapter.TabPagerAdapter;
import com.norvefen.app.hlmt360.biometric.BiometricUtils;
import com.norvefen.app.hlmt360.model.UserProfile;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's profile as stored at login, the biometric login switch, and two tabs: change
 * password and security image.
 */
public class MyProfileActivity extends AppCompatActivity {

    private TextView nameText, userNameText, emailText, mobileText, idNumberText, lastLogonText;
    private LinearLayout biometricLayout;
    private SwitchCompat biometricSwitch;
    private ViewPager profilePager;
    private TabLayout tabs;

    private void setupToolbar(Toolbar toolbar) {
        ImageButton backButton = toolbar.findViewById(R.id.backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        nameText = findViewById(R.id.profileName);
        userNameText = findViewById(R.id.userNameTxt);
        emailText = findViewById(R.id.emailTxt);
        mobileText = findViewById(R.id.mobileTxt);
        idNumberText = findViewById(R.id.idNumberTxt);
        lastLogonText = findViewById(R.id.lastLogonTxt);
        biometricLayout = findViewById(R.id.biometricPlaceholder);
        biometricSwitch = findViewById(R.id.bioSwitch);
        profilePager = findViewById(R.id.profilePager);
        tabs = findViewById(R.id.tabs);
    }

    private void showProfile() {
        UserProfile profile = AppSingleton.getInstance().getProfile();
        // Without a stored profile the labels keep whatever text the layout gives them.
        if (profile == null) {
            return;
        }

        nameText.setText(valueOrDash(profile.getFullName()));
        userNameText.setText(valueOrDash(profile.getUserName()));
        emailText.setText(valueOrDash(profile.getEmail()));
        mobileText.setText(valueOrDash(profile.getpENTAMobileNumber()));
        // Example: type name "Passport" with number "A123" shows "Passport A123"; no type name
        // shows just "A123"; a type name with no number shows "Passport -".
        if (TextUtils.isEmpty(profile.getpENTAIDTypeName())) {
            idNumberText.setText(valueOrDash(profile.getpENTAIDNumber()));
        } else {
            idNumberText.setText(profile.getpENTAIDTypeName() + " " + valueOrDash(profile.getpENTAIDNumber()));
        }
        lastLogonText.setText(valueOrDash(profile.getLastLogon()));
    }

    /**
     * Null and empty both become "-", so a missing field shows a dash rather than a blank.
     */
    private String valueOrDash(String value) {
        return TextUtils.isEmpty(value) ? "-" : value;
    }

    /**
     * The switch is offered only where a fingerprint sensor exists (API 23 and up), and shows the
     * stored choice.
     */
    private void setupBiometric() {
        // Both checks must pass; otherwise the whole biometric row is hidden and the switch never
        // gets a listener.
        if (!BiometricUtils.isApi23OrAbove() || !BiometricUtils.isHardwareAvailable(this)) {
            biometricLayout.setVisibility(View.GONE);
            return;
        }

        biometricLayout.setVisibility(View.VISIBLE);
        // Set before the listener is attached, so showing the stored state neither calls
        // onBiometricSelected nor contacts the server.
        biometricSwitch.setChecked(AppSingleton.getInstance().isBiometricEnabled());
        biometricSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning it on needs an enrolled fingerprint; without one the switch goes back
                // off and nothing is stored.
                if (isChecked && !BiometricUtils.hasEnrolledFingerprints(MyProfileActivity.this)) {
                    Toast.makeText(MyProfileActivity.this, "Please register a fingerprint in your device settings first", Toast.LENGTH_LONG).show();
                    buttonView.setChecked(false);
                    return;
                }
                onBiometricSelected(isChecked);
            }
        });
    }

    /**
     * Same as the choice offered after the first login: stored locally, and the server is told
     * only when enabling.
     */
    private void onBiometricSelected(boolean isEnabled) {
        // Stored before the request and whatever its answer; turning the switch off only clears
        // the local flag.
        AppSingleton.getInstance().setBiometricEnable(isEnabled);

        if (isEnabled) {
            ApiRequests.enableBiometric(AppSingleton.getInstance().getAuthorizationHeader(), new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // body() is passed as it is, and Retrofit gives null there for an unsuccessful
                    // HTTP status.
                    AppUtils.checkResponse("Biometric", response.body());
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // A failed call passes the Throwable's message through the same check as a
                    // response body.
                    AppUtils.checkResponse("Biometric", t.getLocalizedMessage());
                }
            });
        }
    }

    private void setupTabs() {
        // getTabAt(0) and getTabAt(1) below need this adapter to give at least two pages, or they
        // return null.
        profilePager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), this, false));
        // setupWithViewPager creates one tab per adapter page, so it has to run before the tabs
        // are renamed.
        tabs.setupWithViewPager(profilePager);
        // The adapter gives no page titles, so the tab texts are set here in its page order.
        tabs.getTabAt(0).setText("Change Password");
        tabs.getTabAt(1).setText("Security Image");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupToolbar(toolbar);
        initViews();

        showProfile();
        setupBiometric();
        setupTabs();
    }
}
