// Stand-in for the AMap location SDK's AMapLocationClient: a device. It hands on to Android's LocationManager
// (GPS, plus the network provider unless the mode is Device_Sensors) on the main looper, and passes each
// position on to its listener as an AMapLocation; without location permission it reports AMap's error 12.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final LocationListener androidListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(new AMapLocation(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (started) {
            return;
        }
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            fail(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限");
            return;
        }
        try {
            started = true;
            // GPS updates are requested in every mode, Battery_Saving included, whereas the real
            // SDK's Battery_Saving mode positions by network only, without GPS.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.getInterval(), 0,
                    androidListener, Looper.getMainLooper());
            if (option.getLocationMode() != AMapLocationClientOption.AMapLocationMode.Device_Sensors
                    && locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, option.getInterval(), 0,
                        androidListener, Looper.getMainLooper());
            }
        } catch (RuntimeException e) {
            started = false;
            fail(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "定位失败: " + e.getMessage());
        }
    }

    public void stopLocation() {
        if (started) {
            started = false;
            locationManager.removeUpdates(androidListener);
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void fail(int code, String info) {
        final AMapLocation error = new AMapLocation(LocationManager.GPS_PROVIDER);
        error.setErrorCode(code);
        error.setErrorInfo(info);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(error);
            }
        });
    }

    private void deliver(AMapLocation location) {
        if (option.isOnceLocation()) {
            stopLocation();
        }
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}
