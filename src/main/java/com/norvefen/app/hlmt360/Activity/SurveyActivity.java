package com.norvefen.app.hlmt360.Activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.norvefen.app.hlmt360.R;

/**
 * The exit survey, opened over the login screen after sign-out. Its page comes in the "url"
 * extra; closing the screen leaves the user on the login screen.
 */
public class SurveyActivity extends BaseWebViewActivity {

    private String url = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().getExtras() != null) {
            url = getIntent().getStringExtra("url");
        }

        setupScreen(R.layout.activity_survey, null);

        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /** Back leaves the survey at once rather than walking its pages. */
    @Override
    protected boolean walksPageHistory() {
        return false;
    }
}
