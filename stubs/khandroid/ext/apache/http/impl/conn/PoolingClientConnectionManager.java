/*
 * Stand-in for khandroid.ext.apache.http.impl.conn.PoolingClientConnectionManager (khandroid's
 * repackaged Apache HttpClient, which no repository serves). It is Apache HttpClient 4.5's
 * PoolingHttpClientConnectionManager over the registered schemes.
 */
package khandroid.ext.apache.http.impl.conn;

import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

import khandroid.ext.apache.http.conn.scheme.SchemeRegistry;

public class PoolingClientConnectionManager extends PoolingHttpClientConnectionManager {

    public PoolingClientConnectionManager(SchemeRegistry schemeRegistry) {
        super(schemeRegistry.build());
    }
}
