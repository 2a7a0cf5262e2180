/*
 * Fills SslConfig's three fields lazily from platform defaults: the default trust store via
 * TrustManagerFactory, a TLS context built on that trust manager, and the default hostname
 * verifier.
 */
package com.allalor.dal.request.ssl;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class DefaultSslConfig extends SslConfig {

    @Override
    protected void ensureInitialized() throws KeyManagementException, NoSuchAlgorithmException {
        // hostnameVerifier is assigned last, so it serves as the done flag: if any earlier step
        // throws, it stays null and the next getter call runs the whole setup again.
        if (null == hostnameVerifier) {
            synchronized (DefaultSslConfig.this) {
                if (null == hostnameVerifier) {
                    // Use the platform's default certificate and host name checks
                    TrustManagerFactory trustManagerFactory =
                            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    try {
                        // A null KeyStore makes the factory load the system's default trusted
                        // certificates; a KeyStoreException is rewrapped so only the two declared
                        // exception types escape.
                        trustManagerFactory.init((KeyStore) null);
                    } catch (KeyStoreException e) {
                        throw new KeyManagementException(e);
                    }
                    trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
                    socketFactory = sslContext.getSocketFactory();
                    hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                }
            }
        }
    }

}
