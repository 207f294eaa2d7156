package com.seldeno.mls.rili;

/**
 * Notified when the calendar shows a different month.
 */
public interface OnMonthChangedListener {

    /**
     * Called when different month is show in mCalendar
     *
     * @param widget
     * @param date the first day of newly displayed month
     */
    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
