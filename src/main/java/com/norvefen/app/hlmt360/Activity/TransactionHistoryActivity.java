/*
 * Shows the logged-in user's transaction history, filtered by a date range and a transaction type,
 * and opens documents as files in PDFViewerActivity. Each filter field holds two values: the
 * visible text and a tag. Only the tags are sent, in requests built from the stored user profile
 * and the singleton's authorization header. The date and type pickers report back through listener
 * callbacks that write both values, and datePickerTarget tells onDateSelected which date field to
 * fill. openDocument saves its arguments in fields before a possible storage permission request,
 * so onRequestPermissionsResult can resume the same work; content that fails to decode as Base64
 * is fetched as a URL by downloadFile instead.
 */
package com.norvefen.app.hlmt360.Activity;

import android.Manifest;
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
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import async.loader.BackgroundTask;
import async.loader.ResultCallback2;
import async.loader.AsyncLoader;

import com.google.android.material.snackbar.Snackbar;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.adapter.TransactionLogAdapter;
import com.norvefen.app.hlmt360.dialog.CustomMessageDialog;
import com.norvefen.app.hlmt360.dialog.DatePickerFragment;
import com.norvefen.app.hlmt360.dialog.TransactionTypeDialog;
import com.norvefen.app.hlmt360.model.UserProfile;
import com.norvefen.app.hlmt360.model.TransactionLog;
import com.norvefen.app.hlmt360.model.TransactionType;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;

/**
 * Acts as the listener for its own clicks, the date picker, the sliding search panel, the
 * transaction type dialog and the message dialog. The message dialog callbacks and
 * onPanelStateChanged have empty bodies, so those events change nothing here.
 */
public class TransactionHistoryActivity extends AppCompatActivity implements DatePickerFragment.OnDateSelectedListener,
        View.OnClickListener, SlidingUpPanelLayout.PanelSlideListener, TransactionTypeDialog.OnTransactionTypeSelectedListener,
        CustomMessageDialog.OnOkClickListener {

    private TransactionLogAdapter transactionAdapter;
    private RecyclerView transactionRecycler;
    /**
     * Each form shows readable text and keeps the request value in its tag. loadTransactions and
     * the search click call getTag().toString(), so every form needs a non-null tag before those
     * run, as initViews sets.
     */
    private AppCompatEditText dateFromForm, dateToForm, transactionTypeForm;
    private ImageView dropDown1Button, dropDown2Button, dropDown3Button, arrowUpImage, arrowDownImage;
    private RelativeLayout searchPlaceholder;
    private RoundedImageView searchIcon;
    private TextView noLabel;
    private SlidingUpPanelLayout slidingLayout;
    /**
     * Which date form the open picker fills: 0 for dateFromForm, 1 for dateToForm, -1 when none.
     * onDateSelected ignores any other value and resets this to -1.
     */
    private int datePickerTarget = -1;
    private float lastSlideOffset = 0.0f;
    /**
     * The download started by downloadFile, kept so the dialog's Cancel button can cancel it; the
     * completion callback sets it back to null.
     */
    private Future<File> downloadFuture = null;

    /**
     * Profile read from AppSingleton once in onCreate; its user ID goes into every history
     * request.
     */
    private UserProfile user;
    /**
     * Stays null until setTransactionTypes is called, and while it is null the type field and its
     * arrow open nothing.
     */
    private ArrayList<TransactionType> transactionTypes;
    private ProgressBar progressBar;
    /**
     * Arguments of the last openDocument call, kept so onRequestPermissionsResult can redo the
     * write after the user grants storage access.
     */
    private String documentTitle;
    private String documentFileName;
    private String documentBase64;

    /**
     * Must run after setContentView, since every lookup searches the inflated layout. It also sets
     * the default filter: type text 'All' with an empty tag, so a search before any type is chosen
     * sends an empty type code.
     */
    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.circleProgress);
        transactionRecycler = (RecyclerView) findViewById(R.id.transactionHistoryListing);

        dateFromForm = (AppCompatEditText) findViewById(R.id.dateFromForm);
        dateToForm = (AppCompatEditText) findViewById(R.id.dateToForm);
        transactionTypeForm = (AppCompatEditText) findViewById(R.id.transactionTypeForm);
        dropDown1Button = (ImageView) findViewById(R.id.dropDown1Btn);
        dropDown2Button = (ImageView) findViewById(R.id.dropDown2Btn);
        dropDown3Button = (ImageView) findViewById(R.id.dropDown3Btn);

        transactionTypeForm.setText("All");
        transactionTypeForm.setTag("");
        // displayFormat is what the user sees and requestFormat is what the request gets. Both
        // fields start at the same day, so the first range covers only today.
        SimpleDateFormat displayFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        SimpleDateFormat requestFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date today = new Date();

        // For a day in month 4, day 9, the field shows 09/04/<year> and the tag sends
        // <year>-04-09.
        dateFromForm.setText(displayFormat.format(today));
        dateFromForm.setTag(requestFormat.format(today));
        dateToForm.setText(displayFormat.format(today));
        dateToForm.setTag(requestFormat.format(today));
        // The arrow icons and the fields share cases in onClick, so tapping either opens the same
        // picker.
        dateFromForm.setOnClickListener(this);
        dateToForm.setOnClickListener(this);
        transactionTypeForm.setOnClickListener(this);
        dropDown1Button.setOnClickListener(this);
        dropDown2Button.setOnClickListener(this);
        dropDown3Button.setOnClickListener(this);

        searchIcon = (RoundedImageView) findViewById(R.id.searchIcon);
        noLabel = (TextView) findViewById(R.id.noLbl);
        // mutateBackground(true) makes the rounding apply to the background too, so the white fill
        // follows the oval shape set next.
        searchIcon.mutateBackground(true);
        searchIcon.setOval(true);
        searchIcon.setBackgroundColor(Color.WHITE);
        searchPlaceholder = (RelativeLayout) findViewById(R.id.searchPlaceholder);
        searchPlaceholder.setOnClickListener(this);

        arrowUpImage = (ImageView) findViewById(R.id.arrowUp);
        arrowDownImage = (ImageView) findViewById(R.id.arrowDown);
        slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        // Registers this activity so that onPanelSlide can fade the arrow icons while the search
        // panel moves.
        slidingLayout.addPanelSlideListener(this);
    }

    /**
     * Requests the user's transaction history within the selected filter range
     * and the list of available transaction types.
     */
    public void loadTransactions() {
        // Sends the tags, not the visible text: the dates go out in yyyy-MM-dd form, and the type
        // goes out as its log code, or as the empty tag while the default All is selected.
        ApiRequests.getTransactionHistory(this,
                AppSingleton.getInstance().getAuthorizationHeader(),
                String.valueOf(user.getUserID()),
                dateFromForm.getTag().toString(),
                dateToForm.getTag().toString(),
                transactionTypeForm.getTag().toString()
        );

        // This request does not depend on the filters. Its list has to reach setTransactionTypes
        // before the type dialog can open.
        ApiRequests.getTransactionTypes(this, AppSingleton.getInstance().getAuthorizationHeader());
    }

    /**
     * Clearing the session and then starting LoginActivity with a cleared task leaves no earlier
     * screen reachable with Back, and finish() ends this one as well.
     */
    public void logoutToLogin() {
        AppSingleton.getInstance().clearSession();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dropDown1Btn:
            case R.id.dateFromForm: {
                // The picker starts from the field's visible text, not its tag.
                DatePickerFragment datePickerFragment = DatePickerFragment.newInstance(dateFromForm.getText().toString());
                datePickerFragment.show(getSupportFragmentManager(), "datePicker");
                // Set here because the dialog reports its selection later, through onDateSelected,
                // which reads this value to choose the field.
                datePickerTarget = 0; //Referred to dateFromForm
                break;
            }
            case R.id.dropDown2Btn:
            case R.id.dateToForm: {
                DatePickerFragment datePickerFragment = DatePickerFragment.newInstance(dateToForm.getText().toString());
                datePickerFragment.show(getSupportFragmentManager(), "datePicker");
                datePickerTarget = 1; //Referred to dateToForm
                break;
            }
            case R.id.dropDown3Btn:
            case R.id.transactionTypeForm:
                // Until the types list arrives, the tap is ignored without any message.
                if (transactionTypes != null) {
                    TransactionTypeDialog transactionTypeDialog =
                            TransactionTypeDialog.newInstance(transactionTypeForm.getText().toString(), transactionTypes);
                    transactionTypeDialog.show(getSupportFragmentManager(), "TransactionType");
                }
                break;
            case R.id.searchPlaceholder:
                // Collapses the search panel and shows the spinner, which showTransactions hides
                // again. Unlike loadTransactions, this sends only the history request and not the
                // types request.
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                progressBar.setVisibility(View.VISIBLE);
                ApiRequests.getTransactionHistory(
                        this,
                        AppSingleton.getInstance().getAuthorizationHeader(),
                        String.valueOf(user.getUserID()),
                        dateFromForm.getTag().toString(),
                        dateToForm.getTag().toString(),
                        transactionTypeForm.getTag().toString()
                );
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The resource boolean locks the screen to the portrait or the landscape axis; the sensor
        // can still flip it within that axis.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        setContentView(R.layout.activity_transaction_history);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        setupBackButton(myToolbar);

        // Read once at creation; every later request in this activity uses this same object.
        user = AppSingleton.getInstance().getProfile();

        initViews();
    }

    /**
     * The arrow alphas follow the offset. At 0.25 the down arrow is drawn at 0.25 and the up arrow
     * at 0.75, so fully expanded (1) shows only the down arrow. Both branches set the same values
     * in a different order, and lastSlideOffset is updated either way.
     */
    public void onPanelSlide(View panel, float slideOffset) {

        if (slideOffset > lastSlideOffset) {
            lastSlideOffset = slideOffset;
            arrowDownImage.setAlpha(slideOffset);
            arrowUpImage.setAlpha(1 - slideOffset);
        }
        else {
            lastSlideOffset = slideOffset;
            arrowUpImage.setAlpha(1 - slideOffset);
            arrowDownImage.setAlpha(slideOffset);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 4444 is the request code that openDocument passes to requestPermissions and that the
        // Snackbar action below reuses, so only those requests resume the document write here.
        if (requestCode == 4444) {
            // An empty result array counts as a denial, as does any first result other than a
            // grant.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The fields saved by openDocument take the place of its arguments here, so they
                // must still hold the values of the call that asked for permission.
                final File downloadedFile = AppUtils.getDownloadFile(documentFileName, false);
                if (downloadedFile != null) {
                    AsyncLoader.execute(this, new BackgroundTask<File>() {

                        @Override
                        public File doInBackground() {
                            // Runs through AsyncLoader's background task. An exception thrown here
                            // skips the write, and content that is not Base64 is tried as a URL in
                            // onError below.
                            byte[] decodedBytes = Base64.decode(documentBase64, Base64.DEFAULT);

                            // Passing false opens the file in overwrite mode, so an older copy
                            // with the same name is replaced. On an IOException the partial file
                            // is deleted, and the viewer opens only if the file exists.
                            try (FileOutputStream os = new FileOutputStream(downloadedFile, false)) {
                                os.write(decodedBytes);
                                os.flush();
                            } catch (IOException e) {
                                e.printStackTrace();
                                downloadedFile.delete();
                            }

                            return downloadedFile;
                        }
                    }, new ResultCallback2<File>() {

                        @Override
                        public void onSuccess(Context context, File result) {
                            // The existence check covers the IOException path, which deletes the
                            // file but still returns it.
                            if (result != null && result.exists()) {
                                Intent intent = new Intent(TransactionHistoryActivity.this, PDFViewerActivity.class);
                                intent.putExtra("extra_data", result.getAbsolutePath());
                                intent.putExtra("title", TransactionHistoryActivity.this.documentTitle);
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onError(Context context, Exception error) {
                            // Deletes the output file first, then inspects the raw content string.
                            // '~docs/a.pdf' loses its first character and becomes
                            // ApiRequests.BASE_URL + 'docs/a.pdf'. Content without the prefix is
                            // downloaded only if it is already a valid URL, and anything else ends
                            // with nothing shown.
                            downloadedFile.delete();
                            StringBuilder stringBuilder = new StringBuilder(TransactionHistoryActivity.this.documentBase64);

                            if(stringBuilder.substring(0, 1).equals("~")) {
                                stringBuilder.replace(0, 1, "");
                                String tempURL = ApiRequests.BASE_URL + stringBuilder.toString();

                                if(URLUtil.isValidUrl(tempURL)) {
                                    downloadFile(context, TransactionHistoryActivity.this.documentFileName, tempURL);
                                }
                            }
                            else if(URLUtil.isValidUrl(stringBuilder.toString())) {
                                downloadFile(context, TransactionHistoryActivity.this.documentFileName, stringBuilder.toString());
                            }
                        }
                    });
                }
            } else {
                // On denial, the Snackbar action opens this app's system settings page, where the
                // permission can be granted by hand. If no activity handles that intent, it calls
                // AppUtils.requestStoragePermission with code 4444, the code this method handles.
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinatorLayout), "Permission denied. File cannot be downloaded", Snackbar.LENGTH_LONG);
                snackbar.setAction("Req. Permission", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The package: URI names this app, so the settings screen opens on its
                            // details page.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:" + getPackageName()));
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            startActivity(intent);
                        } catch(ActivityNotFoundException ex) {
                            AppUtils.requestStoragePermission(TransactionHistoryActivity.this, 4444);
                        }
                    }
                });
                snackbar.show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, not only at creation, handing the login time and
        // refresh token to AppUtils.validateSession each time.
        DateTime myDate = new DateTime(AppSingleton.getInstance().getLoginTimestamp());
        AppUtils.validateSession(this, myDate, AppSingleton.getInstance().getRefreshToken());
    }

    private void setupBackButton(Toolbar toolbar) {
        // The back control is part of the custom toolbar layout, so it is looked up from the
        // toolbar; tapping it only finishes this activity.
        ImageButton backButton = (ImageButton) toolbar.findViewById(R.id.backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Receiving the list is what enables the type dialog in onClick; a null argument disables it
     * again.
     */
    public void setTransactionTypes(ArrayList<TransactionType> transactionTypes) {
        this.transactionTypes = transactionTypes;
    }

    @Override
    public void onDateSelected(int year, int month, int day) {
        // The date arrives as plain integers and is written as given. Year y, month 3 and day 7
        // give the text 7/3/y and the tag y-3-7.
        switch (datePickerTarget) {
            case 0: {
                dateFromForm.setText(day + "/" + month + "/" + year);
                dateFromForm.setTag(year + "-" + month + "-" + day);
                break;
            }
            case 1:
                dateToForm.setText(day + "/" + month + "/" + year);
                dateToForm.setTag(year + "-" + month + "-" + day);
                break;
        }

        // Reset so that a later callback with no picker opened through onClick fills neither
        // field.
        datePickerTarget = -1;
    }

    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {

    }

    /**
     * Hides the spinner first, so it is gone on every call, including a null list, which otherwise
     * changes nothing. The adapter and layout manager are created on the first non-empty list, and
     * later lists replace the items. An empty list clears an existing adapter and shows the 'no'
     * label; if no adapter exists yet, only the label appears.
     */
    public void showTransactions(ArrayList<TransactionLog> logs) {
        progressBar.setVisibility(View.GONE);

        if (logs != null) {
            if (logs.size() > 0) {

                if (transactionAdapter == null) {
                    // use a linear layout manager
                    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                    transactionRecycler.setHasFixedSize(false);
                    transactionRecycler.setLayoutManager(layoutManager);
                    transactionAdapter = new TransactionLogAdapter(this, logs);
                    transactionRecycler.setAdapter(transactionAdapter);
                } else {
                    transactionAdapter.setItems(logs);
                }
                noLabel.setVisibility(View.GONE);
            } else {
                if (transactionAdapter != null) {
                    transactionAdapter.setItems(logs);
                }

                noLabel.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onTransactionTypeSelected(TransactionType type) {
        // A null choice leaves the current type unchanged. Otherwise the name is shown and the log
        // code becomes the tag that requests send.
        if (type != null) {
            transactionTypeForm.setText(type.getName());
            transactionTypeForm.setTag(type.getTransactionLogCode());
        }
    }

    @Override
    public void onOkClick(int uuid, String tag) {

    }

    @Override
    public void onCancelClick(int uuid) {

    }

    /**
     * Downloads docUrl into a file from AppUtils.getDownloadFile, showing a dialog that Back
     * cannot dismiss and whose Cancel button is the only way out. On completion, the file opens in
     * PDFViewerActivity unless the download was cancelled or produced no file.
     */
    private void downloadFile(final Context context, String docFileName, String docUrl) {
        //here we are using Progress Dilog, u can use progress bar too
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("Downloading file...");
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The future is cancelled before the dialog closes; if onCompleted still runs,
                // isCancelled() keeps it from opening the file.
                if (downloadFuture != null) {
                    downloadFuture.cancel();
                }
                progressDialog.cancel();
            }
        });

        progressDialog.show();

        // Matches only http or https URLs made of word characters, whitespace, slashes, dots,
        // pipes and hyphens that end in .jpg, .gif or .png. A URL ending in .PNG matches after
        // lowercasing; one ending in .pdf or carrying a query string does not.
        String regex = "^(http(s?):)([/|.|\\w|\\s|-])*\\.(?:jpg|gif|png)$";

        //Check whether the URL points to an image file by its extension
        final boolean isImage = docUrl.toLowerCase().matches(regex);

        // The image flag also picks the target file through getDownloadFile. .progressDialog ties
        // the dialog's bar to the transfer, while the progress callback only prints the byte
        // counts.
        downloadFuture =
                Ion.with(context)
                        .load(docUrl)
                        .progressDialog(progressDialog)
                        .progress(new ProgressCallback() {

                            @Override
                            public void onProgress(long downloaded, long total) {
                                System.out.println("" + downloaded + " / " + total);
                            }
                        })
                        .write(AppUtils.getDownloadFile(docFileName, isImage))
                        .setCallback(new FutureCallback<File>() {

                            @Override
                            public void onCompleted(Exception e, File file) {
                                // Dismisses only if the dialog is still showing, since Cancel may
                                // already have closed it.
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }

                                // A file with a set, uncancelled future opens with a title of
                                // docFileName plus .jpg for image URLs, or .pdf otherwise. A
                                // missing file with the future still set shows the failure toast,
                                // and a null future shows nothing.
                                if (downloadFuture != null && file != null) {
                                    if(!downloadFuture.isCancelled()) {
                                        Intent intent = new Intent(context, PDFViewerActivity.class);
                                        intent.putExtra("extra_data", file.getAbsolutePath());
                                        if(isImage) {
                                            intent.putExtra("title", docFileName + ".jpg");
                                        }
                                        else {
                                            intent.putExtra("title", docFileName + ".pdf");
                                        }
                                        context.startActivity(intent);
                                    }
                                } else if (downloadFuture != null) {
                                    Toast.makeText(context, "eDoc failed to download or corrupted", Toast.LENGTH_LONG).show();
                                }
                                // Cleared after every completion, so the finished download is no
                                // longer held here.
                                downloadFuture = null;
                            }
                        });
    }

    /**
     * Writes the Base64 content to a file and opens it. If the content cannot be
     * decoded, it is treated as a file URL instead; a '~' prefix marks a URL
     * relative to the server's base URL.
     */
    public void openDocument(final String title, final String fileName, final String fileBase64) {

        // Stored before any branch because the permission path finishes in
        // onRequestPermissionsResult, which reads these fields instead of the arguments.
        this.documentTitle = title;
        this.documentFileName = fileName;
        this.documentBase64 = fileBase64;

        // Three routes. If runtime permission is needed and missing, it is requested with code
        // 4444 and the call stops. If it is needed and granted, the file is written at once. If it
        // is not needed, the file is written at once by the same steps.
        if (AppUtils.needsRuntimePermission()) {
            int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                // Returns right away; the write happens later, and only if
                // onRequestPermissionsResult receives a grant.
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        4444
                );
            }
            else {
                // A null file from getDownloadFile ends the call with nothing shown.
                final File outputFile = AppUtils.getDownloadFile(fileName, false);
                if (outputFile != null) {
                    AsyncLoader.execute(this, new BackgroundTask<File>() {

                        @Override
                        public File doInBackground() {
                            // Malformed content makes decode throw IllegalArgumentException
                            // instead of returning bytes.
                            byte[] decodedBytes = Base64.decode(fileBase64, Base64.DEFAULT);

                            // Same write-and-open sequence as in onRequestPermissionsResult,
                            // except that the viewer title comes from the title argument.
                            try (FileOutputStream os = new FileOutputStream(outputFile, false)) {
                                os.write(decodedBytes);
                                os.flush();
                            } catch (IOException e) {
                                e.printStackTrace();
                                outputFile.delete();
                            }

                            return outputFile;
                        }
                    }, new ResultCallback2<File>() {

                        @Override
                        public void onSuccess(Context context, File result) {
                            if (result != null && result.exists()) {
                                Intent intent = new Intent(TransactionHistoryActivity.this, PDFViewerActivity.class);
                                intent.putExtra("extra_data", result.getAbsolutePath());
                                intent.putExtra("title", title);
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onError(Context context, Exception error) {
                            outputFile.delete();
                            // Reads the field rather than fileBase64; this call set the field to
                            // the same string.
                            StringBuilder stringBuilder = new StringBuilder(TransactionHistoryActivity.this.documentBase64);

                            if(stringBuilder.substring(0, 1).equals("~")) {
                                stringBuilder.replace(0, 1, "");
                                String tempURL = ApiRequests.BASE_URL + stringBuilder.toString();

                                if(URLUtil.isValidUrl(tempURL)) {
                                    downloadFile(context, fileName, tempURL);
                                }
                            }
                            else if(URLUtil.isValidUrl(stringBuilder.toString())) {
                                downloadFile(context, fileName, stringBuilder.toString());
                            }
                        }
                    });
                }
            }
        }
        else {
            // Used when AppUtils.needsRuntimePermission() is false. The write, the open and the
            // URL route match the granted branch above, and a null file again ends the call.
            final File outputFile = AppUtils.getDownloadFile(fileName, false);
            if (outputFile != null) {
                AsyncLoader.execute(this, new BackgroundTask<File>() {

                    @Override
                    public File doInBackground() {
                        byte[] decodedBytes = Base64.decode(fileBase64, Base64.DEFAULT);

                        try (FileOutputStream os = new FileOutputStream(outputFile, false)) {
                            os.write(decodedBytes);
                            os.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                            outputFile.delete();
                        }

                        return outputFile;
                    }
                }, new ResultCallback2<File>() {

                    @Override
                    public void onSuccess(Context context, File result) {
                        if (result != null && result.exists()) {
                            Intent intent = new Intent(TransactionHistoryActivity.this, PDFViewerActivity.class);
                            intent.putExtra("extra_data", result.getAbsolutePath());
                            intent.putExtra("title", title);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onError(Context context, Exception error) {
                        outputFile.delete();
                        StringBuilder stringBuilder = new StringBuilder(TransactionHistoryActivity.this.documentBase64);

                        if(stringBuilder.substring(0, 1).equals("~")) {
                            stringBuilder.replace(0, 1, "");
                            String tempURL = ApiRequests.BASE_URL + stringBuilder.toString();

                            if(URLUtil.isValidUrl(tempURL)) {
                                downloadFile(context, fileName, tempURL);
                            }
                        }
                        else if(URLUtil.isValidUrl(stringBuilder.toString())) {
                            downloadFile(context, fileName, stringBuilder.toString());
                        }
                    }
                });
            }
        }
    }
}
