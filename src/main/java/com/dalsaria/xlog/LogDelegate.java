/*
 * Log output target that XLog forwards info, debug and error calls to.
 */
package com.dalsaria.xlog;

public interface LogDelegate {
    void info(String tag, String message);

    void error(String tag, String message, Throwable cause);

    void debug(String tag, String message);

    void error(String tag, String message);
}
