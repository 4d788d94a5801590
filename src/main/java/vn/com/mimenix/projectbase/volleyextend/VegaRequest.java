/*
 * Base Volley request that adds a per-request flag for listening to session timeouts, true unless
 * turned off, and one static OnSessionTimeout callback shared by every request; this class stores
 * both but reads neither.
 */
package vn.com.mimenix.projectbase.volleyextend;

import com.android.volley.OnSessionTimeout;
import com.android.volley.Request;
import com.android.volley.Response;

public abstract class VegaRequest<T> extends Request<T> {
	private boolean needListenTimeout = true;
	
	public static OnSessionTimeout onSessionTimeout;

	public VegaRequest(int method, String url, Response.ErrorListener listener) {
		super(method, url, listener);
	}
	
	public boolean isNeedListenTimeout() {
		return needListenTimeout;
	}

	public void setListenTimeout(boolean needListenTimeout) {
		this.needListenTimeout = needListenTimeout;
	}

}
