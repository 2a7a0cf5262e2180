/*
 * Static logging front end that forwards to one LogDelegate set by init. init must run before any
 * call reaches the delegate, or checkInitialized throws RuntimeException. The enabled flag
 * silences only info and debug; error calls always check initialization and forward.
 */
package com.dalsaria.xlog;

public class XLog {
    private static boolean initialized = false;
    private static LogDelegate delegate;
    private static boolean enabled = true;

    static void checkInitialized() {
        if (!initialized) {
            throw new RuntimeException("XLog is not initialized yet!");
        } else if (delegate == null) {
            throw new RuntimeException("XLog logDelegate is null!");
        }
    }

    public static void init(LogDelegate logDelegate) {
        // A null argument falls back to logcat output, so after init the delegate is never null.
        delegate = logDelegate == null ? new LogcatDelegate() : logDelegate;
        initialized = true;
    }

    public static void setEnabled(boolean isEnable) {
        enabled = isEnable;
    }

    public static void info(String tag, String message) {
        // When logging is disabled this returns before the initialization check, so disabled info
        // and debug calls never throw, even before init.
        if (enabled) {
            checkInitialized();
            delegate.info(tag, message);
        }
    }

    public static void error(String tag, String message, Throwable cause) {
        checkInitialized();
        delegate.error(tag, message, cause);
    }

    public static void error(String tag, Throwable cause) {
        // Forwards to the three-argument form, so the same initialization check applies.
        error(tag, "", cause);
    }

    public static void debug(String tag, String message) {
        if (enabled) {
            checkInitialized();
            delegate.debug(tag, message);
        }
    }

    public static void error(String tag, String message) {
        checkInitialized();
        delegate.error(tag, message);
    }
}
