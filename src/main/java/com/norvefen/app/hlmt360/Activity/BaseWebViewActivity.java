package com.norvefen.app.hlmt360.Activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.norvefen.app.hlmt360.R;

/**
 * What the in-app web pages share: a toolbar with an optional title and a back button, and a
 * WebView with JavaScript and DOM storage on, whose links stay inside the screen while a progress
 * bar shows a page loading. Back walks the page history first, then leaves the screen, unless
 * walksPageHistory says otherwise.
 */
public abstract class BaseWebViewActivity extends AppCompatActivity {

    protected WebView webView;
    private ProgressBar progressBar;

    /**
     * Shows the layout (toolbar, backBtn, progressBar, webView, and a title view where a title is
     * given) and prepares its toolbar and WebView.
     */
    protected void setupScreen(int layoutResId, String title) {
        setContentView(layoutResId);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupToolbar(toolbar, title);
        initViews();
    }

    private void setupToolbar(Toolbar toolbar, String title) {
        if (!TextUtils.isEmpty(title)) {
            TextView titleText = toolbar.findViewById(R.id.title);
            titleText.setText(title);
        }

        ImageButton backButton = toolbar.findViewById(R.id.backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onToolbarBack();
            }
        });
    }

    private void initViews() {
        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webView);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        // Links stay inside this screen; the bar shows while a page loads.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                super.onPageStarted(view, pageUrl, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                super.onPageFinished(view, pageUrl);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /** The toolbar's back button leaves the screen. */
    protected void onToolbarBack() {
        finish();
    }

    protected boolean walksPageHistory() {
        return true;
    }

    @Override
    public void onBackPressed() {
        if (walksPageHistory() && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
