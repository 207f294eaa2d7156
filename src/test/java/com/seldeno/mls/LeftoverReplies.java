package com.seldeno.mls;

import android.os.Looper;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;

/**
 * Runs as each test's application is set up (named in META-INF/services): waits until the
 * requests that the last test left in flight have answered, then drops their replies from the
 * main looper. Else a screen of the last test would take its reply during the next test's setup,
 * where there is no activity thread yet.
 */
public class LeftoverReplies implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        if (Looper.getMainLooper() == null) {
            return;
        }
        TestSupport.awaitRequests();
        ((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
    }
}
