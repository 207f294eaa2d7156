/*
 * A promise settled at most once. Callbacks added while it is pending are queued, and resolve or
 * reject stores the arguments and runs the matching queue. A callback added after settling runs at
 * once on the adding thread if it matches the outcome; otherwise it is dropped.
 */
package com.seldeno.android.async;

import java.util.ArrayList;
import java.util.List;

/**
 * The IPromise that the request side resolves or rejects once.
 */
public class Deferred implements IPromise {
    private final List<ICallback> doneCallbacks = new ArrayList<ICallback>();
    private final List<ICallback> failCallbacks = new ArrayList<ICallback>();
    private Arguments result;
    private boolean succeeded;

    @Override
    public synchronized IPromise done(ICallback callback) {
        if (result == null) {
            doneCallbacks.add(callback);
        } else if (succeeded) {
            callback.call(result);
        }
        return this;
    }

    @Override
    public synchronized IPromise fail(ICallback callback) {
        if (result == null) {
            failCallbacks.add(callback);
        } else if (!succeeded) {
            callback.call(result);
        }
        return this;
    }

    public void resolve(Object... values) {
        settle(true, new Arguments(values));
    }

    public void reject(Object... values) {
        settle(false, new Arguments(values));
    }

    /**
     * Only the first settle counts, and later resolve or reject calls return without effect. Both
     * queues are then emptied, so callbacks on the losing side never run and are released.
     */
    private synchronized void settle(boolean ok, Arguments arguments) {
        if (result != null) {
            return;
        }
        result = arguments;
        succeeded = ok;
        for (ICallback callback : ok ? doneCallbacks : failCallbacks) {
            callback.call(arguments);
        }
        doneCallbacks.clear();
        failCallbacks.clear();
    }
}
