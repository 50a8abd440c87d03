/*
 * Robolectric tests that drive the phone screens through products, quick links, the service guide
 * download and hospital search, checking the views, started intents and cached AppSingleton lists
 * they produce. Each test signs in through TestHost first, and some clear singleton caches so the
 * screens must fetch and store their lists again. Helpers advance the paused main looper past
 * delayed UI work, build the expected path of a downloaded file and wait for the open-or-share
 * dialog that follows a download. The static idle and assertOffered are also imported by
 * InfoJobsTabletTest, so changing their behaviour changes both classes.
 */
package com.norvefen.app.hlmt360.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.TestHost;
import com.norvefen.app.hlmt360.Activity.HomeLandingActivity;
import com.norvefen.app.hlmt360.Activity.ProductConsiderationDetailActivity;
import com.norvefen.app.hlmt360.Activity.QuickLinksActivity;
import com.norvefen.app.hlmt360.Activity.RegistrationActivity;
import com.norvefen.app.hlmt360.Activity.SIngleSignOnActivity;
import com.norvefen.app.hlmt360.Activity.SearchActivity;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.fragments.HospitalListFragment;
import com.norvefen.app.hlmt360.fragments.SolutionsFragment;
import com.norvefen.app.hlmt360.model.Product;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.time.Duration;

/** Information jobs on the phone: products and their detail, quick links, service guide, hospital search. */
@RunWith(RobolectricTestRunner.class)
public class InfoJobsPhoneTest {

    @BeforeClass
    public static void host() {
        // Runs once before any test in the class; the value it returns is not kept here, and
        // searchHospitals-free code at quickLinksAndSingleSignOn calls it again only to read its
        // data.
        TestHost.start();
    }

    /** Runs the main looper past the app's own delays (menu animations, postDelayed launches). */
    static void idle(long millis) {
        // idleFor moves the looper clock forward by millis and runs every task due by then, so
        // postDelayed work with a shorter delay executes while longer delays stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Only builds the path under the activity's external Downloads directory; callers decide
     * whether existence or a non-zero length counts as downloaded.
     */
    static File downloaded(Activity activity, String name) {
        return new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
    }

    /** The download finished and the app offers to open or share it. */
    static void assertOffered(Activity activity, String name) {
        // All three parts are polled together: the file must hold at least one byte, a dialog must
        // exist, and that latest dialog must show "Share", so an earlier dialog or an empty file
        // does not satisfy the wait.
        TestHost.waitFor(name + " saved", () -> downloaded(activity, name).length() > 0
                && ShadowDialog.getLatestDialog() != null
                && TestHost.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Share"));
        Dialog offer = ShadowDialog.getLatestDialog();
        // Relies on the order visibleTexts returns: the second text of the dialog, index 1, must
        // begin with "Open".
        assertTrue(TestHost.visibleTexts(offer.getWindow().getDecorView()).get(1).startsWith("Open"));
    }

    /**
     * Scans the SolutionsFragment's child fragments for the one whose "product" argument has this
     * title, and fails with the category name when no page matches.
     */
    private static RecyclerView page(SolutionsFragment solutions, String category) {
        for (Fragment f : solutions.getChildFragmentManager().getFragments()) {
            if (((Product) f.getArguments().getParcelable("product")).getProductTitle().equals(category)) {
                // Needs the page fragment's view to exist, which is why callers idle before
                // looking a page up.
                return f.getView().findViewById(R.id.contentList);
            }
        }
        throw new AssertionError("no page " + category);
    }

    /** The Solutions tab, the category tree, a product's detail, its brochure and its page. */
    @Test
    public void browseProductsAndOpenDetail() {
        TestHost.signIn("alice", "Passw0rd1");
        // The three solution caches are emptied so the Solutions screen has to load them again;
        // the size checks further down then prove what it stored.
        AppSingleton.getInstance().setSolutions(null);
        AppSingleton.getInstance().setSolutionsDataSub1(null);
        AppSingleton.getInstance().setSolutionsDataSub2(null);
        // setup() takes the activity through create, start and resume, so its lists begin loading
        // at once.
        HomeLandingActivity home = Robolectric.buildActivity(HomeLandingActivity.class).setup().get();
        // the home's panel, dragged up, shows its products; a row opens the product
        RecyclerView products = home.findViewById(R.id.productListing);
        // The panel is expanded only after the adapter has items, otherwise there would be no row
        // to tap.
        TestHost.waitFor("the home's products", () -> products.getAdapter() != null && products.getAdapter().getItemCount() > 0);
        ((SlidingUpPanelLayout) home.findViewById(R.id.sliding_layout)).setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        // Lets the panel finish settling so rows are laid out and getChildAt(0) is not null.
        idle(500);
        TestHost.waitFor("a product row", () -> products.getChildCount() > 0);
        TestHost.tap(products.getChildAt(0));
        // getNextStartedActivity pops the intent, so later checks on the same activity see only
        // intents started after this one.
        assertEquals(ProductConsiderationDetailActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        ((SlidingUpPanelLayout) home.findViewById(R.id.sliding_layout)).setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        // The floating button opens the menu; the 500 ms idle lets it appear before its Solutions
        // entry is clicked.
        home.findViewById(R.id.baseFab).performClick();
        idle(500);
        home.findViewById(R.id.solutionsPlaceholder).performClick();
        TestHost.waitFor("products", () -> home.getSupportFragmentManager().findFragmentById(R.id.homeContainer) instanceof SolutionsFragment);
        idle(500);
        assertTrue(TestHost.visibleTexts(home).containsAll(java.util.Arrays.asList(
                "Family Protection", "Medical & Health", "Savings & Investment", "Family Shield", "Education Plans")));
        // the lists are cached under the keys they are read with
        assertEquals(3, AppSingleton.getInstance().getSolutions().size());
        // Three top-level solutions and six second-level entries are expected after the load; the
        // first-level sub list is cleared but its size is not checked.
        assertEquals(6, AppSingleton.getInstance().getSolutionsDataSub2().size());

        // a group with children opens its children; opening another closes the first
        SolutionsFragment solutions = (SolutionsFragment) home.getSupportFragmentManager().findFragmentById(R.id.homeContainer);
        RecyclerView family = page(solutions, "Family Protection");
        TestHost.row(family, "Family Shield").findViewById(R.id.dataSubTitle).performClick();
        idle(500);
        // Expanding Family Shield brings the list to 4 items; opening Education Plans next gives 3
        // and hides Family Shield Basic, showing only one group stays open.
        assertEquals(4, family.getAdapter().getItemCount());
        TestHost.row(family, "Education Plans").findViewById(R.id.dataSubTitle).performClick();
        idle(500);
        assertEquals(3, family.getAdapter().getItemCount());
        assertFalse(TestHost.visibleTexts(family).contains("Family Shield Basic"));
        // A second-level title starts RegistrationActivity with the product page URL built from
        // ApiRequests.secondaryUrl.
        TestHost.row(family, "EduSave 18").findViewById(R.id.dataSub2Title).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(ApiRequests.secondaryUrl + "products/edusave-18.aspx", page.getStringExtra("url"));

        // a group without children is a product: its detail, brochure and page
        ((androidx.viewpager.widget.ViewPager) home.findViewById(R.id.solutionsPager)).setCurrentItem(1, false);
        idle(500);
        RecyclerView medical = page(solutions, "Medical & Health");
        TestHost.row(medical, "Critical Illness").findViewById(R.id.dataSubTitle).performClick();
        // Storage is granted before the brochure tap so the download runs without a permission
        // request, unlike serviceGuide, which covers that request.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ProductConsiderationDetailActivity detail = TestHost.follow(home, ProductConsiderationDetailActivity.class);
        assertTrue(TestHost.visibleTexts(detail).containsAll(java.util.Arrays.asList(
                "Critical Illness", "Cover for 36 critical illnesses", "Brochure", "View Detail")));
        RecyclerView more = detail.findViewById(R.id.moreInformationListing);
        TestHost.tap(TestHost.row(more, "Brochure"));
        // The brochure is saved as "Brochure.pdf" in the detail screen's Downloads directory and
        // then offered.
        assertOffered(detail, "Brochure.pdf");
        TestHost.tap(TestHost.row(more, "View Detail"));
        // View Detail passes both the page URL and the product title as extras.
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(ApiRequests.secondaryUrl + "products/critical-illness.aspx", view.getStringExtra("url"));
        assertEquals("Critical Illness", view.getStringExtra("title"));
    }

    /** Quick links; the minimal view keeps only its links; a login link opens signed in. */
    @Test
    public void quickLinksAndSingleSignOn() {
        TestHost.signIn("alice", "Passw0rd1");
        // Clearing the cached links makes the screen fetch them for this test.
        AppSingleton.getInstance().setQuickLink(null);
        QuickLinksActivity full = Robolectric.buildActivity(QuickLinksActivity.class,
                new Intent().putExtra("IS_MINIMAL_VIEW", false)).setup().get();
        RecyclerView list = full.findViewById(R.id.quickLinkListing);
        TestHost.waitFor("links", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        idle(100);
        assertTrue(TestHost.visibleTexts(list).contains("My e-Statements"));
        // The full count is kept so the minimal view below can be shown to list fewer links.
        int fullCount = list.getAdapter().getItemCount();

        TestHost.tap(TestHost.row(list, "My e-Statements"));
        SIngleSignOnActivity sso = TestHost.follow(full, SIngleSignOnActivity.class);
        // The e-Statements link opens the sign-on screen with is_sso true, and its WebView gets
        // the singleton's Authorization header with the URL.
        assertTrue(sso.getIntent().getBooleanExtra("is_sso", false));
        WebView web = sso.findViewById(R.id.webView);
        assertEquals(ApiRequests.secondaryUrl + "QuickLink/e-Statements.aspx", shadowOf(web).getLastLoadedUrl());
        assertEquals(AppSingleton.getInstance().getAuthorizationHeader(),
                shadowOf(web).getLastAdditionalHttpHeaders().get("Authorization"));
        TestHost.tap(TestHost.row(list, "Fund Performance"));
        // The default passed here is true, so the assertion fails unless the extra is present and
        // false for a link that is not single sign-on.
        assertFalse(shadowOf(full).getNextStartedActivity().getBooleanExtra("is_sso", true));

        QuickLinksActivity minimal = Robolectric.buildActivity(QuickLinksActivity.class,
                new Intent().putExtra("IS_MINIMAL_VIEW", true)).setup().get();
        RecyclerView minList = minimal.findViewById(R.id.quickLinkListing);
        // Only idles 100 ms before counting, with no wait for the adapter.
        idle(100);
        int shown = 0;
        // Counts the backend's quickLinks entries flagged MinViewMB, which is the number the
        // minimal view should list.
        for (com.google.gson.JsonElement link : TestHost.start().data.getAsJsonObject("app").getAsJsonArray("quickLinks")) {
            if (link.getAsJsonObject().get("MinViewMB").getAsBoolean()) shown++;
        }
        // Checking that the flag removes at least one link keeps the equality below from passing
        // when nothing was filtered.
        assertTrue(shown < fullCount);
        assertEquals(shown, minList.getAdapter().getItemCount());
        assertFalse(TestHost.visibleTexts(minList).contains("My e-Statements"));
    }

    /** The service guide asks for storage first, then downloads and offers to open or share. */
    @Test
    public void serviceGuide() {
        TestHost.signIn("alice", "Passw0rd1");
        HomeLandingActivity home = Robolectric.buildActivity(HomeLandingActivity.class).setup().get();
        home.findViewById(R.id.baseFab).performClick();
        idle(500);
        // Tapped with storage not granted, so the screen must ask for permission before any
        // download.
        home.findViewById(R.id.HLAServiceGuidePlaceholder).performClick();
        idle(500);
        // Request code 4444 identifies the storage request, and no Service_Guide.pdf may exist
        // before it is answered.
        assertEquals(4444, shadowOf(home).getLastRequestedPermission().requestCode);
        assertFalse(downloaded(home, "Service_Guide.pdf").exists());

        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric does not answer the request itself; the test grants the permission and
        // delivers the result with the same code 4444.
        home.onRequestPermissionsResult(4444, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertOffered(home, "Service_Guide.pdf");
    }

    /** Typed text searches panel hospitals; an empty answer says so. */
    @Test
    public void searchHospitals() {
        TestHost.signIn("alice", "Passw0rd1");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("context", HospitalListFragment.class.getName())).setup().get();
        android.widget.EditText field = search.findViewById(R.id.searchField);
        RecyclerView results = search.findViewById(R.id.searchResultList);
        field.setText("Klang");
        // Two seconds of looper time after each edit let any delayed search start before the wait
        // for results.
        idle(2000);
        TestHost.waitFor("hospitals", () -> results.getAdapter().getItemCount() > 0);
        idle(100);
        // The visible texts are passed as the assertion message so a failure shows what the list
        // held.
        assertTrue(TestHost.visibleTexts(results).toString(), TestHost.visibleTexts(results).toString().contains("Seri Klang Specialist Hospital"));

        field.setText("no such hospital");
        idle(2000);
        // An empty answer shows noResultLbl and leaves the adapter with zero items.
        TestHost.waitFor("no result", () -> search.findViewById(R.id.noResultLbl).getVisibility() == View.VISIBLE);
        assertEquals(0, results.getAdapter().getItemCount());
    }
}
