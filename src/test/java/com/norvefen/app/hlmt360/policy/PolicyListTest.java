/*
 * Tests MyPolicyActivity's policy list and its PolicyListAdapter under Robolectric, against a stub
 * backend started once for the class. openList, layOut and row are shared helpers that the detail
 * and medical card tests also call. openList starts the screen with its two extras and waits for
 * the adapter, layOut sizes a RecyclerView so that its holders get bound, and row scrolls to a
 * position and lays the list out again before returning that position's holder. payPage posts the
 * pay intent's payload to its URL, as the WebView would, and returns the page that comes back.
 */
package com.norvefen.app.hlmt360.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.Activity.MyPolicyActivity;
import com.norvefen.app.hlmt360.Activity.RegistrationActivity;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.TestHost;
import com.norvefen.app.hlmt360.adapter.PolicyListAdapter;
import com.norvefen.app.hlmt360.adapter.holder.DuePaymentViewHolder;
import com.norvefen.app.hlmt360.model.Policy;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The policy list, selection and pay online (the pay-now page of the replacement, which never takes a
 * payment), the minimal view, and PolicyListAdapter's selection rules.
 */
@RunWith(RobolectricTestRunner.class)
public class PolicyListTest {

    @BeforeClass
    public static void host() {
        TestHost.start();
    }

    /** Starts the list the way the home's policy button (pre_selection) or the drawer does, and waits for it. */
    public static MyPolicyActivity openList(boolean minimal, boolean preSelection) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPolicyActivity.class);
        // minimal_view gives the reduced tablet list; pre_selection turns selection on from the
        // start.
        intent.putExtra("minimal_view", minimal);
        intent.putExtra("pre_selection", preSelection);
        MyPolicyActivity screen = Robolectric.buildActivity(MyPolicyActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.policyList);
        TestHost.waitFor("the policy list", () -> {
            // Each poll advances the main looper by 200 ms, so delayed posts from the loading code
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return list.getAdapter() != null;
        });
        layOut(list);
        return screen;
    }

    static void layOut(RecyclerView list) {
        // EXACTLY specs fix the list at 720×1280 whatever the window size is, and the layout pass
        // binds holders for the rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
    }

    static DuePaymentViewHolder row(MyPolicyActivity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.policyList);
        // Idling first applies pending adapter changes; scrolling then laying out again makes an
        // off-screen row get a holder.
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(position);
        layOut(list);
        return (DuePaymentViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    /** What the pay-now page shows for the payload the app posts to it (as RegistrationActivity's WebView would). */
    static String payPage(Intent started) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(started.getStringExtra("url")).openConnection();
        // setDoOutput turns the request into a POST, with the payload sent as a UTF-8 form body.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(started.getStringExtra("payload").getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void selectPoliciesAndPayOnline() throws Exception {
        TestHost.signIn("alice", "Passw0rd1");
        MyPolicyActivity screen = openList(false, true);
        assertTrue(((android.widget.TextView) screen.findViewById(R.id.dateTxt)).getText().toString().startsWith("As at"));
        assertEquals("TK1000101", row(screen, 0).policyNumber.getText().toString());
        assertEquals("Family Shield Plus", row(screen, 0).policyName.getText().toString());
        View checkout = screen.findViewById(R.id.checkoutBtn);
        // Selection is on in pre_selection mode, but checkout stays hidden until a policy is
        // ticked.
        assertEquals(View.GONE, checkout.getVisibility());

        row(screen, 0).checkerButton.performClick();
        assertEquals(View.VISIBLE, checkout.getVisibility());
        checkout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment note = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("CheckoutDialog");
        // Dismissing the checkout note with its cancel button still leads on to the pay page, as
        // the next started activity shows.
        note.getDialog().findViewById(R.id.cancelBtn).performClick();

        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), pay.getComponent().getClassName());
        // The payload ends with the selected policy numbers, e.g. one ticked policy gives
        // "&PolicyNo=TK1000101".
        assertTrue(pay.getStringExtra("payload").endsWith("&PolicyNo=TK1000101"));
        String page = payPage(pay);
        assertTrue(page, page.contains("TK1000101") && page.contains("250.00") && page.contains("UNPAID"));
        // The page lists only the posted policy, with its amount and UNPAID status, not the
        // unselected one.
        assertFalse(page.contains("TK1000102"));
    }

    @Test
    public void selectionRulesOfTheList() {
        TestHost.signIn("alice", "Passw0rd1");
        // from the drawer: selection is off until the pay button turns it on, and off again
        MyPolicyActivity screen = openList(false, false);
        Button pay = screen.findViewById(R.id.payBtn);
        // In drawer mode a checker tap selects nothing: checkout stays hidden and the checker is
        // not shown.
        row(screen, 0).checkerButton.performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.checkoutBtn).getVisibility());
        assertEquals(View.GONE, row(screen, 0).checkerLayout.getVisibility());
        pay.performClick();
        assertEquals(View.VISIBLE, row(screen, 0).checkerLayout.getVisibility());
        // a policy that can't be paid online has no checker; a card-paid one asks first, selected only on OK
        assertEquals(View.GONE, row(screen, 2).checkerLayout.getVisibility());
        row(screen, 1).checkerButton.performClick();
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(((android.widget.TextView) ask.findViewById(android.R.id.message)).getText().toString().contains("charged to your credit card"));
        ((androidx.appcompat.app.AlertDialog) ask).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, screen.findViewById(R.id.checkoutBtn).getVisibility());
        // Tapping the header asks the same question; the positive answer selects the policy and
        // shows checkout.
        row(screen, 1).headerLayout.performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.checkoutBtn).getVisibility());
        // A second press of pay turns selection off again and hides checkout.
        pay.performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.checkoutBtn).getVisibility());

        // at most 11 policies are selected at once
        ArrayList<Policy> many = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // Each policy can be paid online and is not card-paid, so ticking it selects it
            // without a question; the numbers run from TK90 to TK911.
            many.add(new com.google.gson.Gson().fromJson("{\"V_Policy_No\":\"TK9" + i + "\",\"V_Prod_Line\":\"LOB001\","
                    + "\"Pymt_YN\":\"Y\",\"Pymt_CCSI_AD_YN\":\"N\",\"PolicyError_YN\":\"N\",\"D_Prem_Due_Date\":\"2025-01-01T00:00:00\"}", Policy.class));
        }
        RecyclerView list = screen.findViewById(R.id.policyList);
        // A new adapter over these twelve policies replaces the screen's own, with the screen
        // listening for selection changes.
        PolicyListAdapter adapter = new PolicyListAdapter(screen, many, false, false, true, list.getLayoutManager());
        adapter.setOnSelectionListener(screen);
        list.setAdapter(adapter);
        // Ticking all twelve rows selects the first eleven; the twelfth is refused with a toast.
        for (int i = 0; i < 12; i++) row(screen, i).checkerButton.performClick();
        assertEquals("You have reached maximum number of policies selected", ShadowToast.getTextOfLatestToast());
        int selected = 0;
        for (Policy p : many) if (p.isSelected()) selected++;
        assertEquals(11, selected);
        assertFalse(many.get(11).isSelected());
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void minimalViewPaysWithoutSelectionAndHidesDetails() throws Exception {
        TestHost.signIn("bob", "Passw0rd1");
        MyPolicyActivity screen = openList(true, false);
        // The minimal view on the tablet layout shows the second verify placeholder and never
        // shows checkout.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.verifyPlaceholder2).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.checkoutBtn).getVisibility());
        assertEquals("TK2000201", row(screen, 0).policyNumber.getText().toString());
        assertEquals(View.GONE, row(screen, 0).policyName.getVisibility());
        row(screen, 0).itemView.performClick();
        // A row tap in the minimal view starts no activity.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());

        screen.findViewById(R.id.payBtn).performClick();
        Intent pay = shadowOf(screen).getNextStartedActivity();
        // Paying without any selection posts an empty "&PolicyNo=", yet the page still lists the
        // signed-in account's unpaid policy.
        assertTrue(pay.getStringExtra("payload").endsWith("&PolicyNo="));
        String page = payPage(pay);
        assertTrue(page, page.contains("TK2000201") && page.contains("UNPAID") && !page.contains("TK1000101"));
    }
}
