package com.seldeno.mls.rili;

import java.util.Calendar;
import java.util.Date;

/**
 * Calendars reduced to their date (time of day cleared), as the calendar widget uses them.
 */
public class CalendarUtils {

    /** Today at midnight. */
    public static Calendar getInstance() {
        return getInstance(new Date());
    }

    /** The day of {@code date} at midnight. */
    public static Calendar getInstance(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
