/*
 * Formats a CalendarDay's Date with the pattern "d", which prints the day of month without a
 * leading zero, so the 5th becomes "5".
 */
package com.seldeno.mls.rili.format;

import android.support.annotation.NonNull;

import com.seldeno.mls.rili.CalendarDay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Day label: the plain day of month ("1" to "31").
 */
public class DateFormatDayFormatter implements DayFormatter {

    /**
     * One SimpleDateFormat is reused for every call, and SimpleDateFormat is not thread-safe.
     */
    private final DateFormat dateFormat;

    public DateFormatDayFormatter() {
        this.dateFormat = new SimpleDateFormat("d", Locale.getDefault());
    }

    @Override
    @NonNull
    public String format(@NonNull CalendarDay day) {
        return dateFormat.format(day.getDate());
    }
}
