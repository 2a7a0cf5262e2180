/*
 * Decides from the request, attempts so far and failure whether to retry.
 */
package com.allalor.dal.request.core.callback;

import com.allalor.dal.request.core.model.XRequest;

public interface RetryPolicy {
    boolean shouldRetry(XRequest request, Integer retryCount, Throwable throwable);
}
