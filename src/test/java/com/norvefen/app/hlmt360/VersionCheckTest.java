/*
 * Tests the login screen's version check against the backend's app.version field. Each test writes
 * a server version into the shared backend data, builds LoginActivity, lets replies arrive for 1.5
 * s and then looks for a showing dialog whose texts include the update title. The old value is put
 * back in a finally block, so later tests in the run see the seeded version. The three cases are a
 * newer version, a newer version with fewer parts, and the same version as the app.
 */
package com.norvefen.app.hlmt360;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.norvefen.app.hlmt360.Activity.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;

/** The login screen asks the server for its version on resume: a newer one shows the update dialog, an equal one doesn't. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    /**
     * This is the single backend TestHost keeps for the whole run, so edits to its data are seen
     * by every test class until they are undone.
     */
    private static Backend backend;

    @BeforeClass
    public static void host() {
        backend = TestHost.start();
    }

    private static boolean updateDialogShownFor(String serverVersion) {
        // The seeded version is saved first so the finally block can restore it even when an
        // assertion or the build throws.
        String was = backend.data.getAsJsonObject("app").get("version").getAsString();
        backend.data.getAsJsonObject("app").addProperty("version", serverVersion);
        try {
            Robolectric.buildActivity(LoginActivity.class).setup();
            // The version request is answered on the main looper, so a fixed pump gives the reply
            // time to arrive. This also covers the equal case, where no dialog is ever expected.
            TestHost.pump(1500);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The latest dialog could be some other dialog, so it counts only if it is still
            // showing and shows the update title.
            return dialog != null && dialog.isShowing()
                    && TestHost.visibleTexts(dialog.getWindow().getDecorView()).contains("New version available");
        } finally {
            backend.data.getAsJsonObject("app").addProperty("version", was);
        }
    }

    @Test
    public void newerServerVersionShowsTheUpdateDialog() {
        assertTrue(updateDialogShownFor("2.2.0"));
    }

    @Test
    public void newerServerVersionWithFewerDigitsShowsTheUpdateDialog() {
        // "3.0" has fewer parts than the app's version, yet it must still compare as newer.
        assertTrue(updateDialogShownFor("3.0"));
    }

    @Test
    public void equalServerVersionShowsNoUpdateDialog() {
        assertFalse(updateDialogShownFor("2.1.3"));
    }
}
