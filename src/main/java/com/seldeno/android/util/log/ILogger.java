/*
 * Logging contract with one method per level taking a tag and message, plus println with an
 * explicit numeric priority.
 */
package com.seldeno.android.util.log;

public interface ILogger {
    public void i(String tag, String message);

    public void d(String tag, String message);

    public void v(String tag, String message);

    public void e(String tag, String message);

    public void w(String tag, String message);

    public void println(int priority, String tag,
            String message);
}
