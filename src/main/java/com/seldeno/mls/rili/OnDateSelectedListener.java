package com.seldeno.mls.rili;

import android.support.annotation.NonNull;

/**
 * Notified when a calendar day is selected or deselected.
 */
public interface OnDateSelectedListener {

    /**
     * @param widget
     * @param date
     * @param selected
     */
    void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected);
}
