/*
 * Converts dp to rounded pixels: 10 dp at density 1.5 gives 15.
 */
package com.seldeno.android.util;

import android.content.Context;

public class DimenUtil {

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
