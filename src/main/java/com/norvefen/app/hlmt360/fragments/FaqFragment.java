/*
 * Shows a list of FAQ entries passed in its arguments and, on tablets, a web view that loads the
 * page of a tapped entry. newInstance puts the list and a tablet flag into the arguments, and
 * onCreateView reads them back. onViewCreated builds the list with this fragment as the adapter's
 * click listener and, in tablet mode, sets up the web view and loads the first entry. Taps arrive
 * in onDetailUrl, which shows the progress bar and loads the URL; the web view client hides the
 * bar when the page finishes.
 */
package com.norvefen.app.hlmt360.fragments;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.adapter.FaqAdapter;
import com.norvefen.app.hlmt360.model.Faq;

import java.util.ArrayList;

public class FaqFragment extends Fragment implements FaqAdapter.FaqClickListener {

    /**
     * Filled from the arguments in onCreateView, which runs before onViewCreated reads its size.
     */
    private ArrayList<Faq> faqs;
    private RecyclerView faqRecyclerView;
    private WebView contentWebView;
    private ProgressBar progressBar;
    /**
     * Stays false unless the arguments say otherwise; it decides whether the progress bar and web
     * view are ever bound.
     */
    private boolean isTablet = false;

    @Override
    public void onDetailUrl(String detailUrl) {
        // On phones, or before the web view is bound, taps do nothing here. The URL is loaded as
        // given, without the secondaryUrl prefix used for the first entry.
        if(isTablet && contentWebView != null){
            if(progressBar.getVisibility() == View.GONE){
                progressBar.setVisibility(View.VISIBLE);
            }
            contentWebView.loadUrl(detailUrl);
        }
    }

    public static FaqFragment newInstance(ArrayList<Faq> faqs, boolean isTablet){
        FaqFragment faqFragment = new FaqFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList("faqs", faqs);
        arguments.putBoolean("is_tablet", isTablet);
        faqFragment.setArguments(arguments);
        return faqFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(getArguments() != null){
            faqs = getArguments().getParcelableArrayList("faqs");
            isTablet = getArguments().getBoolean("is_tablet");
        }
        return inflater.inflate(R.layout.fragment_faq, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is only built when there is at least one entry; with none, the recycler view
        // gets no adapter.
        if(faqs.size() > 0){
            faqRecyclerView = (RecyclerView) view.findViewById(R.id.faqList);
            faqRecyclerView.setHasFixedSize(false);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            faqRecyclerView.setLayoutManager(linearLayoutManager);
            FaqAdapter adapter = new FaqAdapter(getActivity(), faqs);
            adapter.setFaqClickListener(this);
            faqRecyclerView.setAdapter(adapter);
        }
        if(isTablet){
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            contentWebView = (WebView) view.findViewById(R.id.contentWebView);
            // Loaded pages may run JavaScript. On API 21 and later, insecure resources inside a
            // secure page are blocked.
            contentWebView.getSettings().setJavaScriptEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                contentWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
            contentWebView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Pairs with onDetailUrl, which shows the bar before each load.
                    if(progressBar.getVisibility() == View.VISIBLE){
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);

                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
            contentWebView.setWebChromeClient(new WebChromeClient());
            // On first display, the first entry's page loads only if its type equals "faq"
            // ignoring case; its detail URL is appended to ApiRequests.secondaryUrl.
            if(faqs.get(0).getfAQType().equalsIgnoreCase("faq")){
                contentWebView.loadUrl(ApiRequests.secondaryUrl + faqs.get(0).getfAQDetailUrl());
            }
        }

    }
}
