/*
 * Base class holding the TLS pieces an HTTP client needs. Each getter first calls
 * ensureInitialized, so subclasses can build the values lazily on first use, and every getter may
 * throw the setup exceptions.
 */
package com.allalor.dal.request.ssl;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public abstract class SslConfig {
    protected HostnameVerifier hostnameVerifier;
    protected SSLSocketFactory socketFactory;
    protected X509TrustManager trustManager;

    /**
     * Implementations must set all three fields and tolerate being called again, since each getter
     * calls it.
     */
    protected abstract void ensureInitialized() throws KeyManagementException, NoSuchAlgorithmException;

    public HostnameVerifier getHostnameVerifier() throws KeyManagementException, NoSuchAlgorithmException {
        ensureInitialized();
        return hostnameVerifier;
    }

    public SSLSocketFactory getSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        ensureInitialized();
        return socketFactory;
    }

    public X509TrustManager getTrustManager() throws KeyManagementException, NoSuchAlgorithmException {
        ensureInitialized();
        return trustManager;
    }
}
