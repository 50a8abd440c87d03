/*
 * Exercises PolicyDetailActivity against the stub backend: it opens a policy from the list or from
 * saved policy info, switches the phone pager's tabs, clicks the tablet side tabs, and runs the
 * statement download. Text is awaited by walking the shown view tree, so pages or tabs that are
 * hidden do not count. The tests share state through AppSingleton's caches, which are keyed by
 * policy number, and through the backend data. A test that edits either one restores it in a
 * finally block or clears it before returning.
 */
package com.norvefen.app.hlmt360.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norvefen.app.hlmt360.Activity.MyPolicyActivity;
import com.norvefen.app.hlmt360.Activity.PolicyDetailActivity;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.TestHost;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.fragments.PolicyDetailFragment2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * PolicyDetailActivity's six tabs (phone pager, tablet side tabs) over the replacement's records,
 * their caches and the statement download.
 */
@RunWith(RobolectricTestRunner.class)
public class PolicyDetailTest {

    @BeforeClass
    public static void host() {
        TestHost.start();
    }

    /** Opens the first of alice's policies from the policy list, as a person taps its tile. */
    private static PolicyDetailActivity openFirstPolicy() {
        // The list only loads policies for a signed-in user; opening it with both flags false puts
        // it in drawer mode, where a tile tap opens the detail screen instead of selecting the
        // policy.
        TestHost.signIn("alice", "Passw0rd1");
        MyPolicyActivity list = PolicyListTest.openList(false, false);
        TestHost.tap(PolicyListTest.row(list, 0).itemView);
        return TestHost.follow(list, PolicyDetailActivity.class);
    }

    /** Waits for a text in a shown view (the small test window may clip it). */
    private static void waitForText(PolicyDetailActivity screen, String text) {
        // Polls the whole window rather than visibleTexts, so the text must sit in a view that is
        // actually shown.
        TestHost.waitFor(text, () -> shows(screen.getWindow().getDecorView(), text));
    }

    private static boolean shows(View view, String text) {
        // isShown is false when the view or any ancestor is hidden, so text on a hidden tab does
        // not match; the match compares the whole text for equality, not a substring.
        if (!view.isShown()) return false;
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) return true;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (shows(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    private static void showTab(PolicyDetailActivity screen, int tab, String expected) {
        ((ViewPager) screen.findViewById(R.id.planDetailViewPager)).setCurrentItem(tab, false);
        waitForText(screen, expected);
    }

    @Test
    public void certificateContributionPaymentNomineeAndClaimTabs() {
        PolicyDetailActivity screen = openFirstPolicy();
        waitForText(screen, "Family Shield Plus");
        waitForText(screen, "Alice Tan Mei Ling");                 // certificate details
        // Loading the first tab stores the raw detail reply in AppSingleton under the policy
        // number.
        assertTrue(AppSingleton.getInstance().getPolicyDetail("TK1000101").contains("LifeAssuredDetailsData"));
        showTab(screen, 1, "R100010101");                           // receipt history
        showTab(screen, 2, "Survival benefit payout");              // certificate payments
        showTab(screen, 3, "Daniel Lim Wei Jie");                   // nominee
        showTab(screen, 4, "CL23000101");                           // claim history
        // Finishing and idling runs the screen's teardown before the next test starts.
        screen.finish();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPolicyWithNoCorrespondenceAddressStillShowsItsLifeAssured() {
        TestHost.signIn("alice", "Passw0rd1");
        // The policy's entry in the backend data is edited in place, with its address block
        // removed, so the finally block must put the block back.
        com.google.gson.JsonObject policy = TestHost.start().data.getAsJsonObject("policy_details")
                .getAsJsonObject("policies").getAsJsonObject("TK1000103");
        com.google.gson.JsonElement address = policy.remove("CorrespondenceAddressDetailsData");
        try {
            // Saving the policy info chooses what the detail screen loads; the intent built here
            // carries only the title.
            AppSingleton.getInstance().savePolicyInfo("TK1000103", "N", "LOB005", "Alice Tan Mei Ling");
            PolicyDetailActivity screen = Robolectric.buildActivity(PolicyDetailActivity.class,
                    new Intent().putExtra("title", "Growth Link")).setup().get();
            waitForText(screen, "Alice Tan Mei Ling");
        } finally {
            policy.add("CorrespondenceAddressDetailsData", address);
        }
    }

    private static int pages(PolicyDetailActivity screen, int pager) {
        // Counts the pages of a tab's inner pager, one page per record.
        return ((ViewPager) screen.findViewById(pager)).getAdapter().getCount();
    }

    @Test
    public void aTabShownAgainListsItsRecordsOnce() {
        PolicyDetailActivity screen = openFirstPolicy();
        showTab(screen, 3, "Daniel Lim Wei Jie");
        showTab(screen, 4, "CL23000101");
        int nominees = pages(screen, R.id.nominationDetailViewpager);
        int claims = pages(screen, R.id.claimListingViewpager);
        showTab(screen, 0, "Alice Tan Mei Ling");   // the nominee and claim tabs lose their views
        showTab(screen, 3, "Daniel Lim Wei Jie");
        showTab(screen, 4, "CL23000101");
        // Equal counts show that rebuilding the views did not append the same records a second
        // time.
        assertEquals(nominees, pages(screen, R.id.nominationDetailViewpager));
        assertEquals(claims, pages(screen, R.id.claimListingViewpager));
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void tabletSideTabsShowTheSameRecords() {
        PolicyDetailActivity screen = openFirstPolicy();
        waitForText(screen, "Alice Tan Mei Ling");
        // On the sw600dp-land layout, the tabs are placeholders that are clicked, not pager pages.
        screen.findViewById(R.id.nomineePlacholder).performClick();
        waitForText(screen, "Daniel Lim Wei Jie");
        screen.findViewById(R.id.claimPlaceholder).performClick();
        waitForText(screen, "Dengue fever");
    }

    @Test
    public void eachTabReadsItsCacheUnderThePolicyNumberItIsWrittenWith() throws Exception {
        TestHost.signIn("alice", "Passw0rd1");
        AppSingleton.getInstance().savePolicyInfo("TK1000101", "N", "LOB001", "Alice Tan Mei Ling");
        // The cached replies hold names the backend doesn't serve, so seeing them proves each tab
        // read its cache under the same policy number it was written with.
        String nominee = "{\"error\":0,\"Data\":{\"PolicyNomineeDetailsData\":[{\"V_NAME\":\"Cached Nominee\",\"N_BENEFIT_SHARE\":\"100\"}]}}";
        AppSingleton.getInstance().setPolicyNominee("TK1000101", nominee);
        String claims = "{\"error\":0,\"Data\":{\"PolicyClaimSummaryListingData\":[{\"V_CLAIM_NO\":\"CL-CACHED\",\"D_CLAIM_DATE\":\"2024-01-02T00:00:00\"}]}}";
        AppSingleton.getInstance().setPolicyClaim("TK1000101", claims);
        // The controller is kept so the activity can later be driven through pause, stop and
        // destroy.
        org.robolectric.android.controller.ActivityController<PolicyDetailActivity> controller = Robolectric.buildActivity(
                PolicyDetailActivity.class, new Intent().putExtra("title", "Family Shield Plus")).setup();
        PolicyDetailActivity screen = controller.get();
        waitForText(screen, "Alice Tan Mei Ling");
        showTab(screen, 3, "Cached Nominee");
        showTab(screen, 4, "CL-CACHED");
        // the detail written on load is dropped with the screen
        TestHost.waitFor("the detail cache", () -> AppSingleton.getInstance().getPolicyDetail("TK1000101") != null);
        controller.pause().stop().destroy();
        assertEquals(null, AppSingleton.getInstance().getPolicyDetail("TK1000101"));
        // Clears the nominee and claim caches so other tests read the server's records.
        AppSingleton.getInstance().setPolicyNominee("TK1000101", null);
        AppSingleton.getInstance().setPolicyClaim("TK1000101", null);
    }

    private static void pick(Fragment host, int button, int row) {
        // The button opens a "CustomList" dialog fragment in the host's child manager; its list is
        // laid out so the row's holder exists, and the final idle applies the choice.
        host.getView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment list = (DialogFragment) host.getChildFragmentManager().findFragmentByTag("CustomList");
        RecyclerView items = list.getDialog().findViewById(R.id.customList);
        PolicyListTest.layOut(items);
        items.findViewHolderForAdapterPosition(row).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void statementDownloadAcknowledgedRecordedAndOpened() throws Exception {
        TestHost.freshFileProvider();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PolicyDetailActivity screen = openFirstPolicy();
        showTab(screen, 5, "Statement");
        PolicyDetailFragment2 statements = null;
        // Each match overwrites the last, so the last statements fragment the manager lists is
        // used.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof PolicyDetailFragment2) statements = (PolicyDetailFragment2) f;
        }
        final PolicyDetailFragment2 tab = statements;
        // The progress circle disappears once the statement lists have loaded.
        TestHost.waitFor("the statement lists", () -> tab.getView().findViewById(R.id.circleProgress).getVisibility() == View.GONE);
        // the sections start open: a header closes its section and the others, then opens its own again
        tab.getView().findViewById(R.id.contractPlaceholder).performClick();
        assertEquals(View.GONE, tab.getView().findViewById(R.id.contractExpand).getVisibility());
        assertEquals(View.GONE, tab.getView().findViewById(R.id.statementExpand).getVisibility());
        tab.getView().findViewById(R.id.statementPlaceholder).performClick();
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.statementExpand).getVisibility());
        pick(tab, R.id.statementTypeBtn, 0);   // Annual Statement
        pick(tab, R.id.statementYearBtn, 0);   // Dec 2024
        // Deleting the expected file first means a non-empty file can only come from this
        // download.
        File file = AppUtils.getDownloadFile("ANN_Dec 2024", false);
        file.delete();
        tab.getView().findViewById(R.id.downloadPlaceholder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first download of a statement asks for an acknowledgement, and its OK starts the
        // download.
        DialogFragment ack = (DialogFragment) tab.getChildFragmentManager().findFragmentByTag("Acknowledgement");
        ack.getDialog().findViewById(R.id.okBtn).performClick();

        // The wait ends only when the action list is showing and the file has bytes.
        TestHost.waitFor("the download", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null && file.length() > 0);
        // ISO-8859-1 maps each byte to one character, so the binary file can be checked for the
        // "%PDF" header.
        assertTrue(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").startsWith("%PDF"));
        ListView actions = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(actions).performItemClick(0);   // Open With
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // The file is offered through the app's own provider authority.
        assertEquals("com.norvefen.app.hlmt360.provider", open.getData().getAuthority());

        // the server now holds the download: the statement no longer asks for acknowledgement
        Map<String, String> form = new HashMap<>();
        // These form fields reuse the policy number and product code saved for the first policy.
        form.put("PolicyNo", "TK1000101");
        form.put("ProductCode", "LOB001");
        form.put("PolicyID", "TK1000101");
        TestHost.waitFor("the download record", () -> {
            try {
                String body = AppSingleton.getInstance().getApiService().getPolicyStatementDetails(
                        AppSingleton.getInstance().getAuthorizationHeader(), form).execute().body();
                JSONArray list = new JSONObject(body).getJSONObject("Data").getJSONArray("PolicyStatementData");
                // Succeeds once the server marks the first statement as downloaded ("Y").
                return list.getJSONObject(0).getString("IsDownloadedYN").equals("Y");
            } catch (Exception e) {
                // A failed call or a reply of another shape fails the test with its cause.
                throw new AssertionError(e);
            }
        });
    }
}
