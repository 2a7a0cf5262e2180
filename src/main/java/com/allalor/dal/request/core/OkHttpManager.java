/*
 * Builds and holds OkHttp clients that share one TLS setup taken from a static SslConfig.
 * createSslBuilder applies its socket factory, trust manager and hostname verifier along with an
 * HTTP/1.1 plus HTTP/2 protocol list. createBuilder adds one timeout for connect, read and write
 * and, when asked, a disk cache with a network interceptor. A plain client and a cached client are
 * each built once when the class is first loaded, so RequestConfig must already hold its context,
 * timeout and cache size by then.
 */
package com.allalor.dal.request.core;

import android.util.Log;

import com.allalor.dal.request.RequestConfig;
import com.allalor.dal.request.core.callback.NetworkInterceptor;
import com.allalor.dal.request.ssl.DefaultSslConfig;
import com.allalor.dal.request.ssl.SslConfig;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public final class OkHttpManager {
    private static final String TAG = OkHttpManager.class.getSimpleName();

    private OkHttpManager() {
    }

    /**
     * Must stay above defaultClient and cachedClient, because static fields initialize in text
     * order; moved below them it would still be null when buildDefaultClient runs.
     */
    private static SslConfig sslConfig = new DefaultSslConfig();

    public static OkHttpClient.Builder createBuilder(long timeoutSeconds, boolean enableCache) {
        OkHttpClient.Builder builder = createSslBuilder();
        try {
            builder.connectTimeout(timeoutSeconds, TimeUnit.SECONDS);
            builder.readTimeout(timeoutSeconds, TimeUnit.SECONDS);
            builder.writeTimeout(timeoutSeconds, TimeUnit.SECONDS);
            if (enableCache) {
                // The cache lives in an OkHttpCache folder under the app's cache directory. If
                // building it throws, for example with no context set, the error is only logged
                // and the builder comes back with its timeouts but no cache or interceptor.
                builder.cache(new Cache(
                        new File(RequestConfig.getInstance().getContext().getCacheDir(), "OkHttpCache"),
                        RequestConfig.getInstance().getCacheSize()));
                builder.addNetworkInterceptor(new NetworkInterceptor());
            }

        } catch (Exception e) {
            Log.e(TAG, "", e);
        }

        return builder;
    }

    private static OkHttpClient defaultClient = buildDefaultClient();

    public static OkHttpClient getDefaultClient() {
        return defaultClient;
    }

    private static OkHttpClient cachedClient = buildCachedClient();

    public static OkHttpClient getCachedClient() {
        return cachedClient;
    }

    public static OkHttpClient.Builder createSslBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        try {
            // If the SSL setup throws here, the protocol list and hostname verifier below are
            // skipped too, and the builder keeps OkHttp's defaults for all three.
            builder.sslSocketFactory(sslConfig.getSocketFactory(), sslConfig.getTrustManager());
            builder.protocols(Arrays.asList(Protocol.HTTP_1_1, Protocol.HTTP_2));
            builder.hostnameVerifier(sslConfig.getHostnameVerifier());
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return builder;
    }

    private static OkHttpClient buildDefaultClient() {
        OkHttpClient.Builder builder = createBuilder(RequestConfig.getInstance().getTimeoutSeconds(), false);
        return builder.build();
    }

    private static OkHttpClient buildCachedClient() {
        OkHttpClient.Builder builder = createBuilder(RequestConfig.getInstance().getTimeoutSeconds(), true);
        return builder.build();
    }

}
