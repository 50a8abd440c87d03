/*
 * Drives the transaction list, the wizard, the result screen and the history under Robolectric
 * against a local test backend that is started once for the class. Each test signs in first, then
 * steers the screens through the private helpers: openList lays out the list, openContactChange
 * and loaded open the wizard, next moves a page, and agree and disagree handle the terms page.
 * Tests check the outcome in three places: on screen, in the backend's outbox of sent messages,
 * and by calling the ApiService directly. Wizard pages are numbered 0 for the form, 1 for the
 * terms and 2 for verification.
 */
package com.norvefen.app.hlmt360.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norvefen.app.hlmt360.Activity.CompleteTransactionActivity;
import com.norvefen.app.hlmt360.Activity.HomeLandingActivity;
import com.norvefen.app.hlmt360.Activity.MyTransactionActivity;
import com.norvefen.app.hlmt360.Activity.MyTransactionFragmentActivity;
import com.norvefen.app.hlmt360.Activity.PDFViewerActivity;
import com.norvefen.app.hlmt360.Activity.Tablet.HomeTabletLandingActivity;
import com.norvefen.app.hlmt360.Activity.TransactionHistoryActivity;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.Communication.ApiService;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.TestHost;
import com.norvefen.app.hlmt360.adapter.TransactionPagerAdapter;
import com.norvefen.app.hlmt360.contact.TacFragment;
import com.norvefen.app.hlmt360.contact.TncFragment;
import com.norvefen.app.hlmt360.contact.UpdateEmailContactFragment;
import com.norvefen.app.hlmt360.dialog2.UploadFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import stubs.backend.Backend;

/**
 * The transaction list and the wizard's shared steps (terms, TAC or biometric verification, submission, result,
 * history), run through the change of e-mail / contact (code 6) as the first full transaction.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionWizardTest {

    /**
     * Media type for every RequestBody this class builds for its direct API calls.
     */
    private static final MediaType JSON = MediaType.parse("application/json");
    private static Backend backend;

    @BeforeClass
    public static void host() {
        backend = TestHost.start();
    }

    /** The tests change alice's contact details on the server: put her e-mail back as the data file has it. */
    @After
    public void restoreContact() throws Exception {
        // The restore calls need an authorization header, so a session is set up here whatever
        // state the test left behind.
        TestHost.signIn("alice", "Passw0rd1");
        ApiService api = AppSingleton.getInstance().getApiService();
        String auth = AppSingleton.getInstance().getAuthorizationHeader();
        // The nanoTime suffix gives each call a new transaction id, so this method can run after
        // every test and also inside the history test without reusing an id.
        String id = "RESTORE" + System.nanoTime();
        // The three calls follow the wizard's own order: insert the draft, stamp the terms date,
        // then submit. Each execute() is synchronous and its reply is not checked.
        api.insertEmail(auth, RequestBody.create(JSON, "{\"TransCOECID\":\"" + id + "\",\"Email\":\"alice.tan@example.com\"}")).execute();
        api.updateEmailTncDate(auth, Collections.singletonMap("TransCOECID", id)).execute();
        api.submitEmailBackend(auth, RequestBody.create(JSON, "{\"TransCOECID\":\"" + id + "\"}")).execute();
    }

    private static MyTransactionActivity openList() {
        // setup() takes the activity through create, start and resume, which starts loading the
        // list.
        MyTransactionActivity list = Robolectric.buildActivity(MyTransactionActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.transactionListing);
        // The adapter is set only once the list data is ready, so this polls until then.
        TestHost.waitFor("the transaction list", () -> rows.getAdapter() != null);
        // Measuring and laying out a 720 by 4000 pixel area makes the RecyclerView create child
        // views for its rows, which rowTitles reads. Rows beyond that height would have no child
        // view.
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 4000);
        return list;
    }

    private static List<String> rowTitles(MyTransactionActivity list) {
        RecyclerView rows = list.findViewById(R.id.transactionListing);
        List<String> titles = new ArrayList<>();
        // Reads only the attached children, so the result holds the laid-out rows in display
        // order.
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.transactionTitle)).getText().toString());
        }
        return titles;
    }

    private static void clickRow(MyTransactionActivity list, String title) {
        RecyclerView rows = list.findViewById(R.id.transactionListing);
        // The title must be among the laid-out rows; otherwise indexOf gives -1, getChildAt
        // returns null and the click throws.
        rows.getChildAt(rowTitles(list).indexOf(title)).performClick();
    }

    /** The wizard as a row of the list opens it, with the row's TAC method replaced. */
    private static MyTransactionFragmentActivity openContactChange(String tacMethod) {
        // Builds by hand the same extras a list row passes, so each test can choose the
        // verification method.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyTransactionFragmentActivity.class);
        intent.putExtra("transaction_title", "Change of E-mail / Contact");
        intent.putExtra("tac_verification_method", tacMethod);
        intent.putExtra("transaction_code", 6);
        // loaded returns only after the contact form is showing.
        return loaded(Robolectric.buildActivity(MyTransactionFragmentActivity.class, intent).setup().get());
    }

    private static MyTransactionFragmentActivity loaded(MyTransactionFragmentActivity wizard) {
        // The placeholder may not exist before the form is inflated, so the null check has to come
        // before the visibility check.
        TestHost.waitFor("the contact form", () -> wizard.findViewById(R.id.contactPlaceholder) != null
                && wizard.findViewById(R.id.contactPlaceholder).getVisibility() == View.VISIBLE);
        return wizard;
    }

    private static int page(MyTransactionFragmentActivity wizard) {
        return ((ViewPager) wizard.findViewById(R.id.contentPager)).getCurrentItem();
    }

    private static void next(MyTransactionFragmentActivity wizard) {
        wizard.findViewById(R.id.nextPlaceholder).performClick();
        // Pumping lets the work posted by the click, such as validation and the page change, run
        // before the caller asserts.
        TestHost.pump(100);
    }

    private static void type(MyTransactionFragmentActivity wizard, int field, String text) {
        ((EditText) wizard.findViewById(field)).setText(text);
    }

    private static String text(MyTransactionFragmentActivity wizard, int id) {
        return ((TextView) wizard.findViewById(id)).getText().toString();
    }

    /** Page 1: waits for the terms text, agrees and goes on. */
    private static void agree(MyTransactionFragmentActivity wizard) {
        // The terms are shown only once they have loaded, so the agree button is clicked after
        // that.
        TestHost.waitFor("the terms", () -> wizard.findViewById(R.id.tncPlaceholder).getVisibility() == View.VISIBLE);
        wizard.findViewById(R.id.agree1Btn).performClick();
        next(wizard);
    }

    private static boolean started(MyTransactionFragmentActivity wizard, Class<?> next) {
        // Peeking does not consume the intent, so waitFor can check repeatedly and a later
        // TestHost.follow still finds it.
        Intent intent = shadowOf(wizard).peekNextStartedActivity();
        return intent != null && intent.getComponent().getClassName().equals(next.getName());
    }

    private static JSONObject contactOnServer() throws Exception {
        // Asks the server for one client's contact record. Its Data object holds
        // ChangeOfEmailContactDetailsData, which is null when no draft exists; the draft tests
        // depend on this.
        String reply = AppSingleton.getInstance().getApiService().getEmailDetails(AppSingleton.getInstance().getAuthorizationHeader(),
                RequestBody.create(JSON, "{\"ClientIds\":\"C0010001\",\"FullAccessFlag\":true}")).execute().body();
        return new JSONObject(reply).getJSONObject("Data");
    }

    @Test
    public void listShowsTheAllowedTransactionsFiltersThemAndOpensHistory() {
        TestHost.signIn("alice", "Passw0rd1");
        MyTransactionActivity list = openList();
        // Transaction History is the first row, and this user sees 10 rows in all.
        assertEquals("Transaction History", rowTitles(list).get(0));
        assertTrue(rowTitles(list).contains("Change of E-mail / Contact"));
        assertEquals(10, rowTitles(list).size());

        list.findViewById(R.id.searchBtn).performClick();
        ((EditText) list.findViewById(R.id.searchForm)).setText("change of");
        RecyclerView rows = list.findViewById(R.id.transactionListing);
        // After the adapter is filtered, laying out again rebinds the children so rowTitles sees
        // only the matching rows.
        TestHost.pump(50);
        rows.layout(0, 0, 720, 4000);
        assertEquals(List.of("Change of Address", "Change of E-mail / Contact", "Change of Payment Mode"), rowTitles(list));
        ((EditText) list.findViewById(R.id.searchForm)).setText("");
        TestHost.pump(50);
        rows.layout(0, 0, 720, 4000);

        clickRow(list, "Transaction History");
        TransactionHistoryActivity history = TestHost.follow(list, TransactionHistoryActivity.class);
        assertFalse(history.isFinishing());
    }

    @Test
    public void contactChangeGoesThroughTermsAndTacToTheResultProfileAndHistory() throws Exception {
        TestHost.signIn("alice", "Passw0rd1");
        MyTransactionActivity list = openList();
        clickRow(list, "Change of E-mail / Contact");
        MyTransactionFragmentActivity wizard = loaded(TestHost.follow(list, MyTransactionFragmentActivity.class));
        // The form is prefilled from the server's record.
        assertEquals("alice.tan@example.com", text(wizard, R.id.emailForm));

        // Pressing Next on an unchanged form leaves the pager on page 0.
        next(wizard);
        assertEquals("nothing changed: Next stays off", 0, page(wizard));
        // An address with no dot after the @ is rejected, and the error is set on the field.
        type(wizard, R.id.emailForm, "alice.new@example");
        next(wizard);
        assertEquals("Invalid email address", ((EditText) wizard.findViewById(R.id.emailForm)).getError().toString());
        assertEquals(0, page(wizard));

        type(wizard, R.id.emailForm, "alice.new@example.com");
        next(wizard);
        assertEquals(1, page(wizard));
        next(wizard);
        assertEquals("terms not yet agreed", 1, page(wizard));
        agree(wizard);
        assertEquals(2, page(wizard));

        // The TAC message will be the first entry at or after index sent.
        int sent = backend.outbox().size();
        wizard.findViewById(R.id.requestTacBtn).performClick();
        TestHost.waitFor("the TAC", () -> backend.outbox().size() > sent);
        String message = backend.outbox().get(sent);
        // The message starts with the recipient and a colon, so the TAC goes to the new address,
        // not the old one.
        assertTrue(message, message.startsWith("alice.new@example.com: "));
        assertTrue(text(wizard, R.id.tacTxt).startsWith("A TAC has been sent to the e-mail address"));

        // Pulls out the six digits after "TAC is" and types a different code, so this first try is
        // always wrong: 111111 if the real code is 000000, otherwise 000000. If the pattern does
        // not match, replaceAll returns the whole message, which is not "000000", so 000000 is
        // typed.
        type(wizard, R.id.tacForm, "000000".equals(message.replaceAll(".*TAC is (\\d{6}).*", "$1")) ? "111111" : "000000");
        next(wizard);
        TestHost.waitFor("the refusal", () -> text(wizard, R.id.tacTxt).equals("The TAC you entered is invalid."));
        // A refused TAC must not start the result screen.
        assertFalse(started(wizard, CompleteTransactionActivity.class));

        // The real code taken from the message.
        type(wizard, R.id.tacForm, message.replaceAll(".*TAC is (\\d{6}).*", "$1"));
        next(wizard);
        TestHost.waitFor("the result screen", () -> started(wizard, CompleteTransactionActivity.class));
        CompleteTransactionActivity done = TestHost.follow(wizard, CompleteTransactionActivity.class);
        // The transaction log fills in after the screen opens, hence the wait.
        TestHost.waitFor("the log", () -> TestHost.visibleTexts(done).contains("Status: Successful"));
        assertTrue(TestHost.visibleTexts(done).contains("Transaction Type: Change of E-mail / Contact"));

        // Reads the profile straight from the server, to show the change reached it and not only
        // the screen.
        String profile = AppSingleton.getInstance().getApiService().getUserProfile(AppSingleton.getInstance().getAuthorizationHeader()).execute().body();
        assertEquals("alice.new@example.com", new JSONObject(profile).getJSONObject("Data").getString("Email"));

        done.findViewById(R.id.transactionHistoryBtn).performClick();
        TransactionHistoryActivity history = TestHost.follow(done, TransactionHistoryActivity.class);
        TestHost.waitFor("today's history", () -> TestHost.visibleTexts(history).contains("Change of E-mail / Contact"));
        assertTrue(TestHost.visibleTexts(history).contains("Successful"));
        // The storage permission is granted before View More is pressed, so it is already held
        // when the e-form opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        history.findViewById(R.id.viewMoreBtn).performClick();
        TestHost.waitFor("the e-form", () -> shadowOf(history).peekNextStartedActivity() != null);
        assertEquals(PDFViewerActivity.class.getName(), shadowOf(history).peekNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void draftIsResumedAndDisagreeingCancelsIt() throws Exception {
        TestHost.signIn("alice", "Passw0rd1");
        MyTransactionFragmentActivity first = openContactChange("SMS");
        // Only the office number changes; pressing Next then saves a draft on the server.
        type(first, R.id.officeNumberForm, "0312345678");
        next(first);
        assertEquals(1, page(first));
        // The lambda cannot throw checked exceptions, so server errors are wrapped in an
        // AssertionError and fail the wait.
        TestHost.waitFor("the draft", () -> {
            try {
                return !contactOnServer().isNull("ChangeOfEmailContactDetailsData");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Closing the first wizard makes the second one load the draft from the server rather than
        // reuse screen state.
        first.finish();

        MyTransactionFragmentActivity again = openContactChange("SMS");
        assertEquals("0312345678", text(again, R.id.officeNumberForm));
        type(again, R.id.officeNumberForm, "0312345679");
        // Opens the prefix picker, a dialog held in the contact form's child fragment manager
        // under the tag MobilePrefix.
        again.findViewById(R.id.prefixMobileForm).performClick();
        TestHost.pump(50);
        // The activity's fragment list is searched for the form fragment because the dialog is not
        // in the activity's own manager.
        for (Fragment f : again.getSupportFragmentManager().getFragments()) {
            if (f instanceof UpdateEmailContactFragment) {
                ((DialogFragment) f.getChildFragmentManager().findFragmentByTag("MobilePrefix")).getDialog()
                        .findViewById(R.id.txtSelection10).performClick();   // 019
            }
        }
        type(again, R.id.mobileNumberForm, "4418899");
        // Next saves the new prefix and number as a draft; disagree then returns to the form and
        // waits until the draft is deleted, while the typed values stay on the form.
        next(again);
        disagree(again);
        assertEquals("019", text(again, R.id.prefixMobileForm));
        assertEquals("the digits after the stored prefix", "4418899", text(again, R.id.mobileNumberForm));

        // the restored page passes its checks when a field is changed
        type(again, R.id.emailForm, "alice.other@example.com");
        // After a restore, changing a field is enough for the page to pass its checks.
        next(again);
        assertEquals(1, page(again));
        disagree(again);
    }

    /** The terms page's I Disagree: back to the form, and the draft is removed from the server. */
    private static void disagree(MyTransactionFragmentActivity wizard) {
        TestHost.waitFor("the terms", () -> wizard.findViewById(R.id.tncPlaceholder).getVisibility() == View.VISIBLE);
        wizard.findViewById(R.id.disagree1Btn).performClick();
        // The page goes back at once, but the draft is deleted asynchronously, hence the polling
        // below.
        assertEquals(0, page(wizard));
        TestHost.waitFor("the draft removed", () -> {
            try {
                return contactOnServer().isNull("ChangeOfEmailContactDetailsData");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void fingerprintSubmitsWithoutTacAndNotacSubmitsAfterTheTerms() {
        // Robolectric is given fingerprint hardware, one enrolled fingerprint and the permission,
        // so the app finds biometrics available.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.USE_FINGERPRINT);
        TestHost.signIn("alice", "Passw0rd1");
        // The app's biometric setting must also be on for the BIO method to show the biometric
        // button.
        AppSingleton.getInstance().setBiometricEnable(true);
        // Baseline for the outbox; neither the biometric path nor the no-TAC path should add a
        // message.
        int sent = backend.outbox().size();

        MyTransactionFragmentActivity bio = openContactChange("BIO");
        type(bio, R.id.officeNumberForm, "0322223333");
        next(bio);
        agree(bio);
        assertEquals(2, page(bio));
        // With BIO the verification page is retitled and shows the biometric button instead of
        // asking for a TAC.
        assertEquals("Biometric Verification", text(bio, R.id.tacTitle));
        assertEquals(View.VISIBLE, bio.findViewById(R.id.biometricBtn).getVisibility());
        bio.findViewById(R.id.biometricBtn).performClick();
        // Ends the prompt's session successfully, which submits the transaction without a TAC.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        TestHost.waitFor("the result screen", () -> started(bio, CompleteTransactionActivity.class));

        MyTransactionFragmentActivity notac = openContactChange("NOTAC");
        type(notac, R.id.officeNumberForm, "0344445555");
        next(notac);
        // With NOTAC the terms page is the last page, so on it the bottom button reads Submit.
        assertEquals("Submit", text(notac, R.id.nextTitleTxt));
        agree(notac);
        TestHost.waitFor("the result screen", () -> started(notac, CompleteTransactionActivity.class));
        // Equal sizes mean neither path sent a TAC message.
        assertEquals("no TAC was sent", sent, backend.outbox().size());
        AppSingleton.getInstance().setBiometricEnable(false);
    }

    @Test
    public void pagesFollowTheCodeAndTheTacMethod() {
        TestHost.signIn("alice", "Passw0rd1");
        MyTransactionFragmentActivity host = openContactChange("SMS");
        // counts[code] is the page count with SMS for codes 1 to 9; index 0 is unused. NOTAC drops
        // the verification page: code 6 has 3 pages with SMS and 2 with NOTAC, and its last SMS
        // page, index 2, is the TacFragment.
        int[] counts = {0, 3, 3, 4, 8, 5, 3, 4, 4, 3};
        for (int code = 1; code <= 9; code++) {
            // The boolean argument is whether biometrics are on; the null argument is passed the
            // same way in every case here.
            TransactionPagerAdapter sms = new TransactionPagerAdapter(host.getSupportFragmentManager(), code, null, true, "SMS");
            TransactionPagerAdapter notac = new TransactionPagerAdapter(host.getSupportFragmentManager(), code, null, true, "NOTAC");
            assertEquals(counts[code], sms.getCount());
            assertEquals(counts[code] - 1, notac.getCount());
            assertTrue(sms.getItem(counts[code] - 1) instanceof TacFragment);
            assertFalse(notac.getItem(notac.getCount() - 1) instanceof TacFragment);
            // BIO keeps the verification page at the same last position; its is_biometric argument
            // follows the boolean flag, as the false case shows.
            Fragment bio = new TransactionPagerAdapter(host.getSupportFragmentManager(), code, null, true, "BIO").getItem(counts[code] - 1);
            assertTrue(bio.getArguments().getBoolean("is_biometric"));
            Fragment bioOff = new TransactionPagerAdapter(host.getSupportFragmentManager(), code, null, false, "BIO").getItem(counts[code] - 1);
            assertFalse(bioOff.getArguments().getBoolean("is_biometric"));
        }
        // Code 6 is the contact form followed by the terms.
        TransactionPagerAdapter coec = new TransactionPagerAdapter(host.getSupportFragmentManager(), 6, null, false, "SMS");
        assertTrue(coec.getItem(0) instanceof UpdateEmailContactFragment);
        assertTrue(coec.getItem(1) instanceof TncFragment);
        // Code 3 has an upload page before its terms.
        TransactionPagerAdapter card = new TransactionPagerAdapter(host.getSupportFragmentManager(), 3, null, false, "SMS");
        assertTrue(card.getItem(1) instanceof UploadFragment);
        assertTrue(card.getItem(2) instanceof TncFragment);
        // Code 4 has 8 pages, with a terms page at both index 3 and index 6.
        TransactionPagerAdapter address = new TransactionPagerAdapter(host.getSupportFragmentManager(), 4, null, false, "SMS");
        assertTrue(address.getItem(3) instanceof TncFragment);
        assertTrue(address.getItem(6) instanceof TncFragment);
    }

    /** The transaction types of the rows the history lists, all of them laid out. */
    private static List<String> rowTypes(TransactionHistoryActivity history) {
        RecyclerView rows = history.findViewById(R.id.transactionHistoryListing);
        // The 20000 pixel height lets every history row get a child view.
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 20000);
        List<String> types = new ArrayList<>();
        // Returns an empty list until a layout manager is attached, instead of reading children
        // that are not yet laid out.
        for (int i = 0; rows.getLayoutManager() != null && i < rows.getChildCount(); i++) {
            types.add(((TextView) rows.getChildAt(i).findViewById(R.id.transactionTypeTxt)).getText().toString());
        }
        return types;
    }

    private static void search(TransactionHistoryActivity history) {
        history.findViewById(R.id.searchPlaceholder).performClick();
        // The progress circle turning GONE marks the end of the search request.
        TestHost.waitFor("the history", () -> history.findViewById(R.id.circleProgress).getVisibility() == View.GONE);
        TestHost.pump(50);
    }

    private static void pickDate(TransactionHistoryActivity history, int field, Calendar day) {
        history.findViewById(field).performClick();
        TestHost.pump(50);
        // The click opened a date picker, so it is the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH counts from zero, which is also what updateDate expects.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.pump(50);
    }

    @Test
    public void historyFiltersByDateRangeAndTypeAndShowsTheErrorsOfARefusedSubmission() throws Exception {
        // Calling restoreContact directly submits a successful contact change dated today.
        restoreContact(); // a successful change of contact today, then a change of address the server refuses
        ApiService api = AppSingleton.getInstance().getApiService();
        String auth = AppSingleton.getInstance().getAuthorizationHeader();
        String id = "REFUSED" + System.nanoTime();
        // An empty Address1 makes the server refuse the submission; the dialog later shows the
        // error it produced.
        api.insertAddress(auth, RequestBody.create(JSON, "{\"TransCOAID\":\"" + id + "\",\"Address1\":\"\"}")).execute();
        api.updateAddressTncDate(auth, Collections.singletonMap("TransCOAID", id)).execute();
        api.submitAddressBackend(auth, RequestBody.create(JSON, "{\"TransCOAID\":\"" + id + "\"}")).execute();

        TransactionHistoryActivity history = Robolectric.buildActivity(TransactionHistoryActivity.class).setup().get();
        TestHost.waitFor("today's history", () -> rowTypes(history).contains("Change of Address"));
        assertTrue(rowTypes(history).contains("Change of E-mail / Contact"));
        RecyclerView rows = history.findViewById(R.id.transactionHistoryListing);
        View refused = rows.getChildAt(rowTypes(history).indexOf("Change of Address"));
        assertEquals("Unsuccessful", ((TextView) refused.findViewById(R.id.statusTxt)).getText().toString());
        // A refused row hides View More and offers its error details instead.
        assertEquals(View.GONE, refused.findViewById(R.id.viewMoreBtn).getVisibility());
        refused.findViewById(R.id.errorBtn).performClick();
        TestHost.pump(50);
        // The Error dialog's decor view is read because its texts are laid out inside the dialog
        // window.
        View dialog = ((DialogFragment) history.getSupportFragmentManager().findFragmentByTag("Error")).getDialog().getWindow().getDecorView();
        TestHost.waitFor("the error details", () -> TestHost.visibleTexts(dialog).contains("COA-E1 - The new address is incomplete."));
        ((DialogFragment) history.getSupportFragmentManager().findFragmentByTag("Error")).dismiss();

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Setting the start date to yesterday keeps today's rows in range.
        pickDate(history, R.id.dateFromForm, yesterday);
        history.findViewById(R.id.transactionTypeForm).performClick();
        TestHost.pump(50);
        RecyclerView types = ((DialogFragment) history.getSupportFragmentManager().findFragmentByTag("TransactionType")).getDialog().findViewById(R.id.transactionTypeListing);
        // The type list is laid out by hand so that its children exist to be tapped.
        types.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        types.layout(0, 0, 720, 4000);
        // Child 5 is the contact change type, as the next assertion confirms.
        TestHost.tap(types.getChildAt(5));
        assertEquals("Change of E-mail / Contact", ((TextView) history.findViewById(R.id.transactionTypeForm)).getText().toString());
        search(history);
        assertFalse(rowTypes(history).isEmpty());
        // Comparing as a set checks that every row has that type, however many rows there are.
        assertEquals(Collections.singleton("Change of E-mail / Contact"), new java.util.HashSet<>(rowTypes(history)));

        // With both dates set to yesterday, today's submissions fall outside the range.
        pickDate(history, R.id.dateToForm, yesterday);
        search(history);
        assertEquals("nothing was submitted yesterday", View.VISIBLE, history.findViewById(R.id.noLbl).getVisibility());
        assertTrue(rowTypes(history).isEmpty());
    }

    @Test
    public void homeOnTheResultGoesToThePhoneOrTabletHome() {
        // A phone in portrait, then a tablet whose smallest width is 600dp, in landscape.
        for (String form : new String[]{"w360dp-h640dp-port", "sw600dp-w1280dp-h800dp-land"}) {
            RuntimeEnvironment.setQualifiers(form);
            CompleteTransactionActivity done = Robolectric.buildActivity(CompleteTransactionActivity.class).setup().get();
            done.findViewById(R.id.hla360Btn).performClick();
            Intent home = shadowOf(done).getNextStartedActivity();
            // The sw600 qualifier selects the tablet home screen.
            assertEquals((form.startsWith("sw600") ? HomeTabletLandingActivity.class : HomeLandingActivity.class).getName(), home.getComponent().getClassName());
            // Both flags and no others: home starts in a new task that clears the back stack.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
            assertTrue(done.isFinishing());
        }
    }
}
