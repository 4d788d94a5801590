/*
 * Stand-in for khandroid.ext.apache.http.conn.ssl.SSLSocketFactory (khandroid's repackaged Apache
 * HttpClient, which no repository serves): an Apache HttpClient 4.5 socket factory for TLS.
 * HttpClient's own SSLConnectionSocketFactory is not used because the Android classes bundle an
 * older org.apache.http.conn.ssl that it cannot load next to.
 */
package khandroid.ext.apache.http.conn.ssl;

import org.apache.http.HttpHost;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.apache.http.protocol.HttpContext;
import org.apache.http.ssl.SSLContexts;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;

public class SSLSocketFactory implements LayeredConnectionSocketFactory {
    /**
     * HttpClient 4.5's default check: the host must match the certificate's names.
     */
    public static final HostnameVerifier BROWSER_COMPATIBLE_HOSTNAME_VERIFIER = new DefaultHostnameVerifier();

    private final javax.net.ssl.SSLSocketFactory socketFactory;
    private final HostnameVerifier hostnameVerifier;

    /**
     * A null trust strategy keeps the platform's default certificate checks.
     */
    public SSLSocketFactory(TrustStrategy trustStrategy, HostnameVerifier hostnameVerifier)
            throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        this.socketFactory = SSLContexts.custom().loadTrustMaterial((KeyStore) null, trustStrategy).build()
                .getSocketFactory();
        this.hostnameVerifier = hostnameVerifier;
    }

    @Override
    public Socket createSocket(HttpContext context) throws IOException {
        return new Socket();
    }

    @Override
    public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
                                InetSocketAddress localAddress, HttpContext context) throws IOException {
        Socket plain = socket != null ? socket : createSocket(context);
        if (localAddress != null) {
            plain.bind(localAddress);
        }
        plain.connect(remoteAddress, connectTimeout);
        return createLayeredSocket(plain, host.getHostName(), remoteAddress.getPort(), context);
    }

    @Override
    public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
        SSLSocket sslSocket = (SSLSocket) socketFactory.createSocket(socket, target, port, true);
        sslSocket.startHandshake();
        if (!hostnameVerifier.verify(target, sslSocket.getSession())) {
            sslSocket.close();
            throw new SSLPeerUnverifiedException("Certificate does not match host " + target);
        }
        return sslSocket;
    }
}
