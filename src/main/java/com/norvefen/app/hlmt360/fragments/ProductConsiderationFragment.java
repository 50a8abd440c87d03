/*
 * Shows one product's subtitle, its HTML description in a WebView, and a menu of download links
 * plus an optional "View Detail" entry. The product arrives as a DataSub parcelable through
 * newInstance, and onCreateView turns it into a ProductConsideration. onViewCreated then defers
 * all view binding and rendering to a posted runnable, so that the root view's measured width can
 * size the menu on non-portrait layouts. setProduct repeats the same rendering for a new product.
 * loadUrl swaps the description for a web page, and the WebViewClient hides the progress bar once
 * that page finishes. Menu taps come back through onDownload and are handed to the host activity.
 */
package com.norvefen.app.hlmt360.fragments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.Activity.HomeLandingActivity;
import com.norvefen.app.hlmt360.Activity.Tablet.HomeTabletLandingActivity;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.adapter.ConsiderationDetailAdapter;
import com.norvefen.app.hlmt360.model.DataSub;
import com.norvefen.app.hlmt360.model.DownloadItem;
import com.norvefen.app.hlmt360.model.ProductConsideration;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.json.XML;

public class ProductConsiderationFragment extends Fragment implements ConsiderationDetailAdapter.DownloadListener
{
    /**
     * The product being shown; while it is null, the no-data label is displayed.
     */
    private ProductConsideration product = null;

    private TextView subTitleText, noDataText;

    private WebView descriptionWebView; //description

    private RecyclerView menuRecycler;

    private RelativeLayout menuContainer;

    /**
     * Menu entries rebuilt on every render. The adapter is constructed with this same list, which
     * is cleared and refilled in place rather than replaced.
     */
    private ArrayList<DownloadItem> menuItems = new ArrayList<>();

    /**
     * Built on the first non-empty render and reused after that; set back to null whenever it must
     * be rebuilt with the current width.
     */
    private ConsiderationDetailAdapter menuAdapter;

    /**
     * Raw parcelable from the arguments, which may hold either a ProductConsideration or a
     * DataSub.
     */
    private Object productParcelable = null;

    private ProgressBar loadingBar;

    /**
     * Root view width, taken in the posted runnable. It is 0 until then, in which case adapters
     * are built without a width.
     */
    private int measuredWidth = 0;

    public ProductConsiderationFragment (){}

    /**
     * Replaces the shown product and re-renders it. The views are bound only in the runnable
     * posted by onViewCreated, so this must not be called before that runnable has run. A null
     * argument keeps the current product, which is rendered again; if no product is set, only the
     * no-data label is shown.
     */
    public void setProduct(Object product)
    {
        if(product instanceof ProductConsideration)
            this.product = (ProductConsideration) product;
        else
        {
            // Any argument that is not a ProductConsideration is cast to DataSub and copied field
            // by field into a new ProductConsideration.
            DataSub s = (DataSub) product;

            if(s != null)
                this.product = new ProductConsideration(s.getProductTitle(),s.getProductSubTitle(),s.getProductSubTitle(),s.getProductDescription(),s.getViewDetail(),s.getProductDownload());
        }

        if(this.product != null)
        {
            subTitleText.setVisibility(View.VISIBLE);
            subTitleText.setText(this.product.getProductSubTitle());

            descriptionWebView.loadDataWithBaseURL(null,this.product.getProductDescription(), "text/html", "utf-8", null);

            descriptionWebView.setVisibility(View.VISIBLE);

            // Entries from the previous product are dropped before the list is rebuilt.
            if(menuItems.size() > 0)
                menuItems.clear();

            if(this.product.getProductDownload() != null)
            {
                // Strip escaping backslashes before parsing the download list XML
                String xml = this.product.getProductDownload().replaceAll("\\\\","");

                try
                {
                    // XML.toJSONObject turns the markup into JSON. Under the Download root, a
                    // single CUST_Product_Download element comes out as an object and repeated
                    // elements come out as an array.
                    JSONObject jsonObj = XML.toJSONObject(xml).getJSONObject("Download");
                    // The type of nextValue's result picks the branch below: an object adds one
                    // entry, an array adds one entry per element, and anything else adds no
                    // download entries.
                    Object jsonObject = new JSONTokener(jsonObj.getString("CUST_Product_Download")).nextValue();

                    if(jsonObject instanceof JSONObject)
                    {
                        JSONObject dataArray = jsonObj.getJSONObject("CUST_Product_Download");
                        menuItems.add(new DownloadItem(true,dataArray.getString("DownloadFileUrl"),dataArray.getString("DownloadTitle")));
                    }
                    else if (jsonObject instanceof JSONArray)
                    {
                        JSONArray dataArray = jsonObj.getJSONArray("CUST_Product_Download");
                        for(int i = 0; i < dataArray.length(); i++)
                        {
                            JSONObject jObjData = dataArray.getJSONObject(i);
                            menuItems.add(new DownloadItem(true,jObjData.getString("DownloadFileUrl"),jObjData.getString("DownloadTitle")));
                        }
                    }
                }
                catch (JSONException e)
                {
                    // A missing key or malformed markup is printed. The menu keeps any entries
                    // added before the failure, plus View Detail if one is set.
                    e.printStackTrace();
                }
            }

            // View Detail is appended after the downloads, built with false where the download
            // entries pass true.
            if(this.product.getViewDetail() != null)
                menuItems.add(new DownloadItem(false,this.product.getViewDetail(),"View Detail"));

            if(menuItems.size() > 0)
            {
                menuContainer.setVisibility(View.VISIBLE);

                // Only the first non-empty render creates an adapter. Later renders notify the
                // existing one, which was built with this same menuItems list.
                if(menuAdapter == null)
                {
                    menuRecycler.setHasFixedSize(false);
                    GridLayoutManager manager;

                    // portrait_only selects a two-column grid; otherwise the menu is a horizontal
                    // list, given the measured width once it is known.
                    if(getResources().getBoolean(R.bool.portrait_only))
                    {
                        manager = new GridLayoutManager(getActivity(), 2);
                        menuRecycler.setLayoutManager(manager);

                        menuAdapter = new ConsiderationDetailAdapter(getActivity(),menuItems,this.product.getProductTitle(),this);
                        menuRecycler.setAdapter(menuAdapter);
                    }
                    else
                    {
                        LinearLayoutManager linearLayoutManager= new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,false);
                        menuRecycler.setLayoutManager(linearLayoutManager);

                        if(measuredWidth > 0)
                        {
                            menuAdapter = new ConsiderationDetailAdapter(getActivity(), menuItems, this.product.getProductTitle(), this, measuredWidth);
                            menuRecycler.setAdapter(menuAdapter);
                        }
                        else
                        {
                            menuAdapter = new ConsiderationDetailAdapter(getActivity(), menuItems, this.product.getProductTitle(), this);
                            menuRecycler.setAdapter(menuAdapter);
                        }
                    }
                }
                else
                    menuAdapter.notifyDataSetChanged();
            }
            else
            {
                // On non-portrait layouts, an adapter over a new empty list replaces the old one
                // and the field is then cleared. The next non-empty render therefore builds a
                // fresh adapter with menuItems and the current width.
                menuContainer.setVisibility(View.GONE);

                if(!getResources().getBoolean(R.bool.portrait_only))
                {
                    LinearLayoutManager linearLayoutManager= new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,false);
                    menuRecycler.setLayoutManager(linearLayoutManager);

                    if(measuredWidth > 0)
                    {
                        menuAdapter = new ConsiderationDetailAdapter(getActivity(), new ArrayList<>(), this.product.getProductTitle(), this, measuredWidth);
                        menuRecycler.setAdapter(menuAdapter);
                    }
                    else
                    {
                        menuAdapter = new ConsiderationDetailAdapter(getActivity(), new ArrayList<>(), this.product.getProductTitle(), this);
                        menuRecycler.setAdapter(menuAdapter);
                    }

                    menuAdapter = null;
                }
                else if(menuAdapter != null)
                    menuAdapter.notifyDataSetChanged();
            }

            noDataText.setVisibility(View.GONE);
        }
        else
            noDataText.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the subtitle, menu and description while the page loads and shows the loading bar;
     * onPageFinished hides the bar and shows the WebView again. Like setProduct, it needs the
     * views bound by the posted runnable.
     */
    public void loadUrl(String url)
    {
        menuContainer.setVisibility(View.GONE);

        subTitleText.setVisibility(View.GONE);

        descriptionWebView.setVisibility(View.GONE);

        descriptionWebView.loadUrl(url);

        if(loadingBar.getVisibility() == View.GONE)
            loadingBar.setVisibility(View.VISIBLE);
    }

    /**
     * Puts the DataSub into the arguments under product_consideration, which onCreateView reads
     * back.
     */
    public static ProductConsiderationFragment newInstance(DataSub consideration)
    {
        ProductConsiderationFragment fragment = new ProductConsiderationFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("product_consideration",consideration);

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Forwards a menu download to whichever of the two landing activities hosts this fragment.
     * With any other host, or when the fragment is detached, the tap does nothing.
     */
    @Override
    public void onDownload(String url, String title)
    {
        if(getActivity() != null)
        {
            if(getActivity() instanceof HomeLandingActivity)
                ((HomeLandingActivity) getActivity()).startFileDownload(url,title);

            if(getActivity() instanceof HomeTabletLandingActivity)
                ((HomeTabletLandingActivity) getActivity()).startFileDownload(url,title);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Only the product is resolved here; the views are not bound until the runnable in
        // onViewCreated runs.
        if(getArguments() != null)
        {
            productParcelable = getArguments().getParcelable("product_consideration");

            if (productParcelable instanceof ProductConsideration)
                product = (ProductConsideration) productParcelable;
            else
            {
                DataSub s = (DataSub) productParcelable;

                if (s != null)
                    product = new ProductConsideration(s.getProductTitle(), s.getProductSubTitle(), s.getProductSubTitle(), s.getProductDescription(), s.getViewDetail(), s.getProductDownload());
            }
        }

        View view = inflater.inflate(R.layout.fragment_product_consideration, container, false);
        return view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Views are set up after layout so the measured width is known
        view.post(new Runnable()
        {
            @Override
            public void run()
            {
                measuredWidth = view.getMeasuredWidth();

                subTitleText = view.findViewById(R.id.subTitle);
                loadingBar = view.findViewById(R.id.progressBar);

                descriptionWebView = view.findViewById(R.id.description);
                // The client hides the loading bar and shows the WebView when any page finishes,
                // both after loadUrl and after each loadDataWithBaseURL.
                descriptionWebView.setWebViewClient(new WebViewClient()
                {
                    @Override
                    public void onPageFinished(WebView view, String url)
                    {
                        super.onPageFinished(view, url);

                        if(loadingBar.getVisibility() == View.VISIBLE)
                            loadingBar.setVisibility(View.GONE);

                        descriptionWebView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon)
                    {
                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url)
                    {
                        // Returning the default lets the WebView follow links itself rather than
                        // passing them to another app.
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                });

                // A transparent background lets the layout behind show through the description
                // HTML.
                descriptionWebView.setBackgroundColor(Color.TRANSPARENT);
                descriptionWebView.getSettings().setJavaScriptEnabled(true);

                // setMixedContentMode exists from Lollipop onward; compatibility mode lets some
                // http content load inside https pages.
                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    descriptionWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

                menuRecycler = view.findViewById(R.id.moreInformationListing);
                noDataText = view.findViewById(R.id.noLbl);

                menuContainer = view.findViewById(R.id.detailMenuPlaceholder);

                // Same rendering as setProduct for the product from the arguments, except that the
                // menu container's visibility is not set and nothing is done when the menu is
                // empty.
                if(product != null)
                {
                    subTitleText.setText(product.getProductSubTitle());
                    descriptionWebView.loadDataWithBaseURL(null,product.getProductDescription(), "text/html", "utf-8", null);

                    if(menuItems.size() > 0)
                        menuItems.clear();

                    if(product.getProductDownload() != null)
                    {
                        String xml = product.getProductDownload().replaceAll("\\\\","");

                        try
                        {
                            JSONObject jsonObj = XML.toJSONObject(xml).getJSONObject("Download");
                            Object jsonObject = new JSONTokener(jsonObj.getString("CUST_Product_Download")).nextValue();

                            if(jsonObject instanceof JSONObject)
                            {
                                JSONObject dataArray = jsonObj.getJSONObject("CUST_Product_Download");

                                menuItems.add(new DownloadItem(true,dataArray.getString("DownloadFileUrl"),dataArray.getString("DownloadTitle")));
                            }
                            else if (jsonObject instanceof JSONArray)
                            {
                                JSONArray dataArray = jsonObj.getJSONArray("CUST_Product_Download");

                                for(int i = 0; i < dataArray.length(); i++)
                                {
                                    JSONObject jObjData = dataArray.getJSONObject(i);

                                    menuItems.add(new DownloadItem(true,jObjData.getString("DownloadFileUrl"),jObjData.getString("DownloadTitle")));
                                }
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    if(product.getViewDetail() != null)
                        menuItems.add(new DownloadItem(false,product.getViewDetail(),"View Detail"));

                    // This runs once per view, so menuAdapter is simply assigned here, and
                    // setProduct reuses it later.
                    if(menuItems.size() > 0)
                    {
                        menuRecycler.setHasFixedSize(false);
                        GridLayoutManager manager;

                        if(getResources().getBoolean(R.bool.portrait_only))
                        {
                            manager = new GridLayoutManager(getActivity(), 2);
                            menuRecycler.setLayoutManager(manager);

                            menuAdapter = new ConsiderationDetailAdapter(getActivity(),menuItems,product.getProductTitle(),ProductConsiderationFragment.this);
                            menuRecycler.setAdapter(menuAdapter);
                        }
                        else
                        {
                            LinearLayoutManager linearLayoutManager= new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,false);
                            menuRecycler.setLayoutManager(linearLayoutManager);

                            if(measuredWidth > 0)
                            {
                                menuAdapter = new ConsiderationDetailAdapter(getActivity(), menuItems, product.getProductTitle(), ProductConsiderationFragment.this, measuredWidth);
                                menuRecycler.setAdapter(menuAdapter);
                            }
                            else
                            {
                                menuAdapter = new ConsiderationDetailAdapter(getActivity(), menuItems, product.getProductTitle(), ProductConsiderationFragment.this);
                                menuRecycler.setAdapter(menuAdapter);
                            }
                        }
                    }

                    noDataText.setVisibility(View.GONE);
                }
                else
                    noDataText.setVisibility(View.VISIBLE);

            }
        });
    }
}
