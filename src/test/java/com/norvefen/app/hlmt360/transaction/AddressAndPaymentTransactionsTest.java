/*
 * Robolectric tests that drive MyTransactionFragmentActivity through its transactions: change of
 * address (code 4), direct credit (5), payment method (7), withdrawal of CP/CD (8) and change of
 * payment mode (9), each started with a code, a title and a TAC method. Private helpers find
 * wizard pages by fragment type and index, tap and type into them, pick rows from list dialogs and
 * read the submitted TAC from the backend's outbox. Most tests then reopen the screens to check
 * that the server kept the change. Before the class, every static Map in the backend's
 * TransactionEndpoints is snapshotted. The maps are cleared and refilled from that snapshot after
 * the class and at the end of the trust withdrawal test, so changes made by one test stay visible
 * to later tests until then.
 */
package com.norvefen.app.hlmt360.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norvefen.app.hlmt360.Activity.CompleteTransactionActivity;
import com.norvefen.app.hlmt360.Activity.MyPolicyActivity;
import com.norvefen.app.hlmt360.Activity.MyTransactionFragmentActivity;
import com.norvefen.app.hlmt360.Activity.PDFViewerActivity;
import com.norvefen.app.hlmt360.Activity.PolicyDetailActivity;
import com.norvefen.app.hlmt360.Activity.RegistrationActivity;
import com.norvefen.app.hlmt360.Fragment.Phase2.ChangePaymentMode.ChangePaymentModeFragment;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.TestHost;
import com.norvefen.app.hlmt360.contact.TacFragment;
import com.norvefen.app.hlmt360.contact.TncFragment;
import com.norvefen.app.hlmt360.declaration.AddressFormFragment;
import com.norvefen.app.hlmt360.declaration.CrsDeclarationFragment;
import com.norvefen.app.hlmt360.declaration.FatcaFragment;
import com.norvefen.app.hlmt360.declaration.PolicyListFragment;
import com.norvefen.app.hlmt360.declaration.TinFragment;
import com.norvefen.app.hlmt360.dialog2.UploadFragment;
import com.norvefen.app.hlmt360.model.PolicyPaymentDetail;
import com.norvefen.app.hlmt360.payment.card.CreditCardDetailFragment;
import com.norvefen.app.hlmt360.policy.PolicyListTest;
import com.norvefen.app.hlmt360.payment.card.SelectPaymentFragment;
import com.norvefen.app.hlmt360.policy.dialog.WithdrawalCpcdFragment;
import com.norvefen.app.hlmt360.transaction.directcredit.BankAccountFragment;
import com.norvefen.app.hlmt360.transaction.directcredit.DirectCreditFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.backend.Backend;

/**
 * Change of address with FATCA/CRS/TIN, direct credit, payment method, withdrawal of CP/CD and payment mode,
 * each through MyTransactionFragmentActivity as the transaction list opens it, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressAndPaymentTransactionsTest {

    /**
     * The Backend returned by TestHost.start; tacAndSubmit reads the TAC message from its outbox.
     */
    private static Backend backend;
    /** What the server held before (its records of changes and transactions), put back afterwards. */
    private static final Map<Field, Map<Object, Object>> saved = new HashMap<>();

    /**
     * Runs once before any test. It starts the host, then copies each static Map field of
     * TransactionEndpoints into the saved map, keyed by its Field, so restore can find the same
     * live map again.
     */
    @BeforeClass
    public static void host() throws Exception {
        backend = TestHost.start();
        // Only static fields whose declared type is Map or a subtype are saved; instance fields
        // and static non-map fields are left alone.
        for (Field f : Class.forName("stubs.backend.TransactionEndpoints").getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && Map.class.isAssignableFrom(f.getType())) {
                // Needed because the fields may be private; without it, f.get(null) throws
                // IllegalAccessException.
                f.setAccessible(true);
                Map<Object, Object> copy = new HashMap<>();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) f.get(null)).entrySet()) {
                    // Copies one level deep. A value that is itself a Map gets its own HashMap, so
                    // later puts into the live inner map do not show up in the snapshot. Any other
                    // value is kept as the same object.
                    copy.put(e.getKey(), e.getValue() instanceof Map ? new HashMap<>((Map<?, ?>) e.getValue()) : e.getValue());
                }
                saved.put(f, copy);
            }
        }
    }

    /**
     * Puts the server's records back. It clears each live map in place and refills it rather than
     * assigning the field, so code already holding that map object sees the restored content. It
     * runs after the class and also in a finally block of the trust withdrawal test.
     */
    @AfterClass
    @SuppressWarnings("unchecked")
    public static void restore() throws Exception {
        for (Map.Entry<Field, Map<Object, Object>> e : saved.entrySet()) {
            // The Field is static, so get(null) returns the map the backend is using right now.
            Map<Object, Object> live = (Map<Object, Object>) e.getKey().get(null);
            live.clear();
            // Refills from the snapshot; keys added since the snapshot are gone after the clear
            // above.
            for (Map.Entry<Object, Object> v : e.getValue().entrySet()) {
                Object value = v.getValue();
                if (value instanceof Map) {
                    // Each inner map is rebuilt as a synchronized LinkedHashMap. Its order is the
                    // iteration order of the HashMap snapshot, not the order the entries were
                    // first added.
                    Map<Object, Object> inner = java.util.Collections.synchronizedMap(new java.util.LinkedHashMap<>());
                    // Copying into a fresh map keeps the snapshot's own inner map from becoming
                    // live, so restore can run a second time and still start from the original
                    // records.
                    inner.putAll((Map<Object, Object>) value);
                    value = inner;
                }
                live.put(v.getKey(), value);
            }
        }
    }

    // region the wizard as the transaction list opens it

    private static ActivityController<MyTransactionFragmentActivity> start(int code, String title, String tac) {
        // Signs in before the activity is built, so the wizard starts as a signed-in user.
        TestHost.signIn("alice", "Passw0rd1");
        // The three extras are the ones the transaction list passes: the code picks the wizard,
        // e.g. 4 gives the change of address pages. The TAC method is "BIO", "SMS" or "NOTAC" in
        // these tests.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyTransactionFragmentActivity.class);
        intent.putExtra("transaction_code", code);
        intent.putExtra("transaction_title", title);
        intent.putExtra("tac_verification_method", tac);
        // setup() takes the activity through create, start, resume and visible. The controller is
        // returned so a test can pause, stop and destroy the screen itself.
        return Robolectric.buildActivity(MyTransactionFragmentActivity.class, intent).setup();
    }

    /**
     * Like start, but returns the activity and calls TestHost.pump before any page is read.
     */
    private static MyTransactionFragmentActivity open(int code, String title, String tac) {
        MyTransactionFragmentActivity activity = start(code, title, tac).get();
        TestHost.pump(1500);
        return activity;
    }

    private static void next(MyTransactionFragmentActivity a) {
        // nextPlaceholder is the wizard's shared next control; whether the click moved on is
        // checked separately through current().
        a.findViewById(R.id.nextPlaceholder).performClick();
        TestHost.pump(1200);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(MyTransactionFragmentActivity a, Class<T> type, int nth) {
        int n = 0;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && n++ == nth) return (T) f;
        }
        // Reached when fewer than nth+1 such fragments exist.
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static int current(MyTransactionFragmentActivity a) {
        // The index of the page the ViewPager shows; tests compare it with fixed indexes, e.g. 5
        // for the TIN page and 6 for the page after it.
        return ((ViewPager) a.findViewById(R.id.contentPager)).getCurrentItem();
    }

    private static void click(Fragment f, int id) {
        // getView() must not be null: the fragment needs a created view, or this throws
        // NullPointerException.
        f.getView().findViewById(id).performClick();
        TestHost.pump(800);
    }

    private static void type(Fragment f, int id, String text) {
        ((TextView) f.getView().findViewById(id)).setText(text);
        TestHost.pump(800);
    }

    private static void checkRow(Fragment f, int listId, String policyNo) {
        // Finds the row whose text contains the policy number, then clicks that row's checkerBtn.
        row(f.getView().findViewById(listId), policyNo).findViewById(R.id.checkerBtn).performClick();
        TestHost.pump(500);
    }

    /** The list's row showing the text, scrolled to. */
    private static View row(RecyclerView list, String text) {
        // A RecyclerView only holds views for rows on screen, so this scrolls to each position in
        // turn and scans the children attached at that moment. The first child whose text contains
        // the string wins.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            TestHost.pump(300);
            for (int i = 0; i < list.getChildCount(); i++) {
                // The match is on a substring of texts(), so "TK1000101" would also match a row
                // showing a longer number that contains it.
                if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static String texts(View view) {
        // Depth-first text of a view tree, each TextView's text followed by "|". A row showing
        // "TK1000101" and "Active" gives "TK1000101|Active|". Buttons and EditTexts are TextViews,
        // so their text counts too. A view that is neither a TextView nor a ViewGroup adds "".
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** A list dialog (countries, banks, policies): searches when it can, then taps the row showing the text. */
    private static void pick(FragmentManager fm, int listId, String text) {
        // Uses the first DialogFragment in the given manager that has a dialog, so the caller must
        // pass the manager that owns the picker. The TIN and address pickers live in a page's
        // child manager; the card page's bank picker lives in the activity's manager.
        for (Fragment f : fm.getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                View root = ((DialogFragment) f).getDialog().getWindow().getDecorView();
                TextView search = root.findViewById(R.id.searchBankForm);
                // Only dialogs with a searchBankForm field are filtered; the others are scanned
                // row by row.
                if (search != null) search.setText(text);
                TestHost.pump(500);
                // The list is looked up by listId inside the dialog's decor view. The country
                // lists also use bankListing.
                TestHost.tap(row(root.findViewById(listId), text));
                TestHost.pump(800);
                return;
            }
        }
        throw new AssertionError("no dialog");
    }

    private static void dialogOk(MyTransactionFragmentActivity a) {
        // Clicks okBtn on the first shown DialogFragment of the activity's manager and throws if
        // none is shown.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                ((DialogFragment) f).getDialog().getWindow().getDecorView().findViewById(R.id.okBtn).performClick();
                TestHost.pump(1000);
                return;
            }
        }
        throw new AssertionError("no dialog");
    }

    private static void alertOk() {
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.pump(800);
    }

    /** The TAC page: request a TAC, type the one the server sent by SMS, submit; the result screen follows. */
    private static Intent tacAndSubmit(MyTransactionFragmentActivity a) {
        // The TAC page is the first TacFragment. After the request, the newest outbox message must
        // hold "TAC is " and six digits. A message containing "TAC is 123456" gives 123456 to
        // type.
        TacFragment tac = page(a, TacFragment.class, 0);
        click(tac, R.id.requestTacBtn);
        List<String> outbox = backend.outbox();
        Matcher m = Pattern.compile("TAC is (\\d{6})").matcher(outbox.get(outbox.size() - 1));
        // The message itself is the failure text, so a mismatch shows what the server sent.
        assertTrue(outbox.get(outbox.size() - 1), m.find());
        type(tac, R.id.tacForm, m.group(1));
        // The second next submits the transaction.
        next(a);
        TestHost.pump(1500);
        // getNextStartedActivity takes the intent off the shadow's queue, so each started screen
        // is returned once. The intent is handed back because Robolectric does not launch
        // CompleteTransactionActivity by itself.
        Intent started = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started after the submission", started);
        assertEquals(CompleteTransactionActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /** The policy's certificate tab, opened from My Policy as a person taps its tile. */
    private static PolicyDetailActivity certificate(String policyNo) {
        // Opens My Policy through PolicyListTest, taps the policy's row and returns the
        // PolicyDetailActivity that the tap starts.
        MyPolicyActivity list = PolicyListTest.openList(false, false);
        TestHost.tap(row(list.findViewById(R.id.policyList), policyNo));
        return TestHost.follow(list, PolicyDetailActivity.class);
    }

    /** The policy's payments go to a bank account first: a direct credit already submitted to the server. */
    private static void bankAccountOnFile(String policyNo, String transId) throws Exception {
        // Sets up a direct credit record for a policy by calling the ApiService directly, in
        // order: insert, T&C date, declaration date and submit, all keyed by the same TransDCID.
        // Each execute() is a synchronous call and its response is not read.
        TestHost.signIn("alice", "Passw0rd1");
        com.norvefen.app.hlmt360.Communication.ApiService api = com.norvefen.app.hlmt360.AppSingleton.getInstance().getApiService();
        String auth = com.norvefen.app.hlmt360.AppSingleton.getInstance().getAuthorizationHeader();
        okhttp3.MediaType json = okhttp3.MediaType.parse("application/json");
        // The JSON is built by concatenation, so policyNo and transId must not contain quotes or
        // backslashes.
        api.insertDirect(auth, okhttp3.RequestBody.create(json, "{\"TransDCID\":\"" + transId + "\",\"PolicyNumber\":\"" + policyNo + "\","
                + "\"BankID\":\"B01\",\"BankName\":\"Bank Anggerik Berhad\",\"BankAccountNumber\":\"112233445566\"}")).execute();
        Map<String, String> id = new HashMap<>();
        id.put("TransDCID", transId);
        api.updateDirectTncDate(auth, id).execute();
        api.updateDirectDeclarationDate(auth, id).execute();
        api.submitDirectBackend(auth, okhttp3.RequestBody.create(json, "{\"TransDCID\":\"" + transId + "\"}")).execute();
    }

    /** What the pay-now page shows for a form post (as RegistrationActivity's WebView posts it). */
    private static String post(String url, String payload) throws Exception {
        // Posts the payload as given, already form-encoded, and returns the whole response body
        // read as UTF-8. getInputStream throws IOException for an error status, which fails the
        // calling test.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(payload.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    // endregion

    @Test
    public void changeOfAddressWithCrsAndTinIsSubmittedAndShowsOnThePolicy() {
        // Two policies are ticked so the change must reach both of them.
        MyTransactionFragmentActivity a = open(4, "Change of Address", "BIO");
        PolicyListFragment policies = page(a, PolicyListFragment.class, 0);
        checkRow(policies, R.id.addressListing, "TK1000101");
        checkRow(policies, R.id.addressListing, "TK1000104");
        next(a);

        AddressFormFragment address = page(a, AddressFormFragment.class, 0);
        // Switching to overseas shows its form; the test then goes back to a local address.
        click(address, R.id.overseaAddBtn);
        assertEquals(View.VISIBLE, address.getView().findViewById(R.id.overseaPlaceholder).getVisibility());
        click(address, R.id.localAddBtn);
        type(address, R.id.address1Form, "12 JALAN MELATI");
        type(address, R.id.postCodeForm, "40150");
        // A local postcode fills city and state by itself: 40150 gives Shah Alam, Selangor.
        assertEquals("Shah Alam", ((TextView) address.getView().findViewById(R.id.cityTxt)).getText().toString());
        assertEquals("Selangor", ((TextView) address.getView().findViewById(R.id.stateTxt)).getText().toString());
        next(a);

        FatcaFragment fatca = page(a, FatcaFragment.class, 0);
        // FATCA is page 2, after the policy list (0) and the address form (1).
        assertEquals(2, current(a));
        click(fatca, R.id.nonUsCitizenBtn);
        next(a);
        // The first TncFragment is the FATCA declaration's terms; the second one, used after the
        // TIN page, is the last terms before the TAC page.
        click(page(a, TncFragment.class, 0), R.id.agree2Btn);
        next(a);

        CrsDeclarationFragment crs = page(a, CrsDeclarationFragment.class, 0);
        click(crs, R.id.malaysianNonMalaysianBtn);
        next(a);
        // This answer leads to the TIN page at index 5. Compare
        // addressPagesFollowTheCountryFatcaAndCrsAnswers, where a Malaysian tax resident lands on
        // 6.
        assertEquals("a tax resident elsewhere gives a TIN", 5, current(a));

        TinFragment tin = page(a, TinFragment.class, 0);
        // The first child of tinPager is the entry form for one country.
        View entry = ((ViewPager) tin.getView().findViewById(R.id.tinPager)).getChildAt(0);
        entry.findViewById(R.id.countryForm).performClick();
        TestHost.pump(800);
        // The country picker opens in TinFragment's child manager.
        pick(tin.getChildFragmentManager(), R.id.bankListing, "Singapore");
        ((TextView) entry.findViewById(R.id.tinForm)).setText("S1234567A");
        entry.findViewById(R.id.addBtn).performClick();
        TestHost.pump(1500);
        // Confirms the alert that follows the Add.
        alertOk();
        next(a);
        click(page(a, TncFragment.class, 1), R.id.agree2Btn);
        next(a);
        // Launches the result screen from the intent that tacAndSubmit captured; waitFor passes
        // once both policies appear in its log list.
        CompleteTransactionActivity done = Robolectric.buildActivity(CompleteTransactionActivity.class, tacAndSubmit(a)).setup().get();
        View logs = done.findViewById(R.id.logListing);
        TestHost.waitFor("both policies' logs", () -> texts(logs).contains("TK1000101") && texts(logs).contains("TK1000104"));

        // the new address is what both policies show when the change of address is opened again
        MyTransactionFragmentActivity again = open(4, "Change of Address", "BIO");
        for (String policy : new String[]{"TK1000101", "TK1000104"}) {
            String texts = texts(row(again.findViewById(R.id.addressListing), policy));
            assertTrue(texts, texts.contains("12 JALAN MELATI, 40150 Shah Alam"));
        }

        // and the policy's certificate tab
        TextView address1 = certificate("TK1000101").findViewById(R.id.address1Txt);
        // The certificate tab loads its data later, so the test waits for the text instead of
        // reading it at once.
        TestHost.waitFor("the new address", () -> "12 JALAN MELATI".equals(address1.getText().toString()));
    }

    @Test
    public void aTinEntryBackOnAvailableTakesNoAddWithoutItsTin() {
        // No policy or address is entered. TinFragment is found while the wizard is still on its
        // first page, so the test relies on that page's fragment already existing.
        MyTransactionFragmentActivity a = open(4, "Change of Address", "BIO");
        TinFragment tin = page(a, TinFragment.class, 0);
        View entry = ((ViewPager) tin.getView().findViewById(R.id.tinPager)).getChildAt(0);
        entry.findViewById(R.id.countryForm).performClick();
        TestHost.pump(800);
        pick(tin.getChildFragmentManager(), R.id.bankListing, "Singapore");
        // Toggling not available and back to available leaves the TIN field empty, so Add must
        // stay disabled.
        entry.findViewById(R.id.notAvailbleBtn).performClick();
        entry.findViewById(R.id.availableBtn).performClick();
        assertFalse("Add is on with a country and no TIN", entry.findViewById(R.id.addBtn).isEnabled());
    }

    @Test
    public void addressPagesFollowTheCountryFatcaAndCrsAnswers() {
        MyTransactionFragmentActivity a = open(4, "Change of Address", "BIO");
        checkRow(page(a, PolicyListFragment.class, 0), R.id.addressListing, "TK1000102");
        next(a);
        AddressFormFragment address = page(a, AddressFormFragment.class, 0);
        // an overseas address takes a country from the list instead of a postcode lookup
        type(address, R.id.address1Form, "1 ORCHARD ROAD");
        // The address line is typed first, then overseas is chosen; the local postcode form is
        // hidden.
        click(address, R.id.overseaAddBtn);
        assertEquals(View.GONE, address.getView().findViewById(R.id.localPlaceholder).getVisibility());
        click(address, R.id.dropDownBtn);
        // The country list opens in the address page's child manager.
        pick(address.getChildFragmentManager(), R.id.bankListing, "United States");
        next(a);
        // a US address leaves no "not a US person" answer; a US person reads the FATCA notice
        FatcaFragment fatca = page(a, FatcaFragment.class, 0);
        // A US address hides the non-US answer, so only the US-person path is left.
        assertEquals(View.GONE, fatca.getView().findViewById(R.id.nonUsCitizenBtn).getVisibility());
        click(fatca, R.id.usCitizenBtn);
        // The FATCA notice is a DialogFragment tagged "Notice" in the FATCA page's child manager;
        // it is dismissed before going on.
        String notice = String.join(" ", TestHost.visibleTexts(
                ((DialogFragment) fatca.getChildFragmentManager().findFragmentByTag("Notice")).getDialog().getWindow().getDecorView()));
        assertTrue(notice, notice.contains("FATCA"));
        ((DialogFragment) fatca.getChildFragmentManager().findFragmentByTag("Notice")).dismiss();
        next(a);
        // Index 3 is the terms page after FATCA.
        assertEquals(3, current(a));
        click(page(a, TncFragment.class, 0), R.id.agree2Btn);
        next(a);
        // a Malaysian tax resident only goes past the TIN page to the CRS declaration
        click(page(a, CrsDeclarationFragment.class, 0), R.id.malaysianTxResidentBtn);
        next(a);
        // Index 6 is past the TIN page (5), so a Malaysian tax resident gives no TIN.
        assertEquals(6, current(a));
    }

    @Test
    public void directCreditAccountIsCheckedAgainstTheBankAndSubmitted() {
        // Code 5 opens direct credit; two policies get the same account.
        MyTransactionFragmentActivity a = open(5, "Direct Credit", "BIO");
        checkRow(page(a, DirectCreditFragment.class, 0), R.id.policyListing, "TK1000101");
        checkRow(page(a, DirectCreditFragment.class, 0), R.id.policyListing, "TK1000104");
        next(a);
        BankAccountFragment bank = page(a, BankAccountFragment.class, 0);
        click(bank, R.id.bankNameForm);
        pick(bank.getChildFragmentManager(), R.id.bankListing, "Bank Cempaka Berhad");
        // "123" is shorter than the allowed 10 to 14 digits, so next leaves the pager on page 1
        // with the error on the field.
        type(bank, R.id.creditCardForm, "123");
        next(a);
        assertEquals(1, current(a));
        assertEquals("Account number length is within 10 to 14",
                ((TextView) bank.getView().findViewById(R.id.creditCardForm)).getError().toString());
        // Exactly 10 digits passes, the lower bound of the range.
        type(bank, R.id.creditCardForm, "1234567890");
        next(a);
        // The first terms page needs agree1Btn and the second agree2Btn.
        click(page(a, TncFragment.class, 0), R.id.agree1Btn);
        next(a);
        click(page(a, TncFragment.class, 1), R.id.agree2Btn);
        next(a);
        tacAndSubmit(a);

        // the withdrawal page now shows that account for both policies
        MyTransactionFragmentActivity w = open(8, "Withdrawal of CP/CD", "SMS");
        WithdrawalCpcdFragment form = page(w, WithdrawalCpcdFragment.class, 0);
        for (String policy : new String[]{"TK1000101", "TK1000104"}) {
            click(form, R.id.policyForm);
            pick(form.getChildFragmentManager(), R.id.policyListing, policy);
            assertEquals(policy, "1234567890", ((TextView) form.getView().findViewById(R.id.accountNumberTxt)).getText().toString());
        }
    }

    /** Holds the server's replies on a path until the returned action puts its endpoint back and lets them go. */
    @SuppressWarnings("unchecked")
    private static Runnable hold(String path) throws ReflectiveOperationException {
        // Reaches into Backend's private "endpoints" map by reflection, using the Backend that
        // TestHost.start returns.
        Field routes = stubs.backend.Backend.class.getDeclaredField("endpoints");
        routes.setAccessible(true);
        Map<String, stubs.backend.Backend.Endpoint> endpoints = (Map<String, stubs.backend.Backend.Endpoint>) routes.get(TestHost.start());
        // The path must already be registered; otherwise endpoint is null and the held request
        // fails with NullPointerException once it is released.
        stubs.backend.Backend.Endpoint endpoint = endpoints.get(path);
        java.util.concurrent.CountDownLatch released = new java.util.concurrent.CountDownLatch(1);
        endpoints.put(path, r -> released.await(10, java.util.concurrent.TimeUnit.SECONDS) ? endpoint.handle(r) : null);
        // The original endpoint goes back before the latch opens, so requests that arrive after
        // the release go straight to it.
        return () -> {
            endpoints.put(path, endpoint);
            released.countDown();
        };
    }

    @Test
    public void directCreditLeftBeforeItsPoliciesArriveIsClosedQuietly() throws Exception {
        // Holds the direct credit draft reply, so the screen is still waiting for its policies
        // when it is torn down.
        Runnable release = hold("api/direct/getdraft");
        try {
            ActivityController<MyTransactionFragmentActivity> screen = start(5, "Direct Credit", "BIO");
            // Waits only until some fragment exists, so teardown happens before the draft can
            // arrive.
            TestHost.waitFor("the policy page", () -> !screen.get().getSupportFragmentManager().getFragments().isEmpty());
            screen.pause().stop().destroy();
        } finally {
            // Released in finally so the endpoint is put back even if a step above fails. The pump
            // afterwards lets the late reply reach the destroyed screen; the test passes if
            // nothing throws.
            release.run();
        }
        TestHost.pump(1500);
    }

    @Test
    public void paymentMethodLeftBeforeTheChosenChangeArrivesIsClosedQuietly() throws Exception {
        // Code 7 opens Payment Method. The chooser is opened before the hold, so only the draft
        // fetch started by the choice is delayed.
        ActivityController<MyTransactionFragmentActivity> screen = start(7, "Payment Method", "BIO");
        TestHost.pump(1500);
        MyTransactionFragmentActivity a = screen.get();
        click(page(a, SelectPaymentFragment.class, 0), R.id.changePaymentMethodForm);
        Runnable release = hold("api/payment/getdraft");
        try {
            ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("ChangePaymentMethod")).getDialog()
                    .findViewById(R.id.txtSelection5).performClick();
            screen.pause().stop().destroy();
        } finally {
            release.run();
        }
        TestHost.pump(1500);
    }

    /** Picks a change of method from Payment Method's chooser; its page then lists the policies it applies to. */
    private static SelectPaymentFragment changeOfMethod(MyTransactionFragmentActivity a, int choice) {
        // Opens the "ChangePaymentMethod" dialog from the activity's manager, taps the choice by
        // its view id and returns the page, whose list then shows the policies the choice applies
        // to.
        SelectPaymentFragment select = page(a, SelectPaymentFragment.class, 0);
        click(select, R.id.changePaymentMethodForm);
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("ChangePaymentMethod")).getDialog()
                .findViewById(choice).performClick();
        TestHost.pump(1000);
        return select;
    }

    @Test
    public void paymentMethodToCreditCardAsksForTheCardAndItsAuthorisation() {
        MyTransactionFragmentActivity a = open(7, "Payment Method", "BIO");
        SelectPaymentFragment select = page(a, SelectPaymentFragment.class, 0);
        click(select, R.id.changePaymentMethodForm);
        // The chooser must offer the credit card option before txtSelection2 is tapped.
        assertTrue(TestHost.visibleTexts(((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("ChangePaymentMethod"))
                .getDialog().getWindow().getDecorView()).contains("Direct Debit to Credit Card"));
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("ChangePaymentMethod")).getDialog()
                .findViewById(R.id.txtSelection2).performClick();
        TestHost.pump(1000);
        checkRow(select, R.id.paymentListing, "TK1000101");
        checkRow(select, R.id.paymentListing, "TK1000104");
        next(a);
        // Index 1 is the card page.
        assertEquals(1, current(a));

        CreditCardDetailFragment card = page(a, CreditCardDetailFragment.class, 0);
        click(card, R.id.bankNameForm);
        // Unlike direct credit, this bank picker is in the activity's manager, not the page's.
        pick(a.getSupportFragmentManager(), R.id.bankListing, "Bank Anggerik Berhad");
        type(card, R.id.creditCardForm, "3111111111111111");
        type(card, R.id.expireMonthForm, "12");
        type(card, R.id.expireYearForm, "39");
        next(a);
        // A number starting with 3 is refused; the same length starting with 4 is accepted below.
        assertEquals("Visa or Master card only", ((TextView) card.getView().findViewById(R.id.creditCardForm)).getError().toString());
        type(card, R.id.creditCardForm, "4111111111111111");
        next(a);
        // After a valid card, a dialog must be confirmed before the pager reaches the terms at 2.
        dialogOk(a);
        assertEquals(2, current(a));
        TncFragment terms = page(a, TncFragment.class, 0);
        click(terms, R.id.agree1Btn);
        click(terms, R.id.agree2Btn);
        next(a);
        tacAndSubmit(a);

        // both policies are now paid by card; beside them, the card standing instruction in progress dims TK1000102
        SelectPaymentFragment select2 = changeOfMethod(open(7, "Payment Method", "BIO"), R.id.txtSelection4);
        RecyclerView listed = select2.getView().findViewById(R.id.paymentListing);
        row(listed, "TK1000101");
        row(listed, "TK1000104");
        assertTrue(texts(row(listed, "TK1000102")).contains("standing instruction is in progress"));

        TextView cardNumber = certificate("TK1000101").findViewById(R.id.cardNumberTxt);
        // Only the last four digits of 4111111111111111 stay visible: XXXX-XXXX-XXXX-1111.
        TestHost.waitFor("the card on the certificate tab", () -> "XXXX-XXXX-XXXX-1111".equals(cardNumber.getText().toString()));
    }

    @Test
    public void paymentMethodToCashSkipsTheCardPage() {
        MyTransactionFragmentActivity a = open(7, "Payment Method", "BIO");
        SelectPaymentFragment select = changeOfMethod(a, R.id.txtSelection5);
        // With choice 5 only two policies are listed.
        assertEquals("only the direct debit policies are listed", 2, ((RecyclerView) select.getView().findViewById(R.id.paymentListing)).getAdapter().getItemCount());
        checkRow(select, R.id.paymentListing, "TK1000101");
        next(a);
        // Page 2 right after the list: the card page at 1 is skipped.
        assertEquals(2, current(a));
    }

    @Test
    public void withdrawalOfANonTrustPolicySkipsTheUploadAndIsSubmitted() throws Exception {
        // TK1000102 needs a direct credit account on file before it can be withdrawn to.
        bankAccountOnFile("TK1000102", "nontrust-dc");
        MyTransactionFragmentActivity a = open(8, "Withdrawal of CP/CD", "SMS");
        WithdrawalCpcdFragment form2 = page(a, WithdrawalCpcdFragment.class, 0);
        click(form2, R.id.policyForm);
        pick(form2.getChildFragmentManager(), R.id.policyListing, "TK1000102");
        click(form2, R.id.cashPartialBtn);
        // 99999 is refused as a partial amount and the field's error is set; full withdrawal is
        // chosen next.
        type(form2, R.id.cashPaymentCalTxt, "99999");
        next(a);
        assertEquals("Invalid cash payment amount.", ((TextView) form2.getView().findViewById(R.id.cashPaymentCalTxt)).getError().toString());
        click(form2, R.id.cashFullBtn);
        next(a);
        // Page 2 is the terms, so the upload page at 1 was skipped.
        assertEquals("the upload page is for trust policies only", 2, current(a));
        click(page(a, TncFragment.class, 0), R.id.agree2Btn);
        next(a);
        tacAndSubmit(a);

        // the whole cash payment was withdrawn: none is left
        WithdrawalCpcdFragment again = page(open(8, "Withdrawal of CP/CD", "SMS"), WithdrawalCpcdFragment.class, 0);
        click(again, R.id.policyForm);
        pick(again.getChildFragmentManager(), R.id.policyListing, "TK1000102");
        // After a full withdrawal the remaining cash payment reads "0.00".
        assertEquals("0.00", ((TextView) again.getView().findViewById(R.id.cashPaymentTxt)).getText().toString());
    }

    @Test
    public void paymentModeTakesTheEffectiveDateAndIsSubmittedWithoutTac() {
        // "NOTAC" means the wizard ends at the terms page with no TAC step.
        MyTransactionFragmentActivity a = open(9, "Change of Payment Mode", "NOTAC");
        ChangePaymentModeFragment mode = page(a, ChangePaymentModeFragment.class, 0);
        click(mode, R.id.showPolicy);
        pick(mode.getChildFragmentManager(), R.id.policyListing, "TK1000101");
        // the policy is paid monthly already
        click(mode, R.id.monthlyBtn);
        assertEquals("Same payment mode is not allowed",
                ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        alertOk();
        click(mode, R.id.quaterlyBtn);
        String date = ((TextView) mode.getView().findViewById(R.id.effectiveDateForm)).getText().toString();
        // Quarterly fills the effective date in the form dd-mm-yyyy; only the digit shape is
        // checked.
        assertTrue(date, date.matches("\\d{2}-\\d{2}-\\d{4}"));
        next(a);
        assertEquals(1, current(a));
        click(page(a, TncFragment.class, 0), R.id.agree2Btn);
        next(a);
        // There is no TAC page to pass, so the started intent is read directly instead of through
        // tacAndSubmit.
        TestHost.pump(1500);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(CompleteTransactionActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void withdrawalOfATrustPolicyGoesThroughTheSignedFormUpload() throws Exception {
        // restore() in finally puts the server's records back before later tests run, even if a
        // step fails.
        try {
            bankAccountOnFile("TK1000101", "trust-dc");
            MyTransactionFragmentActivity a = open(8, "Withdrawal of CP/CD", "SMS");
            WithdrawalCpcdFragment form = page(a, WithdrawalCpcdFragment.class, 0);
            click(form, R.id.policyForm);
            pick(form.getChildFragmentManager(), R.id.policyListing, "TK1000101");
            click(form, R.id.cashFullBtn);
            next(a);
            // a trust policy: the note waits for the form's running number, then the form to sign opens with the upload page
            DialogFragment note = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("Notice");
            View view = note.getDialog().findViewById(R.id.okBtn);
            TestHost.waitFor("the running number", view::isEnabled);
            view.performClick();
            TestHost.pump(1500);
            assertEquals(1, current(a));
            // woccTransaction is a private field of the activity; reflection reads the withdrawal
            // record built so far.
            Field record = MyTransactionFragmentActivity.class.getDeclaredField("woccTransaction");
            record.setAccessible(true);
            PolicyPaymentDetail withdrawal = (PolicyPaymentDetail) record.get(a);
            // The reference must be WOCC followed by 12 digits.
            assertTrue(withdrawal.geteDocRefNo(), withdrawal.geteDocRefNo().matches("WOCC\\d{12}"));
            // Moves the main looper 500 ms ahead before looking for the PDF viewer intent.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            // A one-element array because the lambda can only assign through an effectively final
            // reference.
            Intent[] form2 = new Intent[1];
            TestHost.waitFor("the form to print", () -> (form2[0] = shadowOf(a).getNextStartedActivity()) != null);
            assertEquals(PDFViewerActivity.class.getName(), form2[0].getComponent().getClassName());

            // Writes an 8x8 PNG into the cache directory to stand as the signed form's page.
            java.io.File photo = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "trustees.png");
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
                android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                        .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
            assertTrue(texts(page(a, UploadFragment.class, 0).getView()).contains("All pages must be uploaded"));
            // Calls uploadFile directly with the withdrawal's TransWOCCID instead of going through
            // a file picker; the file list must then hold one entry.
            page(a, UploadFragment.class, 0).uploadFile(photo.getAbsolutePath(), withdrawal.getTransWOCCID());
            RecyclerView uploaded = page(a, UploadFragment.class, 0).getView().findViewById(R.id.fileListing);
            TestHost.waitFor("the upload", () -> uploaded.getAdapter() != null && uploaded.getAdapter().getItemCount() == 1);
            next(a);
            // With the upload done, next reaches the terms at page 2.
            assertEquals(2, current(a));
            click(page(a, TncFragment.class, 0), R.id.agree2Btn);
            next(a);
            tacAndSubmit(a);
        } finally {
            restore();
        }
    }

    @Test
    public void anOutstandingAmountLocksThePaymentModeAndPayNowStaysUnpaid() throws Exception {
        // TK1000102 has an outstanding premium, so the mode change is locked.
        MyTransactionFragmentActivity a = open(9, "Change of Payment Mode", "NOTAC");
        ChangePaymentModeFragment mode = page(a, ChangePaymentModeFragment.class, 0);
        click(mode, R.id.showPolicy);
        pick(mode.getChildFragmentManager(), R.id.policyListing, "TK1000102");
        assertTrue(String.join("|", TestHost.visibleTexts(a)).contains("outstanding premium"));
        assertEquals(View.GONE, mode.getView().findViewById(R.id.contentPlaceholder).getVisibility());
        // isShown is false when the button or any ancestor is hidden, so this also holds while
        // contentPlaceholder is GONE.
        assertTrue("the policy's details and mode buttons go with the form", !mode.getView().findViewById(R.id.monthlyBtn).isShown());
        a.findViewById(R.id.payNowBtn).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), pay.getComponent().getClassName());
        // Posts the intent's url and payload extras the way the WebView would; the page must show
        // the policy, 180.00 and UNPAID.
        String page = post(pay.getStringExtra("url"), pay.getStringExtra("payload"));
        assertTrue(page, page.contains("TK1000102") && page.contains("180.00") && page.contains("UNPAID"));
        // the page's own button posts its form back: the payment service answers unpaid
        String paid = post(pay.getStringExtra("url"), page.replaceAll("(?s).*name=\"hfJSONValue\" value=\"([^\"]*)\".*", "hfJSONValue=$1&action=pay"));
        assertTrue(paid, paid.contains("Payment status: UNPAID"));
        // nothing was marked paid: the policy is still locked with its outstanding amount
        MyTransactionFragmentActivity again = open(9, "Change of Payment Mode", "NOTAC");
        ChangePaymentModeFragment mode2 = page(again, ChangePaymentModeFragment.class, 0);
        click(mode2, R.id.showPolicy);
        pick(mode2.getChildFragmentManager(), R.id.policyListing, "TK1000102");
        assertEquals(View.VISIBLE, again.findViewById(R.id.payNowBtn).getVisibility());
    }
}
