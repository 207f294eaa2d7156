package com.seldeno.mls.view;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * Button for sending an SMS code. A click goes to the listener set with setOnClickListener and
 * then disables the button for the countdown length, showing the seconds left followed by the
 * "after" text; at zero it shows the "before" text and is enabled again. A countdown still running
 * when the screen is destroyed carries over to the next screen's onCreate.
 */
public class TimeButton extends Button implements View.OnClickListener {

    /**
     * Elapsed-realtime end of a countdown left running by a destroyed screen, 0 if none.
     */
    private static long pendingEnd;

    private long length = 60 * 1000;
    private String textAfter = "秒后重新获取";
    private String textBefore = "获取验证码";
    private OnClickListener clickListener;
    private long endAt;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = endAt - SystemClock.elapsedRealtime();
            if (left <= 0) {
                endAt = 0;
                setEnabled(true);
                setText(textBefore);
                return;
            }
            setEnabled(false);
            setText((left + 999) / 1000 + textAfter);
            postDelayed(this, Math.min(1000, left));
        }
    };

    public TimeButton(Context context) {
        super(context);
        super.setOnClickListener(this);
    }

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(this);
    }

    /**
     * Keeps the caller's listener; the button itself stays its own click listener. Passing null
     * leaves the button inert: clicks neither reach anyone nor start a countdown.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    @Override
    public void onClick(View v) {
        if (clickListener == null) {
            return;
        }
        clickListener.onClick(v);
        start(SystemClock.elapsedRealtime() + length);
    }

    private void start(long end) {
        endAt = end;
        removeCallbacks(tick);
        tick.run();
    }

    public TimeButton setTextAfter(String textAfter) {
        this.textAfter = textAfter;
        return this;
    }

    public TimeButton setTextBefore(String textBefore) {
        this.textBefore = textBefore;
        if (endAt == 0) {
            setText(textBefore);
        }
        return this;
    }

    public TimeButton setLenght(long length) {
        this.length = length;
        return this;
    }

    /**
     * Resumes a countdown that an earlier screen left unfinished.
     */
    public void onCreate(Bundle savedInstanceState) {
        long end = pendingEnd;
        pendingEnd = 0;
        if (end > SystemClock.elapsedRealtime()) {
            start(end);
        }
    }

    public void onDestroy() {
        removeCallbacks(tick);
        pendingEnd = endAt;
    }
}
