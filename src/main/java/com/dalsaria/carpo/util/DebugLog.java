/*
 * Logcat wrapper that writes debug and error messages under one fixed tag, gated by a static
 * switch that starts on and toggle flips at runtime.
 */
package com.dalsaria.carpo.util;

import android.util.Log;

/**
 * @Desc 日志工具
 */
public class DebugLog {
    private static final String TAG_LOG = "LibInstaller";
    private static boolean DEBUG_ON = true;

    public static void d(String msg) {
        if (DEBUG_ON)
            Log.d(TAG_LOG, msg);
    }

    public static void e(String msg) {
        if (DEBUG_ON)
            Log.e(TAG_LOG, msg);
    }

    public static void toggle(boolean debug) {
        // Affects every later call in the process, because the switch is shared static state.
        DEBUG_ON = debug;
    }
}
