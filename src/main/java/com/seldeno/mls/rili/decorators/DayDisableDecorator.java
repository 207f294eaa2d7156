package com.seldeno.mls.rili.decorators;

import com.seldeno.mls.rili.CalendarDay;
import com.seldeno.mls.rili.DayViewDecorator;
import com.seldeno.mls.rili.DayViewFacade;

import java.util.Date;

/**
 * Greys out one day (a day without events) so it cannot be selected.
 */
public class DayDisableDecorator implements DayViewDecorator {
    private final CalendarDay date;

    /**
     * @param date  the day to disable
     * @param index the caller's running number of the disabled day; the decoration needs only the date
     */
    public DayDisableDecorator(Date date, int index) {
        this.date = CalendarDay.from(date);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return day.equals(date);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setDaysDisabled(true);
    }
}
