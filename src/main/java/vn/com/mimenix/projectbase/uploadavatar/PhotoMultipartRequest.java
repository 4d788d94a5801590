/*
 * Sends one JPEG, given as a File or as bytes, to a URL as a multipart POST under the form field
 * "avatar", and parses the JSON reply into a VegaJson. A constructor adds the part to
 * entityBuilder. Volley later calls getHeaders, which adds the session cookie from KeepSession,
 * and getBody, which serializes that builder. A reply that parses is delivered with its error,
 * message and data fields filled. Any failure reaches the same listener as a null response, so the
 * listener must treat null as an error.
 */
package vn.com.mimenix.projectbase.uploadavatar;

import android.app.Activity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.json.JSONException;

import vn.com.mimenix.projectbase.network.KeepSession;
import vn.com.mimenix.projectbase.network.VegaJson;
import vn.com.mimenix.projectbase.network.VegaRequest;

public class PhotoMultipartRequest extends Request<VegaJson> {
	/**
	 * Holds the single image part. It is filled once by a constructor and read on each getBody
	 * call.
	 */
	private MultipartEntityBuilder entityBuilder = MultipartEntityBuilder
			.create();

	protected Response.Listener<VegaJson> listener;
	protected Map<String, String> headers;

	public PhotoMultipartRequest(Activity context, String url,
			Response.Listener<VegaJson> listener, File imagefile) {
		// No error listener is passed here, because errors are routed to the success listener
		// through deliverError.
		super(Method.POST, url, null);
		this.listener = listener;
		// Volley's policy allows a 50 s first attempt and one retry. Because the backoff
		// multiplier is 1, the retry's timeout grows by 100% to 100 s.
		setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0F));
		attachFile(imagefile);
	}

	public PhotoMultipartRequest(Activity context, String url,
			Response.Listener<VegaJson> listener, byte[] imagefile) {
		super(Method.POST, url, null);
		this.listener = listener;
		setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0F));
		attachBytes(imagefile);
	}

	private void attachFile(File imageFile) {

		entityBuilder.addBinaryBody("avatar", imageFile,
				ContentType.create("image/jpeg"), "Avatar");
		entityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		// This boundary must stay equal to the one in getBodyContentType, or the server cannot
		// split the body into parts.
		entityBuilder.setLaxMode().setBoundary("xx")
				.setCharset(Charset.forName("UTF-8"));
	}

	private void attachBytes(byte[] imagebyte) {
		entityBuilder.addBinaryBody("avatar", imagebyte,
				ContentType.create("image/jpeg"), "Avatar");
		entityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		entityBuilder.setLaxMode().setBoundary("xx")
				.setCharset(Charset.forName("UTF-8"));
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data;boundary=xx";
	}

	@Override
	public byte[] getBody() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			// The entity is rebuilt from the same builder on every call, so a retried request
			// sends the same bytes. If an IOException occurs, only the bytes written so far are
			// returned, which may be none.
			entityBuilder.build().writeTo(bos);
		} catch (IOException e) {
			VolleyLog.e("IOException writing to ByteArrayOutputStream bos, building the multipart request.");
		}

		return bos.toByteArray();
	}

	@Override
	protected Response<VegaJson> parseNetworkResponse(NetworkResponse response) {
		VegaJson vegaJson = new VegaJson();
		try {
			String parsed = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			parsed = parsed.replaceAll("\u00ef\u00bb\u00bf", "");// strip BOM characters
			vegaJson = new VegaJson(parsed);
			// A missing error or message key throws JSONException, which turns the whole reply
			// into a ParseError.
			vegaJson.error = vegaJson.getInt(VegaRequest.error);
			vegaJson.message = vegaJson.getString(VegaRequest.message);
			try {
				// The data key is optional: without it, the reply still succeeds and data keeps
				// its default value.
				vegaJson.data = vegaJson.getString(VegaRequest.data);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}

		return Response.success(vegaJson,
				HttpHeaderParser.parseCacheHeaders(response));
	}

	/**
	 * @param error
	 *            volley error
	 * @return error carrying the server response body, if any
	 */
	@Override
	protected VolleyError parseNetworkError(VolleyError error) {
		VolleyError ex;

		// The server's error body becomes the message, decoded with the platform default charset.
		if (error.networkResponse != null
				&& error.networkResponse.data != null) {
			String serverError = new String(error.networkResponse.data);
			ex = new VolleyError(serverError);
		} else {
			ex = new VolleyError("Network error in ");
		}
		return ex;
	}

	@Override
	public void deliverError(VolleyError error) {
		if (listener != null) {
			// The VolleyError is dropped here, and the listener only sees null.
			listener.onResponse(null);
		}
	}

	@Override
	protected void deliverResponse(VegaJson response) {
		if (listener != null) {
			listener.onResponse(response);
		}
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = super.getHeaders();
		// Volley's default headers are an immutable empty map, so a new HashMap is needed before
		// the cookie can be added.
		if (headers == null || headers.equals(Collections.emptyMap())) {
			headers = new HashMap<String, String>();
		}
		// create and add session cookie
		KeepSession.get().addSessionCookie(headers);

		return headers;
	}

}
