/*
 * Stand-in for com.pdfview.PDFView (not a part of the app; that library is not served to this
 * build): a view with the members the project's code calls, which renders every page of a PDF
 * file with android.graphics.pdf.PdfRenderer into bitmaps shown in a scrollable column. See the
 * README.
 */
package com.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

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
        ParcelFileDescriptor descriptor = null;
        PdfRenderer renderer = null;
        try {
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                try {
                    int height = Math.max(1, (int) ((long) width * page.getHeight() / Math.max(1, page.getWidth())));
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

                    ImageView pageView = new ImageView(getContext());
                    pageView.setAdjustViewBounds(true);
                    pageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    pageView.setImageBitmap(bitmap);
                    pages.addView(pageView, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                } finally {
                    page.close();
                }
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Cannot render " + file, e);
        } finally {
            if (renderer != null) {
                renderer.close();
            }
            if (descriptor != null) {
                try {
                    descriptor.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Number of pages shown (stand-in only). */
    public int getPageCount() {
        return pages.getChildCount();
    }
}
