/*
 * Binds TrackerService in onCreate with BIND_AUTO_CREATE and unbinds in onDestroy, so the service
 * is created if needed and stays bound while the screen exists. The connection stores the binder
 * for subclasses only when it is a TrackerService.ServiceBinder, and clears it when the connection
 * drops.
 */
package com.seldeno.mls.run.activity.base;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.seldeno.mls.run.service.TrackerService;

/**
 * Base of the run screens: binds the recording service for the screen's life. serviceBinder
 * stays null until the service is connected.
 */
public class BaseActivity extends Activity {

    protected TrackerService.ServiceBinder serviceBinder;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Any other binder type leaves serviceBinder unchanged.
            if (service instanceof TrackerService.ServiceBinder) {
                serviceBinder = (TrackerService.ServiceBinder) service;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBinder = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindService(new Intent(this, TrackerService.class), connection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        unbindService(connection);
        // Cleared here as well, because onServiceDisconnected is not called when the activity
        // unbinds itself.
        serviceBinder = null;
        super.onDestroy();
    }
}
