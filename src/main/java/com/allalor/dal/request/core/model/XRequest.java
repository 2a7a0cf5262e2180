/*
 * Describes one HTTP call as a mutable fluent object: most setters return the same instance so
 * calls chain, and request() passes it with a target class to a new RequestExecutor, which returns
 * an Observable. Headers and parameters are TreeMaps created on first use, so they stay sorted by
 * key and are null until something is added. Retry count and timeout use -1 as unset and fall back
 * to RequestConfig when read, so later changes to the global config still reach requests that
 * never set them.
 */
package com.allalor.dal.request.core.model;

import com.allalor.dal.request.RequestConfig;
import com.allalor.dal.request.RequestExecutor;
import com.allalor.dal.request.core.body.RequestPart;
import com.allalor.dal.request.core.converter.ResponseConverter;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.TreeMap;

public class XRequest {
    private static final String TAG = XRequest.class.getSimpleName();


    /**
     * The method is kept as the strings "Get" or "Post" and is switched only by useGet and
     * usePost, so a fresh request is a GET.
     */
    private String method = "Get";

    private String url;
    private TreeMap<String, String> headers;
    /**
     * Any negative value means unset and the getters read RequestConfig instead, while 0 is a real
     * value: after setRetryCount(0), getRetryCount returns 0, not the global count.
     */
    private int retryCount = -1;
    private long timeoutSeconds = -1;
    private TreeMap<String, String> parameters;
    private TreeMap<String, RequestPart> fileParameters;
    private TreeMap<String, String> submitParameters;


    private ResponseConverter responseConverter;

    private HashMap<String, Object> requestConfigurations;

    private boolean skipEncrypt;
    private boolean skipPublicParams;

    private int minRequestTime;
    private long startRequestTime;

    private boolean enableCache;
    private boolean retry;

    public XRequest() {
    }

    /**
     * Reached only through create; the public no-argument constructor leaves url null until setUrl
     * is called.
     */
    private XRequest(String url) {
        this.url = url;
    }

    public static XRequest create(String url) {
        return new XRequest(url);
    }

    public XRequest setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public XRequest setResponseConverter(ResponseConverter responseConverter) {
        this.responseConverter = responseConverter;
        return this;
    }

    public XRequest addHeader(String name, Object value) {
        if (null == headers) {
            headers = new TreeMap<>();
        }
        // Values go through String.valueOf, so a null value is stored as the text "null" rather
        // than skipped as addParameter does.
        headers.put(name, String.valueOf(value));
        return this;
    }

    public XRequest setEnableCache(boolean enableCache) {
        this.enableCache = enableCache;
        return this;
    }

    public <T> Observable<T> request(Class<T> clazz) {
        // Each call builds a fresh RequestExecutor and passes this object itself, not a copy, with
        // the class the response should become.
        return new RequestExecutor().request(this, clazz);
    }

    public String getUrl() {
        return url;
    }

    public void setStartRequestTime(long startRequestTime) {
        this.startRequestTime = startRequestTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSubmitParameters(TreeMap<String, String> submitParameters) {
        this.submitParameters = submitParameters;
    }

    public XRequest setTimeoutSeconds(long timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
        return this;
    }

    public XRequest addParameter(String name, Object value) {
        // Null values are dropped before the map is created, so getParameters stays null if every
        // value added was null.
        if (null != value) {
            if (null == parameters) {
                parameters = new TreeMap<>();
            }
            parameters.put(name, String.valueOf(value));
        }
        return this;
    }

    public String getMethod() {
        return method;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }


    public int getMinRequestTime() {
        return minRequestTime;
    }

    public long getStartRequestTime() {
        return startRequestTime;
    }

    public XRequest useGet() {
        this.method = "Get";
        return this;
    }

    public XRequest usePost() {
        this.method = "Post";
        return this;
    }



    public int getRetryCount() {
        // Example: after setRetryCount(-5) this returns the global count, the same as never
        // calling the setter.
        if (retryCount < 0) {
            return RequestConfig.getInstance().getRetryCount();
        }
        return retryCount;
    }


    /**
     * Returns the live map, not a copy, so a caller that edits it changes this request's headers.
     */
    public TreeMap<String, String> getHeaders() {
        return headers;
    }



    public TreeMap<String, String> getParameters() {
        return parameters;
    }

    public TreeMap<String, RequestPart> getFileParameters() {
        return fileParameters;
    }

    public long getTimeoutSeconds() {
        if (timeoutSeconds < 0) {
            return RequestConfig.getInstance().getTimeoutSeconds();
        }
        return timeoutSeconds;
    }

    public TreeMap<String, String> getSubmitParameters() {
        return submitParameters;
    }

    public ResponseConverter getResponseConverter() {
        return responseConverter;
    }


    public boolean isSkipEncrypt() {
        return skipEncrypt;
    }


    public boolean isEnableCache() {
        return enableCache;
    }

    public boolean isRetry() {
        return retry;
    }

    @Override
    public String toString() {
        // Prints the raw retryCount and timeoutSeconds fields, so an unset value shows as -1
        // instead of the effective global value.
        return "XRequest{" +
                "url='" + url + '\'' +
                ", method='" + method + '\'' +
                ", headers=" + headers +
                ", retryCount=" + retryCount +
                ", timeoutSeconds=" + timeoutSeconds +
                ", parameters=" + parameters +
                ", fileParameters=" + fileParameters +
                ", submitParameters=" + submitParameters +
                ", responseConverter=" + responseConverter +
                ", requestConfigurations=" + requestConfigurations +
                ", skipEncrypt=" + skipEncrypt +
                ", skipPublicParams=" + skipPublicParams +
                ", minRequestTime=" + minRequestTime +
                ", startRequestTime=" + startRequestTime +
                ", isEnableCache=" + enableCache +
                ", isRetry=" + retry +
                '}';
    }
}
