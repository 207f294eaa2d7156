/*
 * One step run with a promise's settled arguments on done or fail.
 */
package com.seldeno.android.async;

public interface ICallback {
    void call(Arguments arguments);
}
