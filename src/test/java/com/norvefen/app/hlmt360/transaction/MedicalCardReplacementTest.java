/*
 * Drives the medical-card-replacement wizard (transaction code 3) under Robolectric. fill
 * completes the first page until tapping a rider raises the e-card offer, and each test decides
 * that dialog: OK goes on with the replacement, while cancel opens the e-medical card and leaves
 * the wizard usable. The misplaced path is checked through its fee, an unpaid gateway answer built
 * in the test, and then Edit address. The damaged path goes through the upload page, the terms,
 * the TAC and the result. uploadFromGallery answers the gallery pick with a picture stored through
 * the content resolver.
 */
package com.norvefen.app.hlmt360.transaction;

import static com.norvefen.app.hlmt360.transaction.Wizard.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.Activity.CompleteTransactionActivity;
import com.norvefen.app.hlmt360.Activity.MyTransactionFragmentActivity;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.TestHost;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Medical card replacement (code 3): a misplaced card is charged, so it goes to the payment check and the
 * unpaid gateway; another reason goes through the upload page, the terms, the TAC and submit. Also the
 * e-medical card offer and "Edit address".
 */
@RunWith(RobolectricTestRunner.class)
public class MedicalCardReplacementTest {

    @BeforeClass
    public static void host() {
        TestHost.start();
    }

    @Before
    public void signIn() {
        TestHost.signIn("alice", "Passw0rd1");
    }

    /** Policy, life assured, reason and the first rider, as a person picks them; returns the e-card offer. */
    private static DialogFragment fill(MyTransactionFragmentActivity wizard, String reason) {
        // The progress bar hiding is taken as the sign that the policies have loaded, before the
        // form is touched.
        Fragment page = fragment(wizard, 0);
        View form = page.getView();
        TestHost.waitFor("the policies", () -> !form.findViewById(R.id.progressBar).isShown());
        form.findViewById(R.id.policyForm).performClick();
        pick(dialog(page.getChildFragmentManager(), "PolicyListing"), R.id.policyListing, 0);
        form.findViewById(R.id.holderNameForm).performClick();
        // The life-assured dialog reuses the policyListing id, and its first row is taken.
        pick(dialog(page.getChildFragmentManager(), "LifeAssured"), R.id.policyListing, 0);
        RecyclerView riders = form.findViewById(R.id.medicalRiderListing);
        // Two riders are expected for the first policy; waiting here keeps the tap on row 0 below
        // from finding no view holder.
        TestHost.waitFor("the riders", () -> riders.getAdapter() != null && riders.getAdapter().getItemCount() == 2);
        form.findViewById(R.id.reasonForm).performClick();
        DialogFragment reasons = dialog(page.getChildFragmentManager(), "ReplacementReason");
        // The reason's row is its text's index among the listing's texts.
        pick(reasons, R.id.policyListing, texts(reasons.getDialog().findViewById(R.id.policyListing)).indexOf(reason));
        riders.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.riderTxt).performClick();
        // Tapping the first rider raises the e-card offer, which is returned for the caller to
        // accept or refuse.
        return dialog(page.getChildFragmentManager(), "MedicalCardPopup");
    }

    @Test
    public void misplacedCardIsChargedAndTheGatewayAnswersUnpaid() {
        MyTransactionFragmentActivity wizard = open(3, "Medical Card Replacement");
        DialogFragment offer = fill(wizard, "Misplaced / lost");
        offer.getDialog().findViewById(R.id.OKBtn).performClick();   // go on with the replacement
        TestHost.pump(300);
        View form = page(wizard, 0);
        // The misplaced reason adds the charge shown as the total.
        assertEquals("15.00", ((TextView) form.findViewById(R.id.totalAmountTxt)).getText().toString());
        assertTrue(nextEnabled(wizard));

        next(wizard);
        // With no upload page, the terms are page 2, so agree is given that index.
        assertEquals(2, pager(wizard).getCurrentItem());   // no upload page for a misplaced card
        agree(wizard, 2);
        next(wizard);
        Intent gateway = started(wizard, "DuplicatePrintingPayment");
        // The same payment activity as duplicate printing serves this transaction, pointed at the
        // medical-card payment path.
        assertTrue(gateway.getStringExtra("url").endsWith("web/Payment/MedicalCard"));
        assertTrue(gateway.getStringExtra("payload").contains("|TK1000102|"));

        // the gateway answers unpaid: the page starts again and the draft goes
        Intent unpaid = new Intent().putExtra("is_success", false).putExtra("prevent_navigation", false);
        shadowOf(wizard).receiveResult(gateway, Activity.RESULT_OK, unpaid);
        // Idling the main looper for a second lets delayed reset work run before the page is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        TestHost.pump(500);
        assertEquals(0, pager(wizard).getCurrentItem());
        assertEquals("", ((TextView) form.findViewById(R.id.policyForm)).getText().toString());

        // "Edit address" leaves for the change of address
        fill(wizard, "Damaged").getDialog().findViewById(R.id.OKBtn).performClick();
        form.findViewById(R.id.editAddressBtn).performClick();
        Intent address = started(wizard, "MyTransactionFragmentActivity");
        // The address change is transaction code 4, and the current wizard finishes as it leaves.
        assertEquals(4, address.getIntExtra("transaction_code", -1));
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void otherReasonGoesThroughUploadTermsAndTac() throws Exception {
        MyTransactionFragmentActivity wizard = open(3, "Medical Card Replacement");
        DialogFragment offer = fill(wizard, "Damaged");
        // Refusing the offer opens the e-medical card, yet the wizard stays ready to go on.
        offer.getDialog().findViewById(R.id.cancelBtn).performClick();   // the e-medical card instead
        started(wizard, "MedicalCardActivity");
        assertTrue(nextEnabled(wizard));

        next(wizard);
        // A damaged card keeps the upload page at index 1, so the terms and the TAC move to pages
        // 2 and 3.
        assertEquals(1, pager(wizard).getCurrentItem());
        uploadFromGallery(wizard, "card.png");
        // Next is polled because the upload completes asynchronously.
        TestHost.waitFor("the upload", () -> nextEnabled(wizard));
        next(wizard);
        agree(wizard, 2);
        next(wizard);
        TestHost.waitFor("the TAC page", () -> pager(wizard).getCurrentItem() == 3);
        enterTac(wizard, 3);
        next(wizard);

        Intent result = started(wizard, "CompleteTransactionActivity");
        Activity done = Robolectric.buildActivity(CompleteTransactionActivity.class, result).setup().get();
        TestHost.waitFor("the result", () -> texts(done.getWindow().getDecorView()).contains("Status: Successful"));
    }

    @Test
    public void aNewRequestAfterDisagreeingStartsWithNoUploadedFiles() throws Exception {
        MyTransactionFragmentActivity wizard = open(3, "Medical Card Replacement");
        fill(wizard, "Damaged").getDialog().findViewById(R.id.OKBtn).performClick();
        next(wizard);
        uploadFromGallery(wizard, "police-report.png");
        TestHost.waitFor("the upload", () -> nextEnabled(wizard));
        next(wizard);

        // disagreeing drops the draft with its file; the request filled in again has no file yet
        page(wizard, 2).findViewById(R.id.disagree2Btn).performClick();
        TestHost.pump(500);
        fill(wizard, "Damaged").getDialog().findViewById(R.id.OKBtn).performClick();
        next(wizard);
        try {
            assertEquals(1, pager(wizard).getCurrentItem());
            // The file list loads after the page opens. Once its progress bar hides, an empty list
            // and a disabled Next show that the earlier upload did not carry over.
            TestHost.waitFor("the file listing", () -> !page(wizard, 1).findViewById(R.id.progressBar).isShown());
            assertEquals(0, ((RecyclerView) page(wizard, 1).findViewById(R.id.fileListing)).getAdapter().getItemCount());
            assertFalse(nextEnabled(wizard));
        } finally {
            wizard.onDeclined();   // the new draft goes too, as the other tests start with none
            TestHost.pump(500);
        }
    }

    /** The upload button, "Select from Gallery", and the gallery's answer: a content Uri of a picture named name. */
    private static void uploadFromGallery(MyTransactionFragmentActivity wizard, String name) throws Exception {
        // Both permissions are granted first so that no permission request comes between the tap
        // and the choice dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        fragment(wizard, 1).getView().findViewById(R.id.cameraBtn).performClick();
        // Item 1 of that dialog is the gallery choice.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        // The started activity is a chooser wrapping the GET_CONTENT request, which the next line
        // unwraps to check.
        Intent pick = shadowOf(wizard).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        ContentResolver gallery = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues picture = new ContentValues();
        picture.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        picture.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // A MediaStore row is inserted so that the gallery's answer is a content Uri the app can
        // resolve.
        Uri photo = gallery.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
        File file;
        // The DATA column gives the file path behind that row, which is then written so the Uri
        // points at real image bytes.
        try (Cursor row = gallery.query(photo, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            file = new File(row.getString(0));
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8 by 8 PNG is enough to be a readable picture.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result answers the same chooser intent that was started, with the photo's Uri as its
        // data.
        shadowOf(wizard).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
    }
}
