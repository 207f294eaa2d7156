/*
 * Draws a tab strip for a ViewPager. setViewPager stores the pager, listens to its page changes
 * and builds one equal-width TextView per adapter page. Scrolling stores the current page index
 * and the swipe fraction, and onDraw slides an orange underline between the current tab and the
 * next one from those values. Page selection recolours the titles, and tapping a tab sets the
 * pager's current item. setViewPager has to run before notifyDataSetChanged, because the rebuild
 * reads the pager.
 */
package com.seldeno.mls.run.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of equal tabs titled by a ViewPager's page titles, with a line under the current page
 * that follows the swipe. Tapping a tab shows its page.
 */
public class PagerSlidingTab extends LinearLayout {
    private static final int SELECTED_COLOR = Color.parseColor("#ff9936");
    private static final int NORMAL_COLOR = Color.parseColor("#666666");

    /**
     * Paints the underline in the same colour as the selected title.
     */
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private ViewPager pager;
    /**
     * Index of the page at the left edge of the current scroll, as reported by the pager.
     */
    private int position;
    /**
     * Fraction from 0 to 1 of the way from position towards the next page.
     */
    private float offset;

    public PagerSlidingTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Without this, a LinearLayout skips onDraw, and the underline would never be drawn.
        setWillNotDraw(false);
        indicatorPaint.setColor(SELECTED_COLOR);
        // 3 dp converted to pixels for this screen; the tab padding is also derived from it.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager viewPager) {
        this.pager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
                // Stores the scroll state on every scroll step and redraws, so the underline
                // follows the finger.
                position = pos;
                offset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int pos) {
                // Titles change colour only when a page is selected, not while the swipe is still
                // between pages.
                updateTabColors(pos);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // With no adapter, count is 0 and the strip stays empty.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // Top and bottom padding of four underline heights, that is 12 dp.
            tab.setPadding(0, indicatorHeight * 4, 0, indicatorHeight * 4);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(index);
                }
            });
            // Zero width with weight 1 splits the strip equally among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Restarts the underline at the pager's current page, with no partial slide.
        position = pager.getCurrentItem();
        offset = 0;
        updateTabColors(position);
    }

    private void updateTabColors(int selected) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == selected ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn while there are no tabs, or when position points past the last tab.
        if (getChildCount() == 0 || position >= getChildCount()) {
            return;
        }
        View tab = getChildAt(position);
        float left = tab.getLeft();
        float right = tab.getRight();
        if (offset > 0 && position + 1 < getChildCount()) {
            View next = getChildAt(position + 1);
            // For example, a tab spanning 0 to 100 px, a next tab spanning 100 to 200 px and an
            // offset of 0.25 give an underline from 25 to 125 px.
            left += offset * (next.getLeft() - left);
            right += offset * (next.getRight() - right);
        }
        // The bar sits on the bottom edge of the strip and is indicatorHeight pixels tall.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
