package com.norvefen.app.hlmt360.Activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.norvefen.app.hlmt360.R;

import java.nio.charset.StandardCharsets;

/**
 * In-app web page for registration, FAQ details, product details and pay now. Extras: "url" (the
 * page), "title" (optional toolbar title) and "payload" (optional form-encoded body; when given,
 * it is POSTed to the url instead of a plain GET).
 */
public class RegistrationActivity extends BaseWebViewActivity {

    private String url = null;
    private String title = null;
    private String payload = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().getExtras() != null) {
            url = getIntent().getStringExtra("url");
            title = getIntent().getStringExtra("title");
            payload = getIntent().getStringExtra("payload");
        }

        setupScreen(R.layout.activity_registration, title);

        if (!TextUtils.isEmpty(url)) {
            if (payload != null) {
                webView.postUrl(url, payload.getBytes(StandardCharsets.UTF_8));
            } else {
                webView.loadUrl(url);
            }
        }
    }
}
