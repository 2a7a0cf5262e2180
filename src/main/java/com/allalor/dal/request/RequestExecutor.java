package com.allalor.dal.request;

import com.allalor.dal.request.core.OkHttpManager;
import com.allalor.dal.request.core.XThrowable;
import com.allalor.dal.request.core.callback.ParamEncryptor;
import com.allalor.dal.request.core.callback.RequestEncryptor;
import com.allalor.dal.request.core.callback.RetryPolicy;
import com.allalor.dal.request.core.model.XRequest;
import com.allalor.dal.request.core.model.XRequestBuilder;
import com.allalor.dal.request.retry.RetryChecker;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.GzipSource;
import okio.Okio;

/**
 * Runs one XRequest: the parameter hooks, the OkHttp call (GET parameters in the query, POST
 * parameters as a JSON object), retries of network failures through the retry policy, the
 * response hooks and the conversion. Failures reach the subscriber as XThrowable.
 */
public class RequestExecutor {
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");

    public <T> Observable<T> request(XRequest request, Class<T> clazz) {
        return Observable.fromCallable(() -> execute(request, clazz))
                .retry((count, throwable) -> RetryChecker.isRetryable(throwable) && shouldRetry(request, count, throwable))
                .onErrorResumeNext((Throwable e) -> Observable.error(e instanceof XThrowable ? e : new XThrowable(false, e)));
    }

    private boolean shouldRetry(XRequest request, int count, Throwable throwable) {
        RetryPolicy policy = RequestConfig.getInstance().getRetryPolicy();
        return policy != null ? policy.shouldRetry(request, count, throwable) : count <= request.getRetryCount();
    }

    private <T> T execute(XRequest request, Class<T> clazz) throws Exception {
        request.setStartRequestTime(System.currentTimeMillis());
        TreeMap<String, String> parameters = request.getParameters();
        request.setSubmitParameters(parameters == null ? new TreeMap<>() : new TreeMap<>(parameters));
        for (ParamEncryptor interceptor : RequestConfig.getInstance().getParamInterceptors()) {
            interceptor.encryptParams(request);
        }
        Map<String, String> submit = request.getSubmitParameters();
        XRequestBuilder builder = XRequestBuilder.create();
        if ("Post".equals(request.getMethod())) {
            builder.url(request.getUrl()).post(RequestBody.create(JSON, new Gson().toJson(submit)));
        } else {
            HttpUrl.Builder url = HttpUrl.get(request.getUrl()).newBuilder();
            for (Map.Entry<String, String> e : submit.entrySet()) {
                url.addQueryParameter(e.getKey(), e.getValue());
            }
            builder.url(url.build());
        }
        if (request.getHeaders() != null) {
            for (Map.Entry<String, String> e : request.getHeaders().entrySet()) {
                builder.header(e.getKey(), e.getValue());
            }
        }
        long timeout = request.getTimeoutSeconds();
        OkHttpClient client = (request.isEnableCache() ? OkHttpManager.getCachedClient() : OkHttpManager.getDefaultClient())
                .newBuilder().connectTimeout(timeout, TimeUnit.SECONDS).readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS).build();
        byte[] bytes;
        try (Response response = client.newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + request.getUrl());
            }
            // A gzip Accept-Encoding set by a hook turns off OkHttp's own unzipping.
            bytes = "gzip".equalsIgnoreCase(response.header("Content-Encoding"))
                    ? Okio.buffer(new GzipSource(response.body().source())).readByteArray()
                    : response.body().bytes();
        }
        for (RequestEncryptor interceptor : RequestConfig.getInstance().getResponseInterceptors()) {
            bytes = interceptor.encrypt(request, bytes);
        }
        if (request.getResponseConverter() != null) {
            return request.getResponseConverter().convert(request, bytes, clazz);
        }
        String text = new String(bytes, "UTF-8");
        return clazz == String.class ? clazz.cast(text) : new Gson().fromJson(text, clazz);
    }
}
