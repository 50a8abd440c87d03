/*
 * Drives the login activity under Robolectric against a stub backend, started once for the class,
 * and checks the dialogs and pages the login screen opens. Helpers find a shown dialog by its
 * visible text, fire the clickable span over given words, read the URL loaded by the latest web
 * dialog, and fetch a URL over HTTP, requiring status 200. The backend's data is shared by every
 * test in the class, so the test that swaps the announcement list puts the original back in a
 * finally block.
 */
package com.norvefen.app.hlmt360.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norvefen.app.hlmt360.Activity.LoginActivity;
import com.norvefen.app.hlmt360.Activity.RegistrationActivity;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.TestHost;
import com.norvefen.app.hlmt360.fragments.LoginFragment;
import com.norvefen.app.hlmt360.fragments.PasswordFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.backend.Backend;

/** What the login screen opens besides logging in: announcements, registration and the legal pages. */
@RunWith(RobolectricTestRunner.class)
public class LoginPagesTest {

    /**
     * Kept so a test can edit the stub's data in place; any edit must be undone before the test
     * ends, because later tests read the same data.
     */
    private static Backend backend;

    @BeforeClass
    public static void host() {
        backend = TestHost.start();
    }

    /**
     * Builds one announcement in the shape the version reply carries, e.g. type 3 with subject
     * "Read this" gives guid "message-3" and body "Read this text"; the "~"-relative clickurl is
     * what the read-more test expects to be resolved against secondaryUrl.
     */
    private static JsonObject message(int type, String subject, boolean lockOut) {
        JsonObject m = new JsonObject();
        m.addProperty("guid", "message-" + type);
        m.addProperty("subject", subject);
        m.addProperty("message", subject + " text");
        m.addProperty("clickurl", "~/Announcement/Greetings.aspx");
        m.addProperty("imageurl", "");
        m.addProperty("showAfterLogon", false);
        m.addProperty("isLockOutDevice", lockOut);
        m.addProperty("messageType", type);
        return m;
    }

    /**
     * Scans every dialog shown so far and skips dismissed ones, so an announcement already closed
     * no longer matches; null means no open dialog shows the text, which one test asserts for a
     * message that must stay hidden.
     */
    private static Dialog shownWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && TestHost.visibleTexts(d.getWindow().getDecorView()).contains(text)) return d;
        }
        return null;
    }

    /** Clicks the link over these words in the text, as a tap on it does. */
    private static void tapLink(TextView text, String words) {
        // Assumes the view holds a Spanned; the words are looked up at their first occurrence.
        Spanned spanned = (Spanned) text.getText();
        int at = spanned.toString().indexOf(words);
        ClickableSpan[] spans = spanned.getSpans(at, at + words.length(), ClickableSpan.class);
        // Exactly one clickable span must overlap the words, and the failure message names the
        // link, so a missing or doubled link fails clearly.
        assertEquals(words, 1, spans.length);
        spans[0].onClick(text);
    }

    private static String loadedInWebDialog() {
        // Relies on the link tap having shown a new dialog, which becomes the latest; the URL
        // comes from the WebView shadow's record of its last load.
        Dialog web = ShadowDialog.getLatestDialog();
        return shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // The status is checked before the body is read, with the URL as the message.
        assertEquals(url, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void announcementFromTheVersionReplyShowsWithOk() {
        // Uses the backend's default announcements, which include the welcome message looked for
        // here.
        LoginActivity login = LoginJobsTest.openLogin();
        Dialog welcome = shownWith("Welcome to HLMT360");
        assertTrue(TestHost.visibleTexts(welcome.getWindow().getDecorView()).contains("OK"));
        welcome.findViewById(R.id.okBtn).performClick();
        TestHost.pump(100);
        assertFalse(welcome.isShowing());
        // A plain announcement's OK only dismisses it; the login activity keeps running, unlike
        // the close-app type below.
        assertFalse(login.isFinishing());
    }

    @Test
    public void announcementTypesReadMoreAndCloseTheApp() {
        // The original array is kept so the finally block can restore it for the other tests.
        JsonObject app = backend.data.getAsJsonObject("app");
        JsonArray was = app.getAsJsonArray("messages");
        JsonArray now = new JsonArray();
        // Three messages in the order type 3, type 2, type 1; the test expects only the first two
        // to be shown.
        now.add(message(3, "Read this", false));
        now.add(message(2, "Closed for upgrade", false));
        now.add(message(1, "Third", false));
        app.add("messages", now);
        try {
            LoginActivity login = LoginJobsTest.openLogin();
            // only the first two messages are shown
            assertEquals(null, shownWith("Third"));
            Dialog readMore = shownWith("Read this");
            readMore.findViewById(R.id.readMoreBtn).performClick();
            Intent browser = shadowOf(login).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            // The "~/" prefix resolves against secondaryUrl: "~/Announcement/Greetings.aspx"
            // becomes secondaryUrl + "Announcement/Greetings.aspx", opened as an ACTION_VIEW
            // intent.
            assertEquals(ApiRequests.secondaryUrl + "Announcement/Greetings.aspx", browser.getDataString());
            assertFalse(login.isFinishing());

            Dialog closing = shownWith("Closed for upgrade");
            // A type 2 message labels its OK button "Close App", and pressing it finishes the
            // login activity.
            assertTrue(TestHost.visibleTexts(closing.getWindow().getDecorView()).contains("Close App"));
            closing.findViewById(R.id.okBtn).performClick();
            assertTrue(login.isFinishing());
        } finally {
            app.add("messages", was);
        }
    }

    @Test
    public void registerLinkOpensTheRegistrationPage() throws IOException {
        LoginActivity login = LoginJobsTest.openLogin();
        // The footer banner is loaded through the image loader by its resource id.
        TestHost.waitFor("the footer banner", () -> ((ImageView) login.findViewById(R.id.footerImg)).getDrawable() != null);
        // page() finds the login fragment inside the activity, and follow() builds the
        // RegistrationActivity from the intent the tap started.
        LoginJobsTest.page(login, LoginFragment.class).findViewById(R.id.registerPlaceholder).performClick();
        RegistrationActivity registration = TestHost.follow(login, RegistrationActivity.class);
        String url = shadowOf((WebView) registration.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(LoginFragment.REGISTRATION_URL, url);
        // The stub serves the registration URL as a page holding the posting form, so the loaded
        // URL is both correct and reachable.
        assertTrue(fetch(url).contains("<form method=\"post\" action=\"T.aspx\">"));
    }

    @Test
    public void legalLinksOnBothPagesOpenTheirPages() throws IOException {
        LoginActivity login = LoginJobsTest.openLogin();
        // Both fragments use the same policyTxt id, so each is looked up inside its own page.
        TextView first = LoginJobsTest.page(login, LoginFragment.class).findViewById(R.id.policyTxt);
        TextView second = LoginJobsTest.page(login, PasswordFragment.class).findViewById(R.id.policyTxt);
        // Each row pairs the link's words with its path under secondaryUrl.
        String[][] links = {
                {"Terms of Use", "Portal/Mobile/Terms-of-Use.aspx"},
                {"Privacy Policy", "Portal/Mobile/Privacy.aspx"},
                {"Client Charter", "Portal/Mobile/Client-Charter.aspx"}};
        for (String[] link : links) {
            tapLink(first, link[0]);
            // Pumping lets the tap's web dialog be shown before its URL is read.
            TestHost.pump(50);
            assertEquals(ApiRequests.secondaryUrl + link[1], loadedInWebDialog());
            tapLink(second, link[0]);
            TestHost.pump(50);
            // The password page prefixes the path with "Client", e.g. "Portal/Mobile/Privacy.aspx"
            // becomes secondaryUrl + "ClientPortal/Mobile/Privacy.aspx", and the fetched page must
            // contain the link's words.
            assertEquals(ApiRequests.secondaryUrl + "Client" + link[1], loadedInWebDialog());
            assertTrue(fetch(loadedInWebDialog()).contains(link[0]));
        }
        // Only the dialog from the last tap is closed here; OK must dismiss it.
        Dialog web = ShadowDialog.getLatestDialog();
        web.findViewById(R.id.okBtn).performClick();
        TestHost.pump(50);
        assertFalse(web.isShowing());
    }
}
