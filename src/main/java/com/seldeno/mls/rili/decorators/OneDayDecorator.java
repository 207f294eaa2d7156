/*
 * Bolds and enlarges the number of the one day that equals the CalendarDay created with the
 * decorator.
 */
package com.seldeno.mls.rili.decorators;

import android.graphics.Typeface;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.seldeno.mls.rili.CalendarDay;
import com.seldeno.mls.rili.DayViewDecorator;
import com.seldeno.mls.rili.DayViewFacade;

/**
 * Shows today's number larger and bold.
 */
public class OneDayDecorator implements DayViewDecorator {
    private final CalendarDay date = new CalendarDay();

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return day.equals(date);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new StyleSpan(Typeface.BOLD));
        // 1.4f draws the text at 140% of its normal size, on top of the bold span.
        view.addSpan(new RelativeSizeSpan(1.4f));
    }
}
