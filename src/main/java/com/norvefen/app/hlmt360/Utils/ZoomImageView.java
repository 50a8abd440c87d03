/*
 * Shows an image through two matrices: a base matrix that fits the drawable into the padded
 * content area, and a zoom matrix of user scaling and panning applied after it. Pinches go through
 * the scale detector, and drags and double taps through the gesture detector; each changes only
 * the zoom matrix and then calls applyMatrix. applyMatrix shifts the zoom matrix so the image
 * keeps covering or centring the content area, then hands base-then-zoom to setImageMatrix. A new
 * image or a new view size rebuilds the base fit and clears the zoom.
 */
package com.norvefen.app.hlmt360.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that shows its image fitted and centred, and lets the user zoom it with two fingers
 * or a double tap and drag it while zoomed. A new image starts fitted again.
 */
public class ZoomImageView extends AppCompatImageView {

    /**
     * Upper limit of the zoom factor on top of the fitted size; zoomBy keeps the factor between 1
     * and this.
     */
    private static final float MAX_ZOOM = 4f;
    /**
     * Factor that a double tap multiplies the zoom by when the image is at its fitted size.
     */
    private static final float DOUBLE_TAP_ZOOM = 2.5f;

    /**
     * Fit of the drawable into the content area, rebuilt only by resetZoom.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * User zoom and pan; only ever scaled uniformly and translated, so its x scale is the current
     * zoom factor.
     */
    private final Matrix zoomMatrix = new Matrix();
    /**
     * Reused result of base then zoom that is given to setImageMatrix.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Buffer reused by getZoom so reading the zoom allocates nothing.
     */
    private final float[] matrixValues = new float[9];

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The image matrix only takes effect with the MATRIX scale type.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The scale factor is relative to the previous scale event, so repeated calls
                // multiply into the zoom.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes onTouchEvent report it as handled, so the view
                // keeps getting the rest of the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning is ignored during a pinch and at the fitted size, where the image
                // already fills or centres in the view.
                if (scaleDetector.isInProgress() || getZoom() <= 1f) {
                    return false;
                }
                // The distances are the previous position minus the new one, so they are negated
                // to move the image with the finger.
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap zooms in on the tapped point, or back out when already zoomed.
                if (getZoom() > 1f) {
                    zoomMatrix.reset();
                    applyMatrix();
                } else {
                    zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        resetZoom();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetZoom();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The base fit depends on the view size, so a resize refits the image and drops the zoom.
        resetZoom();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a drawable there is nothing to zoom, so touches get plain view handling.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        boolean handled = scaleDetector.onTouchEvent(event);
        // The gesture detector is called first in the expression, so it sees every event even when
        // the scale detector has handled it.
        handled = gestureDetector.onTouchEvent(event) || handled;
        if (getZoom() > 1f && getParent() != null) {
            // A zoomed image keeps its drags instead of handing them to a scrolling parent.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Falling back to the superclass keeps ordinary click handling for events that neither
        // detector used.
        return handled || super.onTouchEvent(event);
    }

    /**
     * Fits the drawable inside the view, centred, and drops any zoom.
     */
    private void resetZoom() {
        if (zoomMatrix == null) {
            // Called from the super constructor before the fields exist.
            return;
        }
        zoomMatrix.reset();
        baseMatrix.reset();
        Drawable drawable = getDrawable();
        // Sizes exclude padding because the image matrix works in the padded content area.
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout the size is 0, and some drawables have no intrinsic size; the base then
        // stays the identity.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER scales to fit and centres, e.g. a 1000 x 500 drawable in a 400 x 400 area
            // scales by 0.4 to 400 x 200, shifted down by 100.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private float getZoom() {
        zoomMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float zoom = getZoom();
        // Example: zoom 3 and pinch factor 2 give a target of 4, so the factor applied becomes 4 /
        // 3.
        float target = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        factor = target / zoom;
        // The focus comes in view coordinates and is moved into the padded content area, where the
        // matrices work.
        zoomMatrix.postScale(factor, factor, focusX - getPaddingLeft(), focusY - getPaddingTop());
        applyMatrix();
    }

    /**
     * Keeps the zoomed image over the view: no gap opens at an edge while the image is larger than
     * the view, and a smaller side stays centred.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(zoomMatrix);
            RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // Maps the drawable's bounds through the current matrices to find where the image now
            // lies on screen.
            drawMatrix.mapRect(bounds);
            float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            // The correction goes into the zoom matrix, so it stays in later gestures.
            zoomMatrix.postTranslate(correction(bounds.left, bounds.right, viewWidth),
                    correction(bounds.top, bounds.bottom, viewHeight));
        }
        // Rebuilt because the zoom matrix may have changed just above.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        setImageMatrix(drawMatrix);
    }

    /**
     * Returns the shift along one axis. Example with viewSize 400: a 200 wide image at 30 gets
     * (400 - 200) / 2 - 30 = 70, landing at 100; an 800 wide image at 50..850 gets -50; one at
     * -500..300 gets +100.
     */
    private static float correction(float start, float end, float viewSize) {
        float size = end - start;
        if (size <= viewSize) {
            return (viewSize - size) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0f;
    }
}
