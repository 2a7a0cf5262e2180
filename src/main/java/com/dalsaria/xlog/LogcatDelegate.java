/*
 * Writes each log call to Android logcat, mapping info, debug and error to Log.i, Log.d and Log.e.
 * XLog uses it when init is given null.
 */
package com.dalsaria.xlog;

import android.util.Log;

public class LogcatDelegate implements LogDelegate {
    public LogcatDelegate() {
    }

    @Override
    public void info(String tag, String message) {
        Log.i(tag, message);
    }

    @Override
    public void error(String tag, String message, Throwable cause) {
        Log.e(tag, message, cause);
    }

    @Override
    public void debug(String tag, String message) {
        Log.d(tag, message);
    }

    @Override
    public void error(String tag, String message) {
        Log.e(tag, message);
    }
}
