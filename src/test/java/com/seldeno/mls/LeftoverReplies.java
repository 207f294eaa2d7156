package com.seldeno.mls;

import android.os.Looper;

import com.seldeno.android.remote.Http;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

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
        try {
            Field field = Http.class.getDeclaredField("executor");
            field.setAccessible(true);
            ThreadPoolExecutor executor = (ThreadPoolExecutor) field.get(Http.instance());
            long end = System.currentTimeMillis() + 30000;
            int quiet = 0;
            while (quiet < 3 && System.currentTimeMillis() < end) {
                quiet = executor.getActiveCount() == 0 && executor.getQueue().isEmpty() ? quiet + 1 : 0;
                Thread.sleep(20);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
        ((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
    }
}
