/*
 * Lists the user's policies as selectable cards, then fetches a medical card document for the
 * selected policies and opens it in PDFViewerActivity. onPostCreate requests the listing with this
 * activity as callback, and onResponse parses it into policyList, merging entries that compare
 * equal, before showing it through PolicyCardAdapter. Each selection change rebuilds four
 * semicolon-joined strings that download sends to the server. The Base64 text that comes back is
 * written to a download file on a background task, and when decoding or writing fails the text is
 * tried as a URL and fetched with Ion instead. Where storage permission must be asked first, the
 * write resumes in onRequestPermissionsResult from fields saved by saveBase64AndOpen.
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
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import async.loader.AsyncLoader;
import async.loader.BackgroundTask;
import async.loader.ResultCallback2;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.adapter.PolicyCardAdapter;
import com.norvefen.app.hlmt360.model.PolicyInfo3;
import com.norvefen.app.hlmt360.model.UserProfile;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements Callback<String> for the policy listing request only; download passes its own
 * anonymous callback. As SelectionListener it is told by the adapter whenever a card's selection
 * changes.
 */
public class MedicalCardActivity extends AppCompatActivity implements Callback<String>, PolicyCardAdapter.SelectionListener {

    @BindView(R.id.medicalCardListing)
    RecyclerView medicalCardListing;


    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.labelTxt)
    TextView labelTxt;

    @BindView(R.id.downloadBtn)
    Button downloadBtn;

    /**
     * Read once in onCreate; supplies the client IDs and the full-access flag for the listing
     * request in onPostCreate.
     */
    private UserProfile userProfile;
    /**
     * Null until the first non-empty listing arrives; it is then kept, and later responses add to
     * or merge into it.
     */
    private ArrayList<PolicyInfo3> policyList;
    /**
     * Set in onCreate together with the requested orientation and passed to the adapter.
     */
    private boolean landscape = false;

    /**
     * Parallel lists in the same selection order, so the nth entry of each belongs to the same
     * policy. They are null when nothing is selected, which makes download do nothing.
     */
    private String policyNumbers = null, effectiveDates = null, planNames = null, lifeAssuredNames = null;
    /**
     * Lets the dialog's Cancel button stop the running Ion transfer; onCompleted clears it again.
     */
    private Future<File> downloadFuture = null;
    /**
     * These three are saved by saveBase64AndOpen so that the write can be redone after a
     * permission grant, and onError rereads base64Content for its URL fallback.
     */
    private String pdfTitle;
    private String fileName;
    private String base64Content;

    @OnClick(R.id.backBtn)
    public void back(View v) {
        onBackPressed();
    }

    @OnClick(R.id.downloadBtn)
    public void download(View v) {
        // Nothing is sent without a selection; onSelectionChanged also hides the button in that
        // case.
        if(!TextUtils.isEmpty(policyNumbers)) {
            final ProgressDialog progressDialog = new ProgressDialog(MedicalCardActivity.this);
            // The non-cancelable spinner blocks input until the request answers, and both
            // callbacks dismiss it.
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Loading...");
            progressDialog.show();

            ApiRequests.submitPolicyChange(AppSingleton.getInstance().getAuthorizationHeader(), policyNumbers, lifeAssuredNames, planNames,
                    effectiveDates, new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            // Only a body accepted by checkResponse is parsed. The document opens
                            // only when Data.EDocBase64String is present and non-null; otherwise
                            // the dialog just closes.
                            if (AppUtils.checkResponse("MedicalCardEdoc", response.body())) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response.body());
                                    if (jsonObject.has("Data") && !jsonObject.isNull("Data")) {
                                        JSONObject dataObj = jsonObject.getJSONObject("Data");
                                        if(dataObj.has("EDocBase64String") && !dataObj.isNull("EDocBase64String")) {
                                            // The file name carries the joined numbers, e.g.
                                            // "P1;P2" gives "Medical Card_P1;P2".
                                            saveBase64AndOpen("Medical Card", "Medical Card_" + policyNumbers,
                                                    dataObj.getString("EDocBase64String"));
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            // A transport failure goes through the same checkResponse with the
                            // error text in place of a body.
                            AppUtils.checkResponse("MedicalCardEdoc", t.getLocalizedMessage());
                        }
                    });
        }
    }

    /**
     * Rebuilds all four strings from scratch by walking the whole policyList in list order, so
     * their order follows the list and not the order of the clicks. A separator is added only once
     * a builder already holds text; e.g. selected policies 7 and 9 give "7;9", with dates, plans
     * and names joined the same way.
     */
    @Override
    public void onSelectionChanged() {
        StringBuilder policyNumbersText = new StringBuilder();
        StringBuilder effectiveDatesText = new StringBuilder();
        StringBuilder planNamesText = new StringBuilder();
        StringBuilder lifeAssuredNamesText = new StringBuilder();

        for (PolicyInfo3 info3 : policyList) {
            if (info3.isSelected()) {
                if (!TextUtils.isEmpty(policyNumbersText.toString())) {
                    policyNumbersText.append(";");
                    policyNumbersText.append(info3.getvPOLICYNO());
                } else {
                    policyNumbersText.append(info3.getvPOLICYNO());
                }

                if (!TextUtils.isEmpty(effectiveDatesText.toString())) {
                    effectiveDatesText.append(";");
                    effectiveDatesText.append(info3.getEffectiveDate());
                } else {
                    effectiveDatesText.append(info3.getEffectiveDate());
                }

                if (!TextUtils.isEmpty(planNamesText.toString())) {
                    planNamesText.append(";");
                    planNamesText.append(info3.getvPLANNAME());
                } else {
                    planNamesText.append(info3.getvPLANNAME());
                }

                if (!TextUtils.isEmpty(lifeAssuredNamesText.toString())) {
                    lifeAssuredNamesText.append(";");
                    lifeAssuredNamesText.append(info3.getlIFEASSUREDNAME());
                } else {
                    lifeAssuredNamesText.append(info3.getlIFEASSUREDNAME());
                }
            }
        }

        // The policy-number text alone decides visibility and whether the fields are set or
        // cleared together.
        if (!TextUtils.isEmpty(policyNumbersText.toString())) {
            downloadBtn.setVisibility(View.VISIBLE);
            policyNumbers = policyNumbersText.toString();
            effectiveDates = effectiveDatesText.toString();
            planNames = planNamesText.toString();
            lifeAssuredNames = lifeAssuredNamesText.toString();
        } else {
            downloadBtn.setVisibility(View.GONE);
            policyNumbers = null;
            effectiveDates = null;
            planNames = null;
            lifeAssuredNames = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation is requested before super.onCreate, and the landscape flag records which
        // branch was taken.
        if(getResources().getBoolean(R.bool.portrait_only)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            landscape = true;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_card);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Binding must follow setContentView, because it looks the views up in the inflated
        // layout.
        ButterKnife.bind(this);

        userProfile = AppSingleton.getInstance().getProfile();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);


        // The listing request starts here, after creation; its result arrives in this class's
        // onResponse or onFailure. Client IDs are joined with commas, e.g. [11, 12] gives "11,12".
        title.setText(R.string.my_medical_card_lbl);

        ApiRequests.sendFullOrMinimum(AppSingleton.getInstance().getAuthorizationHeader(),
                TextUtils.join(",", userProfile.getClientIds()),userProfile.ispENTAFullAccessFlag(), this);
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        // Each path that lacks an accepted body, a Data object, a PolicyListingData array or any
        // array element shows "No record found".
        if(AppUtils.checkResponse("MedicalCardListing", response.body())) {
            try {
                JSONObject jsonObject = new JSONObject(response.body());
                if (jsonObject.has("Data") && !jsonObject.isNull("Data")) {
                    JSONObject dataObject = jsonObject.getJSONObject("Data");
                    if (dataObject.has("PolicyListingData") && !dataObject.isNull("PolicyListingData")) {
                        JSONArray dataArray = dataObject.getJSONArray("PolicyListingData");
                        if (dataArray.length() > 0) {
                            if (policyList == null) {
                                policyList = new ArrayList<>();
                            }

                            Gson gson = new Gson();
                            for (int i = 0; i < dataArray.length(); i++) {
                                PolicyInfo3 info3 = gson.fromJson(dataArray.getString(i), PolicyInfo3.class);
                                // contains and indexOf use PolicyInfo3.equals, so an entry equal
                                // to one already listed is folded into it instead of being shown
                                // twice.
                                if(!policyList.contains(info3)) {
                                    policyList.add(info3);
                                } else{
                                    // Merge duplicate policy entries into the one already listed
                                    PolicyInfo3 listed = policyList.get(policyList.indexOf(info3));
                                    // A name is appended only if it is not already a substring,
                                    // e.g. "ANN" plus "BOB" gives "ANN,BOB" and a second "BOB"
                                    // adds nothing. Rider code and name are always appended, one
                                    // entry per duplicate.
                                    if(!listed.getlIFEASSUREDNAME().contains(info3.getlIFEASSUREDNAME())){
                                        listed.setlIFEASSUREDNAME(listed.getlIFEASSUREDNAME() + "," + info3.getlIFEASSUREDNAME());
                                    }

                                    listed.setrIDERCODE(listed.getrIDERCODE() + "," + info3.getrIDERCODE());
                                    listed.setrIDERNAME(listed.getrIDERNAME() + "," + info3.getrIDERNAME());
                                }
                            }

                            // A new layout manager and adapter are built over the whole list on
                            // each successful response; this activity is both the adapter's
                            // context and its selection listener.
                            medicalCardListing.setHasFixedSize(false);

                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
                            medicalCardListing.setLayoutManager(mLayoutManager);

                            PolicyCardAdapter adapter = new PolicyCardAdapter(this, policyList, landscape, mLayoutManager, this);
                            medicalCardListing.setAdapter(adapter);
                            labelTxt.setVisibility(View.GONE);

                        } else{
                            labelTxt.setText("No record found");
                            labelTxt.setVisibility(View.VISIBLE);
                        }
                    } else{
                        labelTxt.setText("No record found");
                        labelTxt.setVisibility(View.VISIBLE);
                    }
                }
                else{
                    labelTxt.setText("No record found");
                    labelTxt.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                // On a parse error the list is not shown and the label keeps its previous state.
                e.printStackTrace();
            }
        } else {
            labelTxt.setText("No record found");
            labelTxt.setVisibility(View.VISIBLE);
        }

        // This is reached whether or not checkResponse accepted the body, including after a
        // JSON parse error.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        // The error text goes through checkResponse and the spinner is hidden; the list and the
        // label stay unchanged.
        AppUtils.checkResponse("MedicalCardListing", t.getLocalizedMessage());

        progressBar.setVisibility(View.GONE);
    }

    /**
     * The card's bytes from its Base64 text. Base64.decode skips characters outside the alphabet,
     * so a "~" path or a URL is refused here and reaches the download in onError instead of being
     * saved as a broken file.
     */
    private static byte[] decodeDocument(String content) {
        if (content.startsWith("~") || URLUtil.isValidUrl(content)) {
            throw new IllegalArgumentException("not Base64 content");
        }
        return Base64.decode(content, Base64.DEFAULT);
    }

    /**
     * Stores its arguments in fields first, because the permission path returns early and
     * continues later in onRequestPermissionsResult. Where runtime permission is needed but not
     * granted, it requests WRITE_EXTERNAL_STORAGE with code 4444 and writes nothing yet. Otherwise
     * the text is decoded and written on a background task, then opened in the viewer, with a URL
     * download as the fallback on error.
     */
    public void saveBase64AndOpen(final String title, String fileName, final String base64Content) {
        this.pdfTitle = title;
        this.fileName = fileName;
        this.base64Content = base64Content;

        if(AppUtils.needsRuntimePermission()){
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4444);
            } else {
                // A null target means nothing is written or opened.
                final File outputFile = AppUtils.getDownloadFile(fileName, false);

                if (outputFile != null) {
                    AsyncLoader.execute(this, new BackgroundTask<File>() {
                        @Override
                        public File doInBackground() {
                            // decodeDocument throws IllegalArgumentException for a path or a URL,
                            // and it is not caught here. An IOException is logged and also passed
                            // on to onError.
                            byte[] pdfAsBytes = decodeDocument(base64Content);
                            // Append mode is off, so an earlier file of the same name is
                            // overwritten.
                            try (FileOutputStream os = new FileOutputStream(outputFile, false)) {
                                os.write(pdfAsBytes);
                                os.flush();
                            } catch (IOException e) {
                                e.printStackTrace();
                                // Rewrapped as unchecked because doInBackground declares no
                                // checked exception.
                                throw new RuntimeException(e);
                            }
                            return outputFile;
                        }
                    }, new ResultCallback2<File>() {
                        @Override
                        public void onSuccess(Context context, File file) {
                            // The viewer receives the absolute path under "extra_data" and the
                            // caller's title.
                            if (file != null && file.exists()) {
                                Intent intent = new Intent(MedicalCardActivity.this, PDFViewerActivity.class);
                                intent.putExtra("extra_data", file.getAbsolutePath());
                                intent.putExtra("title", title);
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onError(Context context, Exception e) {
                            // The empty or partial file is removed before the fallback.
                            outputFile.delete();

                            // The content may be a relative ("~"-prefixed) or absolute URL instead of Base64 data
                            StringBuilder str = new StringBuilder(MedicalCardActivity.this.base64Content);
                            // A "~" prefix marks a relative path: it is stripped and the rest is
                            // appended to ApiRequests.secondaryUrl, e.g. "~/edoc/1.pdf" becomes
                            // secondaryUrl + "/edoc/1.pdf".
                            if(str.substring(0, 1).equals("~")){
                                str.replace(0, 1, "");

                                String secureUrl = ApiRequests.secondaryUrl;
                                secureUrl += str.toString();
                                if(URLUtil.isValidUrl(secureUrl)){
                                    downloadUrlAndOpen(context, fileName, secureUrl);
                                }
                            }else if(URLUtil.isValidUrl(str.toString())){
                                downloadUrlAndOpen(context, fileName, str.toString());
                            }
                        }
                    });
                }
            }
        } else {
            // Same write-and-open flow for platforms where no runtime permission check is needed.
            final File outputFile = AppUtils.getDownloadFile(fileName, false);

            if (outputFile != null) {
                AsyncLoader.execute(this, new BackgroundTask<File>() {
                    @Override
                    public File doInBackground() {
                        byte[] pdfAsBytes = decodeDocument(base64Content);
                        try (FileOutputStream os = new FileOutputStream(outputFile, false)) {
                            os.write(pdfAsBytes);
                            os.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                            throw new RuntimeException(e);
                        }
                        return outputFile;
                    }
                }, new ResultCallback2<File>() {
                    @Override
                    public void onSuccess(Context context, File file) {
                        if (file != null && file.exists()) {
                            Intent intent = new Intent(MedicalCardActivity.this, PDFViewerActivity.class);
                            intent.putExtra("extra_data", file.getAbsolutePath());
                            intent.putExtra("title", title);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onError(Context context, Exception e) {
                        outputFile.delete();

                        StringBuilder str = new StringBuilder(MedicalCardActivity.this.base64Content);
                        if(str.substring(0, 1).equals("~")){
                            str.replace(0, 1, "");

                            String secureUrl = ApiRequests.secondaryUrl;
                            secureUrl += str.toString();
                            if(URLUtil.isValidUrl(secureUrl)){
                                downloadUrlAndOpen(context, fileName, secureUrl);
                            }
                        }else if(URLUtil.isValidUrl(str.toString())){
                            downloadUrlAndOpen(context, fileName, str.toString());
                        }
                    }
                });
            }
        }
    }

    /**
     * Downloads url into a download file with a cancelable horizontal progress dialog and opens
     * the result in PDFViewerActivity. The Cancel button cancels downloadFuture, and onCompleted
     * skips opening a cancelled transfer.
     */
    private void downloadUrlAndOpen(final Context context, final String fileName, String url) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("Downloading file...");
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(downloadFuture != null){
                            downloadFuture.cancel();
                        }
                        progressDialog.cancel();
                    }
                });
        progressDialog.show();

        final boolean isImage = url.toLowerCase().matches("^(http(s?):)([/|.|\\w|\\s|-])*\\.(?:jpg|gif|png)$");

        downloadFuture = Ion.with(context)
                .load(url)
                .progressDialog(progressDialog)
                .progress(new ProgressCallback() {
                    @Override
                    public void onProgress(long downloaded, long total) {
                        System.out.println("" + downloaded + " / " + total);
                    }
                })
                .write(AppUtils.getDownloadFile(fileName, isImage))
                .setCallback(new FutureCallback<File>() {
                    @Override
                    public void onCompleted(Exception e, File file) {
                        // Dismissed on success and on failure alike.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // Opens the viewer only when a file came back and the transfer was not
                        // cancelled. Any image is titled with ".jpg", including gif and png.
                        if (downloadFuture != null && file != null) {
                            if (!downloadFuture.isCancelled()) {
                                Intent intent = new Intent(context, PDFViewerActivity.class);

                                intent.putExtra("extra_data", file.getAbsolutePath());
                                if (isImage) {
                                    intent.putExtra("title", fileName + ".jpg");
                                } else {
                                    intent.putExtra("title", fileName + ".pdf");
                                }
                                context.startActivity(intent);
                            }
                        } else{
                            // Shown when the transfer produced no file.
                            if(downloadFuture != null) {
                                Toast.makeText(context, "eDoc failed to download or corrupted", Toast.LENGTH_LONG).show();
                            }
                        }

                        // Cleared so that the Cancel button of a later dialog has nothing stale to
                        // cancel.
                        downloadFuture = null;
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 4444 is the code used by saveBase64AndOpen and by the fallback request below.
        if (requestCode == 4444) {
            // Check if the only required permission has been granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Redoes the write with the fields that saveBase64AndOpen stored. The title comes
                // from pdfTitle, since that method's title argument is not reachable here.
                final File outputFile = AppUtils.getDownloadFile(fileName, false);

                if (outputFile != null) {
                    AsyncLoader.execute(this, new BackgroundTask<File>() {
                        @Override
                        public File doInBackground() {
                            byte[] pdfAsBytes = decodeDocument(base64Content);
                            try (FileOutputStream os = new FileOutputStream(outputFile, false)) {
                                os.write(pdfAsBytes);
                                os.flush();
                            } catch (IOException e) {
                                e.printStackTrace();
                                throw new RuntimeException(e);
                            }
                            return outputFile;
                        }
                    }, new ResultCallback2<File>() {
                        @Override
                        public void onSuccess(Context context, File file) {
                            if (file != null && file.exists()) {
                                Intent intent = new Intent(MedicalCardActivity.this, PDFViewerActivity.class);
                                intent.putExtra("extra_data", file.getAbsolutePath());
                                intent.putExtra("title", pdfTitle);
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onError(Context context, Exception e) {
                            outputFile.delete();

                            StringBuilder str = new StringBuilder(base64Content);
                            if(str.substring(0, 1).equals("~")){
                                str.replace(0, 1, "");

                                String secureUrl = ApiRequests.secondaryUrl;
                                secureUrl += str.toString();
                                if(URLUtil.isValidUrl(secureUrl)){
                                    downloadUrlAndOpen(context, fileName, secureUrl);
                                }
                            }else if(URLUtil.isValidUrl(str.toString())){
                                downloadUrlAndOpen(context, fileName, str.toString());
                            }
                        }
                    });
                }

                // Returning here keeps the granted path from also showing the denial snackbar.
                return;
            }

            // Permission request was denied.
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinatorLayout), "Permission denied. File cannot be downloaded",
                    Snackbar.LENGTH_LONG);

            snackbar.setAction("Req. Permission", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Build intent that displays the App settings screen.
                    try {
                        // Opens this app's details screen in system settings so the user can grant
                        // storage access there.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + getPackageName()));
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // Without a settings screen, the permission is requested again with the
                        // same code, which leads back into this method.
                        AppUtils.requestStoragePermission(MedicalCardActivity.this, 4444);
                    }
                }
            });

            snackbar.show();
        }
    }
}
