/*
 * Robolectric tests of the location and contact screens: panel hospitals by state and nearby,
 * branches, the action dialog for a place and its single-place map, dialling and navigation
 * intents, hotlines, phone number formatting and the drop message form. The Backend returned by
 * TestHost.start is kept so enquiry records can be counted before and after a send. Helpers get
 * each GoogleMap synchronously by idling after getMapAsync, read list items from the adapter and
 * titles from markers, pick rows of the shared "CustomList" dialog, and switch the telephony
 * feature that decides whether a call can be placed. Tablet cases run under the same tablet
 * qualifier as the info tests.
 */
package com.norvefen.app.hlmt360.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonElement;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.TestHost;
import com.norvefen.app.hlmt360.Activity.DropMessageActivity;
import com.norvefen.app.hlmt360.Activity.HomeLandingActivity;
import com.norvefen.app.hlmt360.Activity.LocateUsActivity;
import com.norvefen.app.hlmt360.Activity.ViewMapActivity;
import com.norvefen.app.hlmt360.Activity.Tablet.HomeTabletLandingActivity;
import com.norvefen.app.hlmt360.Utils.PhoneUtils;
import com.norvefen.app.hlmt360.adapter.LocationListAdapter2;
import com.norvefen.app.hlmt360.model.Branch;
import com.norvefen.app.hlmt360.model.HospitalInfo;
import com.norvefen.app.hlmt360.dialog.CallSupportDialog;
import com.norvefen.app.hlmt360.fragments.HomeFragment;
import com.norvefen.app.hlmt360.fragments.HospitalListFragment;
import com.norvefen.app.hlmt360.fragments.SolutionsFragment;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.backend.Backend;

/**
 * Location and contact jobs: panel hospitals by state and nearby, branches, show / navigate / call,
 * hotlines and the drop message, run through the app's own screens against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationJobsTest {

    /**
     * Set once in host and read by enquiries to count stored messages.
     */
    private static Backend backend;

    @BeforeClass
    public static void host() {
        backend = TestHost.start();
    }

    /** Runs the main looper with the clock moving, for the screens' delayed (300 ms) actions and map callbacks. */
    private static void idle(long millis) {
        // Same stepping as the info tests: the clock moves by millis and every task due by then
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void telephony(boolean present) {
        // Tests that dial or expect the no-phone toast set this feature explicitly before tapping.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_TELEPHONY, present);
    }

    private static GoogleMap map(FragmentManager manager, int id) {
        // A one-element array holds the map because the lambda cannot assign a local; the callback
        // runs on the main looper, so idle(10) is needed, and null is returned if it has not run.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) manager.findFragmentById(id)).getMapAsync(m -> map[0] = m);
        idle(10);
        return map[0];
    }

    private static List<String> rows(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Items are expected to be Branch or HospitalInfo; names come back in adapter order so
        // they can be compared with marker order.
        for (Object o : ((LocationListAdapter2) list.getAdapter()).getItems()) {
            names.add(o instanceof Branch ? ((Branch) o).getName() : ((HospitalInfo) o).getName());
        }
        return names;
    }

    private static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        // Tests compare this list with exact expected sequences, so the order getMarkers returns
        // is part of what is asserted.
        for (Marker m : map.getMarkers()) titles.add(m.getTitle());
        return titles;
    }

    private static Marker marker(GoogleMap map, String title) {
        for (Marker m : map.getMarkers()) if (title.equals(m.getTitle())) return m;
        // The message lists every marker title so a failing lookup shows what the map held.
        throw new AssertionError("no marker " + title + " in " + titles(map));
    }

    /** Picks a row of the CustomListDialog shown under the tag "CustomList". */
    private static void pick(FragmentManager manager, int row) {
        DialogFragment dialog = (DialogFragment) manager.findFragmentByTag("CustomList");
        RecyclerView list = dialog.getDialog().findViewById(R.id.customList);
        // Measuring and laying out at 1000 by 4000 pixels makes the RecyclerView bind rows without
        // a real window, so findViewHolderForAdapterPosition returns a holder; row is a zero-based
        // adapter position.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    private static boolean near(LatLng a, double lat, double lng) {
        // A tolerance of 1e-6 degrees on each axis, about a tenth of a metre, absorbs
        // floating-point error in camera targets.
        return Math.abs(a.latitude - lat) < 1e-6 && Math.abs(a.longitude - lng) < 1e-6;
    }

    /**
     * Opens the main menu, waits 300 ms, taps Panel Hospitals and waits 400 ms; the cast fails if
     * homeContainer holds another fragment.
     */
    private static HospitalListFragment openPanelHospitals(HomeLandingActivity home) {
        home.findViewById(R.id.baseFab).performClick();
        idle(300);
        home.findViewById(R.id.PanelHospPlaceholder).performClick();
        idle(400);
        return (HospitalListFragment) home.getSupportFragmentManager().findFragmentById(R.id.homeContainer);
    }

    @Test
    public void panelHospitalsByStateOnPhone() {
        TestHost.signIn("alice", "Passw0rd1");
        HomeLandingActivity home = Robolectric.buildActivity(HomeLandingActivity.class).setup().get();
        HospitalListFragment hospitals = openPanelHospitals(home);
        RecyclerView list = hospitals.getView().findViewById(R.id.locationListing);
        GoogleMap map = map(hospitals.getChildFragmentManager(), R.id.map);
        // The first load is Selangor with eight hospitals, one marker each.
        TestHost.waitFor("Selangor's hospitals", () -> map.getMarkers().size() == 8);
        assertTrue(rows(list).contains("Cahaya Shah Alam Medical Centre"));

        // The state list's third state is Perak: its hospitals, one marker each, and the camera on Perak.
        hospitals.getView().findViewById(R.id.stateBtn).performClick();
        idle(10);
        // Adapter position 3 of the state list is Perak.
        pick(hospitals.getChildFragmentManager(), 3);
        TestHost.waitFor("Perak's hospitals", () -> titles(map).contains("Cahaya Ipoh Medical Centre"));
        idle(10);
        assertEquals(Arrays.asList("Cahaya Ipoh Medical Centre", "Damai Ipoh Specialist Hospital",
                "Damai Taiping Medical Centre", "Permata Taiping Specialist Hospital"), titles(map));
        // Marker order and list order must match, so each row lines up with its marker.
        assertEquals(titles(map), rows(list));
        assertTrue(near(map.getCameraPosition().target, 4.789343, 101.044901));
        assertEquals("Perak", ((TextView) hospitals.getView().findViewById(R.id.stateTxt)).getText().toString());
        TestHost.tap(TestHost.row(list, "Cahaya Ipoh Medical Centre"));   // a finger on a hospital row offers its actions
        DialogFragment action = (DialogFragment) hospitals.getChildFragmentManager().findFragmentByTag("LocationAction");
        assertTrue(TestHost.visibleTexts(action.getDialog().getWindow().getDecorView()).contains("Cahaya Ipoh Medical Centre"));
        // Dismissed so the dialog does not stay over the menu used next.
        action.dismiss();

        // The main menu's Home leaves Panel Hospitals for the home.
        home.findViewById(R.id.baseFab).performClick();
        idle(300);
        home.findViewById(R.id.hla360Placeholder).performClick();
        idle(400);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.homeContainer) instanceof HomeFragment);
    }

    @Test
    public void nearbyHospitalsWithinTheChosenRadiusNearestFirst() {
        TestHost.signIn("alice", "Passw0rd1");
        // Radius "30" is stored first so the later check proves the dialog overwrote it with "10".
        AppSingleton.getInstance().setRadius("30");
        // Location permission is granted before the screen exists, so the nearby lookup can read a
        // position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HomeLandingActivity home = Robolectric.buildActivity(HomeLandingActivity.class).setup().get();
        HospitalListFragment hospitals = openPanelHospitals(home);
        GoogleMap map = map(hospitals.getChildFragmentManager(), R.id.map);
        TestHost.waitFor("the first list", () -> map.getMarkers().size() == 8);

        // The device position (the location setting's default, central Kuala Lumpur) and a 10 km radius chosen now.
        home.findViewById(R.id.locateNearbyBtn).performClick();
        idle(10);
        DialogFragment radius = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Radius");
        radius.getDialog().findViewById(R.id.radius10).performClick();
        assertEquals("10", AppSingleton.getInstance().getRadius());
        TestHost.waitFor("the nearby hospitals", () -> titles(map).contains("You are here!"));
        idle(10);
        // The device marker comes first, followed by the hospitals within 10 km in the order
        // asserted.
        assertEquals(Arrays.asList("You are here!", "Sentosa Kuala Lumpur Medical Centre",
                "Cahaya Kuala Lumpur Specialist Hospital", "Damai Bangsar Medical Centre",
                "Permata Bangsar Specialist Hospital", "Damai Cheras Specialist Hospital", "Cahaya Cheras Medical Centre",
                "Damai Petaling Jaya Medical Centre", "Permata Petaling Jaya Specialist Hospital"), titles(map));
        assertTrue(near(map.getCameraPosition().target, 3.139003, 101.686855));
    }

    @Test
    public void branchesByStateAndNearby() {
        TestHost.signIn("alice", "Passw0rd1");
        // A stored radius of 10 is replaced below by the 20 km choice.
        AppSingleton.getInstance().setRadius("10");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocateUsActivity screen = Robolectric.buildActivity(LocateUsActivity.class).setup().get();
        GoogleMap map = map(screen.getSupportFragmentManager(), R.id.map);
        RecyclerView list = screen.findViewById(R.id.locationListing);
        // The first load is the head office entry: the Selangor branches, of which only the head office shows.
        TestHost.waitFor("the head office", () -> titles(map).contains("Head Office"));
        idle(10);
        // Only the head office appears on the first load, in both the map and the list.
        assertEquals(Arrays.asList("Head Office"), titles(map));
        assertEquals(Arrays.asList("Head Office"), rows(list));

        // Perak (the ninth entry of the branch screen's list) puts the camera on Perak, not on Pulau Pinang.
        screen.findViewById(R.id.stateBtn).performClick();
        idle(10);
        // Adapter position 8 of the branch screen's state list is Perak.
        pick(screen.getSupportFragmentManager(), 8);
        TestHost.waitFor("Perak's branches", () -> titles(map).contains("Ipoh Branch"));
        idle(10);
        assertEquals(Arrays.asList("Ipoh Branch", "Taiping Branch"), rows(list));
        assertTrue(near(map.getCameraPosition().target, 4.789343, 101.044901));

        // Nearby: the locate button, the device position, a 20 km radius.
        screen.findViewById(R.id.locateLocationBtn).performClick();
        idle(10);
        DialogFragment radius = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("Radius");
        radius.getDialog().findViewById(R.id.radius20).performClick();
        TestHost.waitFor("the nearby branches", () -> titles(map).contains("You are here!"));
        idle(10);
        // With 20 km the list holds these four branches in this order and the state label reads
        // "Nearby".
        assertEquals(Arrays.asList("Kuala Lumpur Branch", "Cheras Branch", "Petaling Jaya Branch", "Head Office"), rows(list));
        assertEquals("Nearby", ((TextView) screen.findViewById(R.id.stateTxt)).getText().toString());
    }

    @Test
    @Config(qualifiers = "sw600dp-w1280dp-h800dp-land-mdpi")
    public void tabletBranchesShowInTheListTheMapAndTheDetailPane() {
        TestHost.signIn("alice", "Passw0rd1");
        LocateUsActivity screen = Robolectric.buildActivity(LocateUsActivity.class).setup().get();
        GoogleMap map = map(screen.getSupportFragmentManager(), R.id.map);
        TextView name = screen.findViewById(R.id.locationNameTxt);
        // On the tablet the detail pane names the head office once the first load finishes.
        TestHost.waitFor("the head office in the detail pane", () -> "Head Office".equals(name.getText().toString()));

        screen.findViewById(R.id.stateBtn).performClick();
        idle(10);
        pick(screen.getSupportFragmentManager(), 8);
        TestHost.waitFor("Perak's branches", () -> titles(map).contains("Ipoh Branch"));
        idle(10);
        assertEquals(Arrays.asList("Ipoh Branch", "Taiping Branch"), rows((RecyclerView) screen.findViewById(R.id.locationListing)));
        // A marker click and a row tap both update the same detail pane, checked one after the
        // other.
        map.clickMarker(marker(map, "Taiping Branch"));
        idle(10);
        assertEquals("Taiping Branch", name.getText().toString());
        TestHost.tap(TestHost.row((RecyclerView) screen.findViewById(R.id.locationListing), "Ipoh Branch"));
        assertEquals("Ipoh Branch", name.getText().toString());
    }

    @Test
    public void markerOpensCallNavigateAndViewMap() {
        TestHost.signIn("alice", "Passw0rd1");
        // Telephony is on so the call button starts an intent instead of showing the toast.
        telephony(true);
        LocateUsActivity screen = Robolectric.buildActivity(LocateUsActivity.class).setup().get();
        GoogleMap map = map(screen.getSupportFragmentManager(), R.id.map);
        TestHost.waitFor("the head office", () -> titles(map).contains("Head Office"));
        map.clickMarker(marker(map, "Head Office"));
        idle(10);
        DialogFragment action = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("LocationAction");
        assertTrue(TestHost.visibleTexts(action.getDialog().getWindow().getDecorView()).contains("Head Office"));

        action.getDialog().findViewById(R.id.callPlaceholder).performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        // The call uses ACTION_VIEW with a tel: URI of the number's digits only.
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:0300005001", call.getDataString());
        action.getDialog().findViewById(R.id.navigatePlaceholder).performClick();
        // The geo URI carries both coordinates to six decimals and the place name in parentheses.
        assertEquals("geo:0,0?q=3.071300,101.520500(Head Office)", shadowOf(screen).getNextStartedActivity().getDataString());
        action.getDialog().findViewById(R.id.viewMapPlaceholder).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals("Locate Us", view.getStringExtra("title"));

        // The single place on its own map (loaded through the session check), navigation in the maps app.
        ViewMapActivity place = Robolectric.buildActivity(ViewMapActivity.class, view).setup().get();
        GoogleMap placeMap = map(place.getSupportFragmentManager(), R.id.map);
        assertEquals(Arrays.asList("Head Office"), titles(placeMap));
        assertTrue(TestHost.visibleTexts(place).containsAll(Arrays.asList("Head Office", "03-0000 5001", "Mon-Fri 8.30am-5.30pm")));
        place.findViewById(R.id.navigateBtn).performClick();
        Intent navigate = shadowOf(place).getNextStartedActivity();
        assertEquals("google.navigation:q=3.071300,101.520500", navigate.getDataString());
        // The navigation intent names the Google Maps package so it goes to that app.
        assertEquals("com.google.android.apps.maps", navigate.getPackage());

        // Without telephony the call is refused with the code's toast.
        telephony(false);
        place.findViewById(R.id.callPlaceholder).performClick();
        assertNull(shadowOf(place).getNextStartedActivity());
        assertEquals("Your device does not support phone calls", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneNumbersAreDialledAsTheirDigits() {
        // Only digits and a leading plus are kept, and only the first number when several are
        // separated by "/" or ","; for example "+60 3-0000 0102 / 03-0000 0103" gives
        // "+60300000102", and null gives "".
        assertEquals("0300000102", PhoneUtils.formatPhoneNumber("03-0000 0102"));
        assertEquals("+60300000102", PhoneUtils.formatPhoneNumber("+60 3-0000 0102 / 03-0000 0103"));
        assertEquals("08800000150", PhoneUtils.formatPhoneNumber("088-0000 0150, 088-0000 0151"));
        assertEquals("", PhoneUtils.formatPhoneNumber(null));
    }

    @Test
    @Config(qualifiers = "sw600dp-w1280dp-h800dp-land-mdpi")
    public void tabletHospitalListShowsTheDetailPaneAndCalls() {
        TestHost.signIn("alice", "Passw0rd1");
        telephony(true);
        HomeTabletLandingActivity home = Robolectric.buildActivity(HomeTabletLandingActivity.class).setup().get();
        home.findViewById(R.id.PanelHospPlaceholder).performClick();
        idle(400);
        HospitalListFragment hospitals = (HospitalListFragment) home.getSupportFragmentManager().findFragmentById(R.id.homeContainer);
        View pane = hospitals.getView();
        // The pane is filled with the first hospital once its name text is non-empty.
        TestHost.waitFor("the detail pane", () -> ((TextView) pane.findViewById(R.id.locationNameTxt)).getText().length() > 0);
        assertEquals("Cahaya Shah Alam Medical Centre", ((TextView) pane.findViewById(R.id.locationNameTxt)).getText().toString());
        pane.findViewById(R.id.navigatePlaceholder).performClick();
        Intent navigate = shadowOf(home).getNextStartedActivity();
        assertEquals("google.navigation:q=3.077300,101.515500", navigate.getDataString());
        assertEquals("com.google.android.apps.maps", navigate.getPackage());
        pane.findViewById(R.id.callPlaceholder).performClick();
        assertEquals("tel:0300000102", shadowOf(home).getNextStartedActivity().getDataString());
        // Back returns the pane's pager to item 0, the list.
        pane.findViewById(R.id.backButton).performClick();   // the detail pane back to its list
        assertEquals(0, ((androidx.viewpager.widget.ViewPager) pane.findViewById(R.id.subContainer)).getCurrentItem());

        // On the tablet: the emergency page's TPA line.
        pane.findViewById(R.id.lastCallPlaceholder).performClick();
        // The TPA line dials after a delay, so the looper runs 400 ms before the intent is read.
        idle(400);
        assertEquals("tel:+60000000001", shadowOf(home).getNextStartedActivity().getDataString());

        // The Solutions tab leaves Panel Hospitals and shows its products.
        home.findViewById(R.id.solutionsPlaceholder).performClick();
        TestHost.waitFor("the solutions", () -> {
            idle(400);
            return home.getSupportFragmentManager().findFragmentById(R.id.homeContainer) instanceof SolutionsFragment;
        });
        // After 1.5 s more the container is checked again, so nothing pending has replaced the
        // solutions.
        idle(1500);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.homeContainer) instanceof SolutionsFragment);
        RecyclerView menu = home.findViewById(R.id.solutionsMenuListing);
        TestHost.tap(menu.getChildAt(1));   // a finger on a closed product row opens it
        // After the tap the row at position 1 reports view type 1.
        assertEquals(1, menu.getAdapter().getItemViewType(1));
    }

    @Test
    @Config(qualifiers = "sw600dp-w1280dp-h800dp-land-mdpi")
    public void aHotlineTappedAsTheScreenClosesDialsNothing() {
        TestHost.signIn("alice", "Passw0rd1");
        telephony(true);
        org.robolectric.android.controller.ActivityController<HomeTabletLandingActivity> screen =
                Robolectric.buildActivity(HomeTabletLandingActivity.class).setup();
        HomeTabletLandingActivity home = screen.get();
        home.findViewById(R.id.PanelHospPlaceholder).performClick();
        idle(400);
        // The hotline is tapped and the screen destroyed before its delayed dial runs; after the
        // 400 ms idle no intent may have been started.
        home.findViewById(R.id.lastCallPlaceholder).performClick();
        screen.pause().stop().destroy();
        idle(400);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void hotlinesOpenTheDialerOrTellThereIsNoPhone() {
        TestHost.signIn("alice", "Passw0rd1");
        telephony(true);
        HomeLandingActivity home = Robolectric.buildActivity(HomeLandingActivity.class).setup().get();
        String contact = AppSingleton.getInstance().getSaveLogin().getContactUsPhone();
        home.findViewById(R.id.callUsPlaceholder).performClick();
        idle(400);
        // The expected URI adds a plus only when the stored contact has none, so a value like
        // "60300000000" is dialled as "tel:+60300000000".
        assertEquals("tel:" + (contact.contains("+") ? "" : "+") + contact, shadowOf(home).getNextStartedActivity().getDataString());

        openPanelHospitals(home);
        home.findViewById(R.id.PanelHospBaseFab).performClick();
        idle(300);
        home.findViewById(R.id.secondCallPlaceholder).performClick();
        idle(400);
        // The Panel Hospitals menu's second line dials its fixed number in international form.
        assertEquals("tel:+15555550102", shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.PanelHospBaseFab).performClick();   // a tap beside the open menu closes it, then taps pass again
        // The left part must run first: performClick returns true when the overlay had a click
        // listener, and that click closes the menu, after which the overlay is no longer
        // clickable.
        assertTrue(home.findViewById(R.id.constraintLayout).performClick() && !home.findViewById(R.id.constraintLayout).isClickable());

        // The support dialog is given a formatted number and dials its digits.
        CallSupportDialog support = CallSupportDialog.newInstance("03-0000 5001", "Call us");
        support.show(home.getSupportFragmentManager(), "CallSupport");
        idle(10);
        support.getDialog().findViewById(R.id.callPlaceholder).performClick();
        assertEquals("tel:0300005001", shadowOf(home).getNextStartedActivity().getDataString());

        // Turning telephony off makes the same hotline fall back to the toast.
        telephony(false);
        home.findViewById(R.id.callUsPlaceholder).performClick();
        idle(400);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("Your device does not support phone calls", ShadowToast.getTextOfLatestToast());
    }

    private static int enquiries(String user) {
        int n = 0;
        // Reads the backend's live enquiry records and counts those stored under this user name.
        for (JsonElement e : backend.data.getAsJsonObject("locations").getAsJsonArray("enquiries")) {
            if (user.equals(e.getAsJsonObject().get("UserName").getAsString())) n++;
        }
        return n;
    }

    @Test
    public void dropMessageIsCheckedSentAndThanked() {
        TestHost.signIn("bob", "Passw0rd1");
        DropMessageActivity screen = Robolectric.buildActivity(DropMessageActivity.class).setup().get();
        // Taken before any send so the counts below show whether the server stored a message.
        int before = enquiries("bob");

        // No choice made: refused on the screen; a product only: the subject is asked for.
        screen.findViewById(R.id.submitBtn).performClick();
        assertEquals("Please select a product and subject", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.productPlaceholder).performClick();
        TestHost.waitFor("the product list", () -> screen.getSupportFragmentManager().findFragmentByTag("CustomList") != null);
        idle(10);
        // Adapter position 1 of the product list is "Medical and Health".
        pick(screen.getSupportFragmentManager(), 1);
        idle(10);
        assertEquals("Medical and Health", ((TextView) screen.findViewById(R.id.productName)).getText().toString());
        screen.findViewById(R.id.submitBtn).performClick();
        assertEquals("Please select a subject", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.subjectPlaceholder).performClick();
        TestHost.waitFor("the subject list", () -> screen.getSupportFragmentManager().findFragmentByTag("CustomList") != null);
        idle(10);
        // Adapter position 2 of the subject list is "Claims".
        pick(screen.getSupportFragmentManager(), 2);
        idle(10);
        assertEquals("Claims", ((TextView) screen.findViewById(R.id.subject)).getText().toString());

        // An empty message goes to the server, which refuses it; a written one is kept and thanked for.
        screen.findViewById(R.id.submitBtn).performClick();
        TestHost.waitFor("the refusal", () -> screen.getSupportFragmentManager().findFragmentByTag("ApiMessage") != null);
        idle(10);
        DialogFragment refusal = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("ApiMessage");
        assertTrue(TestHost.visibleTexts(refusal.getDialog().getWindow().getDecorView()).contains("Please enter your message."));
        // The server's refusal of an empty message, shown in the "ApiMessage" dialog, leaves the
        // count unchanged.
        assertEquals(before, enquiries("bob"));
        ((TextView) screen.findViewById(R.id.description)).setText("Where is my claim form?");
        screen.findViewById(R.id.submitBtn).performClick();
        TestHost.waitFor("the thank-you dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().startsWith("Thank you"));
        // Only the written message adds exactly one record.
        assertEquals(before + 1, enquiries("bob"));
        AlertDialog thanks = (AlertDialog) ShadowDialog.getLatestDialog();
        // The thank-you dialog's positive button finishes the screen.
        thanks.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        assertTrue(screen.isFinishing());
    }
}
