package com.seldeno.mls.rili;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * What decorators may change on a day cell. The calendar collects the changes of every decorator
 * that wants a day, then applies them to the cell.
 */
public class DayViewFacade {
    private Drawable backgroundDrawable;
    private Drawable selectionDrawable;
    private final List<Object> spans = new ArrayList<Object>();
    private boolean daysDisabled;

    /** Drawn behind the day, selected or not. */
    public void setBackgroundDrawable(Drawable drawable) {
        this.backgroundDrawable = drawable;
    }

    /** A state drawable; it shows its checked state when the day is selected. */
    public void setSelectionDrawable(Drawable drawable) {
        this.selectionDrawable = drawable;
    }

    /** A text span (for example a {@code LineBackgroundSpan}) over the day's number. */
    public void addSpan(Object span) {
        if (span != null) {
            spans.add(span);
        }
    }

    /** A disabled day cannot be selected and shows greyed out. */
    public void setDaysDisabled(boolean daysDisabled) {
        this.daysDisabled = daysDisabled;
    }

    void reset() {
        backgroundDrawable = null;
        selectionDrawable = null;
        spans.clear();
        daysDisabled = false;
    }

    Drawable getBackgroundDrawable() {
        return backgroundDrawable;
    }

    Drawable getSelectionDrawable() {
        return selectionDrawable;
    }

    List<Object> getSpans() {
        return spans;
    }

    boolean areDaysDisabled() {
        return daysDisabled;
    }
}
