package com.seldeno.mls.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seldeno.mls.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Bottom sheet with year, month, day, hour and minute wheels. Confirm writes the choice into the
 * given TextView as "yyyy-MM-dd HH:mm:00" and then calls SelectResult. The wheels start at the
 * date already in the TextView, or at now. Years run from 2016, so setDefaultSelection's year
 * index counts from 2016.
 */
public class DatePopupWindow extends PopupWindow implements View.OnClickListener {

    private final int firstYear;
    private final boolean withTime;
    private final TextView textView;
    private final SelectResult selectResult;
    private PickerView yearView;
    private PickerView monthView;
    private PickerView dayView;
    private PickerView hourView;
    private PickerView minuteView;

    public DatePopupWindow(Activity context, TextView textView, SelectResult selectResult) {
        this(context, textView, selectResult, 2016, Calendar.getInstance().get(Calendar.YEAR) + 10, true);
    }

    /**
     * Without time, the hour and minute wheels are hidden and only "yyyy-MM-dd" is written.
     */
    protected DatePopupWindow(Activity context, TextView textView, SelectResult selectResult,
            int firstYear, int lastYear, boolean withTime) {
        super(context);
        this.firstYear = firstYear;
        this.withTime = withTime;
        this.textView = textView;
        this.selectResult = selectResult;
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_picker, null);
        yearView = (PickerView) contentView.findViewById(R.id.picker_1);
        monthView = (PickerView) contentView.findViewById(R.id.picker_2);
        dayView = (PickerView) contentView.findViewById(R.id.picker_3);
        hourView = (PickerView) contentView.findViewById(R.id.picker_4);
        minuteView = (PickerView) contentView.findViewById(R.id.picker_5);
        yearView.setData(numbers(firstYear, lastYear, "%d年"));
        monthView.setData(numbers(1, 12, "%02d月"));
        hourView.setData(numbers(0, 23, "%02d时"));
        minuteView.setData(numbers(0, 59, "%02d分"));
        PickerView.onSelectListener monthChange = new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                fillDays();
            }
        };
        yearView.setOnSelectListener(monthChange);
        monthView.setOnSelectListener(monthChange);
        if (!withTime) {
            setInVisible();
        }
        contentView.findViewById(R.id.picker_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.picker_confirm).setOnClickListener(this);

        Calendar start = Calendar.getInstance();
        try {
            start.setTime(new SimpleDateFormat(withTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd", Locale.CHINA)
                    .parse(textView.getText().toString().trim()));
        } catch (ParseException e) {
            // Nothing chosen yet: start at now.
        }
        setDefaultSelection(start.get(Calendar.YEAR) - firstYear, start.get(Calendar.MONTH),
                start.get(Calendar.DAY_OF_MONTH) - 1, start.get(Calendar.HOUR_OF_DAY),
                start.get(Calendar.MINUTE));

        setContentView(contentView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    private static List<String> numbers(int from, int to, String format) {
        List<String> list = new ArrayList<String>();
        for (int i = from; i <= to; i++) {
            list.add(String.format(format, i));
        }
        return list;
    }

    /**
     * Rebuilds the day wheel for the chosen month, keeping the day where it still exists.
     */
    private void fillDays() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(firstYear + yearView.getSelected(), monthView.getSelected(), 1);
        int day = dayView.getSelected();
        dayView.setData(numbers(1, month.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d日"));
        dayView.setSelected(day);
    }

    /**
     * Hides the hour and minute wheels, for a date-only choice. The written text still carries
     * the (unchanged) time part.
     */
    public void setInVisible() {
        hourView.setVisibility(View.GONE);
        minuteView.setVisibility(View.GONE);
    }

    /**
     * Indexes into the wheels: years from the first year, months from 0, days from 0 (the 1st),
     * hours and minutes from 0. Out-of-range indexes are clamped to the wheel.
     */
    public void setDefaultSelection(int year, int month, int day, int hour, int minute) {
        yearView.setSelected(year);
        monthView.setSelected(month);
        fillDays();
        dayView.setSelected(day);
        hourView.setSelected(hour);
        minuteView.setSelected(minute);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.picker_confirm) {
            String date = String.format(Locale.CHINA, "%04d-%02d-%02d", firstYear + yearView.getSelected(),
                    monthView.getSelected() + 1, dayView.getSelected() + 1);
            if (withTime) {
                date += String.format(Locale.CHINA, " %02d:%02d:00", hourView.getSelected(),
                        minuteView.getSelected());
            }
            textView.setText(date);
            selectResult.resultData();
        }
    }

    public interface SelectResult {
        void resultData();
    }
}
