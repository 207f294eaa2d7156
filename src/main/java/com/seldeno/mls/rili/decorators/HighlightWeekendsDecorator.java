/*
 * Checks each day's weekday with one reused Calendar and gives each matching day the same grey
 * drawable.
 */
package com.seldeno.mls.rili.decorators;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.seldeno.mls.rili.CalendarDay;
import com.seldeno.mls.rili.DayViewDecorator;
import com.seldeno.mls.rili.DayViewFacade;

import java.util.Calendar;

/**
 * Highlight Saturdays and Sundays with a background.
 * "Sundays" are considered the first day of the week. "Saturdays" the last.
 *
 */
public class HighlightWeekendsDecorator implements DayViewDecorator {
    private final static int color = Color.parseColor("#C0C0C0");
    /**
     * Every shouldDecorate call overwrites this single Calendar instance.
     */
    private final Calendar calendar = Calendar.getInstance();
	
    /**
     * One drawable instance is shared by every decorated day.
     */
    private final Drawable highlightDrawable = new ColorDrawable(color);

    @Override
    public boolean shouldDecorate(CalendarDay day) {
            // The day is copied into the Calendar so DAY_OF_WEEK can be read from it.
            day.copyTo(calendar);
            int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
            return weekDay == Calendar.SATURDAY || weekDay == Calendar.SUNDAY;
    }

    @Override
    public void decorate(DayViewFacade view) {
            view.setBackgroundDrawable(highlightDrawable);
    }
}
