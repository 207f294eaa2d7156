/*
 * Converts dp to whole pixels by screen density, rounding positive values to nearest: 10dp at 1.5
 * gives 15.
 */
package com.seldeno.mls.utils;

import android.content.Context;

/**
 * dp to pixel conversion.
 */
public class SizeUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
