/*
 * Stand-in for com.pdfview.PDFView (not a part of the app; that library is not served to this
 * build): a view with the members the project's code calls, which renders every page of a PDF
 * file into bitmaps shown in a scrollable column. android.graphics.pdf.PdfRenderer has no working
 * implementation on this host (Robolectric), so the pages are rendered with PDFBox. See the README.
 */
package com.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

public class PDFView extends ScrollView {

    private static final String TAG = "PDFView";

    private final LinearLayout pages;
    private File file;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Chooses the PDF file that show() renders. */
    public PDFView fromFile(File file) {
        this.file = file;
        return this;
    }

    /**
     * Renders the chosen file's pages, one bitmap each, as wide as this view (or the screen while
     * the view is not laid out yet). A file that cannot be read shows no pages.
     */
    public void show() {
        pages.removeAllViews();
        if (file == null) {
            return;
        }

        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        try (PDDocument document = Loader.loadPDF(file)) {
            PDFRenderer renderer = new PDFRenderer(document);
            for (int i = 0; i < document.getNumberOfPages(); i++) {
                BufferedImage image = renderer.renderImage(i, width / document.getPage(i).getMediaBox().getWidth());
                int w = image.getWidth();
                int h = image.getHeight();
                Bitmap bitmap = Bitmap.createBitmap(image.getRGB(0, 0, w, h, null, 0, w), w, h, Bitmap.Config.ARGB_8888);

                ImageView pageView = new ImageView(getContext());
                pageView.setAdjustViewBounds(true);
                pageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                pageView.setImageBitmap(bitmap);
                pages.addView(pageView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Cannot render " + file, e);
        }
    }
}
