package com.seldeno.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * The time in milliseconds of a date text in the given pattern; 0 when it can't be read.
     */
    public static long getMiliseconds(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    public static String formatDateStrToPattern(String date, String fromPattern, String toPattern)
            throws ParseException {
        return formatDate(new SimpleDateFormat(fromPattern).parse(date), toPattern);
    }
}
