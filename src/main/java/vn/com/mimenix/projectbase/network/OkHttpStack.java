/*
 * Makes Volley's HurlStack open each HttpURLConnection through OkHttp's OkUrlFactory, so requests
 * on this stack go through an OkHttpClient. The no-argument constructor supplies a new client, and
 * a null factory is rejected at construction.
 */
package vn.com.mimenix.projectbase.network;

import com.android.volley.toolbox.HurlStack;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.net.HttpURLConnection;
import java.net.URL;

public class OkHttpStack extends HurlStack {

	private final OkUrlFactory urlFactory;

	public OkHttpStack() {
		this(new OkUrlFactory(new OkHttpClient()));
	}

	public OkHttpStack(OkUrlFactory okUrlFactory) {
		if (okUrlFactory == null) {
			throw new NullPointerException("Client must not be null.");
		}
		this.urlFactory = okUrlFactory;
	}

	@Override
	protected HttpURLConnection createConnection(URL url) {
		return urlFactory.open(url);
	}
}
