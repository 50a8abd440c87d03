/*
 * Runs a step-by-step transaction form inside a swipe-locked pager, where the integer transaction
 * code from the launching intent picks the pages and which of nine draft objects the steps fill.
 * Page fragments report whether their input is complete through listener callbacks that recolour
 * the bottom bar, and that colour is also the gate checked when Next is tapped. handleNextAction
 * reads the current code and page, pulls data from that page's fragment, saves or accepts it
 * through ApiRequests, and moves the pager forward, sometimes skipping a page that onBackPressed
 * later skips in reverse. When tacVerificationMethod is NOTAC the flow submits straight after the
 * declaration; otherwise a TAC page follows, and biometric success calls submitTransaction. Photo
 * capture, gallery picks, permission answers, payment screens and PDF downloads return through
 * onActivityResult and onRequestPermissionsResult, mostly feeding the upload page at position 1.
 */
package com.norvefen.app.hlmt360.Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.hardware.biometrics.BiometricPrompt;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.Fragment.Phase2.ChangePaymentMode.ChangePaymentModeFragment;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.Utils.NonSwipeViewPager;
import com.norvefen.app.hlmt360.adapter.TransactionPagerAdapter;
import com.norvefen.app.hlmt360.biometric.BiometricListener;
import com.norvefen.app.hlmt360.biometric.BiometricPromptBuilder;
import com.norvefen.app.hlmt360.biometric.BiometricUtils;
import com.norvefen.app.hlmt360.dialog.ChangePaymentMethodDialog;
import com.norvefen.app.hlmt360.dialog.ConfirmDialog;
import com.norvefen.app.hlmt360.dialog.CustomMessageDialog;
import com.norvefen.app.hlmt360.dialog.DatePickerFragment;
import com.norvefen.app.hlmt360.model.AuthToken;
import com.norvefen.app.hlmt360.model.ChangeOfAddressDetails;
import com.norvefen.app.hlmt360.model.ClaimDetail;
import com.norvefen.app.hlmt360.model.ContactInfo;
import com.norvefen.app.hlmt360.model.DraftPolicy;
import com.norvefen.app.hlmt360.model.PaymentChangeRequest;
import com.norvefen.app.hlmt360.model.PolicyAccountInfo;
import com.norvefen.app.hlmt360.model.PolicyChangeRecord;
import com.norvefen.app.hlmt360.model.PolicyInfo;
import com.norvefen.app.hlmt360.model.PolicyInfo2;
import com.norvefen.app.hlmt360.model.PolicyPayment;
import com.norvefen.app.hlmt360.model.PolicyPaymentDetail;
import com.norvefen.app.hlmt360.model.PolicyPaymentInfo;
import com.norvefen.app.hlmt360.model.PolicyReplacementRecord;
import com.norvefen.app.hlmt360.model.UserProfile;
import com.norvefen.app.hlmt360.declaration.AddressFormFragment;
import com.norvefen.app.hlmt360.declaration.CrsDeclarationFragment;
import com.norvefen.app.hlmt360.declaration.FatcaFragment;
import com.norvefen.app.hlmt360.declaration.PolicyListFragment;
import com.norvefen.app.hlmt360.declaration.TinFragment;
import com.norvefen.app.hlmt360.fragments.claim.notification.ClaimNotificationFragment;
import com.norvefen.app.hlmt360.contact.TacFragment;
import com.norvefen.app.hlmt360.contact.TncFragment;
import com.norvefen.app.hlmt360.contact.UpdateEmailContactFragment;
import com.norvefen.app.hlmt360.transaction.directcredit.BankAccountFragment;
import com.norvefen.app.hlmt360.transaction.directcredit.DirectCreditFragment;
import com.norvefen.app.hlmt360.contractprint.DuplicateContractPrintingFragment;
import com.norvefen.app.hlmt360.history.TransactionHistoryFragment;
import com.norvefen.app.hlmt360.dialog2.ReplaceMedicalCardFragment;
import com.norvefen.app.hlmt360.dialog2.UploadFragment;
import com.norvefen.app.hlmt360.payment.card.CreditCardDetailFragment;
import com.norvefen.app.hlmt360.payment.card.SelectPaymentFragment;
import com.norvefen.app.hlmt360.policy.dialog.WithdrawalCpcdFragment;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

import async.loader.AsyncLoader;
import async.loader.BackgroundTask;
import async.loader.ResultCallback2;

public class MyTransactionFragmentActivity extends AppCompatActivity implements UpdateEmailContactFragment.OnEnableNextListener,
        ReplaceMedicalCardFragment.OnEnableNextListener, UploadFragment.EnableNextListener, TransactionHistoryFragment.OnEnableNextListener,
        PolicyListFragment.PolicySelectionListener, AddressFormFragment.OnEnableNextListener,
        FatcaFragment.OnEnableNextListener, TncFragment.TncListener, TacFragment.TacListener,
        CustomMessageDialog.OnOkClickListener, ChangePaymentMethodDialog.OnOkClickListener, SelectPaymentFragment.OnEnableNextListener,
        CreditCardDetailFragment.OnEnableNextListener, DuplicateContractPrintingFragment.OnEnableNextListener,
        DirectCreditFragment.PolicyListener, WithdrawalCpcdFragment.OnEnableNextListener, ClaimNotificationFragment.OnEnableNextListener,
        BankAccountFragment.EnableNextListener, DatePickerFragment.OnDateSelectedListener, ChangePaymentModeFragment.PaymentModeListener,
        CrsDeclarationFragment.OnEnableNextListener, TinFragment.OnEnableNextListener, BiometricListener, ConfirmDialog.OnOkClickListener {

    /**
     * Bound by ButterKnife.bind in onCreate; setPolicyLocked shows it in place of the bottom bar,
     * and its click handler is payNow.
     */
    @BindView(R.id.payNowBtn)
    Button payNowBtn;

    /**
     * Holds one fragment per step; swiping is locked in setupPagerAdapter, so only setCurrentItem
     * calls in this class change the page.
     */
    private NonSwipeViewPager viewPager;
    /**
     * Bottom bar whose background colour doubles as the Next-enabled flag: colorAccent means
     * enabled and dark_gray disabled, and the click handler in initViews compares against
     * colorAccent before acting.
     */
    private RelativeLayout bottomPlaceholder;
    /**
     * Clickable area inside the bottom bar; its listener is set in initViews and ends in
     * handleNextAction.
     */
    private LinearLayout nextPlaceholder;

    /**
     * Created once by setupPagerAdapter and null until then, which is why many methods check it
     * before looking up page fragments.
     */
    private TransactionPagerAdapter pagerAdapter;

    /**
     * Read from the "transaction_code" extra; stays -1 when the intent has no extras, which sends
     * every switch on it to its default branch or to no branch at all.
     */
    private int transactionCode = -1;
    /**
     * Taken from the "transaction_title" extra; setupToolbar shows it and openDuplicatePrinting
     * forwards it to the payment screen.
     */
    private String transactionTitle;
    /**
     * Together with pdfUrl, read when the storage permission request 4444 is granted so
     * openOrDownloadPdf can resume with the same file name and address.
     */
    private String pdfFileName;
    private String pdfUrl;
    /**
     * Last payment JSON handed over by setPolicyLocked; payNow sends it only when non-empty.
     */
    private String paymentJsonValue = null;
    /**
     * Absolute path of the photo being handled: set by createImageFile before the camera starts
     * and by the 1111 gallery result, then read after the camera returns because the capture
     * intent writes to the file instead of returning data.
     */
    private String currentPhotoPath;
    /**
     * Taken from the "policy_selected" extra and passed to the pager adapter when it is built.
     */
    private String selectedPolicy;
    /**
     * When it equals NOTAC ignoring case, a declaration step submits directly; when empty or
     * anything else, a TAC page follows and the button reads Next until that page.
     */
    private String tacVerificationMethod;
    /**
     * Set by onDeclined; the declaration steps in handleNextAction check it and reload the form
     * instead of accepting, and reloadCurrentPage resets it to false.
     */
    private boolean isSubmissionCancelled = false;

    /**
     * Login data from AppSingleton.getSaveLogin; openDuplicatePrinting reads the two payment page
     * URLs from it.
     */
    private AuthToken contractDetails;
    private UserProfile userProfile;
    /**
     * Draft objects, one per transaction code as the submitTransaction switch shows: 1
     * claimNotification, 2 duplicateContractTransaction, 3 medicalCardTransaction, 4
     * coaTransaction, 5 deathClaimTransaction, 6 coecTransaction, 7 paymentMethodTransaction, 8
     * woccTransaction, 9 paymentModeTransaction. Fragment callbacks replace them as the steps
     * progress, and onBackPressed also inspects which ones are non-null.
     */
    private ClaimDetail claimNotification;
    private PolicyReplacementRecord medicalCardTransaction;
    private PolicyPayment duplicateContractTransaction;
    private PolicyAccountInfo deathClaimTransaction;
    private PaymentChangeRequest paymentMethodTransaction;
    private ChangeOfAddressDetails coaTransaction;
    private ContactInfo coecTransaction;
    private PolicyChangeRecord paymentModeTransaction;
    private PolicyPaymentDetail woccTransaction;

    /**
     * Set by onSelectionConfirmed; step 1 of code 4 refuses to move on while it is null, and
     * populateCoaFields loops over it.
     */
    private ArrayList<PolicyInfo2> coaPolicies;
    /**
     * Set by onSelectionChanged; step 1 of code 7 requires it and populatePaymentMethod iterates
     * it.
     */
    private ArrayList<PolicyPaymentInfo> paymentPolicies;
    /**
     * Set by onDetailsChanged; populateMedicalRiders loops over it and openDuplicatePrinting
     * passes it to the payment screen for code 3.
     */
    private ArrayList<PolicyInfo> medicalRiders;
    /**
     * Set by onPolicySelected and iterated by populatePolicyAssign for code 5.
     */
    private ArrayList<DraftPolicy> policyList;

    /**
     * Download currently in flight from openOrDownloadPdf; the dialog's Cancel button cancels it,
     * and the completion callback checks its cancelled state and then clears it.
     */
    private Future<File> downloadFuture = null;

    /**
     * Label of the Next button, switched between "Next" and "Submit"; step 1 of code 6 reads this
     * label back to decide between direct submission and the TAC page.
     */
    private TextView nextTitleText;

    /**
     * Creates an empty JPEG file in a subfolder of the public Pictures directory and records its
     * path; returns null when the folder cannot be created, which makes launchCamera do nothing.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        // The prefix has the form JPEG_<date>_<time>_ with a fixed English locale so digits are
        // not localised.
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), "SampleApp"
        );

        // mkdirs is only tried when the folder is missing; a failed create returns null rather
        // than throwing, so callers must handle both null and IOException.
        if (!storageDir.exists()) {
            if (!storageDir.mkdirs()) {
                return null;
            }
        }

        // createTempFile inserts a unique number between prefix and suffix, so two photos taken in
        // the same second still get different files.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Stored before the camera runs so the 2222 branch of onActivityResult can find and scale
        // the photo afterwards.
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Starts the camera app writing straight into a fresh file; on an IOException only a toast is
     * shown, and when createImageFile returns null nothing happens.
     */
    private void launchCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Create the File where the photo should go
        File photoFile = null;
        try {
            photoFile = createImageFile();
        } catch (IOException ex) {
            // Error occurred while creating the File
            Toast.makeText(this, "Unable to create image file", Toast.LENGTH_SHORT).show();
        }
        // Continue only if the File was successfully created
        if (photoFile != null) {
            Uri photoURI = FileProvider.getUriForFile(this, "com.norvefen.app.hlmt360.provider", photoFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            // Request code 2222 is the camera branch in onActivityResult.
            startActivityForResult(takePictureIntent, 2222);
        }
    }

    /**
     * Broadcasts the saved photo to the media scanner so it shows up in gallery apps; it reads
     * currentPhotoPath, so it must run after the photo has been written there.
     */
    private void scanMediaFile() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File imageFile = new File(currentPhotoPath);
        Uri contentUri = Uri.fromFile(imageFile);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Returns the client id placed in the duplicate-printing payment payload: the only id when
     * there is one, otherwise the first after a case-insensitive sort, and an empty string when no
     * profile is loaded. Example: ids "b7" and "A3" sort to "A3", "b7", so "A3" is returned.
     */
    private String getFirstClientId() {
        UserProfile userProfile = AppSingleton.getInstance().getProfile();
        if (userProfile != null) {
            if (userProfile.getClientIds().size() == 1) {
                return userProfile.getClientIds().get(0);
            } else {
                // Sorts the list returned by getClientIds in place rather than a copy made here,
                // so the ordering is applied to that list object.
                Collections.sort(userProfile.getClientIds(), new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        return o1.compareToIgnoreCase(o2);
                    }
                });
                return userProfile.getClientIds().get(0);
            }
        } else {
            return "";
        }
    }

    /**
     * Looks up the pager and bottom bar, hides the soft keyboard, and wires the Next tap; it must
     * run after setContentView in onCreate because it uses findViewById.
     */
    private void initViews() {
        AppUtils.hideKeyboard(this);

        viewPager = (NonSwipeViewPager) findViewById(R.id.contentPager);
        bottomPlaceholder = (RelativeLayout) findViewById(R.id.bottomPlaceholder);
        nextPlaceholder = findViewById(R.id.nextPlaceholder);

        ImageView nextIcon = findViewById(R.id.nextIcon);
        nextTitleText = findViewById(R.id.nextTitleTxt);

        // The tap handler reads the bar's ColorDrawable colour, so the bar background must always
        // be set as a plain colour, as setBackgroundColor does everywhere in this class.
        nextPlaceholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the next button is only active while the placeholder shows the accent colour
                int color = ((ColorDrawable) bottomPlaceholder.getBackground()).getColor();
                // Only the accent colour counts as enabled; a dark_gray bar swallows the tap, and
                // nothing happens either while the adapter has not been built.
                if (color == ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.colorAccent)) {
                    if (pagerAdapter != null)
                        handleNextAction();
                }
            }
        });
    }

    /**
     * Opens an image picker and routes the answer to onActivityResult: with the named photos
     * package installed it uses ACTION_PICK under request 1111, otherwise a GET_CONTENT chooser
     * under 4329.
     */
    private void pickFromGallery() {
        String applicationName = "com.google.android.apps.photos";

        boolean isGooglePhotosInstalled = AppUtils.isAppInstalled(this, applicationName);

        if (isGooglePhotosInstalled) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setType("image/*");

            // Lists every activity that can handle the pick intent so the one from the named
            // package can be targeted explicitly.
            List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent,
                    0);
            for (int i = 0; i < list.size(); i++) {
                ResolveInfo info = list.get(i);
                if (info == null) {
                    continue;
                }

                String packageName = info.activityInfo.packageName;

                // Pinning the component makes the pick open directly in that package instead of
                // showing a chooser; the method returns right after starting it.
                if ("com.google.android.apps.photos".equals(packageName)) {
                    intent.setComponent(new ComponentName(packageName, info.activityInfo.name));
                    startActivityForResult(intent, 1111);
                    return;
                }
            }
            // Reached when no resolved activity belongs to that package; the same pick intent is
            // sent without a component, still under 1111, and a missing handler only shows a
            // toast.
            try {
                startActivityForResult(intent, 1111);
            } catch (ActivityNotFoundException exception) {
                Toast.makeText(this, "You don't have Google Photos installed!", Toast.LENGTH_SHORT).show();
                exception.printStackTrace();

            }
        } else {
            // 4329 results are resolved to a file path with AppUtils.getRealPathFromUri, unlike
            // 1111 results, which go through getPathFromUri.
            try {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), 4329);
            } catch (ActivityNotFoundException exception) {
                Toast.makeText(this, "No available app to handle the request!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Final submission after biometric success: shows a spinner the user cannot cancel and sends
     * the submit request that matches transactionCode, using the id of that code's draft and
     * handing the dialog along.
     */
    private void submitTransaction() {

        // The dialog is created before the switch so every known code gets a visible spinner while
        // its request runs.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Submitting...");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setCancelable(false);
        pd.show();

        switch (transactionCode) {
            case 1:
                ApiRequests.submitClaimNotification(MyTransactionFragmentActivity.this, AppSingleton.getInstance().getApiService(), userProfile, claimNotification.getTransCNID(), pd);
                break;
            case 2:
                ApiRequests.submitDuplicateContract(MyTransactionFragmentActivity.this, AppSingleton.getInstance().getApiService(), userProfile, duplicateContractTransaction.getTransDCPID(), pd);
                break;
            case 3:
                ApiRequests.submitMedicalCard(MyTransactionFragmentActivity.this, AppSingleton.getInstance().getApiService(), userProfile, medicalCardTransaction.getTransMCID(), pd);
                break;
            case 4:
                ApiRequests.submitChangeOfAddress(MyTransactionFragmentActivity.this, AppSingleton.getInstance().getApiService(), userProfile, coaTransaction.getTransCOAID(), pd);
                break;
            case 5:
                ApiRequests.submitDirectCredit(MyTransactionFragmentActivity.this, AppSingleton.getInstance().getApiService(), userProfile, deathClaimTransaction.getTransDCID(), pd);
                break;
            case 6:
                ApiRequests.submitContactChange(MyTransactionFragmentActivity.this, AppSingleton.getInstance().getApiService(), userProfile, coecTransaction.getTransCOECID(), pd);
                break;
            case 7:
                ApiRequests.submitPaymentMethod(MyTransactionFragmentActivity.this, AppSingleton.getInstance().getApiService(), userProfile, paymentMethodTransaction.getTransPMID(), pd);
                break;
            case 8:
                ApiRequests.submitWithdrawal(MyTransactionFragmentActivity.this, AppSingleton.getInstance().getApiService(), userProfile, woccTransaction.getTransWOCCID(), pd);
                break;
            case 9:
                ApiRequests.submitPaymentMode(MyTransactionFragmentActivity.this, AppSingleton.getInstance().getApiService(), userProfile, paymentModeTransaction.getTransPMOID(), pd);
                break;
            // For an unknown code no request receives the dialog, so it is dismissed here to keep
            // it from blocking the screen.
            default:
                if (pd.isShowing())
                    pd.dismiss();
                break;
        }
    }

    /**
     * Entry point for adding a photo on runtime-permission platforms: if camera or storage
     * permission is missing it requests them under 124 and the picker is shown from
     * onRequestPermissionsResult; if both are granted it shows the picker now.
     */
    @TargetApi(23)
    public void checkPermissionsAndPickPhoto() {
        List<String> permList = new ArrayList<>();
        List<String> missingMsgs = new ArrayList<>();

        // Each call appends the permission to permList when it is not granted; a false result only
        // adds a label to missingMsgs, which does not change what is requested.
        if (!requestPermissionIfNeeded(permList, Manifest.permission.CAMERA))
            missingMsgs.add("Camera");
        if (!requestPermissionIfNeeded(permList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            missingMsgs.add("Write File");

        // A non-empty permList means at least one permission is missing, and every missing
        // permission is asked for in a single request.
        if (permList.size() > 0) {
            if (missingMsgs.size() > 0) {
                requestPermissions(permList.toArray(new String[permList.size()]), 124);
            } else {
                requestPermissions(permList.toArray(new String[permList.size()]), 124);
            }
        } else {
            // Index 0 launches the camera, 1 opens the gallery, and 2 ("Cancel") falls to the
            // default branch, which only lets the dialog close.
            final CharSequence[] items = {"Take Photo", "Select from Gallery", "Cancel"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Upload Photo");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    switch (item) {
                        case 0:
                            launchCamera();
                            break;
                        case 1:
                            pickFromGallery();
                            break;
                        default:
                            break;
                    }
                }
            });
            builder.show();
        }
    }

    /**
     * Appends the permission to permList when it is not granted and returns false only in that
     * case when shouldShowRequestPermissionRationale is also false, which is the case the first
     * time it is asked and after the user chose not to be asked again; a granted permission
     * returns true.
     */
    @TargetApi(23)
    private boolean requestPermissionIfNeeded(List<String> permList, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permList.add(permission);
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }

        return true;
    }

    public int getTransactionCode() {
        return transactionCode;
    }

    /**
     * Puts the current flow back to its first page and clears every step's input: resets the
     * cancel flag, jumps to page 0, clears each page fragment by its position for this code,
     * re-saves the draft with its last argument false, and greys the bar.
     */
    public void reloadCurrentPage() {
        isSubmissionCancelled = false;
        if (pagerAdapter != null) {
            // reload all pages
            viewPager.setCurrentItem(0, true);

            switch (transactionCode) {
                case 1:
                    // Page fragments are fetched by position through instantiateItem; the
                    // positions differ per code, for example the TncFragment sits at 1 for codes
                    // 1, 2, 6 and 9, at 2 for codes 3, 5, 7 and 8, and at 3 for code 4.
                    ClaimNotificationFragment claimNotificationFragment = (ClaimNotificationFragment) pagerAdapter.instantiateItem(viewPager, 0);
                    if (claimNotificationFragment != null)
                        claimNotificationFragment.resetForm();

                    TncFragment tncFragment = (TncFragment) pagerAdapter.instantiateItem(viewPager, 1);
                    if (tncFragment != null)
                        tncFragment.clearSelection();

                    // The drafts here are saved with a false last argument, whereas the forward
                    // steps in handleNextAction and the detail callbacks pass true.
                    ApiRequests.saveClaimDraft(this, AppSingleton.getInstance().getApiService(), String.valueOf(userProfile.getUserID()), claimNotification, false);
                    break;
                case 2:
                    DuplicateContractPrintingFragment duplicateContractPrintingFragment = (DuplicateContractPrintingFragment) pagerAdapter.instantiateItem(viewPager, 0);
                    if (duplicateContractPrintingFragment != null)
                        duplicateContractPrintingFragment.clearSelection();

                    TncFragment tncFragment2 = (TncFragment) pagerAdapter.instantiateItem(viewPager, 1);
                    if (tncFragment2 != null)
                        tncFragment2.clearSelection();

                    ApiRequests.saveDuplicateContractDraft(this, AppSingleton.getInstance().getApiService(), userProfile.getUserID(), duplicateContractTransaction, false);

                    break;
                case 3:
                    ReplaceMedicalCardFragment replaceMedicalCardFragment = (ReplaceMedicalCardFragment) pagerAdapter.instantiateItem(viewPager, 0);
                    if (replaceMedicalCardFragment != null)
                        replaceMedicalCardFragment.clearForm();

                    // Code 3 keeps its upload page at position 1, so its declaration page is at 2.
                    TncFragment tncFragment3 = (TncFragment) pagerAdapter.instantiateItem(viewPager, 2);
                    if (tncFragment3 != null)
                        tncFragment3.clearSelection();

                    ApiRequests.saveMedicalCardDraft(this, AppSingleton.getInstance().getApiService(), String.valueOf(userProfile.getUserID()), medicalCardTransaction, false);
                    break;
                case 4:
                    PolicyListFragment policyListFragment = (PolicyListFragment) pagerAdapter.instantiateItem(viewPager, 0);
                    if (policyListFragment != null)
                        policyListFragment.reset();

                    AddressFormFragment addressFormFragment = (AddressFormFragment) pagerAdapter.instantiateItem(viewPager, 1);
                    if (addressFormFragment != null)
                        addressFormFragment.reset();

                    FatcaFragment fatcaFragment = (FatcaFragment) pagerAdapter.instantiateItem(viewPager, 2);
                    if (fatcaFragment != null)
                        fatcaFragment.resetSelection();

                    TncFragment tncFragment4 = (TncFragment) pagerAdapter.instantiateItem(viewPager, 3);
                    if (tncFragment4 != null)
                        tncFragment4.clearSelection();

                    ApiRequests.saveAddressDraft(this, AppSingleton.getInstance().getApiService(), userProfile.getUserID(), coaTransaction, false);
                    break;
                case 5:
                    DirectCreditFragment directCreditFragment = (DirectCreditFragment) pagerAdapter.instantiateItem(viewPager, 0);
                    if (directCreditFragment != null)
                        directCreditFragment.clearSelection();

                    BankAccountFragment bankAccountFragment = (BankAccountFragment) pagerAdapter.instantiateItem(viewPager, 1);
                    if (bankAccountFragment != null)
                        bankAccountFragment.clearBankFields();

                    TncFragment tncFragment5 = (TncFragment) pagerAdapter.instantiateItem(viewPager, 2);
                    if (tncFragment5 != null)
                        tncFragment5.clearSelection();

                    ApiRequests.saveDirectCreditDraft(this, AppSingleton.getInstance().getApiService(), String.valueOf(userProfile.getUserID()), deathClaimTransaction, false);
                    break;
                case 6:
                    UpdateEmailContactFragment updateEmailContactFragment = (UpdateEmailContactFragment) pagerAdapter.instantiateItem(viewPager, 0);
                    if (updateEmailContactFragment != null)
                        updateEmailContactFragment.restoreSavedFields();

                    TncFragment tncFragment6 = (TncFragment) pagerAdapter.instantiateItem(viewPager, 1);
                    if (tncFragment6 != null)
                        tncFragment6.clearSelection();

                    ApiRequests.saveContactDraft(this, AppSingleton.getInstance().getApiService(), String.valueOf(userProfile.getUserID()), coecTransaction, false);
                    break;
                case 7:
                    SelectPaymentFragment selectPaymentFragment = (SelectPaymentFragment) pagerAdapter.instantiateItem(viewPager, 0);
                    if (selectPaymentFragment != null)
                        selectPaymentFragment.resetSelection();

                    CreditCardDetailFragment creditCardDetailFragment = (CreditCardDetailFragment) pagerAdapter.instantiateItem(viewPager, 1);
                    if (creditCardDetailFragment != null)
                        creditCardDetailFragment.resetForm();

                    TncFragment tncFragment7 = (TncFragment) pagerAdapter.instantiateItem(viewPager, 2);
                    if (tncFragment7 != null)
                        tncFragment7.clearSelection();

                    ApiRequests.savePaymentMethodDraft(this, AppSingleton.getInstance().getApiService(), userProfile.getUserID(), paymentMethodTransaction, false);
                    break;
                case 8:
                    WithdrawalCpcdFragment withdrawalCpcdFragment = (WithdrawalCpcdFragment) pagerAdapter.instantiateItem(viewPager, 0);
                    if (withdrawalCpcdFragment != null)
                        withdrawalCpcdFragment.resetForm();

                    // Code 8 also has an upload page at 1, so its declaration page is at 2.
                    TncFragment tncFragment9 = (TncFragment) pagerAdapter.instantiateItem(viewPager, 2);
                    if (tncFragment9 != null)
                        tncFragment9.clearSelection();

                    ApiRequests.saveWithdrawalDraft(this, AppSingleton.getInstance().getApiService(), String.valueOf(userProfile.getUserID()), woccTransaction, false);
                    break;
                case 9:
                    ChangePaymentModeFragment changePaymentModeFragment = (ChangePaymentModeFragment) pagerAdapter.instantiateItem(viewPager, 0);
                    if (changePaymentModeFragment != null)
                        changePaymentModeFragment.resetPolicySelection();

                    TncFragment tncFragment8 = (TncFragment) pagerAdapter.instantiateItem(viewPager, 1);
                    if (tncFragment8 != null)
                        tncFragment8.clearSelection();

                    ApiRequests.savePaymentModeDraft(this, AppSingleton.getInstance().getApiService(), userProfile.getUserID(), paymentModeTransaction, false);
                    break;
            }
        }

        // Greying the bar keeps Next disabled until the first page's fragment reports valid input
        // again through one of the enable callbacks.
        bottomPlaceholder.setBackgroundColor(ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.dark_gray));
    }

    /**
     * Advances one page with Next disabled and loads the step 2 content into the TncFragment at
     * position 1; it only fits flows whose page 1 is a TncFragment, since the cast fails
     * otherwise.
     */
    public void goToNextPage() {
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        bottomPlaceholder.setBackgroundColor(ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.dark_gray));
        TncFragment tncFragment = (TncFragment) pagerAdapter.instantiateItem(viewPager, 1);
        if (tncFragment != null) {
            // The array holds two content keys for the declaration page; here the first is empty
            // and only the second is used.
            tncFragment.loadContent(false, new String[]{"", "MyTrans_PMO_Step_2"});
        }
        // With NOTAC the press on the next page submits directly, so the button says Submit;
        // otherwise it leads to the TAC page and says Next.
        if (!TextUtils.isEmpty(tacVerificationMethod) && tacVerificationMethod.equalsIgnoreCase("NOTAC"))
            nextTitleText.setText("Submit");
        else
            nextTitleText.setText("Next");
    }

    /**
     * Builds the pager adapter only once; the flag passed to it is true only for a non-guest login
     * with a refresh token, biometrics switched on in the app, API 23 or above, fingerprint
     * hardware and at least one enrolled fingerprint.
     */
    public void setupPagerAdapter() {
        if (pagerAdapter == null) {
            if (!AppSingleton.getInstance().isGuestLogin() && AppSingleton.getInstance().getRefreshToken() != null
                    && AppSingleton.getInstance().isBiometricEnabled()) {
                if (BiometricUtils.isApi23OrAbove() && BiometricUtils.isHardwareAvailable(this)
                        && BiometricUtils.hasEnrolledFingerprints(this)) {
                    pagerAdapter = new TransactionPagerAdapter(getSupportFragmentManager(), transactionCode, selectedPolicy, true, tacVerificationMethod);
                } else {
                    pagerAdapter = new TransactionPagerAdapter(getSupportFragmentManager(), transactionCode, selectedPolicy, false, tacVerificationMethod);
                }
            } else {
                pagerAdapter = new TransactionPagerAdapter(getSupportFragmentManager(), transactionCode, selectedPolicy, false, tacVerificationMethod);
            }
            // Setting the offscreen limit to the full page count keeps every step's fragment
            // alive, so input entered on earlier pages survives while the user moves forward and
            // back.
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
            // Locking swipes leaves handleNextAction and onBackPressed as the only ways to change
            // pages, which keeps the skip rules in those two methods in step.
            viewPager.setSwipeLocked(true);
        }
    }

    /**
     * Moves the claim flow from its form to the declaration page at position 1, turning on both
     * declaration options and loading the declaration and disclaimer content; nothing happens
     * until the adapter exists.
     */
    public void goToNextPageAfterDeclaration() {
        if (pagerAdapter != null) {
            TncFragment tncFragment = (TncFragment) pagerAdapter.instantiateItem(viewPager, 1);
            if (tncFragment != null) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                bottomPlaceholder.setBackgroundColor(ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.dark_gray));

                String stepCode = "MyTrans_CN_Declaration_Step_2";
                String stepCode2 = "MyTrans_CN_Disclaimer_Step_2";
                tncFragment.setOptions(true, true);
                tncFragment.loadContent(false, new String[]{stepCode, stepCode2});

                if (!TextUtils.isEmpty(tacVerificationMethod) && tacVerificationMethod.equalsIgnoreCase("NOTAC"))
                    nextTitleText.setText("Submit");
                else
                    nextTitleText.setText("Next");
            }
        }
    }

    /**
     * Opens the completion screen with the transaction code, user id and the current draft's
     * transaction id, then finishes this activity so Back does not return to the finished form; an
     * unknown code sends no transaction id.
     */
    public void openCompleteTransaction() {
        Intent intent = new Intent(MyTransactionFragmentActivity.this, CompleteTransactionActivity.class);
        intent.putExtra("transaction_code", transactionCode);
        intent.putExtra("user_id", String.valueOf(userProfile.getUserID()));

        switch (transactionCode) {
            case 1:
                // Only the claim flow also passes its claim sub type.
                intent.putExtra("trans_id", claimNotification.getTransCNID());
                intent.putExtra("claim_sub_code", claimNotification.getClaimTypeSub());
                break;
            case 2:
                intent.putExtra("trans_id", duplicateContractTransaction.getTransDCPID());
                break;
            case 3:
                intent.putExtra("trans_id", medicalCardTransaction.getTransMCID());
                break;
            case 4:
                intent.putExtra("trans_id", coaTransaction.getTransCOAID());
                break;
            case 5:
                intent.putExtra("trans_id", deathClaimTransaction.getTransDCID());
                break;
            case 6:
                intent.putExtra("trans_id", coecTransaction.getTransCOECID());
                break;
            case 7:
                intent.putExtra("trans_id", paymentMethodTransaction.getTransPMID());
                break;
            case 8:
                intent.putExtra("trans_id", woccTransaction.getTransWOCCID());
                break;
            case 9:
                intent.putExtra("trans_id", paymentModeTransaction.getTransPMOID());
                break;
        }

        startActivity(intent);
        finish();
    }

    /**
     * Clears the stored session and opens the login screen as the root of a new task, so
     * CLEAR_TASK removes this and every other activity from the back stack.
     */
    public void logoutToLogin() {
        AppSingleton.getInstance().clearSession();

        Intent intent = new Intent(MyTransactionFragmentActivity.this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        finish();
    }

    /**
     * Opens the payment screen under request 23 for the two flows that charge a fee. The payload
     * is pipe-separated: transaction id | ID number | full name | first client id | policy number
     * with every ';' removed | with a trailing pipe; for example id T1 and policy P1;P2 give
     * "T1|ID|NAME|C1|P1P2|".
     */
    public void openDuplicatePrinting() {
        switch (transactionCode) {
            case 2:
                String params = duplicateContractTransaction.getTransDCPID() + "|" + userProfile.getpENTAIDNumber() + "|" +
                        userProfile.getFullName() + "|" + getFirstClientId() + "|" + duplicateContractTransaction.getPolicyNumber().replace(";", "") + "|";

                Intent intent = new Intent(MyTransactionFragmentActivity.this, DuplicatePrintingPayment.class);
                intent.putExtra("title", transactionTitle);
                intent.putExtra("url", contractDetails.getDuplicateContractPrintingPaymentURL());
                intent.putExtra("payload", params);
                intent.putExtra("transaction_code", transactionCode);
                intent.putExtra("transaction_id", duplicateContractTransaction.getTransDCPID());

                // Request code 23 is handled in onActivityResult, which checks the payment or
                // reloads the form depending on the returned extras.
                startActivityForResult(intent, 23);
                break;
            case 3:
                String params2 = medicalCardTransaction.getTransMCID() + "|" + userProfile.getpENTAIDNumber() + "|" +
                        userProfile.getFullName() + "|" + getFirstClientId() + "|" + medicalCardTransaction.getPolicyNumber().replace(";", "") + "|";

                Intent intent2 = new Intent(MyTransactionFragmentActivity.this, DuplicatePrintingPayment.class);
                intent2.putExtra("title", transactionTitle);
                // The medical card flow uses its own payment URL and also passes the rider list,
                // which onDetailsChanged filled.
                intent2.putExtra("url", contractDetails.getMedicalContractPrintingPaymentURL());
                intent2.putExtra("payload", params2);
                intent2.putExtra("transaction_code", transactionCode);
                intent2.putExtra("transaction_id", medicalCardTransaction.getTransMCID());
                intent2.putParcelableArrayListExtra("medical_rider_object", medicalRiders);

                startActivityForResult(intent2, 23);
                break;
        }
    }

    /**
     * Re-reads the uploaded files on the upload page at position 1 for the two flows that have
     * one, codes 3 and 8; other codes do nothing.
     */
    public void refreshUploads() {
        UploadFragment uploadFragment = (UploadFragment) pagerAdapter.instantiateItem(viewPager, 1);
        if (uploadFragment != null) {
            switch (transactionCode) {
                case 3:
                    uploadFragment.fetchUploadedFiles(medicalCardTransaction.getTransMCID());
                    break;
                case 8:
                    uploadFragment.fetchUploadedFiles(woccTransaction.getTransWOCCID());
                    break;
            }
        }
    }

    /**
     * Central Next handler: switches first on transactionCode and then on the current page, pulls
     * input from that page's fragment, saves or accepts it through ApiRequests, and advances the
     * pager. Steps that need a server answer first do not advance here, and their follow-up
     * methods such as onClaimLoaded, checkTrustPolicy or submitWithDialog move the pager later.
     */
    public void handleNextAction() {
        switch (transactionCode) {
            case 1:
                int claimPosition = viewPager.getCurrentItem();
                switch (claimPosition) {
                    case 0:
                        // A null fragment leaves the previous claimNotification in place, and that
                        // value is what gets saved.
                        ClaimNotificationFragment claimNotificationFragment = (ClaimNotificationFragment) pagerAdapter.instantiateItem(viewPager, 0);
                        if (claimNotificationFragment != null)
                            claimNotification = claimNotificationFragment.buildClaimNotification();
                        // The pager does not move here; onClaimLoaded advances to the declaration
                        // once a claim object comes back.
                        ApiRequests.saveClaimDetails(MyTransactionFragmentActivity.this, AppSingleton.getInstance().getApiService(), claimNotification);
                        break;
                    case 1:
                        // Declining the declaration sets isSubmissionCancelled, and then this
                        // press reloads the whole form instead of accepting.
                        if (!isSubmissionCancelled) {
                            ApiRequests.acceptClaimDeclaration(MyTransactionFragmentActivity.this, AppSingleton.getInstance().getApiService(), claimNotification.getTransCNID());

                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                            bottomPlaceholder.setBackgroundColor(ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.dark_gray));
                            // With NOTAC the claim is submitted straight away with no dialog
                            // passed; otherwise the TAC page is shown and the button becomes
                            // Submit.
                            if (!TextUtils.isEmpty(tacVerificationMethod) && tacVerificationMethod.equalsIgnoreCase("NOTAC"))
                                ApiRequests.submitClaimNotification(this, AppSingleton.getInstance().getApiService(), userProfile, claimNotification.getTransCNID(), null);
                            else
                                nextTitleText.setText("Submit");
                        } else {
                            reloadCurrentPage();
                        }
                        break;
                    case 2:
                        // The TAC is only verified once the TAC page holds a code; a null getTac
                        // ignores the press.
                        TacFragment tacFragment = (TacFragment) pagerAdapter.instantiateItem(viewPager, 2);
                        if (tacFragment != null) {
                            if (tacFragment.getTac() != null)
                                ApiRequests.verifyClaimTac(this, AppSingleton.getInstance().getApiService(), userProfile, tacFragment.getTac(), claimNotification.getTransCNID());
                        }
                        break;
                }
                break;
            case 2:
                int directContractPosition = viewPager.getCurrentItem();
                switch (directContractPosition) {
                    case 0:
                        // Saving the draft with true, then moving to the declaration page and
                        // loading the duplicate-printing step content.
                        DuplicateContractPrintingFragment duplicateContractPrintingFragment = (DuplicateContractPrintingFragment) pagerAdapter.instantiateItem(viewPager, 0);
                        if (duplicateContractPrintingFragment != null) {
                            duplicateContractTransaction = duplicateContractPrintingFragment.getTransactionDetails();
                            ApiRequests.saveDuplicateContractDraft(MyTransactionFragmentActivity.this, AppSingleton.getInstance().getApiService(), userProfile.getUserID(), duplicateContractTransaction, true);
                        }

                        TncFragment tncFragment = (TncFragment) pagerAdapter.instantiateItem(viewPager, 1);
                        if (tncFragment != null) {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                            bottomPlaceholder.setBackgroundColor(ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.dark_gray));
                            String stepCode = "MyTrans_DCP_Step_2";
                            tncFragment.loadContent(false, new String[]{"", stepCode});
                        }
                        if (!TextUtils.isEmpty(tacVerificationMethod) && tacVerificationMethod.equalsIgnoreCase("NOTAC"))
                            nextTitleText.setText("Submit");
                        else
                            nextTitleText.setText("Next");
                        break;
                    case 1:
                        // Accepting the declaration does not move the pager; submitWithDialog sets
                        // page 2 directly for a non-POST delivery without NOTAC.
                        if (!isSubmissionCancelled)
                            ApiRequests.acceptDuplicateContractDeclaration(MyTransactionFragmentActivity.this, AppSingleton.getInstance().getApiService(), duplicateContractTransaction.getTransDCPID());
                        else
                            reloadCurrentPage();
                        break;
                    case 2:
                        if (pagerAdapter != null) {
                            TacFragment tacFragment = (TacFragment) pagerAdapter.instantiateItem(viewPager, 2);
                            if (tacFragment != null && tacFragment.getTac() != null)
                                ApiRequests.verifyDuplicateContractTac(this, AppSingleton.getInstance().getApiService(), userProfile, tacFragment.getTac(), duplicateContractTransaction.getTransDCPID());
                        }
                        break;
                }
                break;
            case 3:
                int medicalContractPosition = viewPager.getCurrentItem();
                switch (medicalContractPosition) {
                    case 0:
                        // A draft whose status is "PD" goes straight to a payment check instead of
                        // saving the form again.
                        if (medicalCardTransaction != null && medicalCardTransaction.getStatus().equals("PD")) {
                            ApiRequests.checkMedicalCardPayment(this, AppSingleton.getInstance().getApiService(), medicalCardTransaction.getTransMCID(), null);
                        } else {
                            // saveReplacementDetails leads to onDetailsChanged, which replaces
                            // medicalCardTransaction; the reason code read next comes from that
                            // draft.
                            ReplaceMedicalCardFragment replaceMedicalCardFragment = (ReplaceMedicalCardFragment) pagerAdapter.instantiateItem(viewPager, 0);
                            if (replaceMedicalCardFragment != null)
                                replaceMedicalCardFragment.saveReplacementDetails();

                            // Reason "MP" has no documents to upload, so the pager jumps from 0 to
                            // the declaration at 2; onBackPressed jumps back by two from that page
                            // to match.
                            if (medicalCardTransaction.getReplacementReasonCode().equals("MP")) {
                                viewPager.setCurrentItem(viewPager.getCurrentItem() + 2, true);
                                bottomPlaceholder.setBackgroundColor(ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.dark_gray));

                                TncFragment tncFragment = (TncFragment) pagerAdapter.instantiateItem(viewPager, 2);
                                if (tncFragment != null) {
                                    String title = "";
                                    String stepCode2 = "MyTrans_MC_Step_2";
                                    tncFragment.loadContent(false, new String[]{title, stepCode2});
                                }
                            } else {
                                // Every other reason goes to the upload page, which gets its title
                                // and reloads the files already stored under this transaction id.
                                UploadFragment uploadFragment = (UploadFragment) pagerAdapter.instantiateItem(viewPager, 1);

                                if (uploadFragment != null) {
                                    String uploadTitle;
                                    String reason = medicalCardTransaction.getReplacementReasonCode();
                                    switch (reason) {
                                        case "MS":
                                            uploadTitle = "Upload image of card/(s) or police report as supporting documentation";
                                            break;
                                        case "RS":
                                            uploadTitle = "Upload image of card/(s) or police report as supporting documentation";
                                            break;
                                        case "CD":
                                            uploadTitle = "Upload image of card/(s) or police report as supporting documentation";
                                            break;
                                        default:
                                            uploadTitle = "Upload image of card/(s) or police report as supporting documentation";
                                            break;
                                    }

                                    uploadFragment.setTitle(uploadTitle);
                                    uploadFragment.fetchUploadedFiles(medicalCardTransaction.getTransMCID());
                                }

                                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                                bottomPlaceholder.setBackgroundColor(ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.dark_gray));
                            }
                        }
                        break;
                    case 1:
                        // Leaving the upload page for the declaration at position 2.
                        TncFragment tncFragment = (TncFragment) pagerAdapter.instantiateItem(viewPager, 2);
                        if (tncFragment != null) {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                            bottomPlaceholder.setBackgroundColor(ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.dark_gray));

                            String title = "";
                            String stepCode2 = "MyTrans_MC_Step_2";
                            tncFragment.loadContent(false, new String[]{title, stepCode2});
                        }
                        if (!TextUtils.isEmpty(tacVerificationMethod) && tacVerificationMethod.equalsIgnoreCase("NOTAC"))
                            nextTitleText.setText("Submit");
                        else
                            nextTitleText.setText("Next");
                        break;
                    case 2:
                        // After accepting, "MP" always goes through submitWithDialog, which runs a
                        // payment check for that reason; other reasons submit directly only with
                        // NOTAC and otherwise open the TAC page at 3.
                        if (!isSubmissionCancelled) {
                            ApiRequests.acceptMedicalCardDeclaration(MyTransactionFragmentActivity.this, AppSingleton.getInstance().getApiService(), medicalCardTransaction.getTransMCID());

                            if (medicalCardTransaction.getReplacementReasonCode().equals("MP")) {
                                submitWithDialog(null);
                            } else {
                                if (!TextUtils.isEmpty(tacVerificationMethod) && tacVerificationMethod.equalsIgnoreCase("NOTAC"))
                                    submitWithDialog(null);
                                else {
                                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                                    bottomPlaceholder.setBackgroundColor(ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.dark_gray));
                                    nextTitleText.setText("Submit");
                                }
                            }
                        } else {
                            reloadCurrentPage();
                        }
                        break;
                    case 3:
                        if (pagerAdapter != null) {
                            TacFragment tacFragment = (TacFragment) pagerAdapter.instantiateItem(viewPager, 3);
                            if (tacFragment != null && tacFragment.getTac() != null)
                                ApiRequests.verifyMedicalCardTac(this, AppSingleton.getInstance().getApiService(), userProfile, tacFragment.getTac(), medicalCardTransaction.getTransMCID());
                        }
                        break;
                }
                break;
            case 4:
                // Change-of-address pages: 0 policy list, 1 address form, 2 FATCA choice, 3 first
                // declaration, 4 CRS choice, 5 TIN entry, 6 CRS declaration, 7 TAC.
                switch (viewPager.getCurrentItem()) {
                    case 0:
                        if (pagerAdapter != null) {
                            // The pager moves first and then the list fragment is asked to hand
                            // over its selection, which is what fills the address form.
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                            bottomPlaceholder.setBackgroundColor(ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.dark_gray));

                            PolicyListFragment policyListFragment = (PolicyListFragment) pagerAdapter.instantiateItem(viewPager, 0);
                            if (policyListFragment != null)
                                policyListFragment.deliverSelection();
                        }
                        break;
                    case 1:
                        if (pagerAdapter != null) {
                            AddressFormFragment addressFormFragment = (AddressFormFragment) pagerAdapter.instantiateItem(viewPager, 1);
                            if (addressFormFragment != null) {
                                // Moving on needs both a confirmed policy selection and a valid
                                // form; otherwise the press does nothing.
                                if (coaPolicies != null) {
                                    if (addressFormFragment.isValid()) {
                                        coaTransaction = addressFormFragment.getAddress();
                                        FatcaFragment fatcaFragment = (FatcaFragment) pagerAdapter.instantiateItem(viewPager, 2);
                                        // A US country code hides the non-US citizen option on the
                                        // FATCA page; any other country shows it.
                                        if (coaTransaction.getCountryCode().equalsIgnoreCase("USA"))
                                            fatcaFragment.hideNonUsCitizenOption();
                                        else
                                            fatcaFragment.showNonUsCitizenOption();

                                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);

                                        if (fatcaFragment != null)
                                            fatcaFragment.applyTransaction(coaTransaction);
                                    }
                                }
                            }
                        }
                        break;
                    case 2:
                        FatcaFragment fatcaFragment = (FatcaFragment) pagerAdapter.instantiateItem(viewPager, 2);
                        if (fatcaFragment != null) {
                            // An empty FATCA answer leaves the pager where it is. "NUS" loads the
                            // straight-through declaration content with the first loadContent flag
                            // false; any other answer loads the other content with that flag true.
                            String fatca = fatcaFragment.getRequestParams().get("FATCA");
                            TncFragment tncFragment1 = (TncFragment) pagerAdapter.instantiateItem(viewPager, 3);
                            if (tncFragment1 != null) {
                                bottomPlaceholder.setBackgroundColor(ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.dark_gray));
                                if (!TextUtils.isEmpty(fatca)) {
                                    coaTransaction.setfATCA(fatca);

                                    if (fatca.equals("NUS")) {
                                        String stepCode = "MyTrans_COA_Step_3_STP";
                                        tncFragment1.loadContent(false, new String[]{"", stepCode});
                                    } else {
                                        String stepCode = "MyTrans_COA_Step_3_ESub";
                                        tncFragment1.loadContent(true, new String[]{"", stepCode});
                                    }
                                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);

                                }
                            }
                        }
                        break;
                    case 3:
                        // The CRS selection is cleared before page 4 opens so an earlier choice is
                        // not carried into a new pass.
                        if (!isSubmissionCancelled) {
                            CrsDeclarationFragment crsDeclarationFragment = (CrsDeclarationFragment) pagerAdapter.instantiateItem(viewPager, 4);
                            if (crsDeclarationFragment != null) {
                                crsDeclarationFragment.clearSelection();
                            }
                            ApiRequests.acceptAddressDeclaration(this, AppSingleton.getInstance().getApiService(), coaTransaction.getTransCOAID());

                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                            bottomPlaceholder.setBackgroundColor(ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.dark_gray));
                        } else {
                            reloadCurrentPage();
                        }
                        break;
                    case 4:
                        if (pagerAdapter != null) {
                            CrsDeclarationFragment crsDeclarationFragment = (CrsDeclarationFragment) pagerAdapter.instantiateItem(viewPager, 4);
                            if (crsDeclarationFragment != null) {
                                // CRS type "1" needs no TIN, so the pager jumps from 4 to 6; any
                                // other type sets up the TIN page with the CRS value and
                                // transaction id before moving to 5.
                                coaTransaction.setcRS(crsDeclarationFragment.getSelectedType());
                                if (crsDeclarationFragment.getSelectedType().equals("1")) {
                                    // skip the TIN page
                                    TncFragment tncFragment = (TncFragment) pagerAdapter.instantiateItem(viewPager, 6);
                                    if (tncFragment != null) {
                                        String title = "";
                                        String stepCode = "MyTrans_COA_Step_3_STP";
                                        tncFragment.setDeclarationTitle("CRS Declaration");
                                        tncFragment.loadContent(false, new String[]{title, stepCode});
                                    }
                                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 2, true);
                                } else {
                                    TinFragment tinFragment = (TinFragment) pagerAdapter.instantiateItem(viewPager, 5);
                                    if (tinFragment != null) {
                                        tinFragment.setCrs(coaTransaction.getcRS());
                                        tinFragment.setCoaId(coaTransaction.getTransCOAID());
                                        tinFragment.refreshPages();
                                    }
                                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                                }
                                // The address draft is saved with the CRS choice on both paths.
                                ApiRequests.saveAddressDraft(MyTransactionFragmentActivity.this, AppSingleton.getInstance().getApiService(), userProfile.getUserID(), coaTransaction, true);
                                bottomPlaceholder.setBackgroundColor(ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.dark_gray));
                            }
                        }
                        break;
                    case 5:
                        if (pagerAdapter != null) {
                            // Leaving the TIN page loads the CRS declaration content into the
                            // declaration at 6.
                            TncFragment tncFragment = (TncFragment) pagerAdapter.instantiateItem(viewPager, 6);
                            if (tncFragment != null) {
                                String title = "";
                                String stepCode = "MyTrans_COA_CRS";
                                tncFragment.setDeclarationTitle("CRS Declaration");
                                tncFragment.loadContent(false, new String[]{title, stepCode});

                                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                            }
                            bottomPlaceholder.setBackgroundColor(ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.dark_gray));

                            if (!TextUtils.isEmpty(tacVerificationMethod) && tacVerificationMethod.equalsIgnoreCase("NOTAC"))
                                nextTitleText.setText("Submit");
                            else
                                nextTitleText.setText("Next");
                        }
                        break;
                    case 6:
                        // After accepting the CRS declaration, NOTAC submits the address change
                        // with no dialog; otherwise the TAC page at 7 follows.
                        if (!isSubmissionCancelled) {
                            ApiRequests.acceptAddressDeclaration(this, AppSingleton.getInstance().getApiService(), coaTransaction.getTransCOAID());
                            if (!TextUtils.isEmpty(tacVerificationMethod) && tacVerificationMethod.equalsIgnoreCase("NOTAC"))
                                ApiRequests.submitChangeOfAddress(this, AppSingleton.getInstance().getApiService(), userProfile, coaTransaction.getTransCOAID(), null);
                            else {
                                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                                bottomPlaceholder.setBackgroundColor(ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.dark_gray));
                                nextTitleText.setText("Submit");
                            }
                        } else {
                            reloadCurrentPage();
                        }
                        break;
                    case 7:
                        if (pagerAdapter != null) {
                            TacFragment tacFragment = (TacFragment) pagerAdapter.instantiateItem(viewPager, 7);
                            if (tacFragment != null && tacFragment.getTac() != null)
                                ApiRequests.verifyAddressTac(this, AppSingleton.getInstance().getApiService(), userProfile, tacFragment.getTac(), coaTransaction.getTransCOAID());
                        }
                        break;
                }
                break;
            case 5:
                // Direct-credit pages: 0 policy choice, 1 bank account, 2 terms, 3 declaration, 4
                // TAC.
                int directCreditPosition = viewPager.getCurrentItem();
                switch (directCreditPosition) {
                    case 0:
                        if (pagerAdapter != null) {
                            // The bank page receives the draft from onPolicySelected so its fields
                            // start from the chosen policy.
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                            bottomPlaceholder.setBackgroundColor(ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.dark_gray));

                            BankAccountFragment bankAccountFragment = (BankAccountFragment) pagerAdapter.instantiateItem(viewPager, 1);
                            if (bankAccountFragment != null)
                                bankAccountFragment.setDirectCreditDetails(deathClaimTransaction);
                        }
                        break;
                    case 1:
                        BankAccountFragment bankAccountFragment = (BankAccountFragment) pagerAdapter.instantiateItem(viewPager, 1);
                        if (bankAccountFragment != null) {
                            // validateAndSubmit gates the move; on false the user stays on the
                            // bank page.
                            if (bankAccountFragment.validateAndSubmit()) {
                                TncFragment tncFragment = (TncFragment) pagerAdapter.instantiateItem(viewPager, 2);

                                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                                bottomPlaceholder.setBackgroundColor(ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.dark_gray));

                                if (tncFragment != null) {
                                    String title = "";
                                    String stepCode = "MyTrans_DC_Step_2";
                                    // Unlike the other flows, this call puts the content key in
                                    // the first slot and leaves the second empty.
                                    tncFragment.loadContent(false, new String[]{stepCode, title});
                                    tncFragment.setTncTitle("Terms & Conditions");
                                }
                            }
                        }
                        break;
                    case 2:
                        // The declaration content for page 3 is loaded before the cancel check, so
                        // it is in place whichever way this press ends.
                        TncFragment tncFragment = (TncFragment) pagerAdapter.instantiateItem(viewPager, 3);
                        if (tncFragment != null) {
                            tncFragment.loadContent(false, new String[]{"", "MyTrans_DC_Step_3"});
                            tncFragment.setDeclarationTitle("Declaration of Policy Owner/Assignee");
                        }

                        if (!isSubmissionCancelled) {
                            ApiRequests.acceptDirectCreditTerms(MyTransactionFragmentActivity.this, AppSingleton.getInstance().getApiService(), deathClaimTransaction.getTransDCID());

                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                            bottomPlaceholder.setBackgroundColor(ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.dark_gray));
                            if (!TextUtils.isEmpty(tacVerificationMethod) && tacVerificationMethod.equalsIgnoreCase("NOTAC"))
                                nextTitleText.setText("Submit");
                            else
                                nextTitleText.setText("Next");
                        } else {
                            reloadCurrentPage();
                        }
                        break;
                    case 3:
                        // NOTAC submits right after the declaration is accepted; otherwise the TAC
                        // page at 4 follows with the button reading Submit.
                        if (!isSubmissionCancelled) {
                            ApiRequests.acceptDirectCreditDeclaration(this, AppSingleton.getInstance().getApiService(), deathClaimTransaction.getTransDCID());
                            if (!TextUtils.isEmpty(tacVerificationMethod) && tacVerificationMethod.equalsIgnoreCase("NOTAC"))
                                ApiRequests.submitDirectCredit(this, AppSingleton.getInstance().getApiService(), userProfile, deathClaimTransaction.getTransDCID(), null);
                            else {

                                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                                bottomPlaceholder.setBackgroundColor(ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.dark_gray));
                                nextTitleText.setText("Submit");
                            }
                        } else {
                            reloadCurrentPage();
                        }
                        break;
                    case 4:
                        if (pagerAdapter != null) {
                            TacFragment tacFragment = (TacFragment) pagerAdapter.instantiateItem(viewPager, 4);
                            if (tacFragment != null && tacFragment.getTac() != null)
                                ApiRequests.verifyDirectCreditTac(this, AppSingleton.getInstance().getApiService(), userProfile, tacFragment.getTac(), deathClaimTransaction.getTransDCID());
                        }
                        break;
                }
                break;
            case 6:
                // Contact-change pages: 0 contact form, 1 declaration, 2 TAC.
                int contactDetailsPosition = viewPager.getCurrentItem();
                switch (contactDetailsPosition) {
                    case 0:
                        if (pagerAdapter != null) {
                            UpdateEmailContactFragment updateEmailContactFragment = (UpdateEmailContactFragment) pagerAdapter.instantiateItem(viewPager, 0);
                            if (updateEmailContactFragment != null) {
                                // Only valid input advances; with NOTAC the label is set to
                                // Submit, and that label is what the next step checks.
                                if (updateEmailContactFragment.validateInputs()) {
                                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                                    bottomPlaceholder.setBackgroundColor(ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.dark_gray));

                                    TncFragment tncFragment = (TncFragment) pagerAdapter.instantiateItem(viewPager, 1);
                                    if (tncFragment != null)
                                        tncFragment.loadContent(false, new String[]{"MyTrans_COEC_Step_2", ""});
                                    if (!TextUtils.isEmpty(tacVerificationMethod) && tacVerificationMethod.equalsIgnoreCase("NOTAC"))
                                        nextTitleText.setText("Submit");
                                }
                            }
                        }
                        break;
                    case 1:
                        // A Submit label here means NOTAC, so the declaration is accepted and the
                        // change is submitted at once under a spinner.
                        if (nextTitleText.getText().toString().equalsIgnoreCase("Submit")) {
                            final ProgressDialog pd = new ProgressDialog(this);
                            pd.setMessage("Submitting...");
                            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            pd.setCancelable(false);
                            pd.show();
                            ApiRequests.acceptContactDeclaration(MyTransactionFragmentActivity.this, AppSingleton.getInstance().getApiService(), coecTransaction.getTransCOECID());
                            ApiRequests.submitContactChange(MyTransactionFragmentActivity.this, AppSingleton.getInstance().getApiService(), userProfile, coecTransaction.getTransCOECID(), pd);
                        } else {
                            if (!isSubmissionCancelled) {
                                ApiRequests.acceptContactDeclaration(MyTransactionFragmentActivity.this, AppSingleton.getInstance().getApiService(), coecTransaction.getTransCOECID());

                                // The TAC page is told where the code goes: the new email when one
                                // was given, otherwise the mobile number.
                                TacFragment tacFragment = (TacFragment) pagerAdapter.instantiateItem(viewPager, 2);
                                tacFragment.setEmailContact(TextUtils.isEmpty(coecTransaction.getEmail()) ? coecTransaction.getMobileNumber() : coecTransaction.getEmail());
                                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                                bottomPlaceholder.setBackgroundColor(ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.dark_gray));
                                nextTitleText.setText("Submit");
                            } else {
                                reloadCurrentPage();
                            }
                        }
                        break;
                    case 2:
                        if (pagerAdapter != null) {
                            TacFragment tacFragment = (TacFragment) pagerAdapter.instantiateItem(viewPager, 2);
                            if (tacFragment != null && tacFragment.getTac() != null)
                                ApiRequests.verifyContactTac(this, AppSingleton.getInstance().getApiService(), userProfile, tacFragment.getTac(), coecTransaction.getTransCOECID());
                        }
                        break;
                }
                break;
            case 7:
                // Payment-method pages: 0 method choice, 1 card details, 2 declaration, 3 TAC.
                int paymentMethodPosition = viewPager.getCurrentItem();
                switch (paymentMethodPosition) {
                    case 0:
                        if (pagerAdapter != null) {
                            SelectPaymentFragment selectPaymentFragment = (SelectPaymentFragment) pagerAdapter.instantiateItem(viewPager, 0);
                            if (selectPaymentFragment != null) {
                                selectPaymentFragment.submitPaymentMethod();
                            }

                            if (paymentMethodTransaction != null) {
                                paymentMethodTransaction.setIsSoleCardHolder("true");
                            }

                            // Because && binds tighter than ||, this reads as (old "05" and new
                            // "03") or (old "04" and new "03"); either pair skips the card page.
                            if (paymentMethodTransaction.getOldMethod().equals("05") && paymentMethodTransaction.getNewMethod().equals("03") ||
                                    paymentMethodTransaction.getOldMethod().equals("04") && paymentMethodTransaction.getNewMethod().equals("03")) {

                                // A transaction id is generated only when the draft has none, so a
                                // resumed draft keeps its id.
                                if (TextUtils.isEmpty(paymentMethodTransaction.getTransPMID()))
                                    paymentMethodTransaction.setTransPMID(AppUtils.generateTransactionId());

                                ApiRequests.savePaymentMethodDraft(this, AppSingleton.getInstance().getApiService(), userProfile.getUserID(), paymentMethodTransaction, true);

                                // the card details page is skipped
                                viewPager.setCurrentItem(viewPager.getCurrentItem() + 2, true);
                                bottomPlaceholder.setBackgroundColor(ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.dark_gray));

                                TncFragment tncFragment = (TncFragment) pagerAdapter.instantiateItem(viewPager, 2);
                                if (tncFragment != null) {
                                    String stepCode = "MyTrans_PM_X_05";
                                    String stepCode2 = "MyTrans_PM_Declaration";
                                    // The first declaration option is turned off on this path and
                                    // on for the card path below.
                                    tncFragment.setOptions(false, true);
                                    tncFragment.loadContent(false, new String[]{stepCode, stepCode2});
                                }
                            } else {
                                // Either way the pager opens the card page; the bar starts enabled
                                // only when card number, bank, expiry date and sole-holder flag
                                // are all present, as with a resumed draft.
                                if (!TextUtils.isEmpty(paymentMethodTransaction.getCardNumber()) && !TextUtils.isEmpty(paymentMethodTransaction.getBankID()) &&
                                        !TextUtils.isEmpty(paymentMethodTransaction.getCardExpiryDate()) && !TextUtils.isEmpty(paymentMethodTransaction.getIsSoleCardHolder())) {

                                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                                    bottomPlaceholder.setBackgroundColor(ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.colorAccent));
                                } else {
                                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                                    bottomPlaceholder.setBackgroundColor(ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.dark_gray));
                                }
                            }
                        }
                        break;
                    case 1:
                        if (pagerAdapter != null) {
                            CreditCardDetailFragment creditCardDetailFragment = (CreditCardDetailFragment) pagerAdapter.instantiateItem(viewPager, 1);
                            if (creditCardDetailFragment != null) {
                                if (paymentPolicies != null) {
                                    // After a valid card form the declaration is prepared and an
                                    // "Authorization" notice is shown, but the pager is not moved;
                                    // onOkClick's -99 branch saves the draft and advances.
                                    if (creditCardDetailFragment.isFormValid()) {
                                        paymentMethodTransaction = creditCardDetailFragment.buildPaymentDetails();

                                        TncFragment tncFragment = (TncFragment) pagerAdapter.instantiateItem(viewPager, 2);
                                        if (tncFragment != null) {
                                            if (paymentMethodTransaction != null) {
                                                String stepCode = "MyTrans_PM_X_05";
                                                String stepCode2 = "MyTrans_PM_Declaration";
                                                tncFragment.setOptions(true, true);
                                                tncFragment.loadContent(false, new String[]{stepCode, stepCode2});
                                            }
                                        }
                                        if (!TextUtils.isEmpty(tacVerificationMethod) && tacVerificationMethod.equalsIgnoreCase("NOTAC"))
                                            nextTitleText.setText("Submit");
                                        else
                                            nextTitleText.setText("Next");

                                        String authCode = "Authorization";

                                        CustomMessageDialog.newInstance(authCode,
                                                null, transactionCode).show(getSupportFragmentManager(), "Notice");
                                    }
                                }
                            }
                        }
                        break;
                    case 2:
                        if (!isSubmissionCancelled) {
                            // NOTAC submits the new method after the declaration; otherwise the
                            // TAC page at 3 follows.
                            ApiRequests.acceptPaymentMethodDeclaration(this, AppSingleton.getInstance().getApiService(), paymentMethodTransaction.getTransPMID());
                            if (!TextUtils.isEmpty(tacVerificationMethod) && tacVerificationMethod.equalsIgnoreCase("NOTAC"))
                                ApiRequests.submitPaymentMethod(this, AppSingleton.getInstance().getApiService(), userProfile, paymentMethodTransaction.getTransPMID(), null);
                            else {
                                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                                bottomPlaceholder.setBackgroundColor(ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.dark_gray));
                                nextTitleText.setText("Submit");
                            }
                        } else {
                            reloadCurrentPage();
                        }
                        break;
                    case 3:
                        if (pagerAdapter != null) {
                            TacFragment tacFragment = (TacFragment) pagerAdapter.instantiateItem(viewPager, 3);
                            if (tacFragment != null && tacFragment.getTac() != null)
                                ApiRequests.verifyPaymentMethodTac(this, AppSingleton.getInstance().getApiService(), userProfile, tacFragment.getTac(), paymentMethodTransaction.getTransPMID());
                        }
                        break;
                }
                break;
            case 8:
                // Withdrawal pages: 0 form, 1 upload, 2 declaration, 3 TAC.
                int withdrawCurrentPage = viewPager.getCurrentItem();
                switch (withdrawCurrentPage) {
                    case 0:
                        if (pagerAdapter != null) {
                            WithdrawalCpcdFragment withdrawalCpcdFragment = (WithdrawalCpcdFragment) pagerAdapter.instantiateItem(viewPager, 0);
                            // The pager is not moved here; checkTrustPolicy and onOkClick's case 8
                            // decide whether the upload page is shown or skipped.
                            if (withdrawalCpcdFragment != null)
                                withdrawalCpcdFragment.submitDraft();
                        }
                        break;
                    case 1:
                        // Leaving the upload page for the declaration at 2.
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                        bottomPlaceholder.setBackgroundColor(ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.dark_gray));

                        TncFragment tncFragment = (TncFragment) pagerAdapter.instantiateItem(viewPager, 2);
                        if (tncFragment != null) {
                            String stepCode = "MyTrans_WOCC_Step_2";
                            tncFragment.loadContent(false, new String[]{"", stepCode});
                        }
                        if (!TextUtils.isEmpty(tacVerificationMethod) && tacVerificationMethod.equalsIgnoreCase("NOTAC"))
                            nextTitleText.setText("Submit");
                        else
                            nextTitleText.setText("Next");
                        break;
                    case 2:
                        if (!isSubmissionCancelled) {
                            // NOTAC submits the withdrawal after the declaration; otherwise the
                            // TAC page at 3 follows.
                            ApiRequests.acceptWithdrawalDeclaration(this, AppSingleton.getInstance().getApiService(), woccTransaction.getTransWOCCID());
                            if (!TextUtils.isEmpty(tacVerificationMethod) && tacVerificationMethod.equalsIgnoreCase("NOTAC"))
                                ApiRequests.submitWithdrawal(MyTransactionFragmentActivity.this, AppSingleton.getInstance().getApiService(), userProfile, woccTransaction.getTransWOCCID(), null);
                            else {
                                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                                bottomPlaceholder.setBackgroundColor(ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.dark_gray));
                                nextTitleText.setText("Submit");
                            }
                        } else {
                            reloadCurrentPage();
                        }
                        break;
                    case 3:
                        if (pagerAdapter != null) {
                            TacFragment tacFragment = (TacFragment) pagerAdapter.instantiateItem(viewPager, 3);
                            if (tacFragment != null && tacFragment.getTac() != null)
                                ApiRequests.verifyWithdrawalTac(this, AppSingleton.getInstance().getApiService(), userProfile, tacFragment.getTac(), woccTransaction.getTransWOCCID());
                        }
                        break;
                }
                break;
            case 9:
                // Payment-mode pages: 0 mode choice, 1 declaration, 2 TAC.
                int secondCurrentPage = viewPager.getCurrentItem();
                switch (secondCurrentPage) {
                    case 0:
                        if (pagerAdapter != null) {
                            ChangePaymentModeFragment changePaymentMode = (ChangePaymentModeFragment) pagerAdapter.instantiateItem(viewPager, 0);
                            if (changePaymentMode != null) {
                                // The request is built by the fragment, and onPaymentModeReady
                                // stores and saves the draft; the move to page 1 is done by
                                // goToNextPage.
                                changePaymentMode.buildPaymentModeRequest();
                            }
                        }
                        break;
                    case 1:
                        if (!isSubmissionCancelled) {
                            // NOTAC submits the new mode after the declaration; otherwise the TAC
                            // page at 2 follows.
                            ApiRequests.acceptPaymentModeDeclaration(this, AppSingleton.getInstance().getApiService(), paymentModeTransaction.getTransPMOID());
                            if (!TextUtils.isEmpty(tacVerificationMethod) && tacVerificationMethod.equalsIgnoreCase("NOTAC"))
                                ApiRequests.submitPaymentMode(this, AppSingleton.getInstance().getApiService(), userProfile, paymentModeTransaction.getTransPMOID(), null);
                            else {
                                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                                bottomPlaceholder.setBackgroundColor(ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.dark_gray));
                                nextTitleText.setText("Submit");
                            }
                        } else {
                            reloadCurrentPage();
                        }
                        break;
                    case 2:
                        if (pagerAdapter != null) {
                            TacFragment tacFragment = (TacFragment) pagerAdapter.instantiateItem(viewPager, 2);
                            if (tacFragment != null && tacFragment.getTac() != null)
                                ApiRequests.verifyPaymentModeTac(this, AppSingleton.getInstance().getApiService(), userProfile, tacFragment.getTac(), paymentModeTransaction.getTransPMOID());
                        }
                        break;
                }
                break;
            default:
                // A code outside 1 to 9 just steps forward one page with Next disabled.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                bottomPlaceholder.setBackgroundColor(ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.dark_gray));
                break;
        }
    }

    /**
     * Answers from message dialogs keyed by their result code: -99 finishes the card confirmation
     * of code 7, 4 accepts the address declaration, and 8 handles the withdrawal path that needs
     * uploaded documents.
     */
    @Override
    public void onOkClick(int resultCode, String message) {
        switch (resultCode) {
            case -99:
                // Saves the payment-method draft with the card details just built and moves to the
                // declaration, repeating the content setup done before the notice.
                ApiRequests.savePaymentMethodDraft(this, AppSingleton.getInstance().getApiService(), userProfile.getUserID(), paymentMethodTransaction, true);

                TncFragment tncFragment = (TncFragment) pagerAdapter.instantiateItem(viewPager, 2);
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                bottomPlaceholder.setBackgroundColor(ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.dark_gray));
                if (tncFragment != null) {
                    String stepCode = "MyTrans_PM_X_05";
                    String stepCode2 = "MyTrans_PM_Declaration";
                    tncFragment.setOptions(true, true);
                    tncFragment.loadContent(false, new String[]{stepCode, stepCode2});
                }
                break;
            case 4:
                // The address acceptance only runs when the pager is on the first declaration page
                // at 3.
                if (viewPager.getCurrentItem() == 3) {
                    ApiRequests.acceptAddressDeclaration(MyTransactionFragmentActivity.this, AppSingleton.getInstance().getApiService(), coaTransaction.getTransCOAID());

                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                    bottomPlaceholder.setBackgroundColor(ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.dark_gray));
                }
                break;
            case 8:
                if (woccTransaction != null) {
                    // The dialog's message becomes the document reference of the withdrawal draft,
                    // which is sent as JSON by converting the Gson string into a JSONObject.
                    woccTransaction.seteDocRefNo(message);
                    Gson gson = new Gson();
                    try {
                        ApiRequests.updateWithdrawal(MyTransactionFragmentActivity.this, AppSingleton.getInstance().getApiService(),
                                new JSONObject(gson.toJson(woccTransaction)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The upload page gets a stricter title and reloads its files before the pager
                // moves from the form to it.
                UploadFragment uploadFragment = (UploadFragment) pagerAdapter.instantiateItem(viewPager, 1);
                if (uploadFragment != null) {
                    uploadFragment.setTitle("All pages must be uploaded. Incomplete document will be rejected.");
                    uploadFragment.fetchUploadedFiles(woccTransaction.getTransWOCCID());
                }

                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                bottomPlaceholder.setBackgroundColor(ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.dark_gray));

                // The upload notice is posted on the main thread 500 ms later, after the page
                // change has been issued.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ApiRequests.notifyWithdrawalUpload(MyTransactionFragmentActivity.this, AppSingleton.getInstance().getApiService(), woccTransaction.getTransWOCCID());
                    }
                }, 500);
                break;
        }
    }

    /**
     * Forwards the chosen payment option to the method-choice page at position 0, which displays
     * it.
     */
    @Override
    public void onOptionSelected(String primary, String full, String transactionId) {
        if (pagerAdapter != null) {
            SelectPaymentFragment selectPaymentFragment = (SelectPaymentFragment) pagerAdapter.instantiateItem(viewPager, 0);
            if (selectPaymentFragment != null) {
                selectPaymentFragment.showPaymentMethod(primary, full, transactionId);
            }
        }
    }

    /**
     * Passes a note to the TAC page, but only when the pager is showing that flow's TAC page:
     * position 2 for codes 1, 2, 6 and 9, 3 for codes 3, 7 and 8, 4 for code 5 and 7 for code 4.
     * Code 1 also requires a TAC to have been entered.
     */
    public void setPageNote(String pageNote) {
        switch (transactionCode) {
            case 1:
                if (viewPager.getCurrentItem() == 2) {
                    TacFragment tacFragment = (TacFragment) pagerAdapter.instantiateItem(viewPager, 2);
                    if (tacFragment != null) {
                        if (tacFragment.getTac() != null)
                            tacFragment.setPageNote(pageNote);
                    }
                }
                break;
            case 3:
                if (viewPager.getCurrentItem() == 3) {
                    if (pagerAdapter != null) {
                        TacFragment tacFragment = (TacFragment) pagerAdapter.instantiateItem(viewPager, 3);
                        if (tacFragment != null)
                            tacFragment.setPageNote(pageNote);
                    }
                }
                break;
            case 4:
                if (viewPager.getCurrentItem() == 7) {
                    if (pagerAdapter != null) {
                        TacFragment tacFragment = (TacFragment) pagerAdapter.instantiateItem(viewPager, 7);
                        if (tacFragment != null)
                            tacFragment.setPageNote(pageNote);
                    }
                }
                break;
            case 5:
                if (viewPager.getCurrentItem() == 4) {
                    if (pagerAdapter != null) {
                        TacFragment tacFragment = (TacFragment) pagerAdapter.instantiateItem(viewPager, 4);
                        if (tacFragment != null)
                            tacFragment.setPageNote(pageNote);
                    }
                }
                break;
            case 2:
            case 6:
            case 9:
                if (viewPager.getCurrentItem() == 2) {
                    if (pagerAdapter != null) {
                        TacFragment tacFragment = (TacFragment) pagerAdapter.instantiateItem(viewPager, 2);
                        if (tacFragment != null)
                            tacFragment.setPageNote(pageNote);
                    }
                }
                break;
            case 7:
                if (viewPager.getCurrentItem() == 3) {
                    if (pagerAdapter != null) {
                        TacFragment tacFragment = (TacFragment) pagerAdapter.instantiateItem(viewPager, 3);
                        if (tacFragment != null)
                            tacFragment.setPageNote(pageNote);
                    }
                }
                break;
            case 8:
                if (viewPager.getCurrentItem() == 3) {
                    if (pagerAdapter != null) {
                        TacFragment tacFragment = (TacFragment) pagerAdapter.instantiateItem(viewPager, 3);
                        if (tacFragment != null)
                            tacFragment.setPageNote(pageNote);
                    }
                }
                break;
        }

    }

    /**
     * Upload pages call this; on platforms with runtime permissions it goes through
     * checkPermissionsAndPickPhoto, and otherwise it shows the same three choices at once.
     */
    @Override
    public void openCamera() {
        boolean isMarshMallowAndAbove = AppUtils.needsRuntimePermission();
        if (isMarshMallowAndAbove) {
            checkPermissionsAndPickPhoto();
        } else {
            final CharSequence[] items = {"Take Photo", "Select from Gallery", "Cancel"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Change Profile Image");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    switch (item) {
                        case 0:
                            launchCamera();
                            break;
                        case 1:
                            pickFromGallery();
                            break;
                        default:
                            break;
                    }
                }
            });
            builder.show();
        }
    }

    /**
     * Shows the biometric prompt only when API level, hardware, an enrolled fingerprint and the
     * fingerprint permission are all present; if any check fails nothing happens and no submission
     * starts.
     */
    @Override
    public void onBiometricRequested() {
        if (BiometricUtils.isApi23OrAbove()) {
            if (BiometricUtils.isHardwareAvailable(this)) {
                if (BiometricUtils.hasEnrolledFingerprints(this)) {
                    if (BiometricUtils.hasFingerprintPermission(this)) {
                        showBiometricPrompt(this);
                    }
                }
            }
        }
    }

    /**
     * The single place that turns a page's readiness into the bar colour read by the Next handler;
     * the listener methods below all route here.
     */
    @Override
    public void setNextEnabled(boolean isEnabled) {
        if (isEnabled)
            bottomPlaceholder.setBackgroundColor(ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.colorAccent));
        else
            bottomPlaceholder.setBackgroundColor(ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.dark_gray));
    }

    @Override
    public void onEnableNext(boolean isEnabled) {
        setNextEnabled(isEnabled);
    }

    @Override
    public void onNextEnabled(boolean isEnabled) {
        setNextEnabled(isEnabled);
    }

    @Override
    public void onEnableNextChanged(boolean isEnabled) {
        setNextEnabled(isEnabled);
    }

    @Override
    public void onNextEnabledChanged(boolean isEnabled) {
        setNextEnabled(isEnabled);
    }

    @Override
    public void enableNext(boolean isEnabled) {
        setNextEnabled(isEnabled);
    }

    /**
     * Opens the medical card screen on top of this one when the user proceeds; this activity is
     * not finished.
     */
    @Override
    public void onOkClicked(boolean isProceed) {
        if (isProceed) {
            Intent intent = new Intent(MyTransactionFragmentActivity.this, MedicalCardActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onCancelClick(int nextStep) {
        // Only a cancel whose next step is 7 re-enables Next; every other value leaves the bar as
        // it is.
        if (nextStep == 7) {
            bottomPlaceholder.setBackgroundColor(ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.colorAccent));
        }
    }

    @Override
    public void onDeclined() {
        // reloadCurrentPage clears this flag again and greys the bar at its end, so the net effect
        // is a full reset to page 0 with Next disabled.
        isSubmissionCancelled = true;
        bottomPlaceholder.setBackgroundColor(ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.colorAccent));
        reloadCurrentPage();
    }

    /**
     * Decodes a Base64 PDF on a background thread, overwrites the file that
     * AppUtils.getDownloadFile names for the title, and opens it in PDFViewerActivity. A null
     * target file, a write error or a missing result leaves the user with nothing shown.
     */
    public void openBase64Pdf(final String title, final String base64) {
        final File file = AppUtils.getDownloadFile(title, false);
        if (file != null) {
            AsyncLoader.execute(this, new BackgroundTask<File>() {
                @Override
                public File doInBackground() {
                    byte[] decodedPdfStrings = Base64.decode(base64, Base64.DEFAULT);
                    // Passing false truncates any earlier file with the same name, and
                    // try-with-resources closes the stream on both success and failure.
                    try (FileOutputStream outputStream = new FileOutputStream(file, false)) {
                        outputStream.write(decodedPdfStrings);
                        outputStream.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                    return file;
                }
            }, new ResultCallback2<File>() {
                @Override
                public void onSuccess(Context context, File result) {
                    if (result != null) {
                        if (result.exists()) {
                            Intent intent = new Intent(MyTransactionFragmentActivity.this, PDFViewerActivity.class);
                            intent.putExtra("extra_data", result.getAbsolutePath());
                            intent.putExtra("title", result.getName());
                            startActivity(intent);
                        }
                    }
                }

                @Override
                public void onError(Context context, Exception e) {

                }
            });
        }
    }

    /**
     * Stores the policies and draft chosen on the first direct-credit page; populatePolicyAssign
     * later reads this list.
     */
    @Override
    public void onPolicySelected(ArrayList<DraftPolicy> policyList, PolicyAccountInfo deathClaimTransaction) {
        this.policyList = policyList;
        this.deathClaimTransaction = deathClaimTransaction;
    }

    /**
     * Replaces the direct-credit draft and saves it with true.
     */
    @Override
    public void onDetailsReady(PolicyAccountInfo deathClaimTransaction) {
        this.deathClaimTransaction = deathClaimTransaction;
        ApiRequests.saveDirectCreditDraft(this, AppSingleton.getInstance().getApiService(), String.valueOf(userProfile.getUserID()), this.deathClaimTransaction, true);
    }

    /**
     * Replaces the withdrawal draft and saves it with true.
     */
    @Override
    public void onDraftUpdated(PolicyPaymentDetail woccTransaction) {
        this.woccTransaction = woccTransaction;
        ApiRequests.saveWithdrawalDraft(this, AppSingleton.getInstance().getApiService(), String.valueOf(userProfile.getUserID()), this.woccTransaction, true);
    }

    /**
     * Called with the claim returned after saving; a non-null claim moves the flow to the
     * declaration and sends the claim back as JSON built by Gson. A null claim is stored but
     * nothing else happens.
     */
    public void onClaimLoaded(ClaimDetail claimNotification) {
        this.claimNotification = claimNotification;

        if (claimNotification != null) {
            goToNextPageAfterDeclaration();
            Gson gson = new Gson();
            try {
                ApiRequests.updateClaimNotification(this, AppSingleton.getInstance().getApiService(), new JSONObject(gson.toJson(this.claimNotification)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps the chosen policies, which the address step requires, and fills the address form on
     * page 1 with the draft.
     */
    @Override
    public void onSelectionConfirmed(ArrayList<PolicyInfo2> policies, ChangeOfAddressDetails coaTransaction) {
        coaPolicies = policies;
        this.coaTransaction = coaTransaction;

        if (pagerAdapter != null) {
            AddressFormFragment addressFormFragment = (AddressFormFragment) pagerAdapter.instantiateItem(viewPager, 1);
            if (addressFormFragment != null)
                addressFormFragment.showAddress(coaTransaction);
        }
    }

    /**
     * Keeps the medical card draft and its riders, then saves the draft with true; step 0 of code
     * 3 reads the reason code from this draft.
     */
    @Override
    public void onDetailsChanged(PolicyReplacementRecord medicalCardTransaction, ArrayList<PolicyInfo> medicalRiders) {
        this.medicalCardTransaction = medicalCardTransaction;
        this.medicalRiders = medicalRiders;

        ApiRequests.saveMedicalCardDraft(this, AppSingleton.getInstance().getApiService(), String.valueOf(userProfile.getUserID()), medicalCardTransaction, true);
    }

    /**
     * A null contact is stored as null without saving, so a later step reading the draft's id
     * would find no draft.
     */
    @Override
    public void onDetailsValidated(ContactInfo contactInfo) {
        coecTransaction = contactInfo;

        if (contactInfo != null)
            ApiRequests.saveContactDraft(this, AppSingleton.getInstance().getApiService(), String.valueOf(userProfile.getUserID()), coecTransaction, true);
    }

    /**
     * Stores the duplicate-contract draft and sends it as JSON.
     */
    public void saveDuplicateContract(PolicyPayment duplicateContractTransaction) {
        this.duplicateContractTransaction = duplicateContractTransaction;
        Gson gson = new Gson();
        try {
            ApiRequests.updateDuplicateContract(this, AppSingleton.getInstance().getApiService(), new JSONObject(gson.toJson(this.duplicateContractTransaction)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Submits the duplicate-contract request, creating a spinner the user cannot cancel when the
     * caller passes none, so a dialog is always handed along.
     */
    public void submitDuplicateContract(ProgressDialog pd) {
        if (pd == null) {
            // No dialog, create a new one
            pd = new ProgressDialog(this);
            pd.setMessage("Submitting...");
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setCancelable(false);
            pd.show();
        }
        ApiRequests.submitDuplicateContract(MyTransactionFragmentActivity.this, AppSingleton.getInstance().getApiService(), userProfile, duplicateContractTransaction.getTransDCPID(), pd);
    }

    /**
     * Stores the contact draft and sends it as JSON only when it is non-null.
     */
    public void submitCoec(ContactInfo contactInfo) {
        coecTransaction = contactInfo;
        if (contactInfo != null) {
            Gson gson = new Gson();
            try {
                ApiRequests.updateContactDetails(this, AppSingleton.getInstance().getApiService(), new JSONObject(gson.toJson(coecTransaction)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps the selected policies and draft for the payment-method flow and fills the card page at
     * position 1 with the draft.
     */
    @Override
    public void onSelectionChanged(ArrayList<PolicyPaymentInfo> policies, PaymentChangeRequest paymentMethodTransaction) {
        this.paymentMethodTransaction = paymentMethodTransaction;
        paymentPolicies = policies;

        if (pagerAdapter != null) {
            CreditCardDetailFragment creditCardDetailFragment = (CreditCardDetailFragment) pagerAdapter.instantiateItem(viewPager, 1);
            if (creditCardDetailFragment != null)
                creditCardDetailFragment.setPaymentDetails(paymentMethodTransaction);
        }
    }

    /**
     * Fills the payment-method draft from each selected policy in turn and sends one update per
     * policy; every pass overwrites the same draft object, so with two policies two updates go
     * out, the second carrying the second policy's fields. The transaction id is generated on the
     * first pass and reused after that.
     */
    public void populatePaymentMethod(PaymentChangeRequest paymentMethodTransaction) {
        Gson gson = new Gson();
        this.paymentMethodTransaction = paymentMethodTransaction;
        for (PolicyPaymentInfo policy : paymentPolicies) {
            this.paymentMethodTransaction.setPolicyNumber(policy.getvPOLICYNO());
            this.paymentMethodTransaction.setPlanName(policy.getvPLANNAME());
            this.paymentMethodTransaction.setLifeAssuredName(policy.getlIFEASSUREDNAME());
            if (TextUtils.isEmpty(this.paymentMethodTransaction.getTransPMID()))
                this.paymentMethodTransaction.setTransPMID(AppUtils.generateTransactionId());

            // Trust flag: "N" ignoring case or an empty value gives "false", and any other value
            // gives "true".
            if (!TextUtils.isEmpty(policy.getIsTrustPolicy())) {
                if (policy.getIsTrustPolicy().equalsIgnoreCase("N"))
                    this.paymentMethodTransaction.setIsTrustPolicy("false");
                else
                    this.paymentMethodTransaction.setIsTrustPolicy("true");
            } else {
                this.paymentMethodTransaction.setIsTrustPolicy("false");
            }

            this.paymentMethodTransaction.setcMSUsername(userProfile.getUserName());
            this.paymentMethodTransaction.setcMSUserID(String.valueOf(userProfile.getUserID()));

            // Moving from "03" to "05" clears the current bank fields; every other change copies
            // them from the policy.
            if (this.paymentMethodTransaction.getOldMethod().equals("03") && this.paymentMethodTransaction.getNewMethod().equals("05")) {
                this.paymentMethodTransaction.setCurrentBankAccountNumber("");
                this.paymentMethodTransaction.setCurrentBankName("");
            } else {
                this.paymentMethodTransaction.setCurrentBankAccountNumber(policy.getvEMPACCTNO());
                this.paymentMethodTransaction.setCurrentBankName(policy.getvCARDBANK());
            }
            this.paymentMethodTransaction.setCardHolderICNumber("");
            this.paymentMethodTransaction.setCardRelationship("");
            this.paymentMethodTransaction.setCardHolderName("");
            this.paymentMethodTransaction.setCurrentPaymentMethodName(policy.getvPMTMETHODNAME());
            this.paymentMethodTransaction.setIsSoleCardHolder("true");

            // Blank card fields are set to "" rather than left null, because Gson leaves null
            // fields out of its JSON by default and these keys would otherwise be missing from the
            // update.
            if (TextUtils.isEmpty(this.paymentMethodTransaction.getCardNumber()))
                this.paymentMethodTransaction.setCardNumber("");
            if (TextUtils.isEmpty(this.paymentMethodTransaction.getBankID()))
                this.paymentMethodTransaction.setBankID("");
            if (TextUtils.isEmpty(this.paymentMethodTransaction.getCardExpiryDate()))
                this.paymentMethodTransaction.setCardExpiryDate("");
            if (TextUtils.isEmpty(this.paymentMethodTransaction.getCardType()))
                this.paymentMethodTransaction.setCardType("");

            try {
                ApiRequests.updatePaymentMethod(this, AppSingleton.getInstance().getApiService(), new JSONObject(gson.toJson(this.paymentMethodTransaction)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the payment JSON and swaps the bottom bar for the pay-now button while the flag is
     * set, so Next cannot be pressed until it is cleared.
     */
    @Override
    public void setPolicyLocked(String paymentJson, boolean isShown) {
        paymentJsonValue = paymentJson;
        if (isShown) {
            payNowBtn.setVisibility(View.VISIBLE);
            bottomPlaceholder.setVisibility(View.GONE);
        } else {
            payNowBtn.setVisibility(View.GONE);
            bottomPlaceholder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the payment-mode draft and sends it as JSON, handing the caller's dialog along with
     * the request.
     */
    public void submitPaymentMode(PolicyChangeRecord paymentModeTransaction, ProgressDialog pd) {
        this.paymentModeTransaction = paymentModeTransaction;

        Gson gson = new Gson();
        try {
            ApiRequests.updatePaymentMode(this, AppSingleton.getInstance().getApiService(), new JSONObject(gson.toJson(this.paymentModeTransaction)), pd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the new draft but saves it only once an effective date is set.
     */
    @Override
    public void onPaymentModeReady(PolicyChangeRecord paymentModeTransaction) {
        this.paymentModeTransaction = paymentModeTransaction;
        if (!TextUtils.isEmpty(paymentModeTransaction.getEffectiveDate()))
            ApiRequests.savePaymentModeDraft(this, AppSingleton.getInstance().getApiService(), userProfile.getUserID(), this.paymentModeTransaction, true);
    }


    /**
     * Copies each draft policy's assignment, trust, plan, insured name, policy number and bank
     * fields into the direct-credit draft and sends one update per policy; nothing is sent when
     * the draft or the policy list is null.
     */
    public void populatePolicyAssign(PolicyAccountInfo deathClaimTransaction) {
        this.deathClaimTransaction = deathClaimTransaction;

        if (deathClaimTransaction != null && policyList != null) {
            Gson gson = new Gson();
            for (DraftPolicy draftPolicy : policyList) {
                this.deathClaimTransaction.setPolicyAssign(draftPolicy.getPolAssign());
                this.deathClaimTransaction.setIsTrustPolicy(draftPolicy.getIsTrustPolicy());
                this.deathClaimTransaction.setPlanName(draftPolicy.getvPLANNAME());
                this.deathClaimTransaction.setLifeAssuredName(draftPolicy.getlIFEASSUREDNAME());
                this.deathClaimTransaction.setPolicyNumber(draftPolicy.getvPOLICYNO());
                this.deathClaimTransaction.setCurrentBankAccountNumber(draftPolicy.getvBankNumber());
                this.deathClaimTransaction.setCurrentBankName(draftPolicy.getvBankName());
                try {
                    ApiRequests.updateDirectCredit(this, AppSingleton.getInstance().getApiService(), new JSONObject(gson.toJson(this.deathClaimTransaction)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Routes the withdrawal form by its trust flag: "Y" shows an attention notice created with
     * this transaction code, and onOkClick's case 8 then carries the upload path. Any other value
     * clears the document reference, updates the draft and skips the upload page.
     */
    public void checkTrustPolicy(PolicyPaymentDetail woccTransaction) {
        this.woccTransaction = woccTransaction;
        if (woccTransaction != null && woccTransaction.getIsTrustPolicy().equalsIgnoreCase("Y")) {
            CustomMessageDialog.newInstance("Attention", "MyTrans_WOCC_Step1_Note_PrintSaveDraft", transactionCode)
                    .show(getSupportFragmentManager(), "Notice");
        } else {
            if (this.woccTransaction != null) {
                this.woccTransaction.seteDocRefNo("");
                Gson gson = new Gson();
                try {
                    ApiRequests.updateWithdrawal(this, AppSingleton.getInstance().getApiService(), new JSONObject(gson.toJson(this.woccTransaction)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            TncFragment tncFragment = (TncFragment) pagerAdapter.instantiateItem(viewPager, 2);
            if (tncFragment != null) {
                tncFragment.loadContent(false, new String[]{"", "MyTrans_WOCC_Step_2"});
                // the upload page is skipped
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 2, true);
                bottomPlaceholder.setBackgroundColor(ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.dark_gray));
            }
        }
    }

    /**
     * Copies each selected policy's details into the address draft and saves it once per policy;
     * the two submission-related fields are reset to null on every pass.
     */
    public void populateCoaFields(ChangeOfAddressDetails coaTransaction) {
        this.coaTransaction = coaTransaction;
        for (PolicyInfo2 policyInfo2 : coaPolicies) {
            this.coaTransaction.setPolicyNumber(policyInfo2.getvPOLICYNO());
            this.coaTransaction.setPlanName(policyInfo2.getvPLANNAME());
            this.coaTransaction.setLifeAssuredName(policyInfo2.getlIFEASSUREDNAME());
            this.coaTransaction.setCurrentAddress(policyInfo2.getAddress());
            this.coaTransaction.setCustRefNo(policyInfo2.getCustRefNo());
            this.coaTransaction.setCustType(policyInfo2.getCustType());
            this.coaTransaction.setIsTrustPolicy(policyInfo2.getIsTrustPolicy());
            this.coaTransaction.setIsSubmitToPENTA(null);
            this.coaTransaction.setWithFileUpload(null);

            ApiRequests.saveAddressDetails(this, AppSingleton.getInstance().getApiService(), this.coaTransaction);
        }
    }

    /**
     * Sets each rider on the medical card draft in turn and sends one update per rider; nothing is
     * sent when the draft or the rider list is null.
     */
    public void populateMedicalRiders(PolicyReplacementRecord medicalCardTransaction) {
        this.medicalCardTransaction = medicalCardTransaction;

        if (medicalCardTransaction != null && medicalRiders != null) {
            Gson gson = new Gson();
            for (PolicyInfo policyInfo : medicalRiders) {
                this.medicalCardTransaction.setRiderCode(policyInfo.getCode());
                this.medicalCardTransaction.setRiderName(policyInfo.getName());
                try {
                    ApiRequests.updateMedicalCard(this, AppSingleton.getInstance().getApiService(), new JSONObject(gson.toJson(this.medicalCardTransaction)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Finishes the declaration step of codes 2 and 3. A POST delivery or reason "MP" needs a
     * payment check first; otherwise NOTAC submits at once, and for code 2 without NOTAC the
     * dialog is dismissed and the pager jumps to the TAC page at 2.
     */
    public void submitWithDialog(ProgressDialog pd) {
        switch (transactionCode) {
            case 2:
                if (duplicateContractTransaction.getDeliveryMethod().equalsIgnoreCase("POST")) {
                    ApiRequests.checkDuplicateContractPayment(MyTransactionFragmentActivity.this, AppSingleton.getInstance().getApiService(), duplicateContractTransaction.getTransDCPID(), pd);
                } else {
                    if (!TextUtils.isEmpty(tacVerificationMethod) && tacVerificationMethod.equalsIgnoreCase("NOTAC")) {
                        ApiRequests.submitDuplicateContract(MyTransactionFragmentActivity.this, AppSingleton.getInstance().getApiService(), userProfile, duplicateContractTransaction.getTransDCPID(), pd);
                    } else {
                        if (pd != null)
                            pd.dismiss();
                        // The page is set as an absolute position rather than relative to the
                        // current one.
                        viewPager.setCurrentItem(2, true);
                        bottomPlaceholder.setBackgroundColor(ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.dark_gray));
                        nextTitleText.setText("Submit");
                    }
                }
                break;
            case 3:
                if (medicalCardTransaction.getReplacementReasonCode().equalsIgnoreCase("MP")) {
                    ApiRequests.checkMedicalCardPayment(this, AppSingleton.getInstance().getApiService(), medicalCardTransaction.getTransMCID(), pd);
                } else {
                    submitMedicalCard(pd);
                }
                break;
        }
    }

    public void submitMedicalCard(ProgressDialog pd) {
        if (pd == null) {
            // No dialog, create a new one
            pd = new ProgressDialog(this);
            pd.setMessage("Submitting...");
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setCancelable(false);
            pd.show();
        }
        ApiRequests.submitMedicalCard(MyTransactionFragmentActivity.this, AppSingleton.getInstance().getApiService(), userProfile, medicalCardTransaction.getTransMCID(), pd);
    }

    /**
     * Steps back while undoing the same page skips that handleNextAction makes; page 0, or no
     * adapter yet, closes the activity. The draft checks run in a fixed order: payment method
     * first, then medical card, withdrawal and address, so the first non-null draft decides the
     * step size.
     */
    @Override
    public void onBackPressed() {
        if (pagerAdapter != null) {
            if (viewPager.getCurrentItem() == 0) {
                finish();
            } else {
                if (paymentMethodTransaction != null) {
                    // For the payment changes that skipped the card page, Back from the TAC page
                    // at 3 goes to 2, and from any other page goes back two, for example 2 to 0.
                    if ((paymentMethodTransaction.getOldMethod().equals("05") && paymentMethodTransaction.getNewMethod().equals("03")) ||
                            (paymentMethodTransaction.getOldMethod().equals("04") && paymentMethodTransaction.getNewMethod().equals("03"))) {
                        if (viewPager.getCurrentItem() == 3) {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                            bottomPlaceholder.setBackgroundColor(ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.colorAccent));
                        } else {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() - 2, true);
                            bottomPlaceholder.setBackgroundColor(ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.colorAccent));
                        }
                    } else {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                        bottomPlaceholder.setBackgroundColor(ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.colorAccent));
                    }
                } else {
                    // Medical card reason "MP" skipped the upload page, so Back from the
                    // declaration at 2 returns to the form at 0.
                    if (medicalCardTransaction != null && medicalCardTransaction.getReplacementReasonCode().equals("MP") && (viewPager.getCurrentItem() == 2)) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() - 2, true);
                        bottomPlaceholder.setBackgroundColor(ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.colorAccent));
                    } else {
                        if (woccTransaction != null) {
                            // A withdrawal with trust flag "N" skipped the upload page, so Back
                            // from page 2 returns to 0.
                            if (woccTransaction.getIsTrustPolicy().equalsIgnoreCase("N") && viewPager.getCurrentItem() == 2) {
                                viewPager.setCurrentItem(viewPager.getCurrentItem() - 2, true);
                                bottomPlaceholder.setBackgroundColor(ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.colorAccent));
                            } else {
                                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                                bottomPlaceholder.setBackgroundColor(ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.colorAccent));
                            }
                        } else if (coaTransaction != null) {
                            // For the address flow, Back from the CRS declaration at 6 always goes
                            // to the CRS choice at 4, passing over the TIN page.
                            if (viewPager.getCurrentItem() != 6) {
                                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                                bottomPlaceholder.setBackgroundColor(ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.colorAccent));
                            } else {
                                viewPager.setCurrentItem(viewPager.getCurrentItem() - 2, true);
                                bottomPlaceholder.setBackgroundColor(ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.colorAccent));
                            }
                        } else {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                            bottomPlaceholder.setBackgroundColor(ContextCompat.getColor(MyTransactionFragmentActivity.this, R.color.colorAccent));
                        }
                    }
                }
                // The page being returned to was already completed, so the bar is turned on and
                // the label reset to Next.
                nextTitleText.setText("Next");
            }
        } else {
            finish();
        }
    }

    /**
     * Sets orientation from a resource flag, inflates the layout, binds views, reads the flow
     * settings from the intent and the session data from AppSingleton, then prepares the toolbar
     * and the Next tap; the pager adapter is not built here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        setContentView(R.layout.activity_fragment_transaction);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // ButterKnife.bind needs the inflated layout, so it has to come after setContentView.
        ButterKnife.bind(this);

        // Without extras transactionCode stays -1 and the title, policy and TAC method stay null.
        if (getIntent().getExtras() != null) {
            transactionCode = getIntent().getIntExtra("transaction_code", -1);
            transactionTitle = getIntent().getStringExtra("transaction_title");

            getIntent().getBooleanExtra("is_from_duplicate_contract", false);

            selectedPolicy = getIntent().getStringExtra("policy_selected");
            tacVerificationMethod = getIntent().getStringExtra("tac_verification_method");
        }

        contractDetails = AppSingleton.getInstance().getSaveLogin();
        userProfile = AppSingleton.getInstance().getProfile();

        setupToolbar(toolbar);

        initViews();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Handles the two permission requests made here: 124 for camera plus storage before a photo,
     * and 4444 for storage before a download.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {

            // camera and storage permissions for taking or picking a photo
            case 124:
                // Both permissions start as granted so that one not included in the request,
                // because it was already granted, does not fail the check; the returned results
                // then overwrite them. Example: only CAMERA was asked for and denied, so the map
                // holds CAMERA denied and the snackbar is shown.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);

                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                    final CharSequence[] items = {"Take Photo", "Select from Gallery", "Cancel"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Upload Photo");
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            switch (item) {
                                case 0:
                                    launchCamera();
                                    break;
                                case 1:
                                    pickFromGallery();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    builder.show();
                } else {
                    // The snackbar action opens this app's settings page; if no activity handles
                    // that, the permission check runs again.
                    final Snackbar snackbar = Snackbar.make(findViewById(R.id.rootView), "Camera / Storage permission was denied", Snackbar.LENGTH_LONG);
                    snackbar.setAction("Req. Permission", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                //Open the specific App Info page:
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.parse("package:" + getPackageName()));
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                startActivity(intent);

                            } catch (ActivityNotFoundException e) {
                                checkPermissionsAndPickPhoto();
                            }
                        }
                    });
                    snackbar.show();
                }
                break;

            // storage permission for downloading a document
            case 4444:
                // An empty result array, as when the request is interrupted, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openOrDownloadPdf(pdfFileName, pdfUrl, MyTransactionFragmentActivity.this);
                } else {
                    final Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinatorLayout),
                            "Permission denied. File cannot be downloaded", Snackbar.LENGTH_LONG);
                    snackbar.setAction("Req. Permission", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Open the specific App Info page:
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.parse("package:" + getPackageName()));
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                startActivity(intent);

                            } catch (ActivityNotFoundException e) {
                                AppUtils.requestStoragePermission(MyTransactionFragmentActivity.this, 4444);
                            }
                        }
                    });
                    snackbar.show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Routes results by request code: 4329, 4321 and 1111 upload a chosen file, 2222 processes a
     * camera photo, and 23 handles the payment screen. Uploads go to the page at position 1 under
     * the draft id of code 3 or 8, and other codes upload nothing.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 4329:
                // Any NullPointerException in this branch is caught and logged, which silently
                // skips the upload.
                try {
                    if (resultCode == RESULT_OK) {
                        String path = AppUtils.getRealPathFromUri(this, intent.getData());
                        if (path != null) {
                            File file = new File(path);
                            if (file.exists()) {
                                if (pagerAdapter != null) {
                                    UploadFragment uploadFragment = (UploadFragment) pagerAdapter.instantiateItem(viewPager, 1);
                                    if (uploadFragment != null) {
                                        switch (transactionCode) {
                                            case 3:
                                                uploadFragment.uploadFile(file.getAbsolutePath(), medicalCardTransaction.getTransMCID());
                                                break;
                                            case 8:
                                                uploadFragment.uploadFile(file.getAbsolutePath(), woccTransaction.getTransWOCCID());
                                                break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case 2222:
                if (resultCode == RESULT_OK) {
                    // The photo is scaled and saved back over the same path on a background
                    // thread, then the upload starts on the result callback.
                    AsyncLoader.execute(this, new BackgroundTask<File>() {
                        @Override
                        public File doInBackground() throws IOException {
                            return AppUtils.saveBitmap(AppUtils.loadScaledBitmap(MyTransactionFragmentActivity.this, Uri.fromFile(new File(currentPhotoPath))), currentPhotoPath);
                        }
                    }, new ResultCallback2<File>() {
                        @Override
                        public void onSuccess(Context context, File result) {

                            // Runs before the existence check so the gallery is told about the new
                            // file either way.
                            scanMediaFile();

                            if (result.exists()) {
                                if (pagerAdapter != null) {
                                    UploadFragment uploadFragment = (UploadFragment) pagerAdapter.instantiateItem(viewPager, 1);
                                    if (uploadFragment != null) {
                                        switch (transactionCode) {
                                            case 3:
                                                uploadFragment.uploadFile(currentPhotoPath, medicalCardTransaction.getTransMCID());
                                                break;
                                            case 8:
                                                uploadFragment.uploadFile(currentPhotoPath, woccTransaction.getTransWOCCID());
                                                break;
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Context context, Exception e) {

                        }
                    });
                }
                break;
            // A successful payment is confirmed with the server for the matching flow; a failed
            // one reloads the form after 500 ms unless the payment screen asked to keep the
            // current page.
            case 23:
                // result of the payment screen for duplicate contract printing and medical card
                if (resultCode == RESULT_OK) {
                    final boolean isSuccess = intent.getBooleanExtra("is_success", false);
                    final boolean isPreventNavigation = intent.getBooleanExtra("prevent_navigation", false);

                    if (isSuccess) {
                        switch (transactionCode) {
                            case 2:

                                ApiRequests.checkDuplicateContractPayment(MyTransactionFragmentActivity.this, AppSingleton.getInstance().getApiService(), duplicateContractTransaction.getTransDCPID(), null);

                                break;
                            case 3:
                                ApiRequests.checkMedicalCardPayment(MyTransactionFragmentActivity.this, AppSingleton.getInstance().getApiService(), medicalCardTransaction.getTransMCID(), null);
                                break;
                        }
                    } else {
                        // Payment fails, reload page with updated payment values
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isPreventNavigation)
                                    reloadCurrentPage();
                            }
                        }, 500);
                    }
                }
                break;
            case 4321:
                if (resultCode == RESULT_OK) {
                    String path = AppUtils.getRealPathFromUri(this, intent.getData());
                    if (path != null) {
                        File file = new File(path);
                        if (file.exists()) {
                            if (pagerAdapter != null) {
                                UploadFragment uploadFragment = (UploadFragment) pagerAdapter.instantiateItem(viewPager, 1);
                                if (uploadFragment != null) {
                                    switch (transactionCode) {
                                        case 3:
                                            uploadFragment.uploadFile(path, medicalCardTransaction.getTransMCID());
                                            break;
                                        case 8:
                                            uploadFragment.uploadFile(path, woccTransaction.getTransWOCCID());
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case 1111:
                if (resultCode == RESULT_OK) {
                    // The picked image's file path is looked up in MediaStore and kept in
                    // currentPhotoPath, the same field the camera branch uses.
                    currentPhotoPath = getPathFromUri(intent.getData());
                    File file = new File(currentPhotoPath);
                    if (file.exists()) {
                        if (pagerAdapter != null) {
                            UploadFragment uploadFragment = (UploadFragment) pagerAdapter.instantiateItem(viewPager, 1);
                            if (uploadFragment != null) {
                                switch (transactionCode) {
                                    case 3:
                                        uploadFragment.uploadFile(currentPhotoPath, medicalCardTransaction.getTransMCID());
                                        break;
                                    case 8:
                                        uploadFragment.uploadFile(currentPhotoPath, woccTransaction.getTransWOCCID());
                                        break;
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Reads the DATA column from the first row that MediaStore returns for the URI, which holds
     * the file path.
     */
    private String getPathFromUri(Uri contentUri) {
        Cursor cursor = managedQuery(contentUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Checks the session against the login time and refresh token every time the screen returns to
     * the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();

        AppUtils.validateSession(
                MyTransactionFragmentActivity.this,
                new DateTime(AppSingleton.getInstance().getLoginTimestamp()),
                AppSingleton.getInstance().getRefreshToken()
        );
    }

    /**
     * Opens the payment page with the stored payment JSON sent as form data under hfJSONValue;
     * with no JSON stored the tap does nothing.
     */
    @OnClick(R.id.payNowBtn)
    public void payNow(View v) {
        if (!TextUtils.isEmpty(paymentJsonValue)) {
            Intent intent = new Intent(MyTransactionFragmentActivity.this, RegistrationActivity.class);
            intent.putExtra("title", "Change Payment Mode");
            intent.putExtra("url", AppSingleton.getInstance().getPayNowUrl());
            intent.putExtra("payload", "hfJSONValue=".concat(paymentJsonValue));
            startActivity(intent);
        }
    }

    /**
     * Shows the transaction title when one was given and routes the toolbar back button through
     * onBackPressed, so it follows the same page-skipping rules as the system Back key.
     */
    private void setupToolbar(Toolbar toolbar) {
        if (!TextUtils.isEmpty(transactionTitle)) {
            TextView title = ((TextView) toolbar.findViewById(R.id.title));
            title.setText(transactionTitle);
        }

        ImageButton myToolBarBtn = (ImageButton) toolbar.findViewById(R.id.backBtn);

        myToolBarBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Opens a PDF from a public Downloads subfolder when it is already there, otherwise downloads
     * it with Ion under a progress dialog the user can cancel, then opens the result. Slashes in
     * the name become spaces, so "A/B" is looked up as "A B.pdf".
     */
    private void openOrDownloadPdf(final String fileName, final String url, final Context ctx) {
        final File pdfFolder = new File(Environment.
                getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "SampleAppDocs");
        if (!pdfFolder.exists())
            pdfFolder.mkdirs();

        final File pdfFile = new File(pdfFolder,
                fileName.replace("/", " ") + ".pdf");

        if (pdfFile.exists()) {
            // The viewer gets a content URI with a read grant, and NO_HISTORY keeps the viewer out
            // of the back stack once the user leaves it.
            Uri pdfUri = FileProvider.getUriForFile(ctx, "com.norvefen.app.hlmt360.provider", pdfFile);
            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            pdfIntent.setDataAndType(pdfUri, "application/pdf");
            pdfIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            ctx.startActivity(pdfIntent);
        } else {
            final ProgressDialog progressBar = new ProgressDialog(ctx);
            progressBar.setCancelable(false);
            progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressBar.setMessage("Downloading file...");
            // Cancel stops the download through the stored future and closes the dialog.
            progressBar.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (downloadFuture != null) {
                        downloadFuture.cancel();
                    }

                    progressBar.cancel();
                }
            });
            progressBar.show();

            boolean isImage = false;
            String someurl = url.toLowerCase();
            // A lowercased URL counts as an image when it starts with http: or https:, the rest
            // contains only slashes, dots, pipes, word characters, spaces or hyphens, and it ends
            // in .jpg, .gif or .png; a URL with a query string does not match.
            if (someurl.matches("^(http(s?):)([/|.|\\w|\\s|-])*\\.(?:jpg|gif|png)$")) {
                isImage = true;
            }

            // Ion writes into the file that AppUtils.getDownloadFile picks for this name and image
            // flag, and it updates the progress dialog as bytes arrive.
            downloadFuture = Ion.with(ctx).load(url).progressDialog(progressBar)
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
                            if (progressBar.isShowing())
                                progressBar.dismiss();
                            // A cancelled download shows neither the error toast nor the viewer;
                            // otherwise an error or a null file shows the toast, and success opens
                            // the file as application/pdf.
                            if (!downloadFuture.isCancelled() && (e != null || file == null)) {
                                Toast.makeText(ctx, "Unable to download file", Toast.LENGTH_SHORT).show();
                            } else if (!downloadFuture.isCancelled()) {
                                Uri pdfUri = FileProvider.getUriForFile(ctx, "com.norvefen.app.hlmt360.provider", file);
                                Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                                pdfIntent.setDataAndType(pdfUri, "application/pdf");
                                pdfIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                ctx.startActivity(pdfIntent);
                            }
                            // Cleared so a later Cancel press does not act on a finished download.
                            downloadFuture = null;
                        }
                    });
        }
    }

    /* Show the biometric login prompt */
    private void showBiometricPrompt(final BiometricListener biometricListener) {
        // Shows the app's biometric prompt with wording chosen by API level (28 and above, or the
        // older fingerprint text) and reports to the given listener, which here is this activity.
        if (biometricListener != null) {
            String description;

            if (BiometricUtils.isApi28OrAbove())
                description = "Biometric authentication is required to login";
            else
                description = "Place your finger on the fingerprint scanner to login";

            BiometricPromptBuilder.Builder builder = new BiometricPromptBuilder.Builder(this);
            builder.setTitle("Biometric");
            builder.setSubtitle("Login to your SampleApp");
            builder.setDescription(description);
            builder.setNegativeButtonText("Cancel");

            builder.build().authenticate(biometricListener);
        }
    }

    /**
     * Both success callbacks lead to submitTransaction, whichever biometric API reported the
     * success.
     */
    @Override
    public void onCryptoSucceeded(FingerprintManagerCompat.AuthenticationResult cryptoObject) {
        submitTransaction();
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        submitTransaction();
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {

    }

    @Override
    public void onFailed() {

    }

    @Override
    public void onCancel() {

    }

    public void onSdkVersionNotSupported() {

    }

    public void onBiometricNotSupported() {

    }

    public void onBiometricNotAvailable() {

    }

    public void onPermissionNotGranted() {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void onDialogShown() {

    }

    // Activity.onStart, made public because BiometricListener declares onStart too.
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Passes the chosen date to the claim form at position 0 when the adapter exists.
     */
    @Override
    public void onDateSelected(int year, int month, int day) {
        if (pagerAdapter != null) {
            ClaimNotificationFragment claimNotificationFragment = (ClaimNotificationFragment) pagerAdapter.instantiateItem(viewPager, 0);
            if (claimNotificationFragment != null) {
                claimNotificationFragment.setDate(year, month, day);
            }
        }
    }
}
