package com.dalsaria.sydalia.provider.bll.response.interceptor;

import com.allalor.dal.request.core.callback.d;

/**
 * Switches the request between the two API hosts before each retry.
 */
public class HostSwitchRetryPolicy implements d {
    @Override
    public boolean a(com.allalor.dal.request.core.d.a_2 request, Integer retryCount, Throwable throwable) {
        // Each call flips the host, so successive retries alternate between the two; other hosts
        // are left as they are.
        if (request.a().startsWith("http://host-a.example")){
            request.a(request.a().replace("http://host-a.example", "http://host-b.example"));
        }else if (request.a().startsWith("http://host-b.example")){
            request.a(request.a().replace("http://host-b.example", "http://host-a.example"));
        }
        // Retries continue while the count has not passed the request's limit.
        return retryCount <= request.g();
    }
}
