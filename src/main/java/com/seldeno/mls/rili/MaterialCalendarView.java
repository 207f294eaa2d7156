/*
 * Builds its whole view tree in code: a header, a week-day row and six rows of seven DayView
 * cells. The constructor creates them once, and every month reuses them. showMonth is the centre:
 * it gives each cell its CalendarDay or blanks it, runs decorate on the filled cells, and enables
 * the arrows through canShow. Each cell polls the decorators into one shared DayViewFacade, which
 * decorate resets first. Selection, range and month live in fields, so each setter redraws through
 * showMonth, invalidateDecorators or updateChecked.
 */
package com.seldeno.mls.rili;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldeno.mls.rili.format.DateFormatTitleFormatter;
import com.seldeno.mls.rili.format.DayFormatter;
import com.seldeno.mls.rili.format.TitleFormatter;
import com.seldeno.mls.rili.format.WeekDayFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A month calendar: a title with arrows to the previous and next month, a row of week-day names
 * (Sunday first) and a grid of day cells. One day can be selected; decorators restyle days
 * (spans, backgrounds, selection drawable, disabled). Days outside the minimum/maximum range
 * and days a decorator disables cannot be selected.
 */
public class MaterialCalendarView extends LinearLayout {
    /**
     * Six rows are enough for any month. A 31-day month whose first day falls in the last column
     * has offset 6, and (6 + 31 + 6) / 7 = 6 rows.
     */
    private static final int DAYS_IN_WEEK = 7;
    private static final int MAX_WEEKS = 6;

    private final TextView titleView;
    private final TextView previousView;
    private final TextView nextView;
    private final LinearLayout[] weekRows = new LinearLayout[MAX_WEEKS];
    /**
     * Stored row by row: the cell at week w and column d is at index w * 7 + d, and showMonth
     * relies on this when it maps each index to a day.
     */
    private final DayView[] dayViews = new DayView[DAYS_IN_WEEK * MAX_WEEKS];
    private final List<DayViewDecorator> decorators = new ArrayList<DayViewDecorator>();
    /**
     * One facade is reused for every cell. decorate resets it first, so no style carries over from
     * one day to the next.
     */
    private final DayViewFacade facade = new DayViewFacade();
    /**
     * The title text comes from this pattern: a four-digit year and a two-digit month, with the
     * literal characters printed as they stand.
     */
    private final TitleFormatter titleFormatter =
            new DateFormatTitleFormatter(new SimpleDateFormat("yyyy年MM月", Locale.getDefault()));
    /**
     * Template for cells that no decorator gives a selection drawable; decorate copies it for each
     * cell and never shares it.
     */
    private final Drawable defaultSelector;
    /**
     * Bound to the main looper, so the posted month report runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** First day of the month shown. */
    private CalendarDay currentMonth;
    /**
     * Null while nothing is selected. Cells compare it with equals, so it may be a day outside the
     * month shown and still be checked when that month returns.
     */
    private CalendarDay selectedDate;
    /**
     * Either end may be null for an open end; inRange and canShow treat null as no limit.
     */
    private CalendarDay minDate;
    private CalendarDay maxDate;
    private boolean dynamicHeightEnabled;
    /**
     * Set while a month report is posted but not yet run, so several range changes in one pass
     * queue only one report.
     */
    private boolean monthReportPending;
    private OnDateSelectedListener dateListener;
    private OnMonthChangedListener monthListener;

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The header, the week-day row and the week rows stack top to bottom in the order they are
        // added below.
        setOrientation(VERTICAL);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        // In headerText, the non-empty arrow labels get 24sp and the empty title gets 16sp, before
        // showMonth fills in the title text.
        previousView = headerText(context, "\u2039");
        titleView = headerText(context, "");
        nextView = headerText(context, "\u203a");
        // The arrows get a fixed 48dp width, and the title takes the rest through weight 1.
        header.addView(previousView, new LayoutParams(dp(48), dp(44)));
        header.addView(titleView, new LayoutParams(0, dp(44), 1));
        header.addView(nextView, new LayoutParams(dp(48), dp(44)));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Month steps go through changeMonth, which does nothing when the target month has no day
        // in range.
        previousView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(-1);
            }
        });
        nextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(1);
            }
        });

        LinearLayout weekDays = new LinearLayout(context);
        for (int i = 0; i < DAYS_IN_WEEK; i++) {
            TextView label = new TextView(context);
            label.setGravity(Gravity.CENTER);
            label.setTextColor(Color.parseColor("#999999"));
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // Calendar.SUNDAY + i walks the weekday constants in order through Saturday, which
            // matches the column order that showMonth computes from DAY_OF_WEEK.
            label.setText(WeekDayFormatter.DEFAULT.format(Calendar.SUNDAY + i));
            weekDays.addView(label, new LayoutParams(0, dp(28), 1));
        }
        addView(weekDays, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // States are matched in order. Checked gives white text, then disabled gives light grey,
        // and the empty set matches every other cell. A cell that is both checked and disabled
        // would therefore show white.
        ColorStateList dayColors = new ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {-android.R.attr.state_enabled}, {}},
                new int[]{Color.WHITE, Color.parseColor("#cccccc"), Color.parseColor("#333333")});
        for (int w = 0; w < MAX_WEEKS; w++) {
            weekRows[w] = new LinearLayout(context);
            for (int d = 0; d < DAYS_IN_WEEK; d++) {
                // Declared final so the click listener can capture this cell; the listener reads
                // the cell's day at click time, not at creation.
                final DayView dayView = new DayView(context);
                dayView.setTextColor(dayColors);
                dayView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDayClicked(dayView);
                    }
                });
                dayViews[w * DAYS_IN_WEEK + d] = dayView;
                // Width 0 with weight 1 shares the row's width equally among the seven cells.
                weekRows[w].addView(dayView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(weekRows[w], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        // The default selector is a grey disc while checked and transparent otherwise, so
        // unselected cells show no circle.
        GradientDrawable disc = new GradientDrawable();
        disc.setShape(GradientDrawable.OVAL);
        disc.setColor(Color.parseColor("#aaaaaa"));
        StateListDrawable selector = new StateListDrawable();
        // The inset keeps the disc 4dp inside the cell's edges.
        selector.addState(new int[]{android.R.attr.state_checked}, new InsetDrawable(disc, dp(4)));
        selector.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        defaultSelector = selector;

        // Starts on the first day of the current month. showMonth needs a first day, because it
        // takes the grid offset from that day's weekday.
        Calendar today = CalendarUtils.getInstance();
        today.set(Calendar.DAY_OF_MONTH, 1);
        showMonth(CalendarDay.from(today));
    }

    public TextView getTitleView() {
        return titleView;
    }

    public CalendarDay getSelectedDate() {
        return selectedDate;
    }

    /** Deselects the selected day without telling the listener. */
    public void clearSelection() {
        selectedDate = null;
        // Only the checked flags change; the decorators are not asked again.
        updateChecked();
    }

    /** With dynamic height the grid has only as many week rows as the month needs; otherwise six. */
    public void setDynamicHeightEnabled(boolean enabled) {
        dynamicHeightEnabled = enabled;
        // Redraws at once, so rows appear or disappear for the month already shown.
        showMonth(currentMonth);
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        monthListener = listener;
    }

    /**
     * Days before {@code date} cannot be selected or navigated to. The shown month is moved into
     * the range and reported to the month listener (once, after the current call chain, so that
     * both ends of the range can be set first).
     */
    public void setMinimumDate(Date date) {
        // A null date clears this end of the range, because from(Date) passes null through.
        minDate = CalendarDay.from(date);
        rangeChanged();
    }

    /** Days after {@code date} cannot be selected or navigated to; see {@link #setMinimumDate}. */
    public void setMaximumDate(Date date) {
        maxDate = CalendarDay.from(date);
        rangeChanged();
    }

    public void addDecorators(DayViewDecorator... newDecorators) {
        // New decorators are appended after the existing ones. decorate runs them in list order,
        // so for each drawable setter a later match overrides an earlier one.
        Collections.addAll(decorators, newDecorators);
        invalidateDecorators();
    }

    public void addDecorator(DayViewDecorator decorator) {
        decorators.add(decorator);
        invalidateDecorators();
    }

    /** Asks every decorator again and restyles the shown days. */
    public void invalidateDecorators() {
        // Empty cells have a null day and are skipped, because decorators and decorate both need a
        // day.
        for (DayView dayView : dayViews) {
            if (dayView.day != null) {
                decorate(dayView);
            }
        }
    }

    private void rangeChanged() {
        CalendarDay month = currentMonth;
        // Compares with the first of the minimum's month, because currentMonth is always a first
        // day. Comparing with minDate itself would move away from a month that contains the
        // minimum.
        if (minDate != null && month.isBefore(new CalendarDay(minDate.getYear(), minDate.getMonth(), 1))) {
            month = new CalendarDay(minDate.getYear(), minDate.getMonth(), 1);
        }
        // Runs after the minimum check, so if the maximum is set before the minimum, this jump
        // wins.
        if (maxDate != null && month.isAfter(maxDate)) {
            month = new CalendarDay(maxDate.getYear(), maxDate.getMonth(), 1);
        }
        showMonth(month);
        // A later call in the same pass finds the flag set and posts nothing more, so the single
        // report carries the final month.
        if (!monthReportPending) {
            monthReportPending = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Cleared before dispatching, so a listener that changes the range again can
                    // queue a fresh report.
                    monthReportPending = false;
                    dispatchMonthChanged();
                }
            });
        }
    }

    private void changeMonth(int delta) {
        // getCalendar returns a new calendar, so adding to it leaves currentMonth alone. Because
        // it starts from day 1, adding months never clamps the day: day 1 of month 0 plus one is
        // day 1 of month 1.
        Calendar calendar = currentMonth.getCalendar();
        calendar.add(Calendar.MONTH, delta);
        CalendarDay month = CalendarDay.from(calendar);
        // When no day of the target month is in range, nothing changes and nothing is reported.
        if (!canShow(month)) {
            return;
        }
        showMonth(month);
        // Reported at once, unlike the posted report from range changes.
        dispatchMonthChanged();
    }

    private void dispatchMonthChanged() {
        if (monthListener != null) {
            monthListener.onMonthChanged(this, currentMonth);
        }
    }

    /** Whether any day of the month starting at {@code month} lies in the range. */
    private boolean canShow(CalendarDay month) {
        // The month passed is a first day, so if it is after maxDate, the whole month is out of
        // range.
        if (maxDate != null && month.isAfter(maxDate)) {
            return false;
        }
        // Tests the month's last day against the minimum; the month is allowed if it ends on or
        // after minDate. With the minimum on day 15 of month 3, month 3 ends on day 30 and passes,
        // while month 2 ends before it and fails.
        Calendar end = month.getCalendar();
        end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
        return minDate == null || !CalendarDay.from(end).isBefore(minDate);
    }

    private boolean inRange(CalendarDay day) {
        // Both ends are inclusive.
        return (minDate == null || !day.isBefore(minDate)) && (maxDate == null || !day.isAfter(maxDate));
    }

    private void showMonth(CalendarDay month) {
        // Every caller passes the first day of a month, which the offset below depends on.
        currentMonth = month;
        titleView.setText(titleFormatter.format(month));
        Calendar calendar = month.getCalendar();
        // Column of day 1. DAY_OF_WEEK runs from 1 for Sunday to 7, so offset runs from 0 to 6 and
        // matches the Sunday-first columns.
        int offset = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Rows needed, rounded up: offset 5 with 31 days gives (5 + 31 + 6) / 7 = 6, and offset 0
        // with 28 days gives 34 / 7 = 4.
        int weeks = (offset + daysInMonth + DAYS_IN_WEEK - 1) / DAYS_IN_WEEK;
        for (int i = 0; i < dayViews.length; i++) {
            DayView dayView = dayViews[i];
            // Cell index minus offset, plus one. With offset 3, cell 3 is day 1 and cells 0 to 2
            // stay empty.
            int dayOfMonth = i - offset + 1;
            if (dayOfMonth >= 1 && dayOfMonth <= daysInMonth) {
                dayView.day = new CalendarDay(month.getYear(), month.getMonth(), dayOfMonth);
                dayView.setVisibility(VISIBLE);
                decorate(dayView);
            } else {
                // Cells before and after the month lose their day, text, background and check.
                // INVISIBLE keeps their space, so the columns stay aligned.
                dayView.day = null;
                dayView.setText("");
                dayView.setBackground(null);
                dayView.setChecked(false);
                dayView.setVisibility(INVISIBLE);
            }
        }
        for (int w = 0; w < MAX_WEEKS; w++) {
            // GONE removes the space of unused rows; without dynamic height, all six rows stay so
            // the widget keeps one size.
            weekRows[w].setVisibility(dynamicHeightEnabled && w >= weeks ? GONE : VISIBLE);
        }
        Calendar previous = month.getCalendar();
        previous.add(Calendar.MONTH, -1);
        Calendar next = month.getCalendar();
        next.add(Calendar.MONTH, 1);
        // Each arrow is enabled only if canShow accepts the neighbouring month, so the header
        // cannot lead out of range.
        previousView.setEnabled(canShow(CalendarDay.from(previous)));
        nextView.setEnabled(canShow(CalendarDay.from(next)));
    }

    private void decorate(DayView dayView) {
        // Clears what the previous cell left before any decorator writes.
        facade.reset();
        for (DayViewDecorator decorator : decorators) {
            // Every matching decorator writes into the same facade. Spans add up, while each
            // drawable setter keeps only the last value.
            if (decorator.shouldDecorate(dayView.day)) {
                decorator.decorate(facade);
            }
        }
        SpannableString text = new SpannableString(DayFormatter.DEFAULT.format(dayView.day));
        for (Object span : facade.getSpans()) {
            // Each span covers the whole day number.
            text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        dayView.setText(text);
        // Copied so each cell gets its own drawable state. Otherwise one decorator's drawable
        // would be shared by all the days it styles.
        Drawable selection = copy(facade.getSelectionDrawable() != null
                ? facade.getSelectionDrawable() : defaultSelector);
        Drawable background = facade.getBackgroundDrawable();
        // The background goes under the selection layer, so the checked disc draws on top of it.
        dayView.setBackground(background == null ? selection
                : new LayerDrawable(new Drawable[]{copy(background), selection}));
        // A day is disabled when a decorator disables it or it lies out of range. The text colours
        // turn it grey, and onDayClicked ignores it.
        dayView.setEnabled(!facade.areDaysDisabled() && inRange(dayView.day));
        // The check is restored from selectedDate, so a selection survives month changes and
        // redecoration.
        dayView.setChecked(dayView.day.equals(selectedDate));
    }

    /** Each cell needs its own drawable, since a drawable keeps the state of one view. */
    private Drawable copy(Drawable drawable) {
        // A drawable with no constant state cannot be duplicated and is returned as it is. mutate
        // keeps the copy's state apart from the original's.
        Drawable.ConstantState state = drawable.getConstantState();
        return state == null ? drawable : state.newDrawable(getResources()).mutate();
    }

    private void onDayClicked(DayView dayView) {
        // Blank cells and disabled cells ignore taps.
        if (dayView.day == null || !dayView.isEnabled()) {
            return;
        }
        selectedDate = dayView.day;
        // Updates every cell first, so the old day is unchecked before the listener runs.
        updateChecked();
        if (dateListener != null) {
            // The third argument is always true on this path, because only a tap reaches it.
            dateListener.onDateSelected(this, selectedDate, true);
        }
    }

    private void updateChecked() {
        for (DayView dayView : dayViews) {
            // A null selection unchecks every cell, which is what clearSelection relies on.
            dayView.setChecked(dayView.day != null && dayView.day.equals(selectedDate));
        }
    }

    private TextView headerText(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        view.setTextColor(Color.parseColor("#333333"));
        // An empty text marks the title, which gets the smaller size.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, text.isEmpty() ? 16 : 24);
        return view;
    }

    private int dp(int value) {
        // Converts dp to pixels and truncates: 48dp at a density of 2.0 gives 96 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /** A square day cell; checked while its day is selected. */
    private static class DayView extends CheckedTextView {
        /**
         * Null for cells outside the month shown; showMonth sets it, and click handling and
         * decorate read it.
         */
        CalendarDay day;

        DayView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Reusing the width spec for the height makes the rows, and so the grid's height,
            // follow the view's width.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
