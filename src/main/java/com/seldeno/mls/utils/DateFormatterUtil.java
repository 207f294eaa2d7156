package com.seldeno.mls.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Conversions and comparisons of the server's "yyyy-MM-dd HH:mm:ss" times.
 */
public class DateFormatterUtil {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static Date ConverToDate(String time) throws ParseException {
        return SystemUtil.ConverToDate(time);
    }

    public static String ConverToString2(Date date) {
        return new SimpleDateFormat(PATTERN).format(date);
    }

    /** One field of a time, for example format2("2016-05-03 08:30:00", "MM") gives "05"; null when unparsable. */
    public static String format2(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern).format(ConverToDate(time));
        } catch (Exception e) {
            return null;
        }
    }

    /** "刚刚", "5分钟前", "3小时前", "昨天", "4天前", then "yyyy.MM.dd". */
    public static String formatHumanReadable(Date date) {
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        }
        int days = SystemUtil.getGapCount(date, new Date());
        if (days <= 1) {
            return "昨天";
        } else if (days < 30) {
            return days + "天前";
        }
        return new SimpleDateFormat("yyyy.MM.dd").format(date);
    }

    /** Whether {@code now} is before {@code time} (the time is still to come); false when unparsable. */
    public static boolean isBefore(String time, Date now) {
        try {
            return now.before(ConverToDate(time));
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isSameDayOfMillis(String time1, String time2) throws ParseException {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(ConverToDate(time1));
        Calendar c2 = Calendar.getInstance();
        c2.setTime(ConverToDate(time2));
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /** Whether {@code now} is at most one hour before the start (or later); false when unparsable. */
    public static boolean actviityBeforeOneHour(String startTime, Date now) {
        try {
            return now.getTime() >= ConverToDate(startTime).getTime() - HOUR;
        } catch (Exception e) {
            return false;
        }
    }
}
