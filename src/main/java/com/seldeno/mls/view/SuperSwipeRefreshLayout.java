/*
 * Adds nothing to SwipeRefreshLayout: both constructors pass straight to the superclass, so it
 * behaves exactly as the support library's pull-to-refresh layout.
 */
package com.seldeno.mls.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh container of the followed-events lists.
 */
public class SuperSwipeRefreshLayout extends SwipeRefreshLayout {

    public SuperSwipeRefreshLayout(Context context) {
        super(context);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
