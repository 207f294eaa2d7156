// Stand-in for bga-qrcode's DisplayUtils: dp to pixels.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;

public class DisplayUtils {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
