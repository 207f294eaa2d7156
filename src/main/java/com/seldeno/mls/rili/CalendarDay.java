/*
 * Value type for a calendar date, used by MaterialCalendarView for its cells, selection and range.
 * Ordering compares year, then month, then day, and equals and hashCode use the same three fields,
 * so it can serve as a map or set key. Converting back to Calendar or Date always gives midnight
 * in the default time zone.
 */
package com.seldeno.mls.rili;

import java.util.Calendar;
import java.util.Date;

/**
 * One day of the calendar (year, month 0-11 as in {@link Calendar}, day of month), immutable.
 */
public final class CalendarDay {
    private final int year;
    private final int month;
    private final int day;

    /** Today. */
    public CalendarDay() {
        // Goes through CalendarUtils, so the fields are today's date in the default time zone.
        this(CalendarUtils.getInstance());
    }

    /**
     * Reads only year, month and day; the calendar's time of day is ignored.
     */
    private CalendarDay(Calendar calendar) {
        this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static CalendarDay from(Calendar calendar) {
        // Null in gives null out, so an optional date, such as a cleared range end, passes
        // straight through.
        return calendar == null ? null : new CalendarDay(calendar);
    }

    public static CalendarDay from(Date date) {
        return date == null ? null : new CalendarDay(CalendarUtils.getInstance(date));
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /** A new Calendar at midnight of this day; callers may change it freely. */
    public Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        copyTo(calendar);
        return calendar;
    }

    /** Midnight of this day. */
    public Date getDate() {
        return getCalendar().getTime();
    }

    /** Sets {@code calendar} to midnight of this day. */
    public void copyTo(Calendar calendar) {
        // clear() first drops the hour, minute and every other field. Without it, set(year, month,
        // day) would keep the time the calendar already held, and the result would not be
        // midnight.
        calendar.clear();
        calendar.set(year, month, day);
    }

    public boolean isBefore(CalendarDay other) {
        return compareTo(other) < 0;
    }

    public boolean isAfter(CalendarDay other) {
        return compareTo(other) > 0;
    }

    /**
     * Compares field by field and never subtracts dates. For example, day 31 of month 0 against
     * day 1 of month 1 in the same year returns -1 at the month test.
     */
    private int compareTo(CalendarDay other) {
        if (year != other.year) {
            return year < other.year ? -1 : 1;
        }
        if (month != other.month) {
            return month < other.month ? -1 : 1;
        }
        return day == other.day ? 0 : (day < other.day ? -1 : 1);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CalendarDay)) {
            return false;
        }
        CalendarDay other = (CalendarDay) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        // Distinct for valid dates, because month and day both stay below 100. Year 2020, month 4,
        // day 9 gives (202000 + 4) * 100 + 9 = 20200409.
        return (year * 100 + month) * 100 + day;
    }

    @Override
    public String toString() {
        // Adds one to month so the text shows the usual month number; month 0 prints as 1.
        return "CalendarDay{" + year + "-" + (month + 1) + "-" + day + "}";
    }
}
