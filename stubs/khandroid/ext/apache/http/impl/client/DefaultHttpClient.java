/*
 * Stand-in for khandroid.ext.apache.http.impl.client.DefaultHttpClient (khandroid's repackaged
 * Apache HttpClient, which no repository serves). It hands every call on to an Apache HttpClient
 * 4.5 client built over the given connection manager.
 */
package khandroid.ext.apache.http.impl.client;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;

import khandroid.ext.apache.http.impl.conn.PoolingClientConnectionManager;

public class DefaultHttpClient extends CloseableHttpClient {
    private final CloseableHttpClient client;

    public DefaultHttpClient(PoolingClientConnectionManager connectionManager) {
        client = HttpClients.custom().setConnectionManager(connectionManager).build();
    }

    @Override
    protected CloseableHttpResponse doExecute(HttpHost target, HttpRequest request, HttpContext context)
            throws IOException {
        return client.execute(target, request, context);
    }

    @Override
    @SuppressWarnings("deprecation")
    public HttpParams getParams() {
        return client.getParams();
    }

    @Override
    @SuppressWarnings("deprecation")
    public ClientConnectionManager getConnectionManager() {
        return client.getConnectionManager();
    }

    @Override
    public void close() throws IOException {
        client.close();
    }
}
