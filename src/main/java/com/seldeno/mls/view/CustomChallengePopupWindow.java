/*
 * Builds a one-wheel picker from the shared picker layout, hiding the other four wheels, and
 * hiding the unit label when there is no unit. The constructor matches the TextView's current
 * text, minus the unit, against the list to preselect the wheel. Both buttons dismiss; only
 * confirm with a non-empty list writes back and calls SelectResult.
 */
package com.seldeno.mls.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seldeno.mls.R;

import java.util.List;

/**
 * Bottom sheet with one wheel over the given values and their unit beside it. Confirm writes the
 * value and unit into the TextView (for example "5公里") and then reports the chosen index. The
 * wheel starts at the value the TextView already shows, if it is in the list.
 */
public class CustomChallengePopupWindow extends PopupWindow implements View.OnClickListener {

    private final TextView textView;
    private final SelectResult selectResult;
    private final List<String> data;
    private final String unit;
    private final PickerView pickerView;

    public CustomChallengePopupWindow(Activity context, TextView textView, SelectResult selectResult,
            List<String> data, String unit) {
        super(context);
        this.textView = textView;
        this.selectResult = selectResult;
        this.data = data;
        // Null becomes empty so the suffix check, label visibility and the written text need no
        // null checks.
        this.unit = unit == null ? "" : unit;
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_picker, null);
        pickerView = (PickerView) contentView.findViewById(R.id.picker_1);
        pickerView.setData(data);
        contentView.findViewById(R.id.picker_2).setVisibility(View.GONE);
        contentView.findViewById(R.id.picker_3).setVisibility(View.GONE);
        contentView.findViewById(R.id.picker_4).setVisibility(View.GONE);
        contentView.findViewById(R.id.picker_5).setVisibility(View.GONE);
        TextView unitView = (TextView) contentView.findViewById(R.id.picker_unit);
        unitView.setText(this.unit);
        unitView.setVisibility(this.unit.length() == 0 ? View.GONE : View.VISIBLE);
        if (textView != null) {
            String shown = textView.getText().toString().trim();
            // "5公里" with unit "公里" becomes "5" before the lookup; text not found in the list
            // leaves the wheel at its own default.
            if (this.unit.length() > 0 && shown.endsWith(this.unit)) {
                shown = shown.substring(0, shown.length() - this.unit.length());
            }
            int index = data.indexOf(shown);
            if (index >= 0) {
                pickerView.setSelected(index);
            }
        }
        contentView.findViewById(R.id.picker_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.picker_confirm).setOnClickListener(this);

        setContentView(contentView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, so cancel and confirm both close the sheet.
        dismiss();
        // An empty list is skipped, so data.get is never called on it and SelectResult is not
        // notified.
        if (v.getId() == R.id.picker_confirm && !data.isEmpty()) {
            int index = pickerView.getSelected();
            if (textView != null) {
                textView.setText(data.get(index) + unit);
            }
            // selectResult is called without a null check, so a confirm requires a listener.
            selectResult.resultData(index);
        }
    }

    public interface SelectResult {
        void resultData(int index);
    }
}
