package com.seldeno.mls.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Device state (network, GPS, version, keyboard) and the server's date strings.
 */
public class SystemUtil {

    /** versionName from the manifest, or "" when the package cannot be read. */
    public static String getCurrentVersionName(Context context) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The device's Android version, for example "14". */
    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Whether the GPS provider is switched on. */
    public static boolean isGPSProvided(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void hideInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Parses the server's "yyyy-MM-dd HH:mm:ss" (or a bare "yyyy-MM-dd"). */
    public static Date ConverToDate(String time) throws ParseException {
        if (time != null && time.trim().length() <= 10) {
            return new SimpleDateFormat("yyyy-MM-dd").parse(time.trim());
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
    }

    /** Whole calendar days from {@code start} to {@code end}; negative when end is earlier. */
    public static int getGapCount(Date start, Date end) {
        long from = dayStart(start).getTimeInMillis();
        long to = dayStart(end).getTimeInMillis();
        return (int) Math.round((to - from) / (24d * 60 * 60 * 1000));
    }

    /** Whether the date part of a "yyyy-MM-dd..." time is today. */
    public static boolean isToday(String time) {
        if (time == null || time.length() < 10) {
            return false;
        }
        return time.substring(0, 10).equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
    }

    private static Calendar dayStart(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
