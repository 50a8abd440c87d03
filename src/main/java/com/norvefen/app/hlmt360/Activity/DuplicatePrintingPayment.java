package com.norvefen.app.hlmt360.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.model.PaymentResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Payment gateway page for duplicate contract printing and the medical card, started for result
 * (request 23) by MyTransactionFragmentActivity. Extras: "title", "url" (the gateway) and
 * "payload" (the transaction line, POSTed to the gateway as the form field "hfValue").
 *
 * When the gateway finishes, its page hands the outcome to the app by calling
 * Android.onPaymentResult(json) with a PaymentResult as JSON. The screen shows the gateway's
 * message and returns RESULT_OK with "is_success" (SuccessInd "Y") and "prevent_navigation"
 * false, so a failed payment reloads the transaction page. Leaving the gateway before it
 * finishes returns RESULT_OK with "is_success" false and "prevent_navigation" true: nothing was
 * paid and the page stays as it is.
 */
public class DuplicatePrintingPayment extends BaseWebViewActivity {

    private String title = null;
    private String url = null;
    private String payload = null;
    private boolean isFinished = false;

    private void openGateway() {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        try {
            String body = "hfValue=" + URLEncoder.encode(payload != null ? payload : "", "UTF-8");
            webView.postUrl(url, body.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on the main thread with the gateway's JSON. Unreadable JSON counts as an unsuccessful
     * payment.
     */
    private void onGatewayFinished(String json) {
        if (isFinished) {
            return;
        }
        isFinished = true;

        PaymentResult result = null;
        try {
            result = new Gson().fromJson(json, PaymentResult.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }

        final boolean isSuccess = result != null && "Y".equalsIgnoreCase(result.getSuccessInd());
        String message = result != null ? result.getMessage() : null;
        if (TextUtils.isEmpty(message)) {
            message = isSuccess ? "Payment successful." : "Payment unsuccessful.";
        }

        new AlertDialog.Builder(this)
                .setTitle(isSuccess ? "Payment" : "Payment Failed")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishWithResult(isSuccess, false);
                    }
                })
                .show();
    }

    private void finishWithResult(boolean isSuccess, boolean preventNavigation) {
        Intent data = new Intent();
        data.putExtra("is_success", isSuccess);
        data.putExtra("prevent_navigation", preventNavigation);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().getExtras() != null) {
            title = getIntent().getStringExtra("title");
            url = getIntent().getStringExtra("url");
            payload = getIntent().getStringExtra("payload");
        }

        setupScreen(R.layout.activity_duplicate_printing_payment, title);
        webView.addJavascriptInterface(new PaymentBridge(), "Android");
        openGateway();
    }

    /** The toolbar's back button counts as leaving the gateway, as Back does. */
    @Override
    protected void onToolbarBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Leaving before the gateway reports: nothing was paid, so the caller keeps its page.
        if (!isFinished) {
            isFinished = true;
            finishWithResult(false, true);
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.removeJavascriptInterface("Android");
        }
        super.onDestroy();
    }

    /** What the gateway page calls; it runs on a WebView thread, so the work goes to the main thread. */
    private class PaymentBridge {
        @JavascriptInterface
        public void onPaymentResult(final String json) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onGatewayFinished(json);
                }
            });
        }
    }
}
