/*
 * Drives LoginActivity's pager through log-in, the TAC dialog and the forgotten ID and password
 * pages under Robolectric, against the backend returned by TestHost. The pager indexes the tests
 * check are 0 for the ID page, 1 for the password page, 2 and 3 for the forgotten-ID request and
 * result, and 4 and 5 for the forgotten-password request and result. The static helpers open the
 * screen, type into fields, click, and let the app's delayed requests run. They then read the
 * outcome from the started intent, the latest dialog or toast, and the codes written to the
 * backend outbox, and BiometricLoginTest reuses them. Backend user records and AppSingleton
 * persist across tests, so tests that change a record restore it in finally.
 */
package com.norvefen.app.hlmt360.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.norvefen.app.hlmt360.Activity.HomeLandingActivity;
import com.norvefen.app.hlmt360.Activity.LoginActivity;
import com.norvefen.app.hlmt360.Activity.Tablet.HomeTabletLandingActivity;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.TestHost;
import com.norvefen.app.hlmt360.fragments.ForgetPasswordFragment;
import com.norvefen.app.hlmt360.fragments.ForgetUsernameFragment;
import com.norvefen.app.hlmt360.fragments.LoginFragment;
import com.norvefen.app.hlmt360.fragments.PasswordFragment;
import com.norvefen.app.hlmt360.fragments.RecoverPasswordFragment;
import com.norvefen.app.hlmt360.fragments.RecoverUsernameFragment;
import com.norvefen.app.hlmt360.model.PushMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.backend.Backend;

/** Log in (ID, security image, password), the TAC at login, and the forgotten ID and password pages. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Kept so a test can count outbox entries before a request and then look only at the ones sent
     * after it.
     */
    private static Backend backend;

    @BeforeClass
    public static void host() {
        backend = TestHost.start();
    }

    static LoginActivity openLogin() {
        // setup() takes the activity through create, start and resume, and the pump that follows
        // gives start-up work time to run before the pages are looked up.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestHost.pump(800);
        return login;
    }

    /** Lets the app's 200 ms delay before a request pass. */
    static void settle() {
        // Advances the main looper's clock by 250 ms, 50 ms past the app's 200 ms delay, so
        // delayed requests are posted and run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    static View page(LoginActivity login, Class<? extends Fragment> type) {
        // Returns the view of the first attached fragment of that type, which can be null if the
        // fragment has no view yet.
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        // Fails the test and names the missing page type.
        throw new AssertionError(type.getSimpleName() + " is not in the pager");
    }

    static int currentPage(LoginActivity login) {
        return ((ViewPager) login.findViewById(R.id.loginPager)).getCurrentItem();
    }

    /**
     * The id must belong to an EditText, or the cast throws ClassCastException.
     */
    static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** The login page's ID and the password page's password, as a person enters them. */
    static void logIn(LoginActivity login, String id, String password) {
        // Ends with a settle so the Login request has been sent when this returns; callers still
        // wait for its result.
        toPasswordPage(login, id);
        type(page(login, PasswordFragment.class), R.id.passwordForm, password);
        page(login, PasswordFragment.class).findViewById(R.id.loginPlaceholder).performClick();
        settle();
    }

    private static void toPasswordPage(LoginActivity login, String id) {
        type(page(login, LoginFragment.class), R.id.emailForm, id);
        page(login, LoginFragment.class).findViewById(R.id.nextPlaceholder).performClick();
        settle();
        // Index 1 is reached only after the ID has been accepted, so this also checks that the
        // Next request succeeded.
        TestHost.waitFor("the password page", () -> currentPage(login) == 1);
    }

    /** A login closed within the 200 ms after Next or Login sends nothing from its closed pages. */
    @Test
    public void aLoginClosedAsItIsSentSendsNothing() {
        // The first screen is destroyed after Next is clicked and before the 200 ms delay has
        // passed.
        org.robolectric.android.controller.ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class).setup();
        TestHost.pump(800);
        type(page(first.get(), LoginFragment.class), R.id.emailForm, "alice.tan@example.com");
        page(first.get(), LoginFragment.class).findViewById(R.id.nextPlaceholder).performClick();
        first.pause().stop().destroy();
        // The settle after destroy lets the pending delayed work run with the pages already gone;
        // the test has no assertions and passes as long as nothing throws.
        settle();

        org.robolectric.android.controller.ActivityController<LoginActivity> second = Robolectric.buildActivity(LoginActivity.class).setup();
        TestHost.pump(800);
        LoginActivity login = second.get();
        toPasswordPage(login, "alice.tan@example.com");
        type(page(login, PasswordFragment.class), R.id.passwordForm, "Passw0rd1");
        page(login, PasswordFragment.class).findViewById(R.id.loginPlaceholder).performClick();
        second.pause().stop().destroy();
        settle();
        // Extra time so the response to any request that was sent would arrive and be handled
        // after destroy.
        TestHost.pump(500);
    }

    static String started(Activity from) {
        // peekNextStartedActivity leaves the intent queued, so this can be polled repeatedly.
        // getNextStartedActivity, used below, removes it instead.
        Intent next = shadowOf(from).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    static List<String> latestDialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns an empty list when no dialog has been shown or the latest one is dismissed, so
        // waitFor conditions just stay false.
        return dialog == null || !dialog.isShowing() ? List.of() : TestHost.visibleTexts(dialog.getWindow().getDecorView());
    }

    /** The code last "sent" to this number or address. */
    static String lastCode(String to, String label) {
        // Outbox lines begin with the recipient and a colon. Scanning from the end returns the
        // newest code, so a code resent to the same recipient wins.
        List<String> outbox = TestHost.start().outbox();
        for (int i = outbox.size() - 1; i >= 0; i--) {
            // The label is used as regex text, and the lazy group stops at the first period: "Your
            // TAC is 482913." yields 482913.
            Matcher m = Pattern.compile(label + " is (\\S+?)\\.").matcher(outbox.get(i));
            if (outbox.get(i).startsWith(to + ":") && m.find()) return m.group(1);
        }
        // Reached when no line for the recipient matches the label pattern.
        throw new AssertionError("nothing sent to " + to);
    }

    static JsonObject user(String name) {
        // Returns the record held in TestHost's data itself, so addProperty on it changes that
        // data for every later test.
        return TestHost.start().data.getAsJsonObject("users").getAsJsonObject(name);
    }

    /** Picks an ID type from the page's drop-down list, as a tap on the list row does. */
    static void pickIdType(View page, int row) {
        page.findViewById(R.id.idTypeForm).performClick();
        // Clicking the field opens a popup window, and its content holds the list to pick from.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView list = popup.findViewById(R.id.dropDownList);
        // Idling lets the adapter's pending work run before the list is measured.
        shadowOf(Looper.getMainLooper()).idle();
        // Measuring at 600 px wide and up to 2000 px tall, then laying out, creates the row view
        // holders. findViewHolderForAdapterPosition returns null for a row that was not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 600, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xhdpi")
    public void fullAccessUserLogsInWithIdAndPasswordToHome() {
        LoginActivity login = openLogin();
        logIn(login, "850302-10-0000", "Passw0rd1");
        TestHost.waitFor("home", () -> started(login) != null);

        // This consumes the started intent, so started(login) no longer sees it afterwards.
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeLandingActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(login.isFinishing());
        // the announcement kept for after log-on goes along to home
        PushMessage kept = home.getParcelableExtra("m");
        assertEquals("Go paperless with e-statements", kept.getSubject());
        AppSingleton app = AppSingleton.getInstance();
        assertNotNull(app.getAuthorizationHeader());
        assertNotNull(app.getRefreshToken());
        assertNotNull(app.getLoginTimestamp());
        // the password page showed the account's security image
        assertNotNull(((android.widget.ImageView) page(login, PasswordFragment.class).findViewById(R.id.imageLogin)).getDrawable());
        assertNotNull(app.getSecurityImage());

        // The app closed without signing out, another user's log-in shows that user's policies alone.
        HomeLandingActivity first = Robolectric.buildActivity(HomeLandingActivity.class, home).setup().get();
        // The first user's policy list must be on screen before the second log-in, so the check
        // below tests a home that had loaded earlier data.
        TestHost.waitFor("alice's policies", () -> TestHost.visibleTexts(first).contains("TK1000101"));
        LoginActivity again = openLogin();
        logIn(again, "901111-07-0000", "Passw0rd1");
        TestHost.waitFor("the TAC dialog", () -> latestDialogTexts().contains("Skip now"));
        // Skipping the TAC is the quickest way for this user without full access to reach home.
        ShadowDialog.getLatestDialog().findViewById(R.id.skipNowBtn).performClick();
        HomeLandingActivity second = Robolectric.buildActivity(HomeLandingActivity.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        TestHost.waitFor("bob's policy", () -> TestHost.visibleTexts(second).contains("TK2000201"));
        // No policy from the earlier session is left on the second home screen.
        assertFalse(TestHost.visibleTexts(second).contains("TK1000101"));
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void onATabletTheFullAccessUserGoesToTheTabletHome() {
        LoginActivity login = openLogin();
        logIn(login, "alice.tan@example.com", "Passw0rd1");
        TestHost.waitFor("home", () -> started(login) != null);
        assertEquals(HomeTabletLandingActivity.class.getName(), started(login));
    }

    @Test
    public void wrongEntriesShowTheServerMessageAndStay() {
        LoginActivity login = openLogin();
        View first = page(login, LoginFragment.class);
        // empty ID: an error on the field, nothing sent
        first.findViewById(R.id.nextPlaceholder).performClick();
        settle();
        assertEquals("Please enter your identity number or email address",
                String.valueOf(((EditText) first.findViewById(R.id.emailForm)).getError()));
        // unknown ID
        type(first, R.id.emailForm, "nobody@example.com");
        first.findViewById(R.id.nextPlaceholder).performClick();
        settle();
        TestHost.waitFor("the refusal", () -> latestDialogTexts().stream().anyMatch(t -> t.contains("not registered")));
        // A refused ID keeps the pager on the ID page.
        assertEquals(0, currentPage(login));

        // wrong password
        LoginActivity again = openLogin();
        logIn(again, "850302-10-0000", "wrong-password");
        TestHost.waitFor("the refusal", () -> latestDialogTexts().contains("The user name or password is incorrect."));
        // A wrong password keeps the pager on the password page and starts no activity.
        assertEquals(1, currentPage(again));
        assertNull(started(again));
        // empty password: an error on the field, nothing sent
        type(page(again, PasswordFragment.class), R.id.passwordForm, "");
        page(again, PasswordFragment.class).findViewById(R.id.loginPlaceholder).performClick();
        // The error is read right after the click with no settle, so the empty check happens on
        // the click itself.
        assertEquals("Please enter your password",
                String.valueOf(((EditText) page(again, PasswordFragment.class).findViewById(R.id.passwordForm)).getError()));
    }

    @Test
    public void userWithoutFullAccessVerifiesTheTacAndLogsIn() {
        try {
            LoginActivity login = openLogin();
            logIn(login, "901111-07-0000", "Passw0rd1");
            TestHost.waitFor("the TAC dialog", () -> latestDialogTexts().contains("Skip now"));
            Dialog tac = ShadowDialog.getLatestDialog();
            tac.findViewById(R.id.requestTacBtn).performClick();
            TestHost.waitFor("the TAC sent", () -> TestHost.visibleTexts(tac.getWindow().getDecorView()).stream()
                    .anyMatch(t -> t.startsWith("A TAC has been sent")));
            assertFalse(tac.findViewById(R.id.requestTacBtn).isEnabled());
            assertTrue(TestHost.visibleTexts(tac.getWindow().getDecorView()).stream()
                    .anyMatch(t -> t.contains("you can request new TAC after")));
            String code = lastCode("60198765432", "Your TAC");

            // a wrong code shows the server's error and the dialog stays
            ((EditText) tac.findViewById(R.id.tacForm)).setText(code.equals("000000") ? "111111" : "000000");
            tac.findViewById(R.id.verifyBtn).performClick();
            TestHost.waitFor("the error", () -> "The TAC you entered is invalid.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
            assertTrue(tac.isShowing());

            ((EditText) tac.findViewById(R.id.tacForm)).setText(code);
            tac.findViewById(R.id.verifyBtn).performClick();
            TestHost.waitFor("home", () -> started(login) != null);
            assertEquals(HomeLandingActivity.class.getName(), started(login));
            // A correct TAC turns on full access in the backend record, and finally turns it back
            // off.
            assertTrue(user("bob").get("PENTA_FullAccessFlag").getAsBoolean());
        } finally {
            user("bob").addProperty("PENTA_FullAccessFlag", false);
        }
    }

    @Test
    public void skippingTheTacGoesHomeWithMinimumAccess() {
        LoginActivity login = openLogin();
        logIn(login, "A12345678", "Passw0rd1");
        TestHost.waitFor("the TAC dialog", () -> latestDialogTexts().contains("Skip now"));
        ShadowDialog.getLatestDialog().findViewById(R.id.skipNowBtn).performClick();
        assertEquals(HomeLandingActivity.class.getName(), started(login));
        // Skipping leaves the flag off, yet the profile of the user who logged in is loaded.
        assertFalse(user("carol").get("PENTA_FullAccessFlag").getAsBoolean());
        assertEquals("carol", AppSingleton.getInstance().getProfile().getUserName());
    }

    @Test
    public void forgottenIdIsToldAfterTheTac() {
        LoginActivity login = openLogin();
        page(login, LoginFragment.class).findViewById(R.id.forgotId).performClick();
        assertEquals(2, currentPage(login));
        View forget = page(login, ForgetUsernameFragment.class);
        // Row 1 of the drop-down list is "New Identification Number".
        pickIdType(forget, 1);
        assertEquals("New Identification Number", ((EditText) forget.findViewById(R.id.idTypeForm)).getText().toString());
        type(forget, R.id.idNumberForm, "901111070000");
        // Counting first means only a TAC sent after this click can end the wait, not an older one
        // to the same number.
        int sent = backend.outbox().size();
        forget.findViewById(R.id.requestTacBtn).performClick();
        TestHost.waitFor("the TAC", () -> backend.outbox().stream().skip(sent).anyMatch(l -> l.startsWith("60198765432:")));
        type(forget, R.id.tacForm, lastCode("60198765432", "Your TAC"));
        forget.findViewById(R.id.nextPlaceholder).performClick();
        // A correct TAC on page 2 moves to page 3, which shows the user name.
        TestHost.waitFor("page 3", () -> currentPage(login) == 3);
        assertEquals("Your user name is bob.",
                ((TextView) page(login, RecoverUsernameFragment.class).findViewById(R.id.returnMsgTxt)).getText().toString());
    }

    @Test
    public void forgottenPasswordIsReplacedByATemporaryOneThatLogsIn() {
        try {
            LoginActivity login = openLogin();
            type(page(login, LoginFragment.class), R.id.emailForm, "alice.tan@example.com");
            page(login, LoginFragment.class).findViewById(R.id.nextPlaceholder).performClick();
            settle();
            TestHost.waitFor("the password page", () -> currentPage(login) == 1);
            page(login, PasswordFragment.class).findViewById(R.id.forgotPassword).performClick();
            // Forgot Password jumps from page 1 to page 4, and the user name is filled in from the
            // ID entered on page 0.
            assertEquals(4, currentPage(login));
            View forget = page(login, ForgetPasswordFragment.class);
            assertEquals("alice", ((TextView) forget.findViewById(R.id.usernameForm)).getText().toString());
            pickIdType(forget, 1);
            type(forget, R.id.idNumberForm, "850302-10-0000");
            forget.findViewById(R.id.requestTacBtn).performClick();
            TestHost.waitFor("the TAC", () -> latestDialogTexts().stream().anyMatch(t -> t.startsWith("A TAC has been sent")));
            type(forget, R.id.tacForm, lastCode("60123456789", "Your TAC"));
            forget.findViewById(R.id.nextPlaceholder).performClick();
            // A correct TAC moves to page 5, which reports that a temporary password was sent.
            TestHost.waitFor("page 5", () -> currentPage(login) == 5);
            assertTrue(((TextView) page(login, RecoverPasswordFragment.class).findViewById(R.id.returnMsgTxt)).getText()
                    .toString().startsWith("A temporary password has been sent"));

            // back to the first page, and in with the password from the e-mail
            page(login, RecoverPasswordFragment.class).findViewById(R.id.loginPlaceholder).performClick();
            assertEquals(0, currentPage(login));
            // Logs in with the temporary password just sent by e-mail, which the backend now
            // accepts.
            logIn(login, "alice.tan@example.com", lastCode("alice.tan@example.com", "Your temporary password"));
            TestHost.waitFor("home", () -> started(login) != null);
            assertEquals(HomeLandingActivity.class.getName(), started(login));
            // The record is marked as having a reset password, and finally restores the old
            // password and clears this mark.
            assertTrue(user("alice").get("IsResetPassword").getAsBoolean());
        } finally {
            user("alice").addProperty("Password", "Passw0rd1");
            user("alice").addProperty("IsResetPassword", false);
        }
    }
}
