package com.allalor.dal.request;

import android.content.Context;

import com.allalor.dal.request.core.callback.ParamEncryptor;
import com.allalor.dal.request.core.callback.RequestEncryptor;
import com.allalor.dal.request.core.callback.RetryPolicy;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide settings of the request library and the hooks every request runs through. Must be
 * set up before OkHttpManager is first touched.
 */
public final class RequestConfig {
    private static final RequestConfig instance = new RequestConfig();

    private Context context;
    private long cacheSize = 10 * 1024 * 1024;
    private long timeoutSeconds = 30;
    private int retryCount = 0;
    private final List<ParamEncryptor> paramInterceptors = new ArrayList<>();
    private final List<RequestEncryptor> responseInterceptors = new ArrayList<>();
    private RetryPolicy retryPolicy;

    private RequestConfig() {
    }

    public static RequestConfig getInstance() {
        return instance;
    }

    /**
     * Sets the context and drops the hooks registered before, so a second set-up does not run
     * them twice.
     */
    public RequestConfig init(Context context) {
        this.context = context.getApplicationContext();
        paramInterceptors.clear();
        responseInterceptors.clear();
        retryPolicy = null;
        return this;
    }

    public RequestConfig setTimeoutSeconds(long timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
        return this;
    }

    public RequestConfig setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    /**
     * Run in order on every request before it is sent; they fill its submit parameters.
     */
    public RequestConfig addParamInterceptor(ParamEncryptor interceptor) {
        paramInterceptors.add(interceptor);
        return this;
    }

    /**
     * Run in order on every response body before it is converted.
     */
    public RequestConfig addResponseInterceptor(RequestEncryptor interceptor) {
        responseInterceptors.add(interceptor);
        return this;
    }

    public RequestConfig setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public long getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public List<ParamEncryptor> getParamInterceptors() {
        return paramInterceptors;
    }

    public List<RequestEncryptor> getResponseInterceptors() {
        return responseInterceptors;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }
}
