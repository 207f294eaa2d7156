/*
 * Routes static log calls to one ILogger backend. The default backend forwards each level to
 * android.util.Log with the same tag and message. Only info, debug and error have static entry
 * points here.
 */
package com.seldeno.android.util;

import android.util.Log;

import com.seldeno.android.util.log.ILogger;

/**
 * Static logging front; the backend is an ILogger, by default Android's log.
 */
public class Logger {
    /**
     * Anonymous backend over Log: each method calls the Log method of the same level, and println
     * passes the priority through.
     */
    private static ILogger logger = new ILogger() {
        @Override
        public void i(String tag, String message) {
            Log.i(tag, message);
        }

        @Override
        public void d(String tag, String message) {
            Log.d(tag, message);
        }

        @Override
        public void v(String tag, String message) {
            Log.v(tag, message);
        }

        @Override
        public void e(String tag, String message) {
            Log.e(tag, message);
        }

        @Override
        public void w(String tag, String message) {
            Log.w(tag, message);
        }

        @Override
        public void println(int priority, String tag, String message) {
            Log.println(priority, tag, message);
        }
    };

    public static void i(String tag, String message) {
        logger.i(tag, message);
    }

    public static void d(String tag, String message) {
        logger.d(tag, message);
    }

    public static void e(String tag, String message) {
        logger.e(tag, message);
    }
}
