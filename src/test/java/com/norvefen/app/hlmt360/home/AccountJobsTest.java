/*
 * Exercises the signed-in account features against the shared backend. Each test signs in through
 * TestHost, builds the activity under test, drives its views or dialog fragments, then checks both
 * the screen and the backend's user record. Cases are set up by editing those records directly,
 * for example a forced-reset flag or a missing LastLogon, and the edits are undone in finally
 * blocks where the test needs the seeded values back. Dialog fragments are found by their tags,
 * timed UI steps are reached by moving the main looper's clock, and anything that waits on a
 * server reply goes through TestHost.waitFor.
 */
package com.norvefen.app.hlmt360.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Switch;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.gson.JsonObject;
import com.norvefen.app.hlmt360.Activity.HomeLandingActivity;
import com.norvefen.app.hlmt360.Activity.LoginActivity;
import com.norvefen.app.hlmt360.Activity.MyProfileActivity;
import com.norvefen.app.hlmt360.Activity.SplashScreenActivity;
import com.norvefen.app.hlmt360.Activity.SurveyActivity;
import com.norvefen.app.hlmt360.Activity.Tablet.HomeTabletLandingActivity;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.Communication.AppFirebaseMessagingService;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.TestHost;
import com.norvefen.app.hlmt360.fragments.SecurityImageFragment;
import com.norvefen.app.hlmt360.model.PushMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubs.backend.Backend;

/**
 * Profile, password, security image, biometric opt-in, sign-out with survey, push notification.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private static Backend backend;

    @BeforeClass
    public static void host() {
        // The returned backend is kept so tests can read and edit its user records.
        backend = TestHost.start();
    }

    /**
     * Returns the live record inside the backend data, not a copy. Writing through it is how tests
     * change what the server answers and how they read what the app sent.
     */
    private static JsonObject user(String name) {
        return backend.data.getAsJsonObject("users").getAsJsonObject(name);
    }

    /**
     * performClick runs the save listener synchronously, so client-side validation errors are
     * already set on the fields when this returns.
     */
    private static void type(android.view.View screen, String old, String fresh, String confirm) {
        ((EditText) screen.findViewById(R.id.existingPasswordTxt)).setText(old);
        ((EditText) screen.findViewById(R.id.newPasswordTxt)).setText(fresh);
        ((EditText) screen.findViewById(R.id.confirmPasswordTxt)).setText(confirm);
        screen.findViewById(R.id.saveBtn).performClick();
    }

    /**
     * Returns null when no error is set on the field, which the waits below rely on.
     */
    private static CharSequence error(android.view.View screen, int field) {
        return ((EditText) screen.findViewById(field)).getError();
    }

    /**
     * Searches only the fragments added directly to the activity's support fragment manager and
     * fails the test when no fragment of the given type is there.
     */
    private static androidx.fragment.app.Fragment page(MyProfileActivity screen, Class<?> type) {
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        throw new AssertionError("no " + type.getSimpleName() + " tab");
    }

    @Test
    public void profileShowsTheStoredProfileAndItsTabsChangeThePassword() {
        // The profile screen reads the profile that signIn stored, so signing in must come first.
        TestHost.signIn("carol", "Passw0rd1");
        MyProfileActivity screen = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        // The email shown must be the one from the stored profile, not a value typed into this
        // test.
        assertTrue(TestHost.visibleTexts(screen).contains(AppSingleton.getInstance().getProfile().getEmail()));
        assertTrue(TestHost.visibleTexts(screen).contains("carol"));
        // Despite its name, this holds the view of the change-password tab, and every typing step
        // below works on it.
        android.view.View profile = page(screen, com.norvefen.app.hlmt360.fragments.ChangePasswordFragment.class).getView();

        // the rule: 6+ characters with lower case, upper case and a digit; new and confirm equal; nothing sent before
        type(profile, "", "Abc12", "Abc12");
        // "Abc12" is five characters, so it fails the length rule, and the empty old password gets
        // its own error.
        assertEquals("Please enter your old password", error(profile, R.id.existingPasswordTxt).toString());
        assertTrue(error(profile, R.id.newPasswordTxt).toString().startsWith("Please enter a password with minimum length of 6"));
        // "abcdef1" has seven characters and a digit but no upper case, so it still fails.
        type(profile, "Passw0rd1", "abcdef1", "abcdef1");
        assertTrue(error(profile, R.id.newPasswordTxt).toString().startsWith("Please enter a password with minimum length of 6"));
        // "Abcdef1" meets the rule, but confirm "Abcdef2" differs, so only the confirm field
        // complains.
        type(profile, "Passw0rd1", "Abcdef1", "Abcdef2");
        assertEquals("New password does not match with Confirm password", error(profile, R.id.confirmPasswordTxt).toString());
        // The server's copy is unchanged, which shows that none of the rejected attempts sent a
        // request.
        assertEquals("Passw0rd1", user("carol").get("Password").getAsString());

        // a wrong current password shows the server's error
        ((EditText) profile.findViewById(R.id.existingPasswordTxt)).setError(null);
        type(profile, "Wrong0ne1", "Abcdef1", "Abcdef1");
        // The wait looks for any error on the old-password field. That is why the client-side
        // error was cleared first: otherwise the stale one would end the wait at once.
        TestHost.waitFor("the server's refusal", () -> error(profile, R.id.existingPasswordTxt) != null);
        assertEquals("Your existing password is incorrect.", error(profile, R.id.existingPasswordTxt).toString());

        // The finally block puts carol's password back whether or not the change succeeds, since
        // other tests sign her in with "Passw0rd1".
        try {
            type(profile, "Passw0rd1", "Abcdef1", "Abcdef1");
            // The backend stores the new password when the request arrives, so the wait polls the
            // record until it matches.
            TestHost.waitFor("the change", () -> "Abcdef1".equals(user("carol").get("Password").getAsString()));
            // The cleared fields show that the app handled the success reply, not just that the
            // server got the request.
            TestHost.waitFor("the fields cleared", () -> ((EditText) profile.findViewById(R.id.newPasswordTxt)).getText().length() == 0);
            // Signing in again with the new password checks that the backend now accepts it.
            TestHost.signIn("carol", "Abcdef1");
        } finally {
            user("carol").addProperty("Password", "Passw0rd1");
        }
    }

    @Test
    public void forcedResetOnHomeShowsTheChangePasswordDialog() {
        // The flag is set before signIn so that the profile signIn stores already carries it.
        user("carol").addProperty("IsResetPassword", true);
        try {
            TestHost.signIn("carol", "Passw0rd1");
            HomeLandingActivity home = Robolectric.buildActivity(HomeLandingActivity.class).setup().get();
            // Moving the clock 600 ms lets the home screen's timed check run and add the reset
            // dialog.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            // Null here would mean the dialog was never added.
            DialogFragment reset = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("ResetPassword");
            assertNotNull(reset);
            android.view.View dialog = reset.getDialog().getWindow().getDecorView();
            ((EditText) dialog.findViewById(R.id.existingPasswordTxt)).setText("Passw0rd1");
            ((EditText) dialog.findViewById(R.id.newPasswordTxt)).setText("Fresh0ne");
            ((EditText) dialog.findViewById(R.id.confirmPasswordTxt)).setText("Fresh0ne");
            // The update button sends the change, and the dialog closes only once the reply
            // arrives, hence the wait.
            dialog.findViewById(R.id.updateBtn).performClick();
            TestHost.waitFor("the dialog to close", () -> !reset.isAdded());
            // The server record must show the flag cleared, so the reset cannot be asked for
            // again.
            assertFalse(user("carol").get("IsResetPassword").getAsBoolean());
        } finally {
            // Both the password and the flag are restored for the tests that follow.
            user("carol").addProperty("Password", "Passw0rd1");
            user("carol").addProperty("IsResetPassword", false);
        }
    }

    @Test
    public void securityImagePickedIsStoredAndShownOnTheLoginPageNextTime() {
        // The seeded image id is saved so the finally block can restore it.
        int before = user("carol").get("SecurityImageId").getAsInt();
        TestHost.signIn("carol", "Passw0rd1");
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        ViewPager tabs = profile.findViewById(R.id.profilePager);
        // Index 1 is the second tab. The short pump lets its fragment attach before page looks for
        // it.
        tabs.setCurrentItem(1);
        TestHost.pump(100);
        SecurityImageFragment fragment = (SecurityImageFragment) page(profile, SecurityImageFragment.class);
        ViewPager images = fragment.getView().findViewById(R.id.securityImageList);
        // The adapter is set only after the image list arrives from the server.
        TestHost.waitFor("the images", () -> images.getAdapter() != null);
        // Picks the last image page. The assertion below expects the stored id to differ from the
        // seeded one.
        int pick = images.getAdapter().getCount() - 1;
        images.setCurrentItem(pick);
        try {
            fragment.getView().findViewById(R.id.saveBtn).performClick();
            // The local copy is written when the save reply arrives, so it marks the end of the
            // round trip.
            TestHost.waitFor("the stored image", () -> AppSingleton.getInstance().getSecurityImage() != null);
            int stored = user("carol").get("SecurityImageId").getAsInt();
            assertTrue(stored != before);
            // step one of the next login hands this image to the password page
            String reply = AppSingleton.getInstance().getApiService().validateUser("carol")
                    .execute().body();
            // Matches the raw reply text with no space after the colon, so it depends on the
            // backend writing compact JSON.
            assertTrue(reply.contains("\"SecurityImageId\":" + stored));
        } catch (java.io.IOException e) {
            // execute can throw IOException, which is turned into a test failure.
            throw new AssertionError(e);
        } finally {
            // Restores the seeded id for later tests.
            user("carol").addProperty("SecurityImageId", before);
        }
    }

    /**
     * Sets the shadow's hardware and enrolment flags and also the package manager's fingerprint
     * feature, so a check through either API sees an enrolled sensor.
     */
    private static void enrolledFingerprint() {
        FingerprintManager fingerprints = RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class);
        org.robolectric.shadows.ShadowFingerprintManager sensor = org.robolectric.shadow.api.Shadow.extract(fingerprints);
        sensor.setIsHardwareDetected(true);
        sensor.setHasEnrolledFingerprints(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_FINGERPRINT, true);
    }

    @Test
    public void firstLoginWithAnEnrolledFingerprintOffersBiometricLoginAndAcceptingTellsTheServer() {
        enrolledFingerprint();
        // Without LastLogon in the record, the profile signIn stores reads as a first log-on,
        // which is the case that gets the offer.
        user("carol").remove("LastLogon");   // her first log-on
        TestHost.signIn("carol", "Passw0rd1");
        HomeLandingActivity home = Robolectric.buildActivity(HomeLandingActivity.class).setup().get();
        // 1100 ms lets the home screen's timed offer appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Exactly one fragment with this tag also catches the offer being added twice.
        assertEquals("one offer", 1, home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> "Biometric".equals(f.getTag())).count());
        DialogFragment offer = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Biometric");
        try {
            ((Switch) offer.getDialog().findViewById(R.id.bioSwitch)).setChecked(true);
            offer.getDialog().findViewById(R.id.okBtn).performClick();
            // The local setting is written synchronously on OK. Only the server update has to be
            // awaited.
            assertTrue(AppSingleton.getInstance().isBiometricEnabled());
            TestHost.waitFor("the server to hold it", () -> user("carol").has("BiometricEnabled"));
            // After accepting, the session no longer counts as a first time.
            assertFalse(AppSingleton.getInstance().isFirstTime());
        } finally {
            // The server's flag is removed so later first-login cases start clean.
            user("carol").remove("BiometricEnabled");
        }
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void tabletHomeOffersBiometricLoginOrShowsTheAnnouncementWhoseLockOutClosesTheApp() {
        enrolledFingerprint();
        user("carol").remove("LastLogon");   // her first log-on
        TestHost.signIn("carol", "Passw0rd1");
        // The two messages differ only in their texts and in the ninth constructor argument, and
        // the lock-out case depends on that argument being true.
        Intent news = new Intent(RuntimeEnvironment.getApplication(), HomeTabletLandingActivity.class)
                .putExtra("m", new PushMessage("g1", "News", "A new fund", "", "", "", "", true, false, 1, false, false));
        HomeTabletLandingActivity home = Robolectric.buildActivity(HomeTabletLandingActivity.class, news).setup().get();
        // The announcement is shown after a delay, so the clock must pass it before the tag
        // lookup. Otherwise the lookup returns null and the click throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Annoucement")).getDialog()
                .findViewById(R.id.okBtn).performClick();
        // Dismissing the announcement lets the biometric offer follow it a short time later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("one offer", 1, home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> "Biometric".equals(f.getTag())).count());

        Intent start = new Intent(RuntimeEnvironment.getApplication(), HomeTabletLandingActivity.class)
                .putExtra("m", new PushMessage("g2", "Closed", "This version is closed", "", "", "", "", true, true, 1, false, false));
        HomeTabletLandingActivity locked = Robolectric.buildActivity(HomeTabletLandingActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // While the lock-out announcement is up, no biometric offer may be added.
        assertNull(locked.getSupportFragmentManager().findFragmentByTag("Biometric"));
        DialogFragment announcement = (DialogFragment) locked.getSupportFragmentManager().findFragmentByTag("Annoucement");
        announcement.getDialog().findViewById(R.id.okBtn).performClick();
        // OK on the lock-out announcement finishes the home activity and clears the saved login,
        // so the app closes without a stored session.
        assertTrue(locked.isFinishing());
        assertNull(AppSingleton.getInstance().getSaveLogin());
    }

    /**
     * The drawer handler is called directly, since the phone and tablet homes are separate classes
     * with their own onNavigationItemSelected.
     */
    private static void signOut(Activity home) {
        if (home instanceof HomeLandingActivity) {
            ((HomeLandingActivity) home).onNavigationItemSelected(((com.google.android.material.navigation.NavigationView)
                    home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_signout));
        } else {
            ((HomeTabletLandingActivity) home).onNavigationItemSelected(((com.google.android.material.navigation.NavigationView)
                    home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_signout));
        }
        // 400 ms covers the drawer's delayed action. The wait that follows covers a survey offer
        // that comes later still.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        TestHost.waitFor("the survey offer", () ->
                ((androidx.fragment.app.FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("Survey") != null);
    }

    /**
     * Signs alice in, signs her out from the given home type, presses the given survey button, and
     * checks what sign-out kept, what it cleared and what the login screen started next.
     */
    private static void signOutWith(Class<? extends Activity> homeType, int button, boolean survey) {
        TestHost.signIn("alice", "Passw0rd1");
        // The refresh token is captured before sign-out so it can be compared afterwards.
        String refresh = AppSingleton.getInstance().getRefreshToken();
        Activity home = Robolectric.buildActivity(homeType).setup().get();
        signOut(home);
        DialogFragment offer = (DialogFragment) ((androidx.fragment.app.FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("Survey");
        assertTrue(TestHost.visibleTexts(offer.getDialog().getWindow().getDecorView()).contains("Tell us how we did"));
        offer.getDialog().findViewById(button).performClick();

        // Sign-out drops the authorization header and the saved login, but keeps the refresh token
        // and the profile.
        assertNull(AppSingleton.getInstance().getAuthorizationHeader());
        assertNull(AppSingleton.getInstance().getSaveLogin());
        assertEquals(refresh, AppSingleton.getInstance().getRefreshToken());
        assertNotNull(AppSingleton.getInstance().getProfile());
        // The home activity must have started the login screen. The survey, if any, is then
        // started from that login screen.
        LoginActivity login = TestHost.follow(home, LoginActivity.class);
        Intent next = shadowOf(login).getNextStartedActivity();
        // Cancel must start nothing further from the login screen.
        if (!survey) {
            assertNull(next);
            return;
        }
        assertEquals(SurveyActivity.class.getName(), next.getComponent().getClassName());
        // The survey URL is secondaryUrl plus the form path plus alice's UserID from the backend
        // record. It is compared by prefix, so anything after the id is not checked.
        assertTrue(next.getStringExtra("url"), next.getStringExtra("url").startsWith(
                com.norvefen.app.hlmt360.Communication.ApiRequests.secondaryUrl + "/Survey/Form.aspx?u=" + user("alice").get("UserID").getAsString()));
    }

    @Test
    public void signOutOffersTheSurveyAndOkOpensItOverTheLoginScreen() {
        // Both buttons run in one test, and each call signs in afresh, so the second case does not
        // depend on the first.
        signOutWith(HomeLandingActivity.class, R.id.OKBtn, true);
        signOutWith(HomeLandingActivity.class, R.id.cancelBtn, false);
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void tabletSignOutOpensTheSurveyToo() {
        signOutWith(HomeTabletLandingActivity.class, R.id.OKBtn, true);
    }

    @Test
    public void pushTokenIsStoredAndRegisteredAndAMessageIsShownOnTheAppsChannel() {
        Context app = RuntimeEnvironment.getApplication();
        // The device creates the manifest's providers (Firebase's init provider among them) as the app's process
        // starts; Robolectric leaves that out, so the test creates it from the manifest entry
        ProviderInfo init = app.getPackageManager().resolveContentProvider(app.getPackageName() + ".firebaseinitprovider", 0);
        // Creating the provider from its manifest entry initialises FirebaseApp, and the messaging
        // service needs that when it is created.
        Robolectric.buildContentProvider(FirebaseInitProvider.class).create(init);
        try {
            // The finally block deletes the FirebaseApp the provider created, even when the token
            // callback throws, so it does not outlive this step.
            Robolectric.buildService(AppFirebaseMessagingService.class).create().get().onNewToken("device-token-j5");
        } finally {
            FirebaseApp.getInstance().delete();
        }
        // The token is stored locally at once. Registering it with the server waits until someone
        // is signed in.
        assertEquals("device-token-j5", AppSingleton.getInstance().getDeviceToken());
        AppFirebaseMessagingService service = Robolectric.buildService(AppFirebaseMessagingService.class).create().get();

        TestHost.signIn("bob", "Passw0rd1");
        // Building the home screen after signIn is what sends the stored token, so the wait polls
        // the record for it.
        Robolectric.buildActivity(HomeLandingActivity.class).setup();
        TestHost.waitFor("the subscription", () -> user("bob").has("DeviceTokens")
                && user("bob").getAsJsonArray("DeviceTokens").toString().contains("device-token-j5"));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Bundle dataOnly = new Bundle();
        dataOnly.putString("google.message_id", "m1");
        dataOnly.putString("kind", "silent");
        // A bundle with only data keys should produce no notification.
        service.onMessageReceived(new RemoteMessage(dataOnly));
        assertEquals(0, shadowOf(notifications).size());

        // The copy keeps the message id and adds the notification keys that RemoteMessage reads as
        // a notification payload.
        Bundle message = new Bundle(dataOnly);
        message.putString("gcm.n.e", "1");
        message.putString("gcm.notification.title", "Contribution due");
        message.putString("gcm.notification.body", "Your contribution is due on 1 January.");
        service.onMessageReceived(new RemoteMessage(message));
        // get(0) is the only notification, since the data-only message posted none.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("com.norvefen.app.hlmt360.ANDROID", shown.getChannelId());
        assertEquals("Contribution due", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your contribution is due on 1 January.", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification restarts the app through the splash screen, not straight into
        // home.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashScreenActivity.class.getName(), tap.getComponent().getClassName());
        // The registered token is removed so another test's push check starts without it. This
        // runs only if every assertion above passed.
        user("bob").remove("DeviceTokens");
    }
}
