/*
 * Checks biometric login on the login screen, run under Robolectric. Each test sets up the
 * fingerprint sensor, signs a user in through TestHost so a session and refresh token are stored,
 * and sets the biometric flag on AppSingleton. It then opens LoginActivity with the LoginJobsTest
 * helpers and taps the biometric button. A successful prompt is simulated through
 * ShadowBiometricPrompt, and the outcome is read from the next started activity, the dialog texts
 * and the stored refresh token. AppSingleton and the backend user records are shared between
 * tests, so the one that changes a user's full-access flag resets it in finally.
 */
package com.norvefen.app.hlmt360.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.EditText;

import com.norvefen.app.hlmt360.Activity.HomeLandingActivity;
import com.norvefen.app.hlmt360.Activity.LoginActivity;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.TestHost;
import com.norvefen.app.hlmt360.fragments.LoginFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

/** Biometric login: the sensor (Robolectric's fingerprint and prompt stand-ins) renews the stored session. */
@RunWith(RobolectricTestRunner.class)
public class BiometricLoginTest {

    /**
     * Starts the shared test host once, before any test here, so sign-in and the backend's records
     * are ready.
     */
    @BeforeClass
    public static void host() {
        TestHost.start();
    }

    /** A device with a fingerprint sensor, with or without a finger enrolled; the app holds its install-time permission. */
    private static void sensor(boolean enrolled) {
        // Grants the fingerprint permission before the sensor is set up, so any permission check
        // the app makes passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.USE_FINGERPRINT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        FingerprintManager fingerprints = RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class);
        ShadowFingerprintManager sensor = Shadow.extract(fingerprints);
        sensor.setIsHardwareDetected(true);
        // Sets the number of enrolled fingerprints: 1 when enrolled, 0 otherwise, with the
        // hardware still reported as present.
        sensor.setDefaultFingerprints(enrolled ? 1 : 0);
    }

    private static View biometricButton(LoginActivity login) {
        // Looks the button up inside the LoginFragment page, so it fails with an AssertionError if
        // that fragment is not attached.
        return LoginJobsTest.page(login, LoginFragment.class).findViewById(R.id.biometricBtn);
    }

    @Test
    public void enrolledFingerprintRenewsTheSessionIntoHome() {
        sensor(true);
        TestHost.signIn("alice", "Passw0rd1");
        AppSingleton.getInstance().setBiometricEnable(true);
        // Kept from the password sign-in so the last assertion can show that biometric login
        // replaced the token.
        String oldRefresh = AppSingleton.getInstance().getRefreshToken();

        LoginActivity login = LoginJobsTest.openLogin();
        assertEquals(View.VISIBLE, biometricButton(login).getVisibility());
        biometricButton(login).performClick();
        // Completes the prompt that the click opened; it needs that click to have shown a prompt
        // first.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        TestHost.waitFor("home", () -> LoginJobsTest.started(login) != null);

        assertEquals(HomeLandingActivity.class.getName(), LoginJobsTest.started(login));
        assertNotEquals(oldRefresh, AppSingleton.getInstance().getRefreshToken());
    }

    @Test
    public void buttonHiddenWithoutEnrolmentAndMessageWhenBiometricLoginIsOff() {
        sensor(false);
        // With no finger enrolled, the button is GONE rather than merely disabled.
        assertEquals(View.GONE, biometricButton(LoginJobsTest.openLogin()).getVisibility());

        // The second half uses an enrolled sensor but turns the account's biometric flag off.
        sensor(true);
        TestHost.signIn("alice", "Passw0rd1");
        AppSingleton.getInstance().setBiometricEnable(false);
        LoginActivity login = LoginJobsTest.openLogin();
        biometricButton(login).performClick();
        TestHost.waitFor("the message", () -> LoginJobsTest.latestDialogTexts()
                .contains("Please enable Biometric Login in HLMTakaful360 My Profile Page"));
        // The message replaces the prompt: no BiometricPrompt was opened.
        assertNull(ShadowBiometricPrompt.getCurrentPrompt());
    }

    @Test
    public void userWithoutFullAccessVerifiesTheTacAfterTheFingerprint() {
        try {
            sensor(true);
            TestHost.signIn("bob", "Passw0rd1");
            AppSingleton.getInstance().setBiometricEnable(true);
            LoginActivity login = LoginJobsTest.openLogin();
            biometricButton(login).performClick();
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
            // Finding the "Skip now" text is how the test knows the TAC dialog for a user without
            // full access is showing.
            TestHost.waitFor("the TAC dialog", () -> LoginJobsTest.latestDialogTexts().contains("Skip now"));
            Dialog tac = ShadowDialog.getLatestDialog();
            tac.findViewById(R.id.requestTacBtn).performClick();
            // The request button turns disabled once the TAC request has gone through, which is
            // the signal to read the code.
            TestHost.waitFor("the TAC sent", () -> !tac.findViewById(R.id.requestTacBtn).isEnabled());
            ((EditText) tac.findViewById(R.id.tacForm)).setText(LoginJobsTest.lastCode("60198765432", "Your TAC"));
            tac.findViewById(R.id.verifyBtn).performClick();
            TestHost.waitFor("home", () -> LoginJobsTest.started(login) != null);
            assertEquals(HomeLandingActivity.class.getName(), LoginJobsTest.started(login));
            assertTrue(login.isFinishing());
        } finally {
            // Verifying the TAC sets this flag to true in the shared backend data, so it is put
            // back to false for later tests.
            LoginJobsTest.user("bob").addProperty("PENTA_FullAccessFlag", false);
        }
    }
}
