/*
 * Checks the home screens after login by signing in as a seeded user, building the phone or tablet
 * home activity and waiting for its three RecyclerViews to fill from the backend. Only then does
 * it assert on view visibility, drawer items and the intents the screen starts. Opened screens are
 * never launched: each check reads the home activity's next started intent from its shadow. Alice
 * gets the full dashboard, and bob gets the restricted view with the verify placeholder and hidden
 * drawer rows.
 */
package com.norvefen.app.hlmt360.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.norvefen.app.hlmt360.Activity.HomeLandingActivity;
import com.norvefen.app.hlmt360.Activity.MedicalCardActivity;
import com.norvefen.app.hlmt360.Activity.MyPolicyActivity;
import com.norvefen.app.hlmt360.Activity.PolicyDetailActivity;
import com.norvefen.app.hlmt360.Activity.MyProfileActivity;
import com.norvefen.app.hlmt360.Activity.MyTransactionActivity;
import com.norvefen.app.hlmt360.Activity.RegistrationActivity;
import com.norvefen.app.hlmt360.Activity.Tablet.HomeTabletLandingActivity;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.TestHost;
import com.norvefen.app.hlmt360.model.PushMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The home dashboard after login, phone and tablet, full and minimal access.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDashboardTest {

    @BeforeClass
    public static void host() {
        // Started first so the app reads the backend's address before any activity is built.
        TestHost.start();
    }

    /**
     * Returns 0 while the adapter is still unset, so the wait can poll before the lists' replies
     * have arrived.
     */
    private static int count(Activity home, int listId) {
        RecyclerView list = home.findViewById(listId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * All three lists must be non-empty, since each is filled by its own reply.
     */
    private static void waitForLists(Activity home) {
        TestHost.waitFor("policies, products and quick links", () -> count(home, R.id.planListing) > 0
                && count(home, R.id.productListing) > 0 && count(home, R.id.quickLinkListing) > 0);
    }

    private static Menu drawer(Activity home) {
        // Used both to inspect item visibility and to look up the items passed to the drawer
        // handler.
        return ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
    }

    /** Picks a drawer item and returns the screen it opens (after the drawer's 300 ms delay). */
    private static Intent open(HomeLandingActivity home, int item) {
        home.onNavigationItemSelected(drawer(home).findItem(item));
        // 400 ms clears the 300 ms delay with room to spare. Any shorter and the next started
        // intent could still be null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // The shadow hands each started intent out once, so successive calls see successive
        // screens.
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * A concrete phone size fixes the layout that tap uses to find the card's centre on screen.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-port-xhdpi")
    public void fullAccessPhoneHomeShowsTheUsersListsAndTheDrawerOpensEachScreen() {
        TestHost.signIn("alice", "Passw0rd1");
        HomeLandingActivity home = Robolectric.buildActivity(HomeLandingActivity.class).setup().get();
        waitForLists(home);
        // The certificate number shows up only after the policy card has bound its data.
        TestHost.waitFor("the first certificate shown", () -> TestHost.visibleTexts(home).contains("TK1000101"));
        assertEquals(View.GONE, home.findViewById(R.id.verifyPlaceholder).getVisibility());
        assertTrue(drawer(home).findItem(R.id.nav_transaction).isVisible());
        // The tap is dispatched through the window like a real finger, so the card's own touch
        // handling must start the detail screen.
        TestHost.tap(((RecyclerView) home.findViewById(R.id.planListing)).getChildAt(0));   // a finger on the first card opens it
        assertEquals(PolicyDetailActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        assertEquals(MyProfileActivity.class.getName(), open(home, R.id.nav_profile).getComponent().getClassName());
        Intent policies = open(home, R.id.nav_policy);
        assertEquals(MyPolicyActivity.class.getName(), policies.getComponent().getClassName());
        // The default passed is true, so reading false shows that the extra was set to false
        // explicitly.
        assertFalse(policies.getBooleanExtra("minimal_view", true));
        assertEquals(MedicalCardActivity.class.getName(), open(home, R.id.nav_medical_card).getComponent().getClassName());
        assertEquals(MyTransactionActivity.class.getName(), open(home, R.id.nav_transaction).getComponent().getClassName());
    }

    @Test
    public void userWithoutFullAccessGetsTheMinimalView() {
        TestHost.signIn("bob", "Passw0rd1");
        HomeLandingActivity home = Robolectric.buildActivity(HomeLandingActivity.class).setup().get();
        waitForLists(home);
        // Bob lacks full access, so the verify placeholder is shown and the transaction and
        // medical card rows are hidden.
        assertEquals(View.VISIBLE, home.findViewById(R.id.verifyPlaceholder).getVisibility());
        assertFalse(drawer(home).findItem(R.id.nav_transaction).isVisible());
        assertFalse(drawer(home).findItem(R.id.nav_medical_card).isVisible());
        // Here the default is false, so true can only come from the extra itself.
        assertTrue(open(home, R.id.nav_policy).getBooleanExtra("minimal_view", false));

        home.findViewById(R.id.verifyBtn).performClick();
        assertEquals(MyProfileActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // the policy button opens the certificate page instead of the policy list
        home.findViewById(R.id.policyBtnPlaceholder).performClick();
        Intent certificate = shadowOf(home).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), certificate.getComponent().getClassName());
        // The certificate page is served by the backend, so its URL must start with the backend's
        // address. TestHost.start returns the running instance and starts no second one.
        assertTrue(certificate.getStringExtra("url").startsWith(TestHost.start().url()));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "sw600dp-land")
    public void tabletHomeLoadsTheListsAndRestrictsAUserWithoutFullAccess() {
        TestHost.signIn("alice", "Passw0rd1");
        HomeTabletLandingActivity home = Robolectric.buildActivity(HomeTabletLandingActivity.class).setup().get();
        waitForLists(home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.FormPlaceholder).getVisibility());
        // findItem returns null when the tablet's menu has no such row at all, which differs from
        // a row that is only hidden.
        assertEquals("the tablet's drawer has only the rows it handles", null, drawer(home).findItem(R.id.nav_medical_card));

        // The session is cleared so that nothing of alice's carries into bob's sign-in.
        AppSingleton.getInstance().clearSession();
        TestHost.signIn("bob", "Passw0rd1");
        HomeTabletLandingActivity minimal = Robolectric.buildActivity(HomeTabletLandingActivity.class).setup().get();
        waitForLists(minimal);
        // For bob, the tablet hides the form panel and shows the verify placeholder instead.
        assertEquals(View.GONE, minimal.findViewById(R.id.FormPlaceholder).getVisibility());
        assertEquals(View.VISIBLE, minimal.findViewById(R.id.verifyPlaceholder).getVisibility());
        assertFalse(drawer(minimal).findItem(R.id.nav_transaction).isVisible());

        // on the tablet: the certificate page for the stored policy
        minimal.findViewById(R.id.policyBtnPlaceholder).performClick();
        // The tablet's policy button also opens the certificate page, not the policy list.
        assertEquals(RegistrationActivity.class.getName(), shadowOf(minimal).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void announcementShowsAfterASecondAndANewerVersionAsksForTheUpdate() throws Exception {
        TestHost.signIn("alice", "Passw0rd1");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HomeLandingActivity.class);
        start.putExtra("m", new PushMessage("g1", "Maintenance", "Portal down on Sunday", "", "", "", "", true, false, 1, false, false));
        FragmentActivity home = Robolectric.buildActivity(HomeLandingActivity.class, start).setup().get();
        // Right after setup there is no announcement yet, because it is shown after a delay.
        assertEquals(null, home.getSupportFragmentManager().findFragmentByTag("Annoucement"));
        // 1100 ms passes the one-second delay, so the announcement is added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("Annoucement"));

        // The saved login is turned into JSON through Gson so that one field can be changed and
        // written back as a string.
        org.json.JSONObject login = new org.json.JSONObject(new com.google.gson.Gson().toJson(AppSingleton.getInstance().getSaveLogin()));
        login.put("android_version", "9.9.9");
        AppSingleton.getInstance().setSaveLogin(login.toString());
        // A fresh home screen reads the changed saved login at once. 9.9.9 is newer than the app,
        // so the update alert shows without any clock movement.
        Robolectric.buildActivity(HomeLandingActivity.class).setup();
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        // The text check ties the latest dialog to the update prompt, not to some other alert.
        assertTrue(TestHost.visibleTexts(update.getWindow().getDecorView()).contains("Latest version is available at Play Store."));
    }
}
