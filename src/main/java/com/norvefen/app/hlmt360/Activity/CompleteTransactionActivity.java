/*
 * Shows the outcome of a submitted transaction. onCreate reads the transaction code, ids and claim
 * sub code from the launching intent. onPostCreate then requests the log listing that matches the
 * code, with this activity as the Retrofit callback. onResponse parses the LogData array into
 * TransactionLog objects, and showLogs fills the list, the date line and, for code 1, a
 * description fetched through messageCallback. openBase64Pdf writes base64 content to a PDF on a
 * background task, asking for storage permission first when needed; on the error path it falls
 * back to downloadFile, which fetches a URL with Ion and opens the PDF viewer.
 */
package com.norvefen.app.hlmt360.Activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import async.loader.AsyncLoader;
import async.loader.BackgroundTask;
import async.loader.ResultCallback2;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.norvefen.app.hlmt360.Activity.Tablet.HomeTabletLandingActivity;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.adapter.LogListAdapter;
import com.norvefen.app.hlmt360.model.TransactionLog;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity shown after a transaction is submitted.
 * Displays the transaction status and its log listing.
 */
public class CompleteTransactionActivity extends AppCompatActivity implements Callback<String>, View.OnClickListener {
    /**
     * Title of the document being opened; set by openBase64Pdf and read later by the success
     * callbacks, which pass it to the PDF viewer.
     */
    private String title;
    /**
     * Target file name set by openBase64Pdf; onRequestPermissionsResult reads it when the storage
     * permission answer arrives after openBase64Pdf has returned.
     */
    private String fileName;
    /**
     * base64Content holds the text given to openBase64Pdf, either base64 PDF data or a link used
     * by the error fallback; it is kept in a field so the permission result path can decode it
     * later.
     */
    private String userId, transId, base64Content;
    /**
     * Selects which listing request onPostCreate sends and which branch showLogs takes; it stays 0
     * when the intent has no extras or no transaction_code, and 0 matches no listing case.
     */
    private int transactionCode;

    private RoundedImageView transIconView;
    private ProgressBar progressBar;
    private RelativeLayout transactionHistoryBtn, homeBtn;
    private RelativeLayout contentPlaceholder;
    private RecyclerView logList;
    private TextView descTxt, transactionTimeTxt;

    /**
     * Filled by onResponse in the server's order; showLogs treats element 0 as the entry whose
     * date and status describe the transaction.
     */
    private ArrayList<TransactionLog> logs = new ArrayList<>();

    /**
     * Set from the claim_sub_code extra. For a claim notification, HS-2 to HS-5 choose the first
     * note, any other non-empty value chooses the second, and null or empty uses the fixed text.
     */
    private String claimSubCode = null;

    /**
     * Ion download in progress, or null when there is none; the dialog's Cancel button cancels it
     * and the completion callback clears it.
     */
    private Future<File> downloadFuture = null;

    /**
     * Looks up the views and makes both buttons report to onClick; mutateBackground lets the oval
     * shape apply to the white background colour of the transaction icon too.
     */
    private void initViews() {
        transactionTimeTxt = findViewById(R.id.transactionTimeTxt);
        descTxt = findViewById(R.id.firstDescTxt);
        transactionHistoryBtn = findViewById(R.id.transactionHistoryBtn);
        homeBtn = findViewById(R.id.hla360Btn);
        contentPlaceholder = findViewById(R.id.contentPlaceholder);
        logList = findViewById(R.id.logListing);
        progressBar = findViewById(R.id.circleProgress);

        transIconView = findViewById(R.id.transIcon);
        transIconView.mutateBackground(true);
        transIconView.setOval(true);
        transIconView.setBackgroundColor(Color.WHITE);

        transactionHistoryBtn.setOnClickListener(this);
        homeBtn.setOnClickListener(this);
    }

    /**
     * Called after a listing response or failure. It hides the spinner and reveals the content
     * even when logs is empty, so a failed request still ends on an empty screen rather than a
     * spinner. Only when there is at least one log does it bind the adapter and set the date line
     * from the first log.
     */
    private void showLogs() {
        progressBar.setVisibility(View.GONE);
        contentPlaceholder.setVisibility(View.VISIBLE);

        if (logs.size() > 0) {
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            logList.setLayoutManager(mLayoutManager);
            LogListAdapter adapter = new LogListAdapter(this, logs, transactionCode);
            logList.setHasFixedSize(false);
            logList.setAdapter(adapter);
            logList.setNestedScrollingEnabled(false);

            // The first log's CreateDate goes through formatDate; an unparseable value leaves only
            // the label followed by a space.
            transactionTimeTxt.setText(getString(R.string.u2022_transaction_date_and_time_lbl) + " " + formatDate(logs.get(0).getCreateDate()));

            TransactionLog firstLog = logs.get(0);

            // Only code 1 gets a tailored description. A first log whose status is F, compared
            // case-insensitively, fetches the unsuccessful message. Otherwise a CLAIM_NOTIFICATION
            // type picks a note by claimSubCode, and any other type leaves the description as laid
            // out.
            if (transactionCode == 1) {
                if (firstLog.getStatusCode().equalsIgnoreCase("F")) {
                    // The reply lands in messageCallback, which replaces descTxt only if the
                    // server reports error 0.
                    ApiRequests.getCustomMessage(AppSingleton.getInstance().getAuthorizationHeader(), "MyTrans_CN_Step4_Unsuccessful", messageCallback);
                }
                else if (!TextUtils.isEmpty(firstLog.getEnumTransactionTypeMB())) {
                    switch (firstLog.getEnumTransactionTypeMB()) {
                        case "CLAIM_NOTIFICATION" :
                            if (!TextUtils.isEmpty(claimSubCode)) {
                                // Example: claimSubCode HS-3 falls through to the Note_1 request,
                                // while HS-1 or HS-6 reach default and request Note_2.
                                switch (claimSubCode) {
                                    case "HS-2" :
                                    case "HS-3" :
                                    case "HS-4" :
                                    case "HS-5" :
                                        ApiRequests.getCustomMessage(AppSingleton.getInstance().getAuthorizationHeader(), "MyTrans_CN_Step4_Note_1", messageCallback);
                                        break;
                                    default :
                                        ApiRequests.getCustomMessage(AppSingleton.getInstance().getAuthorizationHeader(), "MyTrans_CN_Step4_Note_2", messageCallback);
                                        break;
                                }
                            }
                            else {
                                // Without a sub code no request is made, and this text is set
                                // directly.
                                descTxt.setText("We thank you for your notification of the claim. Kindly download the Claim Application Form and Medical Attendant's Report from Customer Portal and submit the required documents to your agent or our nearest branch or headquarter for our consideration.");
                            }

                            break;
                    }
                }
            }
        }
    }

    /**
     * Converts a date string into a display string.
     * @param dateStr is the input date in "yyyy-MM-dd'T'HH:mm" format.
     * @return the date as "dd MMM yyyy h:mm:ss aa", or an empty string if it cannot be parsed.
     */
    private String formatDate(String dateStr) {
        // A new formatter pair is built on each call. parse reads from the start of the string and
        // ignores anything after the minutes, so trailing seconds are accepted but dropped. The
        // output's seconds field therefore always prints as 00.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.ENGLISH);
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy h:mm:ss aa", Locale.ENGLISH);

        try {
            return outputFormat.format(inputFormat.parse(dateStr));
        } catch (ParseException e) {
            return "";
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons end this screen with finish; the history button opens the history list on
        // top of the current task.
        switch (v.getId()) {
            case R.id.transactionHistoryBtn:
                Intent intent = new Intent(this, TransactionHistoryActivity.class);
                startActivity(intent);

                finish();
                break;
            case R.id.hla360Btn:
                // portrait_only separates phone and tablet layouts. Either home screen starts with
                // NEW_TASK and CLEAR_TASK, so the whole back stack is dropped and back cannot
                // return here.
                if (getResources().getBoolean(R.bool.portrait_only)) {
                    Intent intent2 = new Intent(this, HomeLandingActivity.class);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent2);
                }
                else {
                    Intent intent2 = new Intent(this, HomeTabletLandingActivity.class);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent2);
                }

                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Orientation is locked before the layout is inflated: portrait where the resource says
        // portrait_only, landscape otherwise.
        if (getResources().getBoolean(R.bool.portrait_only))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        setContentView(R.layout.activity_complete_transaction);

        initViews();

        Bundle extras = getIntent().getExtras();

        // Extras are read only when the intent carries a bundle; otherwise the ids stay null and
        // transactionCode stays 0.
        if (extras != null) {
            transactionCode = getIntent().getIntExtra("transaction_code", 0);
            userId = getIntent().getStringExtra("user_id");
            transId = getIntent().getStringExtra("trans_id");
            boolean isFromDuplicateContract = getIntent().getBooleanExtra("is_from_duplicate_contract", false);

            claimSubCode = getIntent().getStringExtra("claim_sub_code");
        }
    }

    @Override
    protected void onDestroy() {
        ApiRequests.cancelPending();
        super.onDestroy();
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        // A failed listing still calls showLogs; with nothing in logs, only the spinner is hidden
        // and the empty content area is shown.
        showLogs();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs after onCreate, so transactionCode and the ids from the intent are already set.
        // Each code from 1 to 9 sends one listing request with this activity as callback. Any
        // other code sends none, so onResponse, onFailure and showLogs never run.
        switch (transactionCode) {
            case 1 :
                ApiRequests.getClaimLogListing(AppSingleton.getInstance().getAuthorizationHeader(), userId, transId, this);
                break;
            case 2 :
                ApiRequests.getDuplicateLogListing(AppSingleton.getInstance().getAuthorizationHeader(), userId, transId, this);
                break;
            case 3 :
                ApiRequests.getMedicalLogListing(AppSingleton.getInstance().getAuthorizationHeader(), userId, transId, this);
                break;
            case 4 :
                ApiRequests.getAddressLogListing(AppSingleton.getInstance().getAuthorizationHeader(), userId, transId, this);
                break;
            case 5 :
                ApiRequests.getDirectLogListing(AppSingleton.getInstance().getAuthorizationHeader(), userId, transId, this);
                break;
            case 6 :
                ApiRequests.getEmailLogListing(AppSingleton.getInstance().getAuthorizationHeader(), userId, transId, this);
                break;
            case 7 :
                ApiRequests.getPaymentLogListing(AppSingleton.getInstance().getAuthorizationHeader(), userId, transId, this);
                break;
            case 8 :
                ApiRequests.getWithdrawalLogListing(AppSingleton.getInstance().getAuthorizationHeader(), userId, transId, this);
                break;
            case 9 :
                ApiRequests.getPaymentModeLogListing(AppSingleton.getInstance().getAuthorizationHeader(), userId, transId, this);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 4444 is the request code used by openBase64Pdf and by the settings fallback below,
            // so only that request is handled here.
            case 4444:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On grant, the save that openBase64Pdf could not start is done here with the
                    // fields it stored: the base64 text is decoded on a background task and the
                    // target file is overwritten.
                    final File pdfFile = AppUtils.getDownloadFile(fileName, false);
                    if (pdfFile != null) {
                        // Convert base64 string to PDF
                        AsyncLoader.execute(this, new BackgroundTask<File>() {
                            @Override
                            public File doInBackground() {
                                byte[] pdfBytes = Base64.decode(base64Content, Base64.DEFAULT);
                                try (FileOutputStream fos = new FileOutputStream(pdfFile, false)) {
                                    fos.write(pdfBytes);
                                    fos.flush();
                                } catch (IOException e) {
                                    // An IOException deletes the partial file but still returns
                                    // it; onSuccess then finds that it no longer exists and opens
                                    // nothing.
                                    e.printStackTrace();
                                    pdfFile.delete();
                                }

                                return pdfFile;
                            }
                        }, new ResultCallback2<File>() {
                            @Override
                            public void onSuccess(Context context, File result) {
                                if (result != null && result.exists()) {
                                    Intent i = new Intent(CompleteTransactionActivity.this, PDFViewerActivity.class);
                                    i.putExtra("extra_data", result.getAbsolutePath());
                                    i.putExtra("title", title);
                                    startActivity(i);
                                }
                            }

                            @Override
                            public void onError(Context context, Exception e) {
                                // On the error path the content is treated as a link. A leading ~
                                // marks a path relative to ApiRequests.BASE_URL, so ~/docs/a.pdf
                                // becomes BASE_URL followed by /docs/a.pdf. Otherwise the text
                                // itself must be a full URL. A URL that fails isValidUrl is
                                // dropped without any message.
                                pdfFile.delete();
                                StringBuilder urlString = new StringBuilder(base64Content);
                                if (urlString.substring(0, 1).equals("~")) {
                                    urlString.replace(0, 1, "");
                                    String targetUrl = ApiRequests.BASE_URL + urlString.toString();
                                    if (URLUtil.isValidUrl(targetUrl)) {
                                        downloadFile(context, fileName, targetUrl);
                                    }
                                }
                                else if (URLUtil.isValidUrl(urlString.toString())) {
                                    downloadFile(context, fileName, urlString.toString());
                                }
                            }
                        });
                    }
                } else {
                    // Denied or cancelled: the snackbar's action opens this app's system settings
                    // page so the permission can be granted there. If no activity handles that
                    // intent, the permission is requested again with the same code, which leads
                    // back to this method.
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinatorLayout), "Permission denied. File cannot be downloaded", Snackbar.LENGTH_LONG);
                    snackbar.setAction("Req. Permission", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.parse("package:" + getPackageName()));
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                AppUtils.requestStoragePermission(CompleteTransactionActivity.this, 4444);
                            }
                        }
                    });
                    snackbar.show();
                }
        }
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        // checkResponse vets the raw body first; a rejected body is dropped without calling
        // showLogs.
        if (AppUtils.checkResponse("GetLogListing", response.body())) {
            try {
                JSONObject json = new JSONObject(response.body());
                // The expected shape is an object whose Data holds a LogData array. Each element
                // is read back as a JSON string and mapped to TransactionLog by Gson. An empty
                // array still calls showLogs, so the spinner goes away.
                if (json.has("Data") && !json.isNull("Data")) {
                    JSONObject data = json.getJSONObject("Data");
                    if (data.has("LogData") && !data.isNull("LogData")) {
                        JSONArray logData = data.getJSONArray("LogData");
                        if (logData.length() > 0) {
                            Gson gson = new Gson();
                            TransactionLog log;

                            for (int i = 0; i < logData.length(); i++) {
                                log = gson.fromJson(logData.getString(i), TransactionLog.class);
                                logs.add(log);
                            }

                            showLogs();
                        }
                        else {
                            showLogs();
                        }
                    }
                }
                else {
                    // Without Data the body is treated as an error. If error_description exists,
                    // it is shown in a dialog that outside taps cannot dismiss, and OK moves on to
                    // the transaction history and closes this screen.
                    if (json.has("error_description") && !json.isNull("error_description")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setCancelable(false);
                        builder.setMessage(json.getString("error_description"));
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                Intent intent = new Intent(CompleteTransactionActivity.this, TransactionHistoryActivity.class);
                                startActivity(intent);

                                finish();
                            }
                        });

                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                }

            } catch (JSONException e) {
                // A malformed body is only logged; showLogs is not called in that case.
                e.printStackTrace();
            }
        }
    }

    // Helper method to open a base64 encoded PDF data
    public void openBase64Pdf(final String title, final String fileName, final String base64Content) {
        // Stored in fields because, when permission must be asked first, the work continues in
        // onRequestPermissionsResult, which has no parameters to carry them.
        this.title = title;
        this.fileName = fileName;
        this.base64Content = base64Content;

        // needsRuntimePermission decides whether WRITE_EXTERNAL_STORAGE must be checked. Without
        // the grant, the request is made with code 4444 and this call ends, leaving
        // onRequestPermissionsResult to save the file.
        if (AppUtils.needsRuntimePermission()) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 4444);
            }
            else {
                // A null file from getDownloadFile ends the attempt silently.
                final File pdfFile = AppUtils.getDownloadFile(fileName, false);
                if (pdfFile != null) {
                    // Convert base64 string to PDF
                    AsyncLoader.execute(this, new BackgroundTask<File>() {
                        @Override
                        public File doInBackground() {
                            byte[] pdfBytes = Base64.decode(base64Content, Base64.DEFAULT);
                            // FileOutputStream with append false replaces any earlier file of the
                            // same name rather than adding to it.
                            try (FileOutputStream fos = new FileOutputStream(pdfFile, false)) {
                                fos.write(pdfBytes);
                                fos.flush();
                            } catch (IOException e) {
                                e.printStackTrace();
                                pdfFile.delete();
                            }

                            return pdfFile;
                        }
                    }, new ResultCallback2<File>() {
                        @Override
                        public void onSuccess(Context context, File result) {
                            // The existence check matters because a failed write deletes the file
                            // yet still returns it as the result.
                            if (result != null && result.exists()) {
                                Intent i = new Intent(CompleteTransactionActivity.this, PDFViewerActivity.class);
                                i.putExtra("extra_data", result.getAbsolutePath());
                                i.putExtra("title", title);
                                startActivity(i);
                            }
                        }

                        @Override
                        public void onError(Context context, Exception e) {
                            // Same link fallback as in onRequestPermissionsResult: a ~ prefix is
                            // resolved against BASE_URL, otherwise the content must itself be a
                            // valid URL.
                            pdfFile.delete();
                            StringBuilder urlString = new StringBuilder(CompleteTransactionActivity.this.base64Content);
                            if (urlString.substring(0, 1).equals("~")) {
                                urlString.replace(0, 1, "");
                                String targetUrl = ApiRequests.BASE_URL + urlString.toString();
                                if (URLUtil.isValidUrl(targetUrl)) {
                                    downloadFile(context, fileName, targetUrl);
                                }
                            }
                            else if (URLUtil.isValidUrl(urlString.toString())) {
                                downloadFile(context, fileName, urlString.toString());
                            }
                        }
                    });
                }
            }
        }
        else {
            // Where no runtime check applies, the file is written straight away through the same
            // decode, write and fallback steps.
            final File pdfFile = AppUtils.getDownloadFile(fileName, false);
            if (pdfFile != null) {
                // Convert base64 string to PDF
                AsyncLoader.execute(this, new BackgroundTask<File>() {
                    @Override
                    public File doInBackground() {
                        byte[] pdfBytes = Base64.decode(base64Content, Base64.DEFAULT);
                        try (FileOutputStream fos = new FileOutputStream(pdfFile, false)) {
                            fos.write(pdfBytes);
                            fos.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                            pdfFile.delete();
                        }

                        return pdfFile;
                    }
                }, new ResultCallback2<File>() {
                    @Override
                    public void onSuccess(Context context, File result) {
                        if (result != null && result.exists()) {
                            Intent i = new Intent(CompleteTransactionActivity.this, PDFViewerActivity.class);
                            i.putExtra("extra_data", result.getAbsolutePath());
                            i.putExtra("title", title);
                            startActivity(i);
                        }
                    }

                    @Override
                    public void onError(Context context, Exception e) {
                        pdfFile.delete();
                        StringBuilder urlString = new StringBuilder(CompleteTransactionActivity.this.base64Content);
                        if (urlString.substring(0, 1).equals("~")) {
                            urlString.replace(0, 1, "");
                            String targetUrl = ApiRequests.BASE_URL + urlString.toString();
                            if (URLUtil.isValidUrl(targetUrl)) {
                                downloadFile(context, fileName, targetUrl);
                            }
                        }
                        else if (URLUtil.isValidUrl(urlString.toString())) {
                            downloadFile(context, fileName, urlString.toString());
                        }
                    }
                });
            }
        }
    }

    /**
     * Downloads the file at the given url while showing a progress dialog and opens it in the PDF viewer.
     * Urls ending in jpg, gif or png are saved as images.
     * @param context current Activity.
     * @param targetFileName name of the new file to be saved after the file is downloaded.
     * @param fileUrl is the url of the file one wants to download.
     */
    private void downloadFile(final Context context, final String targetFileName, final String fileUrl) {
        // Back presses and outside taps cannot close the dialog. It closes only through its Cancel
        // button, which cancels downloadFuture first, or through the completion callback.
        final ProgressDialog pd = new ProgressDialog(context);
        pd.setCancelable(false);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("Downloading file...");
        pd.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (downloadFuture != null) {
                    downloadFuture.cancel();
                }

                pd.cancel();
            }
        });
        pd.show();

        // Matched against the lower-cased URL, so an upper-case .PNG ending also counts. The
        // pattern is http or https followed by a path of word characters, slashes, dots, spaces or
        // hyphens, ending in .jpg, .gif or .png. The flag only picks the target file through
        // getDownloadFile; the original URL is still the one loaded.
        String regex = "^(http(s?):)([/|.|\\w|\\s|-])*\\.(?:jpg|gif|png)$";
        boolean isImageUrl = fileUrl.toLowerCase().matches(regex);

        // Ion is given the dialog to drive its progress bar; the progress callback only prints
        // byte counts.
        downloadFuture = Ion.with(context)
                .load(fileUrl)
                .progressDialog(pd)
                .progress(new ProgressCallback() {
                    @Override
                    public void onProgress(long downloaded, long total) {
                        System.out.println("" + downloaded + " / " + total);
                    }
                })
                .write(AppUtils.getDownloadFile(targetFileName, isImageUrl))
                .setCallback(new FutureCallback<File>() {
                    @Override
                    public void onCompleted(Exception e, File file) {
                        // The dialog is closed first whatever the outcome. A null file with an
                        // active future shows the failure toast.
                        if (pd.isShowing())
                            pd.dismiss();

                        // Download completed
                        if (downloadFuture != null && file != null) {
                            // A cancelled future never opens the viewer, even when a file is
                            // reported. The viewer title is the target name plus .pdf, image
                            // downloads included.
                            if (!downloadFuture.isCancelled()) {
                                Intent intent = new Intent(context, PDFViewerActivity.class);
                                intent.putExtra("extra_data", file.getAbsolutePath());
                                intent.putExtra("title", targetFileName + ".pdf");
                                context.startActivity(intent);
                            }
                        } else if (downloadFuture != null) {
                            Toast.makeText(context, "eDoc failed to download or corrupted", Toast.LENGTH_LONG).show();
                        }

                        // Cleared on every completion, so a later Cancel press finds no active
                        // download.
                        downloadFuture = null;
                    }
                });
    }


    /**
     * Callback for the custom message request.
     * If the request is successful, display Html text to the transaction description.
     */
    private Callback<String> messageCallback = new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            // Only a body that passes checkResponse, has error equal to 0 and has a non-null Data
            // changes the text, and Data is rendered as HTML. Parse errors are only logged, and a
            // failed request leaves the description unchanged.
            if (AppUtils.checkResponse("GetCustomMessage", response.body())) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    if (json.has("error") && json.getInt("error") == 0) {
                        if (json.has("Data") && !json.isNull("Data")) {
                            descTxt.setText(Html.fromHtml(json.getString("Data")));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {

        }
    };
}
