package com.norvefen.app.hlmt360.Activity;

import android.graphics.Bitmap;
import android.os.Bundle;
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

import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens a quick link. Extras: "url", "title" and "is_sso". A link marked is_sso needs the user to
 * be logged in, so its page is requested with the user's Authorization header; any other link
 * opens as a plain page.
 */
public class SIngleSignOnActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private String url = null;
    private String title = null;
    private boolean isSso = false;

    private void setupToolbar(Toolbar toolbar) {
        TextView titleText = toolbar.findViewById(R.id.title);
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }

        ImageButton backButton = toolbar.findViewById(R.id.backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webView);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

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

    private void loadLink() {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        String authorization = AppSingleton.getInstance().getAuthorizationHeader();
        if (isSso && authorization != null) {
            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", authorization);
            webView.loadUrl(url, headers);
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_sign_on);

        if (getIntent().getExtras() != null) {
            url = getIntent().getStringExtra("url");
            title = getIntent().getStringExtra("title");
            isSso = getIntent().getBooleanExtra("is_sso", false);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupToolbar(toolbar);
        initViews();
        loadLink();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
