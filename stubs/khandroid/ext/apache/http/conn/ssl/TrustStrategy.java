/*
 * Stand-in for khandroid.ext.apache.http.conn.ssl.TrustStrategy (khandroid's repackaged Apache
 * HttpClient, which no repository serves). It is Apache HttpClient 4.5's TrustStrategy.
 */
package khandroid.ext.apache.http.conn.ssl;

public interface TrustStrategy extends org.apache.http.ssl.TrustStrategy {
}
