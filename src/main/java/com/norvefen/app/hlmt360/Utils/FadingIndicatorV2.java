/*
 * Draws a centred row of dots for a ViewPager's pages and fades them as the pager moves.
 * setViewPager hooks a page-change listener to the pager and calls refresh, which reads the
 * adapter's page count and the current item. The listener then keeps currentPage and pageOffset up
 * to date and invalidates. onMeasure sizes the view to fit the dots plus padding, and onDraw gives
 * each dot an alpha between a faded floor and full strength from those two fields. The colour is
 * the theme's colorAccent when that resolves to a colour, grey otherwise.
 */
package com.norvefen.app.hlmt360.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Row of dots, one per page of a ViewPager. The dot of the current page is solid and the others
 * faded; while a page is dragged, the two dots involved fade into each other.
 */
public class FadingIndicatorV2 extends View {

    /**
     * Alpha on a 0 to 255 scale for a dot with weight 0; a dot with weight 1 gets 255, before both
     * are scaled by the colour's own alpha.
     */
    private static final int FADED_ALPHA = 0x55;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;
    private final float dotSpacing;

    private ViewPager viewPager;
    private int pageCount;
    private int currentPage;
    private float pageOffset;
    /**
     * Lets onPageSelected tell a jump made while the pager is at rest from a drag that
     * onPageScrolled is already tracking.
     */
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page at the left of the view, and positionOffset, from 0 up to 1, is
            // how far the next page has come in; onDraw splits full strength between those two
            // dots.
            currentPage = position;
            pageOffset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            // While the pager scrolls, onPageScrolled keeps the dots in step.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                currentPage = position;
                pageOffset = 0f;
                invalidate();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }
    };

    public FadingIndicatorV2(Context context) {
        this(context, null);
    }

    public FadingIndicatorV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FadingIndicatorV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sizes are in dp: at density 2 a dot has an 8px radius and the gap between dots is 16px.
        float density = getResources().getDisplayMetrics().density;
        dotRadius = 4 * density;
        dotSpacing = 8 * density;

        int color = Color.GRAY;
        TypedValue value = new TypedValue();
        // The accent is used only when the attribute resolves to a colour int; any other result
        // leaves grey.
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            color = value.data;
        }
        dotPaint.setColor(color);
        dotPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Binds to the pager and shows one dot per page of its current adapter.
     */
    public void setViewPager(ViewPager pager) {
        // The listener comes off the old pager first, so that pager no longer moves these dots.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(pageListener);
        }
        refresh();
    }

    /**
     * Reads the page count and the current page again, after the adapter's pages changed.
     */
    public void refresh() {
        // With no pager or no adapter the count is 0, so onMeasure gives the dots no width and
        // onDraw draws nothing.
        PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
        pageCount = adapter != null ? adapter.getCount() : 0;
        currentPage = viewPager != null ? viewPager.getCurrentItem() : 0;
        pageOffset = 0f;
        // A new layout pass is needed because the measured width depends on pageCount.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is pageCount diameters plus pageCount - 1 gaps: with 3 pages, radius 8 and
        // spacing 16 that is 48 + 32 = 80px before padding.
        int dotsWidth = pageCount > 0 ? (int) Math.ceil(pageCount * 2 * dotRadius + (pageCount - 1) * dotSpacing) : 0;
        int width = dotsWidth + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * dotRadius) + getPaddingTop() + getPaddingBottom();
        // resolveSize fits the wanted size to the parent's spec, so an exact size, or a smaller
        // at-most size, wins.
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount <= 0) {
            return;
        }
        float dotsWidth = pageCount * 2 * dotRadius + (pageCount - 1) * dotSpacing;
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The row is centred inside the padding; if the view is narrower than the dots, left falls
        // below the left padding and the row spills out on both sides.
        float left = getPaddingLeft() + (contentWidth - dotsWidth) / 2f;
        float cy = getPaddingTop() + contentHeight / 2f;
        // The colour's own alpha is kept so that the fade scales it rather than replacing it; it
        // is restored after the loop.
        int baseAlpha = Color.alpha(dotPaint.getColor());

        for (int i = 0; i < pageCount; i++) {
            // Only the current dot and the next one get any weight: on page 1 at offset 0.25, dot
            // 1 gets 0.75, dot 2 gets 0.25, and every other dot stays faded.
            float weight = 0f;
            if (i == currentPage) {
                weight = 1f - pageOffset;
            } else if (i == currentPage + 1) {
                weight = pageOffset;
            }
            // Weight 0.75 gives 85 + 170 * 0.75 = 212.5, which truncates to 212.
            int alpha = (int) (FADED_ALPHA + (255 - FADED_ALPHA) * weight);
            dotPaint.setAlpha(alpha * baseAlpha / 255);
            // Centres are one diameter plus one gap apart, with the first one radius in from left.
            float cx = left + dotRadius + i * (2 * dotRadius + dotSpacing);
            canvas.drawCircle(cx, cy, dotRadius, dotPaint);
        }
        dotPaint.setAlpha(baseAlpha);
    }
}
