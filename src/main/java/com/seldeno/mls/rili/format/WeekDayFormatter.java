package com.seldeno.mls.rili.format;

import com.seldeno.mls.rili.CalendarUtils;

/**
 * Implement this interface to format weekday labels
 */
public interface WeekDayFormatter {

    /**
     * Built once, when the interface is initialised, from CalendarUtils.getInstance(). It keeps
     * that instance from then on.
     */
    public static final WeekDayFormatter DEFAULT = new CalendarWeekDayFormatter(CalendarUtils.getInstance());

    /**
     * @param dayOfWeek day of week, one of {@link java.util.Calendar}'s day constants. {@link
     *                  java.util.Calendar#SUNDAY} to {@link java.util.Calendar#SATURDAY}
     * @return a character sequence to display
     */
    CharSequence format(int dayOfWeek);
}
