package com.seldeno.android.async;

/**
 * The outcome of a request: done callbacks run when it succeeds, fail callbacks when it fails,
 * both on the main thread. A callback added after the outcome is known runs at once.
 */
public interface IPromise {
    IPromise done(ICallback callback);

    IPromise fail(ICallback callback);
}
