/*
 * A non-cancelable dialog that loads one URL into a JavaScript-enabled WebView, with a progress
 * bar and an OK button that closes it. newInstance stores the URL in the arguments and onCreate
 * reads it back. Then onCreateDialog inflates the layout and calls initViews, which wires the
 * views and starts the load. The progress bar is hidden when a page finishes loading.
 */
package com.norvefen.app.hlmt360.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.norvefen.app.hlmt360.R;

public class WebDialogFragment extends AppCompatDialogFragment {

    private WebView webView;
    private Button okButton;
    private ProgressBar progressBar;

    /**
     * Read from the arguments in onCreate before the dialog view is built.
     */
    private String url = null;

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initViews(View v) {
        progressBar = v.findViewById(R.id.progressBar);
        webView = v.findViewById(R.id.webView);

        webView.getSettings().setJavaScriptEnabled(true);
        // The mixed-content setting exists from Lollipop on; there, HTTP resources are never
        // loaded into a page served over HTTPS.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Every override except onPageFinished only calls the base class, so link loading and SSL
        // errors keep WebViewClient's default handling.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Once hidden, the bar is never shown again, so later navigations inside the page
                // load without it.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        okButton = v.findViewById(R.id.okBtn);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The load starts while the dialog is still being built, before it is shown, using the url
        // read in onCreate.
        webView.loadUrl(url);
    }

    public static WebDialogFragment newInstance(String url) {
        WebDialogFragment f = new WebDialogFragment();
        Bundle args = new Bundle();
        // The key "url" must match the key read back in onCreate.
        args.putString("url", url);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.web_dialog_fragment_layout, null);
        initViews(view);

        // Back press and outside taps are ignored, so OK is the only way to close the dialog.
        setCancelable(false);

        builder.setView(view);
        return builder.create();
    }
}
