/*
 * Decides early in each gesture whether it is a sideways drag and, if so, stops intercepting for
 * the rest of that gesture, leaving the touches to the child.
 */
package com.seldeno.mls.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * SwipeRefreshLayout that leaves mostly horizontal drags to its children, so a banner pager
 * inside it can still be swiped sideways without starting a refresh.
 */
public class TouchSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int touchSlop;
    private float startX;
    private float startY;
    private boolean horizontal;

    public TouchSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public TouchSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The system's touch slop for this display, in pixels; smaller movements never count as a
        // drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                // Each new gesture starts undecided.
                horizontal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture is judged horizontal, every later move goes to the child and the
                // superclass never sees it.
                if (horizontal) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - startX);
                // With a slop of 16 px, a move of 20 px across and 5 px down is horizontal; 20
                // across and 30 down is left to the refresh layout.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - startY)) {
                    horizontal = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
