/*
 * Drives the claim-notification wizard (transaction code 1) under Robolectric. The host is started
 * once per class and the user signs in before each test. The private helpers work the claim page's
 * own dialogs: pickDate and pickTime set the event moment relative to today, pickType chooses type
 * and sub-type by their shown text, and text reads a field back. The first test fills a claim for
 * another person and follows it to the result screen and its forms. The second checks how the
 * delay reason, the sub-type field and Next react, then reopens the wizard to read the saved
 * draft.
 */
package com.norvefen.app.hlmt360.transaction;

import static com.norvefen.app.hlmt360.transaction.Wizard.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.Activity.CompleteTransactionActivity;
import com.norvefen.app.hlmt360.Activity.MyTransactionFragmentActivity;
import com.norvefen.app.hlmt360.Activity.PDFViewerActivity;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.TestHost;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Claim notification (code 1): the claim page with its pickers, the terms, the TAC, the result with its forms;
 * then the rules the page rests on: the 6-day reason for delay, sub-types of DD/HS only, a draft read back.
 */
@RunWith(RobolectricTestRunner.class)
public class ClaimNotificationTest {

    @BeforeClass
    public static void host() {
        // Runs once for the class, so both tests share one started host.
        TestHost.start();
    }

    @Before
    public void signIn() {
        TestHost.signIn("alice", "Passw0rd1");
    }

    /**
     * Opens the date dialog, moves the calendar back daysAgo days from the device's current date
     * and confirms. For example, daysAgo 6 on the 10th sets the 4th, so the delay rules are
     * exercised relative to today rather than to a set date.
     */
    private static void pickDate(Fragment claim, int daysAgo) {
        claim.getView().findViewById(R.id.dateForm).performClick();
        // The date dialog lives in the claim fragment's child manager, unlike the time dialog,
        // which pickTime looks up in the activity's manager.
        DatePickerDialog picker = (DatePickerDialog) dialog(claim.getChildFragmentManager(), "datePicker").getDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        // Calendar months and DatePicker months are both zero-based, so the month passes through
        // unchanged.
        picker.getDatePicker().updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.pump(200);
    }

    private static void pickTime(MyTransactionFragmentActivity wizard, Fragment claim) {
        claim.getView().findViewById(R.id.timeForm).performClick();
        DialogFragment picker = dialog(wizard.getSupportFragmentManager(), "TimePickerDialog");
        // Only the dialog's OK is tapped, so the time stays at whatever value the dialog opened
        // with.
        picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        TestHost.pump(200);
    }

    /** Picks the claim type (and sub-type when the page asks for one) by name. */
    private static void pickType(Fragment claim, String type, String subType) {
        claim.getView().findViewById(R.id.claimTypeForm).performClick();
        DialogFragment types = dialog(claim.getChildFragmentManager(), "ClaimType");
        RecyclerView list = types.getDialog().findViewById(R.id.claimListing);
        // The row is taken as the name's index among the list's visible texts. This relies on each
        // row showing one text and on the wanted name being on screen.
        pick(types, R.id.claimListing, TestHost.visibleTexts(list).indexOf(type));
        // A null subType skips the second dialog, for types that ask for no sub-type.
        if (subType != null) {
            claim.getView().findViewById(R.id.subClaimTypeForm).performClick();
            DialogFragment subs = dialog(claim.getChildFragmentManager(), "ClaimSub");
            RecyclerView subList = subs.getDialog().findViewById(R.id.claimListing);
            pick(subs, R.id.claimListing, TestHost.visibleTexts(subList).indexOf(subType));
        }
    }

    private static String text(View page, int id) {
        return ((android.widget.TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void claimForAnotherLifeAssuredGoesThroughTermsAndTacAndShowsItsForms() {
        MyTransactionFragmentActivity wizard = open(1, "Claim Notification");
        Fragment claim = fragment(wizard, 0);
        View form = claim.getView();

        // Choosing another life assured shows the person field, and the pump lets it appear before
        // it is tapped.
        form.findViewById(R.id.otherBtn).performClick();
        TestHost.pump(500);
        form.findViewById(R.id.personForm).performClick();
        DialogFragment persons = dialog(claim.getChildFragmentManager(), "Person");
        // pick returns the listing's texts, so the offered people are checked as well as the
        // choice of row 1, the second person.
        List<String> people = pick(persons, R.id.personListing, 1);
        assertEquals(Arrays.asList("Alice Tan Mei Ling (850302-10-0000)", "Daniel Lim Wei Jie (830719-14-0000)"), people);
        // Eight days back is past the delay threshold, which is why a reason for delay is typed
        // below.
        pickDate(claim, 8);
        pickTime(wizard, claim);
        pickType(claim, "Hospitalisation and Surgical", "Hospital admission");
        type(form, R.id.placeEventForm, "Kuala Lumpur");
        type(form, R.id.howHappenForm, "Fell off a ladder");
        type(form, R.id.diagnosisForm, "Broken arm");
        type(form, R.id.reasonDelayForm, "Was in hospital");
        // The relationship is never typed; it comes from the chosen person.
        assertEquals("Daniel Lim Wei Jie", text(form, R.id.personForm));
        assertEquals("Joint life assured", text(form, R.id.relationshipForm));
        assertEquals("Hospital admission", text(form, R.id.subClaimTypeForm));
        assertTrue(nextEnabled(wizard));

        next(wizard);
        // Leaving the claim page waits on the server, so the pager is polled here, while the later
        // pages are asserted at once.
        TestHost.waitFor("the declaration page", () -> pager(wizard).getCurrentItem() == 1);
        agree(wizard, 1);
        next(wizard);
        assertEquals(2, pager(wizard).getCurrentItem());
        enterTac(wizard, 2);
        next(wizard);

        Intent result = started(wizard, "CompleteTransactionActivity");
        // The sub-type picked by its name reaches the result screen as its code.
        assertEquals("HS-2", result.getStringExtra("claim_sub_code"));
        Activity done = Robolectric.buildActivity(CompleteTransactionActivity.class, result).setup().get();
        TestHost.waitFor("the result", () -> texts(done.getWindow().getDecorView()).contains("Status: Successful"));

        // the claim forms: the list, and a form opens as a document
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView logs = done.findViewById(R.id.logListing);
        logs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.viewFormPlaceholder).performClick();
        DialogFragment files = dialog(((FragmentActivity) done).getSupportFragmentManager(), "ClaimForms");
        RecyclerView list = files.getDialog().findViewById(R.id.fileListing);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(TestHost.visibleTexts(list).contains("Claim Application Form"));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bankNameTxt).performClick();
        // The viewer starts asynchronously, so the next started activity is polled until it is the
        // PDF viewer.
        TestHost.waitFor("the form document", () -> {
            Intent next = shadowOf(done).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(PDFViewerActivity.class.getName());
        });
    }

    @Test
    public void reasonForDelayFromSixDaysSubTypesOnlyForDdAndHsAndTheDraftReadBack() {
        MyTransactionFragmentActivity wizard = open(1, "Claim Notification");
        Fragment claim = fragment(wizard, 0);
        View form = claim.getView();
        // Held once and checked after each change, since this one view is shown or hidden as the
        // date moves.
        View reason = form.findViewById(R.id.reasonDelayPlaceholder);

        // self, accidental, 5 days ago: no reason for delay asked; Critical Illness has no sub-type
        pickDate(claim, 5);
        pickTime(wizard, claim);
        pickType(claim, "Critical Illness", null);
        assertFalse(form.findViewById(R.id.subTypePlaceholder).isShown());
        type(form, R.id.placeEventForm, "Ipoh");
        type(form, R.id.diagnosisForm, "Stroke");
        // Five days back, Next still waits for how it happened, the last required field.
        assertFalse(nextEnabled(wizard));
        type(form, R.id.howHappenForm, "Slipped");
        assertFalse(reason.isShown());
        assertTrue(nextEnabled(wizard));

        // 6 days ago: the reason is asked for and Next waits for it
        pickDate(claim, 6);
        // The time is picked again after the new date, in the same order as the first fill.
        pickTime(wizard, claim);
        assertTrue(reason.isShown());
        assertFalse(nextEnabled(wizard));
        type(form, R.id.reasonDelayForm, "Abroad");
        assertTrue(nextEnabled(wizard));

        // Death and Disability asks for a sub-type
        pickType(claim, "Death and Disability", null);
        assertTrue(form.findViewById(R.id.subTypePlaceholder).isShown());
        // Death and Disability makes Next wait for a sub-type; switching back to Critical Illness
        // lets the claim go on without one.
        assertFalse(nextEnabled(wizard));
        pickType(claim, "Critical Illness", null);

        // the server accepts the claim (no sub-type) and keeps the draft; the page reads it back as it was
        next(wizard);
        TestHost.waitFor("the declaration page", () -> pager(wizard).getCurrentItem() == 1);
        // The extra pump gives the draft save time to finish before a second wizard reads it.
        TestHost.pump(500);
        MyTransactionFragmentActivity again = open(1, "Claim Notification");
        View reread = page(again, 0);
        // The draft loads asynchronously, so the claim type is polled before the other fields are
        // checked.
        TestHost.waitFor("the draft", () -> text(reread, R.id.claimTypeForm).equals("Critical Illness"));
        assertTrue(reread.findViewById(R.id.selfBtn).isSelected());
        assertTrue(reread.findViewById(R.id.accidentalBtn).isSelected());
        assertTrue(reread.findViewById(R.id.howHappenPlaceholder).isShown());
        assertEquals("Slipped", text(reread, R.id.howHappenForm));
        assertEquals("Abroad", text(reread, R.id.reasonDelayForm));
        // Only the presence of a time is checked, since pickTime keeps the dialog's opening value.
        assertFalse(text(reread, R.id.timeForm).isEmpty());
        assertTrue(nextEnabled(again));
    }
}
