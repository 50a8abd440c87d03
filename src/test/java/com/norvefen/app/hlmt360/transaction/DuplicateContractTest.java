/*
 * Drives the duplicate-contract wizard (transaction code 2) under Robolectric. choosePolicy opens
 * the wizard and selects a policy, and that policy's delivery method decides the path. The e-mail
 * test goes through the terms and a TAC that is first refused, then accepted, to the result
 * screen. The post test follows the payment branch: it fetches the gateway page over HTTP as the
 * WebView would, passes that page's answer to the activity's JavaScript bridge, and feeds the
 * activity result back into the wizard to check the reset. post is the HTTP helper for that fetch.
 */
package com.norvefen.app.hlmt360.transaction;

import static com.norvefen.app.hlmt360.transaction.Wizard.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.norvefen.app.hlmt360.Activity.CompleteTransactionActivity;
import com.norvefen.app.hlmt360.Activity.DuplicatePrintingPayment;
import com.norvefen.app.hlmt360.Activity.MyTransactionFragmentActivity;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.TestHost;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Duplicate contract printing (code 2): e-mail delivery goes through the terms, the TAC and submit; post
 * delivery checks payment and opens the payment gateway, a billing stand-in whose answer is always unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class DuplicateContractTest {

    @BeforeClass
    public static void host() {
        TestHost.start();
    }

    @Before
    public void signIn() {
        TestHost.signIn("alice", "Passw0rd1");
    }

    /**
     * Opens the wizard and picks the policy by its number. It returns once Next is enabled, which
     * is taken as the sign that the policy's delivery details are in.
     */
    private static MyTransactionFragmentActivity choosePolicy(String policyNo) {
        MyTransactionFragmentActivity wizard = open(2, "Duplicate Contract Printing");
        Fragment page = fragment(wizard, 0);
        page.getView().findViewById(R.id.policyForm).performClick();
        // The listing dialog is looked up twice by its tag. Each listing row yields three texts,
        // so a policy number found at index 3 belongs to row 1.
        int row = texts(dialog(page.getChildFragmentManager(), "PolicyListing").getDialog().findViewById(R.id.policyListing))
                .indexOf(policyNo) / 3;
        pick(dialog(page.getChildFragmentManager(), "PolicyListing"), R.id.policyListing, row);
        TestHost.waitFor("the delivery", () -> nextEnabled(wizard));
        return wizard;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void eContractIsSentByEmailAfterTermsAndTac() {
        MyTransactionFragmentActivity wizard = choosePolicy("TK1000102");
        View page = page(wizard, 0);
        assertEquals("EMAIL", text(page, R.id.deliveryMethodForm));
        assertEquals("alice.tan@example.com", text(page, R.id.deliverForm));
        assertTrue(text(page, R.id.importantNoteTxt).contains("No fee applies"));

        next(wizard);
        agree(wizard, 1);
        next(wizard);
        TestHost.waitFor("the TAC page", () -> pager(wizard).getCurrentItem() == 2);
        enterTac(wizard, 2);
        // a wrong TAC is refused with the server's note on the TAC page
        String code = text(page(wizard, 2), R.id.tacForm);
        type(page(wizard, 2), R.id.tacForm, "000000".equals(code) ? "111111" : "000000");
        next(wizard);
        // The refusal keeps the wizard on the TAC page and shows the server's message there.
        TestHost.waitFor("the refusal", () -> text(page(wizard, 2), R.id.tacTxt).equals("The TAC you entered is invalid."));
        type(page(wizard, 2), R.id.tacForm, code);
        next(wizard);

        Intent result = started(wizard, "CompleteTransactionActivity");
        Activity done = Robolectric.buildActivity(CompleteTransactionActivity.class, result).setup().get();
        TestHost.waitFor("the result", () -> texts(done.getWindow().getDecorView()).contains("Status: Successful"));
        assertTrue(texts(done.getWindow().getDecorView()).contains("Policy Number: TK1000102"));
    }

    @Test
    public void postDeliveryOpensThePaymentGatewayWhichAnswersUnpaid() throws Exception {
        MyTransactionFragmentActivity wizard = choosePolicy("TK1000101");
        View page = page(wizard, 0);
        // This policy is delivered by post, which carries the fee shown in the note and leads to
        // payment rather than a TAC.
        assertEquals("POST", text(page, R.id.deliveryMethodForm));
        assertTrue(text(page, R.id.importantNoteTxt).contains("RM 30.00"));

        next(wizard);
        agree(wizard, 1);
        next(wizard);
        Intent gateway = started(wizard, "DuplicatePrintingPayment");
        // The payload carries the policy number between pipe separators.
        assertTrue(gateway.getStringExtra("payload").contains("|TK1000101|"));
        // Building the payment activity sets up its WebView and registers the bridge that is
        // called below.
        DuplicatePrintingPayment payment = Robolectric.buildActivity(DuplicatePrintingPayment.class, gateway).setup().get();

        // the gateway page, as the WebView posts to it, hands its result to the app's bridge
        String html = post(gateway.getStringExtra("url"), "hfValue=" + URLEncoder.encode(gateway.getStringExtra("payload"), "UTF-8"));
        // The greedy group captures everything from the first Android.onPaymentResult(' to the
        // last ') in the page, that is, the argument as written in JavaScript.
        Matcher result = Pattern.compile("Android\\.onPaymentResult\\('(.*)'\\)").matcher(html);
        assertTrue(result.find());
        Object bridge = shadowOf((WebView) payment.findViewById(R.id.webView)).getJavascriptInterface("Android");
        // The bridge is reached by reflection because its class is not visible to the test;
        // setAccessible lets the call through even if that class is not public.
        java.lang.reflect.Method call = bridge.getClass().getMethod("onPaymentResult", String.class);
        call.setAccessible(true);
        // The argument is unquoted from its JavaScript form, so \' becomes ' and a doubled
        // backslash becomes one, before the bridge receives it.
        call.invoke(bridge, result.group(1).replace("\\'", "'").replace("\\\\", "\\"));
        TestHost.pump(300);
        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(failed.getWindow().getDecorView()).contains("Payment Failed"));
        failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.pump(200);
        // Confirming the failure dialog finishes the payment activity.
        assertTrue(payment.isFinishing());

        // back in the wizard: unpaid, so nothing is submitted and the page starts again
        shadowOf(wizard).receiveResult(gateway, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        TestHost.pump(500);
        assertEquals(0, pager(wizard).getCurrentItem());
        assertEquals("", text(page, R.id.policyForm));
        assertFalse(nextEnabled(wizard));
        // Passes when nothing was started next, or when the next start is not the result screen.
        assertFalse(shadowOf(wizard).peekNextStartedActivity() != null
                && shadowOf(wizard).peekNextStartedActivity().getComponent().getClassName().endsWith("CompleteTransactionActivity"));
    }

    /**
     * Posts a form-encoded body and returns the response body as UTF-8 text. getInputStream throws
     * on an error status, so a failing gateway fails the test with an exception instead of
     * returning an error page.
     */
    private static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(body);
        }
        return body.toString("UTF-8");
    }
}
