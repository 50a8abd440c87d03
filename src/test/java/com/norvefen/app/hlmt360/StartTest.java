/*
 * Drives the app's launch path under Robolectric: it builds the splash activity, advances the main
 * looper's clock two seconds so anything the splash schedules in that time runs, then starts
 * whatever it launched and checks that the login pager is on page zero. Both tests share that path
 * and differ only in resource qualifiers, which decide the orientation the login screen asks for.
 */
package com.norvefen.app.hlmt360;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.norvefen.app.hlmt360.Activity.LoginActivity;
import com.norvefen.app.hlmt360.Activity.SplashScreenActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The start: the launcher opens the login screen on its first page, upright on a phone and landscape on a tablet. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The backend must be up and its address published before any activity is built, because the
     * app reads the server setting when it first needs it.
     */
    @BeforeClass
    public static void host() {
        TestHost.start();
    }

    private static LoginActivity launch() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // idleFor moves the paused main looper's clock forward and runs every task due by then.
        // Without it the splash would have started nothing yet, and follow would fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        LoginActivity login = TestHost.follow(splash, LoginActivity.class);
        assertEquals(0, ((ViewPager) login.findViewById(R.id.loginPager)).getCurrentItem());
        return login;
    }

    @Test
    public void launcherOpensTheLoginScreenOnAPhone() {
        // Default qualifiers describe a phone, so the login screen should ask for sensor portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, launch().getRequestedOrientation());
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void launcherOpensTheLoginScreenOnATablet() {
        // sw600dp-land selects the tablet resources, which should make the same screen ask for
        // sensor landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, launch().getRequestedOrientation());
    }
}
