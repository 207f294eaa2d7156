/*
 * Obtains a device location through the AMap client and keeps the latest successful fix for later
 * reads. One shared instance is used. init or updateLocation chooses a mode from network and
 * provider state, builds a client if needed and starts a request. onLocationChanged stores a good
 * result, stops the client and drops the activity reference. When a client is built while offline,
 * disabled location services or a missing permission are thrown as the two checked exceptions
 * before any request starts.
 */
package com.seldeno.mls.v1.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.seldeno.android.util.Logger;

public class LocationFactory implements AMapLocationListener {

    /**
     * Holds the last fix whose error code was 0. A failed callback leaves the previous value in
     * place.
     */
    private AMapLocation aMapLocation;

    private Activity context;

    private AMapLocationClient client;

    /**
     * Eagerly created singleton, so every caller shares the same client and the same stored fix.
     */
    private static final LocationFactory locationFactory = new LocationFactory();

    private LocationFactory() {

    }

    public static LocationFactory getInstance() {
        return locationFactory;
    }

    /**
     * Always rebuilds the client, destroying any earlier one, and then starts a request. If the
     * checks throw, no new client is created and nothing is started.
     */
    public void init(Activity context) throws NotPermissionGPSException, NotOpenGPSException {
        this.context = context;
        initLocationClient(context);
        client.startLocation();
    }

    /**
     * Reuses an existing client without repeating the network or permission checks. The checks run
     * only when no client exists yet.
     */
    public void updateLocation(Activity context) throws NotPermissionGPSException, NotOpenGPSException {
        this.context = context;
        if (client != null) {
            client.startLocation();
        } else {
            initLocationClient(context);
            client.startLocation();
        }
    }

    private void initLocationClient(Context context) throws NotPermissionGPSException, NotOpenGPSException {
        AMapLocationClientOption option = new AMapLocationClientOption();
        // With a usable network, battery-saving mode is used. Otherwise the device-sensor mode
        // needs location services on and fine-location permission, and both are checked first.
        if (isNetworkAvailable(context)) {
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        } else {
            if (!isGPSOpen(context)) {
                throw new NotOpenGPSException("GPS定位没有打开");
            }

            if (!isGPSPermission(context)) {
                throw new NotPermissionGPSException("没有定位权限");
            }

            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
        }
        // The 2000 ms interval seldom matters, because onLocationChanged stops the client after
        // the first callback.
        option.setInterval(2000);
        // Destroys the old client so two clients never deliver to this listener.
        if (client != null) {
            client.onDestroy();
        }
        // Uses the application context so the client does not hold the activity.
        client = new AMapLocationClient(context.getApplicationContext());
        client.setLocationOption(option);
        client.setLocationListener(this);

    }

    /**
     * Returns null until a successful fix has arrived.
     */
    public AMapLocation getAMapLocation() {
        if (aMapLocation != null) {
            return aMapLocation;
        } else {
            return null;
        }
    }

    /**
     * Any non-null callback, good or bad, stops the client, so each startLocation yields at most
     * one delivered result. Errors are only logged.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                this.aMapLocation = aMapLocation;
            } else {
                Logger.e("AmapError", "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
            }
            client.stopLocation();
            this.context = null;
        }

    }

    /**
     * 判断网络是否可用
     * @param context
     * @return boolean
     */
    public boolean isNetworkAvailable(Context context) {

        ConnectivityManager cm =
                (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

        // A missing connectivity service falls through to false.
        if (cm == null) {
        } else {
            NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
            if (netWorkInfo != null && netWorkInfo.isConnected()) {

                // Counts only an active network that reports itself connected and in the CONNECTED
                // state.
                if (netWorkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 检查GPS定位权限
     * @param context
     * @return
     */
    public boolean isGPSPermission(Context context) {
        PackageManager pm = context.getPackageManager();
        // Fine location permission is checked, as device-sensor mode needs it.
        boolean permission = (PackageManager.PERMISSION_GRANTED ==
                                      pm.checkPermission("android.permission.ACCESS_FINE_LOCATION", context.getPackageName()));
        if (permission) {
            return true;
        }
        return false;

    }

    /**
     * 检查GPS定位是否打开
     */
    public final boolean isGPSOpen(Context context) {

        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        //Gps定位
        boolean providerEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        //网络定位
        boolean providerEnabled2 = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Either the GPS or the network provider being enabled counts as open.
        if (providerEnabled || providerEnabled2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Inner, non-static exception classes, so creating one needs an enclosing LocationFactory
     * instance.
     */
    public class NotPermissionGPSException extends Exception {
        public NotPermissionGPSException(String detailMessage) {
            super(detailMessage);
        }
    }

    public class NotOpenGPSException extends Exception {
        public NotOpenGPSException(String detailMessage) {
            super(detailMessage);
        }
    }
}
