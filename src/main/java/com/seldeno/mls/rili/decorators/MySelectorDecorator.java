/*
 * Builds one state-list selection drawable in the constructor and gives that same instance to
 * every day, because shouldDecorate always returns true. A checked day shows an inset orange oval,
 * and any other state falls back to a transparent drawable.
 */
package com.seldeno.mls.rili.decorators;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.StateListDrawable;

import com.seldeno.mls.rili.CalendarDay;
import com.seldeno.mls.rili.DayViewDecorator;
import com.seldeno.mls.rili.DayViewFacade;

/**
 * Marks the selected day of every month with an orange disc.
 */
public class MySelectorDecorator implements DayViewDecorator {
    private final StateListDrawable selector = new StateListDrawable();

    public MySelectorDecorator(Context context) {
        GradientDrawable disc = new GradientDrawable();
        disc.setShape(GradientDrawable.OVAL);
        disc.setColor(Color.parseColor("#ff9936"));
        // A little space around the disc inside the (square) day cell.
        int inset = (int) (4 * context.getResources().getDisplayMetrics().density);
        selector.addState(new int[]{android.R.attr.state_checked}, new InsetDrawable(disc, inset));
        // The empty state set matches every state, so it has to be added after the checked entry,
        // because StateListDrawable uses the first entry that matches.
        selector.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return true;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setSelectionDrawable(selector);
    }
}
