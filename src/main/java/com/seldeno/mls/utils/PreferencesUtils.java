/*
 * Static helpers that read and write typed values in one private SharedPreferences file. Each call
 * gets the file through prefs. Each put opens an editor, writes one key, commits synchronously,
 * and returns whether the write was stored. Getters fall back to a caller-given default, or to
 * null, 0 or false.
 */
package com.seldeno.mls.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key-value settings (logged-in user, tokens, counters) kept in one SharedPreferences file.
 */
public class PreferencesUtils {
    /**
     * Changing this name points every helper at a different file, so values stored under the old
     * name would no longer be found.
     */
    public static final String PREFERENCE_NAME = "preferences";

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean putString(Context context, String key, String value) {
        // commit blocks until the write finishes and returns its result, so calls on the main
        // thread wait for disk.
        return prefs(context).edit().putString(key, value).commit();
    }

    /** null when the key is missing. */
    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static boolean putInt(Context context, String key, int value) {
        return prefs(context).edit().putInt(key, value).commit();
    }

    /** 0 when the key is missing. */
    public static int getInt(Context context, String key) {
        // A stored 0 and a missing key look the same to the caller.
        return prefs(context).getInt(key, 0);
    }

    public static boolean putFloat(Context context, String key, float value) {
        return prefs(context).edit().putFloat(key, value).commit();
    }

    /**
     * Reading a key that was stored with a different type throws ClassCastException, as
     * SharedPreferences does for every typed getter.
     */
    public static float getFloat(Context context, String key, float defaultValue) {
        return prefs(context).getFloat(key, defaultValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return prefs(context).edit().putBoolean(key, value).commit();
    }

    /** false when the key is missing. */
    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }
}
