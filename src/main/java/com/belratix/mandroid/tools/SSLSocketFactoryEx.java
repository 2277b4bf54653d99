/*
 * Subclasses Apache's SSLSocketFactory so that every socket it makes comes from a TLS SSLContext.
 * That context uses the platform's default trust managers and no key managers. The superclass is
 * still built from the given truststore and supplies the hostname verifier. Layered sockets are
 * checked against the host name before they are returned.
 */
package com.belratix.mandroid.tools;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * SSLSocketFactoryEx creates its sockets from its own TLS context, which
 * trusts the certificates of the system's default trust store.
 */
public class SSLSocketFactoryEx extends SSLSocketFactory {
    /**
     * The field initialiser runs before the constructor body, so the context exists there but only
     * becomes usable after init below.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public SSLSocketFactoryEx(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);

        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Passing a null KeyStore makes the factory load the default trust store.
        trustManagerFactory.init((KeyStore) null);

        sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // The check runs after the TLS socket is created and before it is returned, so a host
        // mismatch surfaces as an exception to the caller.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        // An unconnected socket is returned with no host check, since the host is not known yet.
        return sslContext.getSocketFactory().createSocket();
    }
}
