/*
 * Thin wrappers over android.util.Log. log and debug use the library tag, while debugWithTag and
 * error append a suffix to it. A null message is logged as the text "null".
 */
package com.dalsaria.update.util;

import android.util.Log;

/**
 * The update library's log, under the tag Constants.TAG.
 */
public class Logger {

    public static void log(String msg) {
        Log.i(Constants.TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(Constants.TAG, String.valueOf(msg));
    }

    public static void debugWithTag(String tag, String msg) {
        Log.d(Constants.TAG + tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(Constants.TAG + tag, String.valueOf(msg));
    }
}
