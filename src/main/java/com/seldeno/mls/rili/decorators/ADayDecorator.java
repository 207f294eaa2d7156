/*
 * Marks one calendar day with a DotSpans badge. The Date is turned into a CalendarDay once, and
 * decorate runs only for the day that shouldDecorate matches by equals.
 */
package com.seldeno.mls.rili.decorators;

import com.seldeno.mls.rili.CalendarDay;
import com.seldeno.mls.rili.DayViewDecorator;
import com.seldeno.mls.rili.DayViewFacade;

import java.util.Date;

/**
 * Puts a badge with the number of events on one day.
 */
public class ADayDecorator implements DayViewDecorator {
    private final CalendarDay date;
    private final int count;

    public ADayDecorator(Date date, int count) {
        this.date = CalendarDay.from(date);
        this.count = count;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return day.equals(date);
    }

    @Override
    public void decorate(DayViewFacade view) {
        // The count is passed on as given, without any range check.
        view.addSpan(new DotSpans(count));
    }
}
