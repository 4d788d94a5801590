package vn.com.mimenix.projectbase.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Volley request that decodes the response body with Gson into clazz.
 */
public class GsonRequest<T> extends Request<T> {
	private final Class<T> clazz;
	private final Map<String, String> headers;
	private final Gson gson;
	private final Response.Listener<T> listener;

	/**
	 * Make a request and parse the JSON response into an object.
	 *
	 * @param method HTTP method of the request
	 * @param url URL of the request to make
	 * @param clazz Relevant class object, for Gson's reflection
	 * @param headers Request headers, or null to use the default headers
	 * @param errorListener Error listener
	 */
	public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> headers, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.headers = headers;
		this.gson = new Gson();
		this.clazz = clazz;
		this.listener = listener;
	}

	/**
	 * GET request with Volley's default headers.
	 */
	public GsonRequest(String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		this.headers = null;
		this.gson = new Gson();
		this.clazz = clazz;
		this.listener = listener;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return super.getParams();
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// A null headers map falls back to Volley's default headers.
		if (headers == null) {
			return super.getHeaders();
		}
		return headers;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response<T> retValue;
		try {
			// The charset comes from the Content-Type header. Volley falls back to ISO-8859-1 when
			// none is given.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			// The cache entry is built from the response headers, so Volley caching follows the
			// server's cache headers.
			retValue = Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			retValue = Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			retValue = Response.error(new ParseError(e));
		}
		return retValue;
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}
}
