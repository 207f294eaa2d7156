package com.seldeno.mls.run.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.seldeno.mls.utils.SystemUtil;

/**
 * Small helpers for the run screens: GPS state, long toasts and a log tag of their own.
 */
public class Helper {
    private final Context context;

    public Helper(Context context) {
        this.context = context;
    }

    public boolean isGPSProvided() {
        return SystemUtil.isGPSProvided(context);
    }

    public void showLongToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /** Log lines of the run screens, under one tag. */
    public static class Logger {
        private static final String TAG = "run";

        public static void i(String message) {
            Log.i(TAG, String.valueOf(message));
        }

        public static void e(String message) {
            Log.e(TAG, String.valueOf(message));
        }
    }
}
