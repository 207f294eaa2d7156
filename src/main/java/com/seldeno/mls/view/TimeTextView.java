package com.seldeno.mls.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Countdown text: setTime gives the time left as days, hours, minutes and seconds; it is then
 * shown as "1天02时03分04秒" and counts down by itself once a second until zero.
 */
public class TimeTextView extends TextView {

    /**
     * Elapsed-realtime moment the countdown reaches zero.
     */
    private long endAt;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (show() > 0) {
                postDelayed(this, 1000);
            }
        }
    };

    public TimeTextView(Context context) {
        super(context);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Each part must be a whole number; the parts need not be normalised (90 minutes is fine).
     */
    public void setTime(String day, String hour, String minute, String second) {
        long seconds = ((Long.parseLong(day.trim()) * 24 + Long.parseLong(hour.trim())) * 60
                + Long.parseLong(minute.trim())) * 60 + Long.parseLong(second.trim());
        endAt = SystemClock.elapsedRealtime() + Math.max(0, seconds) * 1000;
        removeCallbacks(tick);
        tick.run();
    }

    /**
     * Shows the whole seconds left and returns them.
     */
    private long show() {
        long s = Math.max(0, (endAt - SystemClock.elapsedRealtime() + 999) / 1000);
        setText(String.format("%d天%02d时%02d分%02d秒", s / 86400, s / 3600 % 24, s / 60 % 60, s % 60));
        return s;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(tick);
        if (endAt != 0) {
            tick.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
