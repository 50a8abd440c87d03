/*
 * Runs the policy list screen under Robolectric against the TestHost backend and checks how the
 * age of a login is handled. Each test signs in afresh, then may backdate the login time or change
 * the refresh token on AppSingleton before building the screen. The outcome is read from the
 * authorization header, the date label and the next started activity.
 */
package com.norvefen.app.hlmt360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.norvefen.app.hlmt360.Activity.LoginActivity;
import com.norvefen.app.hlmt360.Activity.MyPolicyActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The session check (AppUtils.validateSession) that every screen's load goes through, seen on the policy list:
 * a live session loads, an expired one is renewed with the refresh token and loads, and one that can't be renewed
 * sends the user back to login.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionCheckTest {

    @BeforeClass
    public static void host() {
        // Starts the backend once for the whole class, ahead of each test's sign-in.
        TestHost.start();
    }

    @Before
    public void signIn() {
        TestHost.signIn("alice", "Passw0rd1");
    }

    private static void expire() {
        // Moves the login time 7,200,000 ms (two hours) back; the expiry tests rely on that age
        // being past the allowed session length.
        AppSingleton.getInstance().setLoginTimestamp(String.valueOf(System.currentTimeMillis() - 2 * 3600 * 1000L));
    }

    private static boolean loaded(MyPolicyActivity screen) {
        // A date label beginning with "As at" marks a finished load.
        return ((TextView) screen.findViewById(R.id.dateTxt)).getText().toString().startsWith("As at");
    }

    @Test
    public void liveSessionGoesStraightToTheLoad() {
        String token = AppSingleton.getInstance().getAuthorizationHeader();
        MyPolicyActivity screen = Robolectric.buildActivity(MyPolicyActivity.class).setup().get();
        TestHost.waitFor("the policy list", () -> loaded(screen));
        // An unchanged header shows that no renewal took place.
        assertEquals(token, AppSingleton.getInstance().getAuthorizationHeader());
    }

    @Test
    public void expiredSessionIsRenewedWithTheRefreshTokenThenLoads() {
        String token = AppSingleton.getInstance().getAuthorizationHeader();
        expire();
        MyPolicyActivity screen = Robolectric.buildActivity(MyPolicyActivity.class).setup().get();
        TestHost.waitFor("the policy list", () -> loaded(screen));
        assertNotEquals(token, AppSingleton.getInstance().getAuthorizationHeader());
        // A new header proves the refresh ran, and no started activity proves the user was not
        // sent to login.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void expiredSessionWithoutRefreshTokenGoesBackToLogin() {
        expire();
        AppSingleton.getInstance().setRefreshToken(null);
        MyPolicyActivity screen = Robolectric.buildActivity(MyPolicyActivity.class).setup().get();
        // With no refresh token the screen is already finishing when setup returns, so there is no
        // wait.
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void expiredSessionWhoseRefreshIsRefusedGoesBackToLogin() {
        expire();
        AppSingleton.getInstance().setRefreshToken("not-a-token");
        MyPolicyActivity screen = Robolectric.buildActivity(MyPolicyActivity.class).setup().get();
        // A refused token needs a backend reply first, so this waits until the screen finishes.
        TestHost.waitFor("the way back to login", screen::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!loaded(screen));
    }
}
