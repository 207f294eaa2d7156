package com.seldeno.mls.rili;

/**
 * Decides per day whether to change its look, then applies that change to the day's view.
 */
public interface DayViewDecorator {

    /**
     * Determine if this decorator will decorate the provided {@code CalendarDay}
     *
     * @param day day
     * @return {@code true} if this should decorate {@code day}, {@code false} otherwise
     */
    boolean shouldDecorate(CalendarDay day);

    /**
     * Set decoration options onto the view representing the day
     * Avoid performing operations here, consider doing them in {@link #shouldDecorate(CalendarDay)}
     *
     * @param view view to modify
     */
    void decorate(DayViewFacade view);
}
