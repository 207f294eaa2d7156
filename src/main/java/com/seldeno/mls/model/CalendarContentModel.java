package com.seldeno.mls.model;

import java.io.Serializable;

/**
 * Number of events on one day ("yyyy-MM-dd") of the calendar.
 */
public class CalendarContentModel implements Serializable {

    private String date;
    private int count;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
