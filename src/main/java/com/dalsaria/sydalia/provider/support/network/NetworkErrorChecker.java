/*
 * Classifies a throwable as a network failure by its type alone; causes are not inspected, so a
 * wrapped socket error or a null returns false.
 */
package com.dalsaria.sydalia.provider.support.network;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public final class NetworkErrorChecker {

    public static boolean isNetworkError(Throwable e) {
        // SocketTimeoutException extends InterruptedIOException, not SocketException, so it needs
        // its own test.
        return e instanceof UnknownHostException
                || e instanceof TimeoutException
                || e instanceof SocketException
                || e instanceof SocketTimeoutException;
    }
}
