package com.allalor.dal.request.core.callback;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Network hook of the cached client: marks each reply cacheable for a minute, so a request that
 * enables the cache can be answered from it.
 */
public class NetworkInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request()).newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", "public, max-age=60")
                .build();
    }
}
