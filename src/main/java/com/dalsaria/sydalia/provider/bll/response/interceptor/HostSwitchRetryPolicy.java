/*
 * Each call also decides the retry: it returns true while retryCount does not exceed the request's
 * configured count, and the host flip happens even when it returns false.
 */
package com.dalsaria.sydalia.provider.bll.response.interceptor;

import com.allalor.dal.request.core.callback.RetryPolicy;
import com.allalor.dal.request.core.model.XRequest;
import com.dalsaria.sydalia.provider.dal.net.config.ApiEndpoints;

/**
 * Switches the request between the two API hosts before each retry.
 */
public class HostSwitchRetryPolicy implements RetryPolicy {
    @Override
    public boolean shouldRetry(XRequest request, Integer retryCount, Throwable throwable) {
        String hostA = ApiEndpoints.mainHost(), hostB = ApiEndpoints.altHost();
        if (request.getUrl().startsWith(hostA)){
            // replace swaps every occurrence of the host string, not only the prefix; URLs on
            // neither host are left alone.
            request.setUrl(request.getUrl().replace(hostA, hostB));
        }else if (request.getUrl().startsWith(hostB)){
            request.setUrl(request.getUrl().replace(hostB, hostA));
        }
        return retryCount <= request.getRetryCount();
    }
}
