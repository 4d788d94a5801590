/*
 * Stand-in for khandroid.ext.apache.http.conn.scheme.Scheme (khandroid's repackaged Apache
 * HttpClient, which no repository serves): a scheme name and its Apache HttpClient 4.5 socket
 * factory.
 */
package khandroid.ext.apache.http.conn.scheme;

import khandroid.ext.apache.http.conn.ssl.SSLSocketFactory;

public class Scheme {
    final String name;
    final SSLSocketFactory socketFactory;

    /**
     * HttpClient 4.5 registers factories by scheme name; the port of a request comes from its
     * URL, with the scheme's default (443 for https) when the URL has none.
     */
    public Scheme(String name, int defaultPort, SSLSocketFactory socketFactory) {
        this.name = name;
        this.socketFactory = socketFactory;
    }
}
