/*
 * Tests the medical card screen and the document viewer activity under Robolectric, with a stub
 * backend started once for the class. Before each test, a fresh file provider is set up, storage
 * write permission is granted and the test account signs in, because the card is saved to a
 * download file and shared through the app's provider. Each card test starts the medical card
 * screen, triggers a save, and uses viewerOpenedBy to wait for the asynchronously started viewer
 * intent and build the viewer from it. The last test builds the viewer directly from a locally
 * written PNG.
 */
package com.norvefen.app.hlmt360.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.Activity.MedicalCardActivity;
import com.norvefen.app.hlmt360.Activity.PDFViewerActivity;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.TestHost;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.pdfview.PDFView;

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
 * The e-medical card (the card as base64 or as a "~" path on the server) and the document viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class MedicalCardTest {

    @BeforeClass
    public static void host() {
        TestHost.start();
    }

    @Before
    public void signIn() throws Exception {
        // Each test writes download files and shares them by content URI, so the provider is reset
        // before each one.
        TestHost.freshFileProvider();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestHost.signIn("alice", "Passw0rd1");
    }

    private static PDFViewerActivity viewerOpenedBy(MedicalCardActivity screen) {
        // The card is saved off the main thread, so this polls until an activity start is queued;
        // peek leaves the intent in place for follow() to consume.
        TestHost.waitFor("the viewer", () -> shadowOf(screen).peekNextStartedActivity() != null);
        return TestHost.follow(screen, PDFViewerActivity.class);
    }

    @Test
    public void pickAMedicalPolicyAndOpenItsCard() {
        MedicalCardActivity screen = Robolectric.buildActivity(MedicalCardActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.medicalCardListing);
        TestHost.waitFor("the medical policies", () -> list.getAdapter() != null);
        // Gives the RecyclerView a fixed size and layout so that a holder exists for position 0.
        PolicyListTest.layOut(list);
        assertTrue(TestHost.visibleTexts(screen).contains("TK1000102"));
        View download = screen.findViewById(R.id.downloadBtn);
        assertEquals("no Download before a policy is ticked", View.GONE, download.getVisibility());
        // Tapping the first row ticks that policy, which brings the Download button into view.
        TestHost.tap(list.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();

        PDFViewerActivity viewer = viewerOpenedBy(screen);
        assertTrue(TestHost.visibleTexts(viewer).contains("Medical Card"));
        PDFView pdf = viewer.findViewById(R.id.pdfView);
        assertEquals(View.VISIBLE, pdf.getVisibility());
        // The PDFView's first child holds one ImageView per rendered page; the card renders as one
        // page.
        ViewGroup pages = (ViewGroup) pdf.getChildAt(0);
        assertEquals(1, pages.getChildCount());
        Bitmap page = ((BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable()).getBitmap();
        int[] pixels = new int[page.getWidth() * page.getHeight()];
        page.getPixels(pixels, 0, page.getWidth(), 0, 0, page.getWidth(), page.getHeight());
        // At least one pixel must have a red channel below 128, so the rendered page is not blank.
        assertTrue("the card's text is drawn", java.util.Arrays.stream(pixels).anyMatch(p -> Color.red(p) < 128));
    }

    @Test
    public void cardGivenAsAPathOnTheServerIsFetchedAndOpened() throws Exception {
        MedicalCardActivity screen = Robolectric.buildActivity(MedicalCardActivity.class).setup().get();
        // The third argument is the card content; because it starts with "~", it is fetched from
        // the server rather than decoded as base64.
        screen.saveBase64AndOpen("Medical Card", "Medical Card_TK1000102", "~/SecurityImages/1.png");
        PDFViewerActivity viewer = viewerOpenedBy(screen);
        // secondaryUrl + "/SecurityImages/1.png": the server's own picture, not a file decoded from the path
        byte[] fetched = java.nio.file.Files.readAllBytes(new File(viewer.getIntent().getStringExtra("extra_data")).toPath());
        // The first byte 0x89 followed by the ASCII text "PNG" is the PNG file signature, so the
        // saved file is the image the server returned.
        assertEquals((byte) 0x89, fetched[0]);
        assertEquals("PNG", new String(fetched, 1, 3));
        assertTrue(TestHost.visibleTexts(viewer).toString().contains("Medical Card_TK1000102"));
    }

    @Test
    public void viewerShowsAnImageAndSharesIt() throws Exception {
        // A small PNG written to a download file makes the viewer take its image path instead of
        // rendering a PDF.
        File image = AppUtils.getDownloadFile("receipt.png", true);
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PDFViewerActivity.class)
                .putExtra("extra_data", image.getAbsolutePath()).putExtra("title", "Receipt");
        PDFViewerActivity viewer = Robolectric.buildActivity(PDFViewerActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.imageView).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.pdfView).getVisibility());
        viewer.findViewById(R.id.saveBtn).performClick();
        // Idling shows the action list that the save button opens.
        shadowOf(Looper.getMainLooper()).idle();
        ListView actions = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(actions).performItemClick(1);   // Share
        // The chooser carries the ACTION_SEND intent in EXTRA_INTENT; its stream URI must use the
        // app's file provider authority.
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.norvefen.app.hlmt360.provider", ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }
}
