/*
 * Stand-in for khandroid.ext.apache.http.conn.scheme.SchemeRegistry (khandroid's repackaged Apache
 * HttpClient, which no repository serves). It fills an Apache HttpClient 4.5 socket factory
 * registry.
 */
package khandroid.ext.apache.http.conn.scheme;

import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;

public class SchemeRegistry {
    private final RegistryBuilder<ConnectionSocketFactory> builder = RegistryBuilder.create();

    public void register(Scheme scheme) {
        builder.register(scheme.name, scheme.socketFactory);
    }

    public Registry<ConnectionSocketFactory> build() {
        return builder.build();
    }
}
