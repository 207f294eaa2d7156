/*
 * Extends ScrollView only to forward each onScrollChanged, with new and old offsets, to one
 * optional listener after the base class has handled it.
 */
package com.seldeno.mls.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll position change to its listener.
 */
public class CustomSlideView extends ScrollView {

    private OnScrollChangedListener onScrollChangedListener;

    public CustomSlideView(Context context) {
        super(context);
    }

    public CustomSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Null removes the listener; a second call replaces the first.
     */
    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.onScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            // The view itself is passed so one listener can tell several instances apart.
            onScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(CustomSlideView who, int l, int t, int oldl, int oldt);
    }
}
