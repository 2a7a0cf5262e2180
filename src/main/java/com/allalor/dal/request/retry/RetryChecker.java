/*
 * Decides whether a failure is worth retrying by its exception type, treating unknown host,
 * timeout and socket errors as retryable.
 */
package com.allalor.dal.request.retry;

import com.allalor.dal.request.core.XThrowable;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public final class RetryChecker {

    private static boolean isRetryableCause(XThrowable xThrowable) {
        return isRetryable(xThrowable.getCause());
    }

    public static boolean isRetryable(Throwable throwable) {
        // An XThrowable is judged only by its cause, recursively, so nested wrappers unwrap until
        // a plain throwable or a null cause is reached; a null cause is not retryable.
        if (
                (throwable instanceof XThrowable && isRetryableCause((XThrowable) throwable)) ||
                throwable instanceof UnknownHostException ||
                throwable instanceof TimeoutException ||
                throwable instanceof SocketException ||
                throwable instanceof SocketTimeoutException) {
            return true;
        }
        return false;
    }

}
