package com.norvefen.app.hlmt360.Activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens a quick link. Extras: "url", "title" and "is_sso". A link marked is_sso needs the user to
 * be logged in, so its page is requested with the user's Authorization header; any other link
 * opens as a plain page.
 */
public class SIngleSignOnActivity extends BaseWebViewActivity {

    private String url = null;
    private String title = null;
    private boolean isSso = false;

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

        if (getIntent().getExtras() != null) {
            url = getIntent().getStringExtra("url");
            title = getIntent().getStringExtra("title");
            isSso = getIntent().getBooleanExtra("is_sso", false);
        }

        setupScreen(R.layout.activity_single_sign_on, title);
        loadLink();
    }
}
