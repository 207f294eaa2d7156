/*
 * A ViewPager page-change listener that can also be bound to a pager, optionally at a start
 * position, and set to an item.
 */
package com.seldeno.mls.view;

import android.support.v4.view.ViewPager;

interface PageIndicator extends ViewPager.OnPageChangeListener {

    void notifyDataSetChanged();

    public void setViewPager(ViewPager view);

    public void setViewPager(ViewPager view, int initialPosition);

    public void setCurrentItem(int item);

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

}
