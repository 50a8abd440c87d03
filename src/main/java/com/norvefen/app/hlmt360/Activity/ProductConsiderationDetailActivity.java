/*
 * Shows one product consideration's subtitle, HTML description and a list of downloadable files
 * and detail links, and saves a chosen file to local storage. onCreate takes the product from the
 * intent, fills the toolbar and looks up the views. showProduct then renders the product and
 * builds the adapter, which reports taps back through onDownload. onDownload keeps the file name
 * and URL in pending fields so onRequestPermissionsResult can resume the same download once
 * storage permission is granted. downloadFile keeps the running Ion transfer in the shared
 * downloadFuture field, which both the progress dialog's Cancel button and the completion callback
 * read.
 */
package com.norvefen.app.hlmt360.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.adapter.ConsiderationDetailAdapter;
import com.norvefen.app.hlmt360.model.ProductConsideration;
import com.norvefen.app.hlmt360.model.DownloadItem;
import com.norvefen.app.hlmt360.model.DataSub;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.json.XML;

import org.joda.time.DateTime;

/**
 * Serves as the slide listener for the portrait sliding panel and as the adapter's download
 * listener.
 */
public class ProductConsiderationDetailActivity extends AppCompatActivity implements SlidingUpPanelLayout.PanelSlideListener,ConsiderationDetailAdapter.DownloadListener {

    private RecyclerView moreInfoList;
    private ConsiderationDetailAdapter adapter;
    private TextView subTitleView;
    private WebView descriptionView;

    private SlidingUpPanelLayout slidingLayout;
    private ImageView arrowDownView;
    private ImageView arrowUpView;
    private RelativeLayout dragView;

    /**
     * Last slide offset passed to onPanelSlide, between 0 (collapsed) and 1 (expanded).
     */
    private float panelOffset = 0;

    /**
     * Rows for the more-information list, cleared and refilled on each showProduct call.
     */
    private ArrayList<DownloadItem> downloadItems = new ArrayList<>();

    /**
     * Raw parcelable extra, either a ProductConsideration or a DataSub; onCreate converts it into
     * product.
     */
    private Object considerationExtra = null;
    private ProductConsideration product = null;
    /**
     * Current Ion transfer, or null when none is running; the completion callback resets it.
     */
    private Future<File> downloadFuture = null;
    /**
     * File name and URL of the last requested download, held so the permission result can restart
     * it.
     */
    private String pendingFileName = null;
    private String pendingFileUrl = null;

    private void initViews() {
        subTitleView = findViewById(R.id.subTitle);
        descriptionView = findViewById(R.id.description);
        descriptionView.setBackgroundColor(Color.TRANSPARENT);

        // The sliding panel exists only in the portrait layout. In landscape arrowUpView,
        // arrowDownView, slidingLayout and dragView stay null, so any use of them must check the
        // same flag.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            arrowUpView = findViewById(R.id.arrowUp);
            arrowDownView = findViewById(R.id.arrowDown);
            slidingLayout = findViewById(R.id.sliding_layout);
            slidingLayout.addPanelSlideListener(this);
            dragView = findViewById(R.id.dragView);
        }

        moreInfoList = findViewById(R.id.moreInformationListing);
    }

    private void setupToolbar(Toolbar toolbar){
        TextView title = toolbar.findViewById(R.id.title);
        // product is null when the intent carried no extras, and the title then keeps its layout
        // text.
        if(product != null) {
            title.setText(product.getProductTitle());
        }

        ImageButton backButton = toolbar.findViewById(R.id.backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Needs initViews to have run, since it writes into subTitleView, descriptionView and
     * moreInfoList; it does nothing when product is null.
     */
    public void showProduct() {

        if (product != null) {
            subTitleView.setText(product.getProductSubTitle());
            // A null base URL loads the description as UTF-8 HTML with no base for relative links.
            descriptionView.loadDataWithBaseURL(null, product.getProductDescription(), "text/html", "utf-8", null);

            // Clearing first lets a second call rebuild the list instead of appending duplicates.
            if(downloadItems.size() > 0){
                downloadItems.clear();
            }

            if(product.getProductDownload() != null) {
                // Every backslash is stripped (the regex \\\\ matches one literal backslash)
                // before the markup is parsed as XML.
                String productDownloadFixed = product.getProductDownload().replaceAll("\\\\", "");

                try {
                    // The Download root element is required; if it or a later key is missing, a
                    // JSONException ends parsing, and items already added stay in the list.
                    JSONObject jsonObject = XML.toJSONObject(productDownloadFixed).getJSONObject("Download");

                    // XML.toJSONObject gives one object for a single CUST_Product_Download element
                    // and an array for repeated ones, so the value's text is tokenized to tell
                    // which shape came back.
                    Object json = new JSONTokener(jsonObject.getString("CUST_Product_Download")).nextValue();
                    if (json instanceof JSONObject) {
                        JSONObject object = jsonObject.getJSONObject("CUST_Product_Download");
                        // Each entry becomes a downloadable item (flag true) built from its
                        // DownloadFileUrl and DownloadTitle.
                        downloadItems.add(new DownloadItem(true, object.getString("DownloadFileUrl"),object.getString("DownloadTitle")));
                    } else if (json instanceof JSONArray) {
                        JSONArray arr = jsonObject.getJSONArray("CUST_Product_Download");

                        for (int i=0; i<arr.length(); i++) {
                            JSONObject object = arr.getJSONObject(i);
                            downloadItems.add(new DownloadItem(true, object.getString("DownloadFileUrl"),object.getString("DownloadTitle")));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The view-detail link is appended last as a non-download item (flag false), even when
            // parsing the downloads failed.
            if(product.getViewDetail() != null) {
                downloadItems.add(new DownloadItem(false, product.getViewDetail(),"View Detail"));
            }

            if(downloadItems.size() > 0) {
                moreInfoList.setHasFixedSize(false);
                // Portrait shows a two-column grid. Landscape shows a horizontal row whose adapter
                // also gets the screen width in pixels, e.g. 1920 on a 1920x1080 landscape
                // display.
                if(getResources().getBoolean(R.bool.portrait_only)) {
                    GridLayoutManager manager = new GridLayoutManager(this,2);
                    moreInfoList.setLayoutManager(manager);
                    adapter = new ConsiderationDetailAdapter(this,downloadItems,product.getProductTitle(),this);
                    moreInfoList.setAdapter(adapter);
                }
                else {
                    LinearLayoutManager manager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
                    moreInfoList.setLayoutManager(manager);

                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);

                    adapter = new ConsiderationDetailAdapter(this,downloadItems,product.getProductTitle(),this,metrics.widthPixels);
                    moreInfoList.setAdapter(adapter);
                }
            }
            else {

                // With nothing to list, the portrait drag handle is hidden and the panel is locked
                // so it can't be pulled up empty; landscape has no panel, hence the flag check.
                if (getResources().getBoolean(R.bool.portrait_only)) {
                    if (dragView.getVisibility() == View.VISIBLE) {
                        dragView.setVisibility(View.INVISIBLE);
                    }
                    slidingLayout.setEnabled(false);
                }
            }
        }
    }

    /**
     * The session is cleared before the login screen starts. CLEAR_TASK with NEW_TASK drops
     * the earlier screens of the task, and this screen finishes.
     */
    public void redirectToLogin(){
        AppSingleton.getInstance().clearSession();
        Intent intent = new Intent(this,LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Orientation is requested before super.onCreate, from the same portrait_only resource
        // that initViews checks.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_consideration_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Without extras, product stays null and the screen shows only layout defaults.
        if(getIntent().getExtras() != null){
            considerationExtra  = getIntent().getParcelableExtra("product_consideration");

            // Either type is accepted; a DataSub is copied into a new ProductConsideration so the
            // rest of the class handles one type.
            if(considerationExtra instanceof ProductConsideration){
                product = (ProductConsideration) considerationExtra;
            }
            else {
                DataSub sub = (DataSub) considerationExtra;
                product = new ProductConsideration(sub.getProductTitle(),sub.getProductSubTitle(),
                        sub.getProductSubTitle(), sub.getProductDescription(),sub.getViewDetail(),
                        sub.getProductDownload());
            }
        }

        // setupToolbar must come after the extras are handled, because it reads product for the
        // title.
        setupToolbar(toolbar);
        initViews();
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        // The arrows cross-fade with the offset: at 0.25 the down arrow's alpha is 0.25 and the up
        // arrow's is 0.75. panelOffset keeps the value for the next callback.
        if(slideOffset > panelOffset) {
            panelOffset = slideOffset;

            arrowDownView.setAlpha(slideOffset);
            arrowUpView.setAlpha(1-slideOffset);
        }
        else {
            panelOffset = slideOffset;

            arrowUpView.setAlpha(1-slideOffset);
            arrowDownView.setAlpha(slideOffset);
        }
    }

    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 4444 is the request code used by onDownload and by the retry in the snackbar action
        // below.
        if (requestCode == 4444) {
            // An empty result array means the request was interrupted, and it is handled as a
            // denial.
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Resumes the download that onDownload saved.
                downloadFile(pendingFileName,pendingFileUrl);
            }
            else {
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.rootView), "Permission denied. File cannot be downloaded", Snackbar.LENGTH_LONG);
                snackbar.setAction("Req. Permission", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens this app's system settings page so the user can grant storage
                        // there; if no activity handles that intent, the permission is requested
                        // again with the same code.
                        try {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            AppUtils.requestStoragePermission(ProductConsiderationDetailActivity.this,4444);
                        }
                    }
                });
                snackbar.show();
            }
        }
    }

    @Override
    protected void onResume() {
        // The session is checked again on every resume, from the stored login timestamp and refresh
        // token.
        AppUtils.validateSession(this, new DateTime(AppSingleton.getInstance().getLoginTimestamp()), AppSingleton.getInstance().getRefreshToken());
        super.onResume();
    }

    /**
     * Shows a modal progress dialog, streams url into the file given by AppUtils.getDownloadFile,
     * then offers to open or share the saved file.
     */
    public void downloadFile(String fileName, String url){
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false); // disable dismiss by tapping outside of the dialog
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("Downloading file...");
        // Cancel stops the transfer through the shared future; if the completion callback runs
        // afterwards, its isCancelled check keeps the action menu from appearing.
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if(downloadFuture != null){
                    downloadFuture.cancel();
                }
                progressDialog.cancel();
            }
        });
        progressDialog.show();

        // The URL is lower-cased first, so a path ending in .PNG counts as an image; only jpg, gif
        // and png over http or https match, and everything else is given the PDF type.
        boolean isImage = url.toLowerCase().matches("^(http(s?):)([/|.|\\w|\\s|-])*\\.(?:jpg|gif|png)$");

        // The future is stored so that Cancel and the callback can reach it.
        downloadFuture = Ion.with(this)
                .load(url)
                .progressDialog(progressDialog)
                .progress(new ProgressCallback() {
                    @Override
                    public void onProgress(long downloaded, long total) {
                        System.out.println("" + downloaded + " / " + total);
                    }
                })
                .write(AppUtils.getDownloadFile(fileName,isImage))
                .setCallback(new FutureCallback<File>() {
                    @Override
                    public void onCompleted(Exception e, final File file) {
                        // Dismissed only if still showing, since Cancel may already have closed
                        // it.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // The action menu is offered only for a download that completed without
                        // error and was not cancelled.
                        if(e == null && !downloadFuture.isCancelled()) {
                            final CharSequence[] items = {"Open With", "Share", "Cancel"};
                            AlertDialog.Builder builder = new AlertDialog.Builder(ProductConsiderationDetailActivity.this);
                            builder.setTitle("Action");
                            builder.setItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    switch (i) {
                                        case 0:
                                            try {
                                                // FileProvider turns the file into a content URI
                                                // under the app's provider authority. It throws
                                                // IllegalArgumentException if the file lies outside
                                                // the provider's configured paths, and the catch
                                                // reports that with a toast.
                                                Uri uri = FileProvider.getUriForFile(ProductConsiderationDetailActivity.this, "com.norvefen.app.hlmt360.provider", file);
                                                Intent target = new Intent(Intent.ACTION_VIEW);
                                                target.setDataAndType(uri, isImage ? "image/*" : "application/pdf");
                                                // NO_HISTORY keeps the viewer off the back stack
                                                // once the user leaves it, and the read grant lets
                                                // the viewer open the content URI.
                                                target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                                startActivity(target);
                                            } catch (NullPointerException | IllegalArgumentException | ActivityNotFoundException exception) {
                                                Toast.makeText(ProductConsiderationDetailActivity.this, "Failed to open the file", Toast.LENGTH_LONG).show();
                                            }
                                            break;
                                        case 1:
                                            try {
                                                // Same URI as for viewing; whichever target is
                                                // picked from the chooser gets read access through
                                                // the grant flag.
                                                Uri uri = FileProvider.getUriForFile(ProductConsiderationDetailActivity.this, "com.norvefen.app.hlmt360.provider", file);

                                                Intent sharingIntent = new Intent();
                                                sharingIntent.setAction(Intent.ACTION_SEND);
                                                sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                                sharingIntent.setType(isImage ? "image/*" : "application/pdf");
                                                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                                startActivity(Intent.createChooser(sharingIntent, "Share With"));
                                            } catch (NullPointerException exception) {
                                                Toast.makeText(ProductConsiderationDetailActivity.this, "Failed to open the file", Toast.LENGTH_LONG).show();
                                            }
                                            break;
                                        case 2:
                                            dialogInterface.dismiss();
                                            break;
                                    }
                                }
                            });
                            builder.show();
                        }

                        // Cleared on every completion, success or failure, so a later Cancel tap
                        // finds no stale future.
                        downloadFuture = null;
                    }
                });
    }

    /**
     * Adapter callback for a tapped item. The request is saved first so a permission prompt can
     * resume it. Storage permission is checked only when AppUtils.needsRuntimePermission returns
     * true; otherwise the download starts at once.
     */
    @Override
    public void onDownload(String fileName, String url) {
        pendingFileName = fileName;
        pendingFileUrl = url;

        if(AppUtils.needsRuntimePermission()){
            if (ContextCompat.checkSelfPermission(ProductConsiderationDetailActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ProductConsiderationDetailActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        4444);
            }
            else {
                downloadFile(fileName, pendingFileUrl);
            }
        }
        else {
            downloadFile(fileName, pendingFileUrl);
        }
    }
}
