/*
 * Shows either a web page or a raw HTML string in a WebView with JavaScript enabled. Mixed content
 * is blocked from API 21, and the loading bar is hidden when a page finishes. Links containing
 * "serviceguide.aspx" go to an external ACTION_VIEW activity. Web permission requests are granted
 * only when their origin matches the stored url's scheme, host and port, which isPageOrigin
 * checks.
 */
package com.norvefen.app.hlmt360.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norvefen.app.hlmt360.R;

public class FundPerformanceFragment extends Fragment {
    /**
     * May hold a web URL or HTML markup. onViewCreated tells them apart with Patterns.WEB_URL.
     */
    private String url = null;
    private WebView webView;
    private ProgressBar loadingBar;

    public static FundPerformanceFragment newInstance(String url) {
        FundPerformanceFragment fragment = new FundPerformanceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
        View view = inflater.inflate(R.layout.fragment_fund_performance, container, false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadingBar = view.findViewById(R.id.horizontalLoadingBar);
        webView = view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Only onPageFinished changes the bar, and nothing shows it again, so it
                // disappears after the first finished page and stays hidden.
                if (loadingBar.getVisibility() == View.VISIBLE) {
                    loadingBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Case-insensitive substring match anywhere in the URL, including the query.
                // Returning true stops the WebView from loading it, while false lets the WebView
                // navigate normally.
                if (url.toLowerCase().contains("serviceguide.aspx")) {
                    Intent docIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(docIntent);
                    return true;
                }

                return false;
            }
        });

        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // On a matching origin every requested resource is granted at once; any other
                    // origin is denied.
                    if (isPageOrigin(request.getOrigin())) {
                        request.grant(request.getResources());
                    } else {
                        request.deny();
                    }
                }
            }
        });

        // Null or empty input loads nothing. A string matching WEB_URL is fetched; anything else,
        // e.g. "<p>Hi</p>", is rendered as HTML.
        if (!TextUtils.isEmpty(url)) {
            if (Patterns.WEB_URL.matcher(url).matches()) {
                webView.loadUrl(url);
            } else {
                webView.loadData(url, "text/html", "UTF-8");
            }
        }
    }

    private boolean isPageOrigin(Uri origin) {
        if (origin == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri page = Uri.parse(url);
        return page.getHost() != null
                && page.getScheme() != null
                && page.getHost().equalsIgnoreCase(origin.getHost())
                && page.getScheme().equalsIgnoreCase(origin.getScheme())
                && page.getPort() == origin.getPort();
    }
}
