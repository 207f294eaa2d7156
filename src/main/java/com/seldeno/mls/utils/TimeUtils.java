/*
 * Turns millisecond, second and minute amounts into display strings: mm'ss'' paces, hh:mm:ss and
 * Chinese-unit durations, and elapsed time between two Dates. The two getPace overloads take
 * different units, milliseconds for long and minutes for double, so the argument's static type
 * picks the meaning.
 */
package com.seldeno.mls.utils;

import com.seldeno.mls.run.activity.TrackerActivity;

import java.util.Date;

/**
 * 时间工具类
 */
public class TimeUtils {

    /**
     * 耗时格式
     */
    private static final String COST_TIME_FORMAT = "%02d:%02d:%02d";

    /**
     * 得到2时间之间的间隔，单位毫秒
     *
     * @param start
     * @param end
     * @return
     */
    public static long getTime(Date start, Date end) {
        long startTimeStamp = start.getTime();
        long endTimeStamp = end.getTime();
        long between = endTimeStamp - startTimeStamp;

        return between;
    }

    public static String getPace(long between) {
        // Days and hours are removed before formatting, so only minutes and seconds within the
        // hour show: 125000 ms gives 2 min 5 s, "02'05''", and 3725000 ms also shows "02'05''".
        long day = between / (24 * 60 * 60 * 1000);
        long hour = between / (60 * 60 * 1000) - day * 24;
        long min = between / (60 * 1000) - day * 24 * 60 - hour * 60;
        long s = between / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60;
        String minval = min < 10 ? "0" + min : min + "";
        String sval = s < 10 ? "0" + s : s + "";
        return minval + "'" + sval + "''";
    }

    /**
     * 把时长格式化为时:分:秒字符串
     *
     * @param between 时长，单位秒
     * @return
     */
    public static String getDuration(long between) {

        // Input is seconds: 3725 gives hour 1, min 62 - 60 = 2, s 5, "01:02:05". Hours are not
        // capped, so 100 or more prints three digits.
        long hour = between / 3600;
        long min = between / 60 - hour * 60;
        long s = between - hour * 60 * 60 - min * 60;
        String hval = hour < 10 ? "0" + hour : hour + "";
        String minval = min < 10 ? "0" + min : min + "";
        String sval = s < 10 ? "0" + s : s + "";

        return hval + ":" + minval + ":" + sval;
    }

    public static String getDurationCH(long between) {

        long hour = between / 3600;
        long min = between / 60 - hour * 60;
        long s = between - hour * 60 * 60 - min * 60;
        String hval = hour < 10 ? "0" + hour : hour + "";
        String minval = min < 10 ? "0" + min : min + "";
        String sval = s < 10 ? "0" + s : s + "";

        return hval + "小时" + minval + "分钟" + sval + "秒";
    }

    /**
     * Seconds to fractional hours, 5400 giving 1.5.
     */
    public static double getHour(double between) {
        double hour = between / 3600;
        return hour;
    }

    /**
     * 把配速格式化为分'秒''字符串
     *
     * @param time 配速，单位分钟
     * @return
     */
    public static String getPace(double time) {

        // Minutes times 60, truncated to whole seconds: 5.5 gives 330, "05'30''".
        long between = (long) (time * 60);
        long min = between / 60;
        long s = between - min * 60;
        String minval = min < 10 ? "0" + min : min + "";
        String sval = s < 10 ? "0" + s : s + "";
        return minval + "'" + sval + "''";
    }

    /**
     * 得到时间间隔字符串
     *
     * @param start 开始日期
     * @param end   结束日期
     * @return 时间间隔字符串
     */
    public static String getBetweenTimeString(Date start, Date end) {
        String showStr = "";
        try {
            long startTimeStamp = start.getTime();
            long endTimeStamp = end.getTime();
            // TrackerActivity.tm is subtracted from the elapsed milliseconds. Days are computed
            // but left out of the format, so only the remainder within a day is shown. A null
            // start or end is caught and yields "".
            long between = endTimeStamp - startTimeStamp
                    - TrackerActivity.tm;
            long day = between / (24 * 60 * 60 * 1000);
            long hour = between / (60 * 60 * 1000) - day * 24;
            long min = between / (60 * 1000) - day * 24 * 60 - hour * 60;
            long s = between / 1000 - day * 24 * 60 * 60 - hour * 60 * 60
                    - min * 60;
            showStr = String.format(COST_TIME_FORMAT, hour, min, s);
        } catch (NullPointerException e) {
        }
        return showStr;
    }

}
