package vn.com.mimenix.projectbase.newHttpClient;

import com.android.volley.toolbox.HttpClientStack;

import khandroid.ext.apache.http.impl.client.DefaultHttpClient;

/**
 * Volley stack that sends requests through the given HttpClient, which RequestUtil builds for an
 * https base URL.
 */
public class ExtHttpClientStack extends HttpClientStack {

    public ExtHttpClientStack(DefaultHttpClient client) {
        super(client);
    }
}
