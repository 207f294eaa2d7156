package com.seldeno.mls.run.util;

import android.content.Context;

/**
 * Screen measures for sizing the map's padding.
 */
public class ScreenUtils {

    /** Screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
