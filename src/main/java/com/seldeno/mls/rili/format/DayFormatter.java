package com.seldeno.mls.rili.format;

import android.support.annotation.NonNull;

import com.seldeno.mls.rili.CalendarDay;

public interface DayFormatter {

    /**
     * A single instance, held by the interface and shared by every caller that uses DEFAULT.
     */
    public static final DayFormatter DEFAULT = new DateFormatDayFormatter();

    /**
     * @param day {@linkplain CalendarDay} containing a day
     * @return a String that should be displayed from your day
     */
    @NonNull
    String format(@NonNull CalendarDay day);
}
