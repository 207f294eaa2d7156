package com.seldeno.mls.view;

import android.app.Activity;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Birthday picker: year, month and day wheels from 1900 to this year. Confirm writes
 * "yyyy-MM-dd" into the TextView and calls SelectResult.resultData().
 */
public class SelectDatePopupWindow extends DatePopupWindow {

    public SelectDatePopupWindow(Activity context, TextView textView, SelectResult selectResult) {
        super(context, textView, selectResult, 1900, Calendar.getInstance().get(Calendar.YEAR), false);
    }
}
