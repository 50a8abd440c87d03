/*
 * Keeps a horizontally scrolling row of tab views in step with a ViewPager. setViewPager registers
 * a page-change listener and builds one tab per adapter page in an inner LinearLayout; tapping a
 * tab sets the pager's current item. As the pager scrolls, the listener records the page and
 * offset, scrolls the strip to follow the tab and redraws. onDraw paints the indicator line under
 * the current tab, blended towards the next tab by the offset. The selected flag follows
 * onPageSelected, and the scroll settles when the pager goes idle and after the first layout of
 * new tabs.
 */
package com.norvefen.app.hlmt360.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Scrollable row of tabs for a ViewPager, with a line under the current tab that follows the
 * pages as they move. An adapter that is a TabViewProvider supplies each tab's view; otherwise a
 * tab shows the page title. A tapped tab opens its page, and the current tab is marked selected.
 */
public class PagerSlidingTabStripV2 extends HorizontalScrollView {

    /**
     * Implemented by a pager adapter that draws its own tabs.
     */
    public interface TabViewProvider {
        /**
         * Called once per page each time the tabs are built; buildTabs first detaches the returned
         * view from any parent it already has.
         */
        View getTabView(int position);
    }

    /**
     * The only child of this scroll view; tab i is child i, and the scrolling and drawing code
     * rely on that.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private final int tabPadding;

    private ViewPager viewPager;
    private int tabCount;
    private int currentPosition;
    private float currentPositionOffset;
    /**
     * The last x given to scrollTo, used to skip calls that would not move the strip; it starts at
     * 0.
     */
    private int lastScrollX;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // A position with no tab leaves the strip and indicator as they are.
            if (position >= tabCount) {
                return;
            }
            currentPosition = position;
            currentPositionOffset = positionOffset;
            View tab = tabsContainer.getChildAt(position);
            // The scroll follows the same fraction of the current tab's width: offset 0.5 on a
            // 200px tab scrolls 100px past its left edge.
            scrollToChild(position, tab != null ? (int) (positionOffset * tab.getWidth()) : 0);
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            // Only the selected flag changes here; the indicator's place comes from
            // onPageScrolled.
            updateSelectedTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Once the pager is at rest, the strip snaps to the current tab with no offset,
            // dropping any fraction left from the drag.
            if (state == ViewPager.SCROLL_STATE_IDLE && viewPager != null) {
                scrollToChild(viewPager.getCurrentItem(), 0);
            }
        }
    };

    public PagerSlidingTabStripV2(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStripV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStripV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fill viewport lets the container span the full width when the tabs are narrower.
        // setWillNotDraw(false) is needed because a ViewGroup otherwise skips onDraw, where the
        // indicator is drawn.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        float density = getResources().getDisplayMetrics().density;
        // At density 2 the line is 6px tall and the side padding of a tab is 24px; the int cast
        // truncates at fractional densities.
        indicatorHeight = (int) (3 * density);
        tabPadding = (int) (12 * density);

        int color = Color.DKGRAY;
        TypedValue value = new TypedValue();
        // Same rule as for any theme colour: only a resolved colour int replaces the dark grey
        // default.
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            color = value.data;
        }
        indicatorPaint.setColor(color);
        indicatorPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Builds one tab per page of the pager's adapter, which must already be set.
     */
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        // pager must not be null, and its adapter must already be set, since buildTabs reads it at
        // once.
        viewPager.addOnPageChangeListener(pageListener);
        buildTabs();
    }

    private void buildTabs() {
        // Each build starts from an empty container, so calling setViewPager again replaces every
        // tab.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            View tab;
            if (adapter instanceof TabViewProvider) {
                tab = ((TabViewProvider) adapter).getTabView(i);
                // A view kept by the adapter may still sit in a strip built earlier.
                if (tab.getParent() instanceof ViewGroup) {
                    ((ViewGroup) tab.getParent()).removeView(tab);
                }
            } else {
                // The default tab is a single-line, centred title with padding on both sides.
                TextView text = new TextView(getContext());
                text.setText(adapter.getPageTitle(i));
                text.setGravity(Gravity.CENTER);
                text.setSingleLine();
                text.setPadding(tabPadding, 0, tabPadding, 0);
                tab = text;
            }
            addTab(i, tab);
        }
        // The indicator starts under the pager's current page with no offset, before any scroll
        // event arrives.
        currentPosition = viewPager.getCurrentItem();
        currentPositionOffset = 0f;
        updateSelectedTab(currentPosition);
        // Tab positions are known only after layout, so the scroll to the current tab waits for
        // the next global layout callback, which removes itself after one run.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (viewPager != null) {
                    currentPosition = viewPager.getCurrentItem();
                    scrollToChild(currentPosition, 0);
                }
            }
        });
    }

    private void addTab(final int position, View tab) {
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each listener keeps its own position; the page listener then moves the indicator
                // and the selection.
                viewPager.setCurrentItem(position);
            }
        });
        // Each tab is as wide as its content and as tall as the strip; tabs are added from 0
        // upward, so index position matches the child order.
        tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void updateSelectedTab(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setSelected(i == position);
        }
    }

    private void scrollToChild(int position, int offset) {
        View tab = tabsContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        int newScrollX = tab.getLeft() + offset;
        // Every target except the very start is moved back by four tab paddings, 96px at density
        // 2; HorizontalScrollView's scrollTo clamps a result below 0.
        if (position > 0 || offset > 0) {
            // Keeps part of the previous tab in view, so the strip shows that it scrolls.
            newScrollX -= tabPadding * 4;
        }
        // No scrollTo call is made when the target is the same as last time.
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn in the layout editor or before any tab exists.
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        View currentTab = tabsContainer.getChildAt(currentPosition);
        if (currentTab == null) {
            return;
        }
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // Between two pages the line slides and stretches from one tab towards the next.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            // A linear blend: at offset 0.25, with the current tab at 0 to 100 and the next at 100
            // to 250, the line runs from 25 to 137.5.
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        int height = getHeight();
        // The line sits along the strip's bottom edge and is indicatorHeight tall.
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, indicatorPaint);
    }
}
