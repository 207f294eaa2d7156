package com.seldeno.mls.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items. Dragging moves the items under the centre line; on release the
 * item at the centre becomes the selection and is reported to the listener. Five rows are
 * visible, the centre one largest.
 */
public class PickerView extends View {

    private static final int VISIBLE_ROWS = 5;

    private List<String> data = new ArrayList<String>();
    private int selected;
    /**
     * How far the wheel has been dragged from the selected item's resting place, in pixels.
     */
    private float offset;
    private float lastY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private onSelectListener listener;

    public PickerView(Context context) {
        super(context);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The selection is kept when it is still inside the new list, otherwise it goes to 0.
     */
    public void setData(List<String> data) {
        this.data = data == null ? new ArrayList<String>() : data;
        if (selected >= this.data.size()) {
            selected = 0;
        }
        offset = 0;
        invalidate();
    }

    /**
     * Out-of-range indexes are clamped to the list. The listener is not called.
     */
    public void setSelected(int index) {
        selected = Math.max(0, Math.min(index, data.size() - 1));
        offset = 0;
        invalidate();
    }

    public int getSelected() {
        return selected;
    }

    public String getSelect(int index) {
        return data.get(index);
    }

    private float rowHeight() {
        return getHeight() / (float) VISIBLE_ROWS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float row = rowHeight();
        if (row <= 0 || data.isEmpty()) {
            return;
        }
        float centerY = getHeight() / 2f;
        for (int i = selected - VISIBLE_ROWS / 2 - 1; i <= selected + VISIBLE_ROWS / 2 + 1; i++) {
            if (i < 0 || i >= data.size()) {
                continue;
            }
            float y = centerY + (i - selected) * row + offset;
            // Size and opacity fall off with distance from the centre line.
            float scale = Math.max(0f, 1f - Math.abs(y - centerY) / (getHeight() / 2f));
            paint.setTextSize(row * (0.35f + 0.25f * scale));
            paint.setColor(Color.argb((int) (80 + 175 * scale), 0x33, 0x33, 0x33));
            float baseline = y - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(data.get(i), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                float row = rowHeight();
                // Dragging down brings earlier items to the centre, dragging up later ones.
                while (offset > row / 2 && selected > 0) {
                    selected--;
                    offset -= row;
                }
                while (offset < -row / 2 && selected < data.size() - 1) {
                    selected++;
                    offset += row;
                }
                if ((selected == 0 && offset > 0) || (selected == data.size() - 1 && offset < 0)) {
                    offset = 0;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                if (listener != null) {
                    listener.onSelect(data.get(selected));
                }
                break;
        }
        return true;
    }

    public interface onSelectListener {
        void onSelect(String text);
    }
}
