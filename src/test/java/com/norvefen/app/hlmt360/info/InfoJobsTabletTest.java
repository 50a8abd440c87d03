/*
 * Robolectric tests on a landscape tablet configuration of the tablet home, covering the solutions
 * tab, forms and their download and search, FAQs and the fund performance page. home() signs in,
 * builds the screen and grants storage so downloads start without a prompt; open() taps a tab and
 * keeps advancing the looper until every expected text shows. Rows are found by exact text through
 * find and row, while idle and assertOffered come from InfoJobsPhoneTest.
 */
package com.norvefen.app.hlmt360.info;

import static com.norvefen.app.hlmt360.info.InfoJobsPhoneTest.assertOffered;
import static com.norvefen.app.hlmt360.info.InfoJobsPhoneTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.TestHost;
import com.norvefen.app.hlmt360.Activity.SearchActivity;
import com.norvefen.app.hlmt360.Activity.Tablet.HomeTabletLandingActivity;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.fragments.FormTabsFragment;
import com.norvefen.app.hlmt360.fragments.ProductConsiderationFragment;
import com.norvefen.app.hlmt360.fragments.SolutionsFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** Information jobs on the tablet home: solutions, forms and their search, FAQs, fund performance. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w1280dp-h800dp-land-mdpi")
public class InfoJobsTabletTest {

    @BeforeClass
    public static void host() {
        // Called once before the class's tests, as in the phone class.
        TestHost.start();
    }

    private static HomeTabletLandingActivity home() {
        TestHost.signIn("alice", "Passw0rd1");
        HomeTabletLandingActivity home = Robolectric.buildActivity(HomeTabletLandingActivity.class).setup().get();
        // Permission is granted after setup but before any tab is opened, so every download in
        // these tests proceeds directly.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return home;
    }

    private static void open(HomeTabletLandingActivity home, int tab, List<String> shown) {
        home.findViewById(tab).performClick();
        // The condition itself idles 400 ms per check, so waiting also moves the app's clock; it
        // holds only when every string in shown is visible at once.
        TestHost.waitFor("tab " + shown, () -> {
            idle(400);
            return TestHost.visibleTexts(home).containsAll(shown);
        });
    }

    /** The list row (a RecyclerView's item) showing the text. */
    private static View row(View root, String text) {
        // The text must exist inside a RecyclerView item: climbing stops at the view whose parent
        // is the RecyclerView, which is the item view to tap.
        View label = find(root, text);
        while (!(label.getParent() instanceof RecyclerView)) label = (View) label.getParent();
        return label;
    }

    private static View find(View root, String text) {
        // Depth-first, in child order, matching the whole text exactly; the first match wins and
        // null means none, whether or not the view is visible.
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) return root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The solutions menu beside its product, and the fund page from the login. */
    @Test
    public void solutionsAndFundPerformance() {
        // The three solution caches are emptied so the tab must load them before its texts can
        // appear.
        AppSingleton.getInstance().setSolutions(null);
        AppSingleton.getInstance().setSolutionsDataSub1(null);
        AppSingleton.getInstance().setSolutionsDataSub2(null);
        HomeTabletLandingActivity home = home();
        // The expected texts mix the category menu with the first product's detail, so the wait
        // passes only when both panes are filled.
        open(home, R.id.solutionsPlaceholder, Arrays.asList("Family Protection", "Medical & Health",
                "Family Shield", "Protection for the whole family", "Brochure", "Product Disclosure Sheet", "View Detail"));

        open(home, R.id.fundPerfPlaceholder, Arrays.asList("Fund Performance"));
        WebView page = home.findViewById(R.id.webView);
        assertEquals(AppSingleton.getInstance().getFundUrl(), shadowOf(page).getLastLoadedUrl());
        // The fund URL the WebView loaded is the singleton's value and is checked to sit under
        // ApiRequests.baseUrl.
        assertTrue(AppSingleton.getInstance().getFundUrl().startsWith(ApiRequests.baseUrl));
    }

    private static void waitForSolutions(HomeTabletLandingActivity home) {
        // Each check idles 300 ms, then succeeds once homeContainer holds a SolutionsFragment.
        TestHost.waitFor("the solutions", () -> {
            idle(300);
            return home.getSupportFragmentManager().findFragmentById(R.id.homeContainer) instanceof SolutionsFragment;
        });
    }

    /** Solutions left as they open: they and their first product show on return, and nothing loads into a closed screen. */
    @Test
    public void solutionsLeftBeforeTheyLoad() {
        TestHost.signIn("alice", "Passw0rd1");
        org.robolectric.android.controller.ActivityController<HomeTabletLandingActivity> screen =
                Robolectric.buildActivity(HomeTabletLandingActivity.class).setup();
        HomeTabletLandingActivity home = screen.get();
        home.findViewById(R.id.solutionsPlaceholder).performClick();
        // Pausing, saving state and stopping right after the click leaves the screen before the
        // solutions finish loading.
        screen.pause().saveInstanceState(new android.os.Bundle()).stop();   // Home pressed
        // The solutions still arrive while the screen is stopped, since waiting runs the looper.
        waitForSolutions(home);
        // Gives pending loads 1.5 s to finish while the screen is stopped.
        idle(1500);
        screen.start().resume();
        idle(100);
        // After resuming, the first product's detail must be in subContainer beside the solutions.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.subContainer) instanceof ProductConsiderationFragment);

        home.findViewById(R.id.hla360Placeholder).performClick();
        idle(400);
        home.findViewById(R.id.solutionsPlaceholder).performClick();
        waitForSolutions(home);
        // The screen is destroyed right after the solutions reopen; the 1.5 s idle then runs
        // whatever was pending, and the test has no later assertion, so it passes as long as that
        // late work throws nothing.
        screen.pause().stop().destroy();
        idle(1500);
    }

    /** Each category with its forms, a form's download, and the forms search. */
    @Test
    public void formsAndSearch() {
        HomeTabletLandingActivity home = home();
        open(home, R.id.FormPlaceholder, Arrays.asList("Claims", "Claim Application Form (Death)",
                "Policy Servicing", "Nomination Form", "Payment", "Direct Debit Authorisation Form"));
        // A form row is tapped by its title, and the file is expected under that title plus
        // ".pdf".
        TestHost.tap(row(home.findViewById(R.id.formListing), "Change of Address Form"));
        assertOffered(home, "Change of Address Form.pdf");

        home.findViewById(R.id.searchBtn).performClick();
        SearchActivity search = TestHost.follow(home, SearchActivity.class);
        // The search screen receives FormTabsFragment as its context, which selects form search.
        assertEquals(FormTabsFragment.class.getName(), search.getIntent().getStringExtra("context"));
        ((android.widget.EditText) search.findViewById(R.id.searchField)).setText("claim");
        RecyclerView results = search.findViewById(R.id.searchResultList);
        // Each check idles 500 ms; "claim" must give exactly two results.
        TestHost.waitFor("forms found", () -> {
            idle(500);
            return results.getAdapter().getItemCount() == 2;
        });
        assertTrue(TestHost.visibleTexts(results).contains("Claim Application Form (Hospitalisation)"));
        TestHost.tap(row(results, "Claim Application Form (Hospitalisation)"));
        // The download from the search screen is offered by the search activity itself.
        assertOffered(search, "Claim Application Form (Hospitalisation).pdf");
    }

    /** The FAQ list beside the first page; a page entry loads beside it, a file entry downloads. */
    @Test
    public void faqs() {
        HomeTabletLandingActivity home = home();
        open(home, R.id.FAQPlaceholder, Arrays.asList("General", "Claims", "Payment Guide"));
        WebView page = home.findViewById(R.id.contentWebView);
        // Opening the tab already loads the first entry's page into the WebView beside the list.
        assertEquals(ApiRequests.secondaryUrl + "faq/general.aspx", shadowOf(page).getLastLoadedUrl());
        TestHost.tap(row(home.findViewById(R.id.faqList), "Claims"));
        // A page entry reloads that same WebView rather than starting a screen.
        assertEquals(ApiRequests.secondaryUrl + "faq/claims.aspx", shadowOf(page).getLastLoadedUrl());
        idle(100);
        TestHost.tap(row(home.findViewById(R.id.faqList), "Payment Guide"));
        // A file entry downloads instead, named by its title plus ".pdf".
        assertOffered(home, "Payment Guide.pdf");
    }
}
