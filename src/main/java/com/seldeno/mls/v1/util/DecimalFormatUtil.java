/*
 * Formats numbers as text with up to two decimals: always two digits, trailing zeros dropped, or
 * cut off rather than rounded.
 */
package com.seldeno.mls.v1.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class DecimalFormatUtil {

    private static DecimalFormat df = new DecimalFormat("0.00");//设置保留位数

    public static String formatDecimal(Number distance) {
        return df.format(distance);
    }

    public static String format(Number distance) {
        DecimalFormat format = new DecimalFormat("#.##");

        return format.format(distance);
    }

    public static String format2(float f) {
        // Going through Float.toString keeps the short decimal form, so 1.239f becomes 1.23 after
        // rounding down.
        BigDecimal b = new BigDecimal(Float.toString(f));
        double b1 = b.setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
        String value = String.format("%.2f", b1);
        return value;
    }
}
