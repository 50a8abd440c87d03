/*
 * onCreate fixes the orientation, reads whether this is a hospital search and builds the views;
 * after that every edit reposts a delayed search on the main-thread handler, search sends it
 * through ApiRequests, and showResults lists the answer only if it still matches currentKeyword. A
 * download goes through startFileDownload, which keeps the name and URL and then writes the file
 * at once or waits for the permission answer; saveFile writes it with Ion behind a progress dialog
 * and then offers to open or share it. onDestroy drops a pending search and cancels a running
 * download.
 */
package com.norvefen.app.hlmt360.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.adapter.LocationListAdapter;
import com.norvefen.app.hlmt360.fragments.HospitalListFragment;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * What the phone's SearchActivity and the tablet's SearchLocationActivity share: the search field
 * (searching once the user pauses typing), the result list fed by LocationListAdapter and the
 * download of a form once storage may be written. The "context" extra names the home page the
 * search came from: HospitalListFragment searches hospitals, anything else forms.
 */
public abstract class BaseSearchActivity extends AppCompatActivity {

    /**
     * Milliseconds of quiet before a search goes out: each edit reposts searchRunnable, so typing
     * "abc" quickly sends one search for "abc" 600 ms after the last key.
     */
    private static final long TYPING_DELAY = 600L;

    private EditText searchField;
    private ProgressBar progressBar;
    private TextView noResultText;
    private RecyclerView resultList;
    private LocationListAdapter adapter;

    /**
     * Set in onCreate from the "context" extra before initViews runs; it picks the hint and which
     * ApiRequests search is sent.
     */
    private boolean isHospitalSearch = false;
    /**
     * The keyword last sent, trimmed. It starts null, so even an empty first keyword passes the
     * repeat check in search.
     */
    private String currentKeyword = null;
    /**
     * Created while the activity is being constructed on the main thread, so searchRunnable runs
     * there and may touch views.
     */
    private final Handler handler = new Handler();
    /**
     * Reads the field when it runs, not when it is posted, so a delayed run searches the latest
     * text.
     */
    private final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            search(searchField.getText().toString().trim());
        }
    };

    /**
     * Set while a download runs and cleared in its callback; the Cancel button and onDestroy
     * cancel the download through it.
     */
    private Future<File> downloadFuture = null;
    /**
     * Saved before a storage permission request so onRequestPermissionsResult can start the same
     * download.
     */
    private String downloadName = null;
    private String downloadUrl = null;

    private void setupToolbar(Toolbar toolbar) {
        ImageButton backButton = toolbar.findViewById(R.id.backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** The screen's layout, holding the toolbar, searchField, progressBar, noResultLbl and searchResultList. */
    protected abstract int getLayoutResId();

    private void initViews() {
        searchField = findViewById(R.id.searchField);
        progressBar = findViewById(R.id.progressBar);
        noResultText = findViewById(R.id.noResultLbl);
        resultList = findViewById(R.id.searchResultList);

        // Depends on isHospitalSearch, which onCreate sets before calling initViews.
        searchField.setHint(isHospitalSearch ? "Search panel hospitals" : "Search forms");
        // Starts empty; search and showResults replace the items through setItems.
        adapter = new LocationListAdapter(this, new ArrayList<Object>());
        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultList.setAdapter(adapter);

        // Typing searches once the user pauses; the keyboard's search key searches at once.
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removing the pending run first keeps at most one search queued and restarts the
                // wait on every change.
                handler.removeCallbacks(searchRunnable);
                handler.postDelayed(searchRunnable, TYPING_DELAY);
            }
        });
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Runs at once on the main thread instead of waiting; if the text was already
                    // sent, the repeat check in search stops it.
                    handler.removeCallbacks(searchRunnable);
                    searchRunnable.run();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Sends the search for a non-empty keyword; an empty one clears the list. The same keyword is
     * not sent twice in a row.
     */
    private void search(String keyword) {
        // TextUtils.equals treats two nulls as equal and null against "" as different.
        if (TextUtils.equals(keyword, currentKeyword)) {
            return;
        }
        // Recorded before the request so showResults can match the answer to it.
        currentKeyword = keyword;

        // Whitespace-only text arrives here as empty because searchRunnable trims it; with
        // currentKeyword now empty, any late answer for an older keyword is dropped.
        if (TextUtils.isEmpty(keyword)) {
            progressBar.setVisibility(View.GONE);
            noResultText.setVisibility(View.GONE);
            adapter.setItems(new ArrayList<Object>());
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        if (isHospitalSearch) {
            ApiRequests.searchHospitals(this, AppSingleton.getInstance().getAuthorizationHeader(), keyword);
        } else {
            ApiRequests.searchForms(this, AppSingleton.getInstance().getAuthorizationHeader(), keyword);
        }
    }

    /**
     * The answer to one search: FormItem or HospitalInfo items. Answers to a keyword the user has
     * since changed are dropped.
     */
    public void showResults(String keyword, ArrayList<Object> results) {
        // Example: the user searches "card", then "cardio"; a late answer for "card" no longer
        // matches currentKeyword and leaves the spinner and list as they are.
        if (!TextUtils.equals(keyword, currentKeyword)) {
            return;
        }

        progressBar.setVisibility(View.GONE);
        // A null list is shown as empty, which also shows the no-result text.
        ArrayList<Object> items = results != null ? results : new ArrayList<Object>();
        noResultText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.setItems(items);
    }

    /** Downloads the file, first asking for the storage permission where the system wants it. */
    public void startFileDownload(String fileName, String fileUrl) {
        // Stored before the permission check so onRequestPermissionsResult can start the same
        // download.
        downloadName = fileName;
        downloadUrl = fileUrl;
        // Where AppUtils says no runtime permission is needed, or it is already granted, the file
        // is written now; otherwise onRequestPermissionsResult continues with request code 4444.
        if (AppUtils.needsRuntimePermission()
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4444);
        } else {
            saveFile(fileName, fileUrl);
        }
    }

    private void saveFile(String fileName, String fileUrl) {
        // Not cancelable, so Back or a touch outside leaves it open; only the Cancel button or the
        // end of the download closes it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("Downloading file...");
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If onCompleted still runs after this, its isCancelled check keeps it from
                // showing a toast or the action dialog.
                if (downloadFuture != null) {
                    downloadFuture.cancel();
                }
                progressDialog.cancel();
            }
        });
        progressDialog.show();

        boolean isImage = fileUrl.toLowerCase().matches("^(http(s?):)([/|.|\\w|\\s|-])*\\.(?:jpg|gif|png)$");
        // The future is kept so Cancel and onDestroy can stop it; Ion moves the dialog's bar as
        // the file is written.
        downloadFuture = Ion.with(this)
                .load(fileUrl)
                .progressDialog(progressDialog)
                .write(AppUtils.getDownloadFile(fileName, isImage))
                .setCallback(new FutureCallback<File>() {
                    @Override
                    public void onCompleted(Exception e, File file) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // A null or cancelled future means the download was abandoned, so neither
                        // the error toast nor the action dialog appears.
                        if (downloadFuture == null || downloadFuture.isCancelled()) {
                            downloadFuture = null;
                            return;
                        }
                        // Cleared so a later Cancel or onDestroy finds nothing left to cancel.
                        downloadFuture = null;

                        if (e != null || file == null) {
                            Toast.makeText(BaseSearchActivity.this, "File cannot be downloaded", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        showFileActions(file);
                    }
                });
    }

    private void showFileActions(final File file) {
        CharSequence[] items = new CharSequence[]{"Open", "Share", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Action");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A content URI from the app's FileProvider; the read-grant flags below let the
                // chosen app open it.
                Uri uri = FileProvider.getUriForFile(BaseSearchActivity.this, "com.norvefen.app.hlmt360.provider", file);
                // Guessed from the file name's extension; a name with no known type is sent as
                // application/pdf.
                String mimeType = URLConnection.guessContentTypeFromName(file.getName());
                if (mimeType == null) {
                    mimeType = "application/pdf";
                }
                // which is the index in items: 0 opens, 1 shares, 2 only closes the dialog.
                switch (which) {
                    case 0:
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, mimeType);
                        // NO_HISTORY keeps the viewer out of the back stack once the user leaves
                        // it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                        break;
                    case 1:
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.setType(mimeType);
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(shareIntent, "Share With"));
                        break;
                    default:
                        dialog.dismiss();
                        break;
                }
            }
        });
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only startFileDownload asks with this code, so downloadName and downloadUrl still hold
        // its file.
        if (requestCode == 4444) {
            // An empty grantResults, as when the request is interrupted, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveFile(downloadName, downloadUrl);
            } else {
                Toast.makeText(this, "Permission denied. File cannot be downloaded", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and setContentView; the portrait_only resource picks
        // sensor portrait, otherwise sensor landscape.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());

        if (getIntent().getExtras() != null) {
            // A missing or different "context" value leaves it a form search.
            isHospitalSearch = HospitalListFragment.class.getName().equals(getIntent().getStringExtra("context"));
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupToolbar(toolbar);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Stops a pending delayed search from running on the destroyed screen and a running
        // download from opening dialogs on it.
        handler.removeCallbacks(searchRunnable);
        if (downloadFuture != null) {
            downloadFuture.cancel();
        }
        super.onDestroy();
    }
}
