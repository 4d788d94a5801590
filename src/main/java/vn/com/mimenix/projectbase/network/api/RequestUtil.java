/*
 * Holds one process-wide Volley RequestQueue, built on the first enqueue and guarded, like every
 * other mutable member, by the RequestUtil.class lock. Requests are queued under a string tag, so
 * they can be cancelled one tag at a time or all at once, and each cancel method returns the
 * requests it cancelled. Two sets, filled through addRequestCancelNeedReload and addRequestFail,
 * gather requests for later use; their getters return copies and can empty the originals.
 * clearInstant empties both sets, stops the queue and drops the singleton, so the next getInstant
 * starts from empty state.
 */
package vn.com.mimenix.projectbase.network.api;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

import khandroid.ext.apache.http.conn.scheme.Scheme;
import khandroid.ext.apache.http.conn.scheme.SchemeRegistry;
import khandroid.ext.apache.http.conn.ssl.SSLSocketFactory;
import khandroid.ext.apache.http.conn.ssl.TrustStrategy;
import khandroid.ext.apache.http.impl.client.DefaultHttpClient;
import khandroid.ext.apache.http.impl.conn.PoolingClientConnectionManager;

import vn.com.mimenix.projectbase.ApplicationBase;
import vn.com.mimenix.projectbase.network.OkHttpStack;
import vn.com.mimenix.projectbase.network.VegaRequest;
import vn.com.mimenix.projectbase.newHttpClient.ExtHttpClientStack;

public class RequestUtil {
	private RequestQueue requestQueue;
	private Set<Request<?>> listRequestCancel; 
	private Set<Request<?>> listRequestFail; 
	
	/**
	 * Null until the first getInstant, and set back to null by clearInstant.
	 */
	static private RequestUtil instance;

	private RequestUtil() {
		super();

	}
	
	static public RequestUtil getInstant(){
		if(instance==null){
			synchronized (RequestUtil.class) {
				// The second check inside the lock makes two racing callers share one instance.
				if(instance==null){
					instance = new RequestUtil();
				}
			}
		}
		return instance;
	}
	 
	static public void clearInstant(){
		synchronized (RequestUtil.class) {
			if(instance!=null){
				instance.clearRequestCancel();
				instance.clearRequestFail();
				if(instance.requestQueue!=null){
					instance.requestQueue.stop();
					// Nulling the queue makes the next addRequestQueue build a new one through
					// createRequestQueue.
					instance.requestQueue = null;
				}
				instance = null;
			}
		}
		
	}
	
	public void addRequestCancelNeedReload(Request<?> request) {
		synchronized (RequestUtil.class) {
			// Both sets are created on demand and set back to null when cleared, so null stands
			// for empty.
			if(listRequestCancel == null){
				listRequestCancel = new HashSet<Request<?>>();
			}
			listRequestCancel.add(request);
		}

	}
	
	
	public enum MapRequest {
		Cancel, Fail
	};

	public Set<Request<?>>  getListRequestCancel(boolean clearList) {
		synchronized (RequestUtil.class) {
			// The copy is taken before any clearing, so with clearList true the caller still gets
			// every request that was stored.
			Set<Request<?>> result = new HashSet<Request<?>>();
			if (listRequestCancel != null) {
				result.addAll(listRequestCancel);
				
			}
			if(clearList){
				clearRequestCancel();
			}
			return result;
		}

	}

	public void clearRequestCancel() {
		synchronized (RequestUtil.class) {
			if (listRequestCancel != null) {
				listRequestCancel.clear();
				listRequestCancel = null;
			}
		}

	}

	public void addRequestFail(Request<?> request) {
		synchronized (RequestUtil.class) {
			if(listRequestFail==null){
				listRequestFail = new HashSet<Request<?>>();
			}
			listRequestFail.add(request);
		}

		
	}

	public Set<Request<?>>  getListRequestFail(boolean clearList) {
		synchronized (RequestUtil.class) {
			// Same copy-then-clear order as getListRequestCancel, applied to the failed set.
			Set<Request<?>> result = new HashSet<Request<?>>();
			if (listRequestFail != null) {
				result.addAll(listRequestFail);
				
			}
			if(clearList){
				clearRequestFail();
			}
			return result;
		}
	}

	
	public void clearRequestFail() {
		synchronized (RequestUtil.class) {
			if (listRequestFail != null) {
				listRequestFail.clear();
				listRequestFail = null;
			}
		}
	}

	
	
	/**
	 * add request vào RequestQueue theo tag không bắt request quan tâm đến sự
	 * kiện cancel hoặc fail
	 * 
	 * @param request
	 * @param context
	 * @param tagHttp
	 */
	public void addRequestQueue(Request<?> request, Context context, String tagHttp) {
		// A null holder means the tag is not recorded for bulk cancelling.
		addRequestQueue(request, context, tagHttp, null);
	}

	/**
	 * add request vào RequestQueue, quan tâm đến sự kiện cancel hoặc fail của
	 * request
	 * 
	 * @param request
	 * @param context
	 * @param tagHttp
	 * @param addRequestTag
	 */
	public void addRequestQueue(Request<?> request, Context context, String tagHttp, AddRequestTag addRequestTag) {
		// lock để chặn không cho nhiều thread tạo cùng lúc
		synchronized (RequestUtil.class) {
			// add request vào queue
			if (requestQueue == null) {
				// The queue is built once, from the first caller's application context, and reused
				// until clearInstant.
				requestQueue = createRequestQueue(context);
			}

			// The tag is set before the request is added, so cancelRequest can find it by tag at
			// once.
			request.setTag(tagHttp);
			if (request instanceof VegaRequest) {
				((VegaRequest) request).setAddRequestTag(addRequestTag);
			}
			if (addRequestTag != null) {
				// The tag is recorded only when both the holder and its inner object are non-null.
				if (addRequestTag.getAddRequestTag() != null) {
					addRequestTag.getAddRequestTag().addRequestTag(tagHttp);
				}
			}
			requestQueue.add(request);
		}

	}

	 private RequestQueue createRequestQueue(Context context) {
	 RequestQueue requestQueue =null;
	 // The transport is chosen from ApplicationBase.baseUrl only once, when the queue is created.
	 if (ApplicationBase.baseUrl.startsWith("https")) {
	 try {
	 // a null trust strategy keeps the platform's default certificate checks
	 SSLSocketFactory sslsf = new SSLSocketFactory((TrustStrategy) null,SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
	
	 SchemeRegistry registry = new SchemeRegistry();
	 // Only the https scheme is registered, on port 443, with the socket factory built above.
	 registry.register(new Scheme("https", 443,sslsf));
	 PoolingClientConnectionManager cm = new PoolingClientConnectionManager(
	 registry);
	 DefaultHttpClient client = new DefaultHttpClient(cm);
	 requestQueue = Volley.newRequestQueue(
	 context.getApplicationContext(), new ExtHttpClientStack(client));
	 } catch (KeyManagementException e) {
	 // Each of these four exceptions is printed and the method returns null.
	 e.printStackTrace();
	 } catch (UnrecoverableKeyException e) {
	 e.printStackTrace();
	 } catch (NoSuchAlgorithmException e) {
	 e.printStackTrace();
	 } catch (KeyStoreException e) {
	 e.printStackTrace();
	 }
	
	 } else {
	 // Plain http URLs use OkHttpStack and skip the SSL setup.
	 requestQueue = Volley.newRequestQueue(
	 context.getApplicationContext(), new OkHttpStack());
	
	 }
	 return requestQueue;
	 }
	


	public Set<Request<?>> cancelAllRequest() {
		synchronized (RequestUtil.class) {
			Set<Request<?>> itemsCancel = null;
			if (requestQueue != null) {
				final Set<Request<?>> cancelled = new HashSet<Request<?>>();
				requestQueue.cancelAll(new RequestQueue.RequestFilter() {

					@Override
					public boolean apply(Request<?> request) {
						// Returning true for every request cancels all of them and collects each
						// one.
						cancelled.add(request);
						return true;
					}
				});
				itemsCancel = cancelled;
			}

			// Null when no queue exists yet; otherwise a set, empty if nothing was queued.
			return itemsCancel;
		}

	}

	public Set<Request<?>> cancelRequest(final String tag) {
		synchronized (RequestUtil.class) {
			Set<Request<?>> itemsCancel = null;

			// A null or empty tag cancels nothing and returns null, the same result as having no
			// queue.
			if (requestQueue != null && !TextUtils.isEmpty(tag)) {
				// Tags are rebuilt strings, so they are matched by equals, not by identity.
				final Set<Request<?>> cancelled = new HashSet<Request<?>>();
				requestQueue.cancelAll(new RequestQueue.RequestFilter() {

					@Override
					public boolean apply(Request<?> request) {
						if (tag.equals(request.getTag())) {
							cancelled.add(request);
							return true;
						}
						return false;
					}
				});
				itemsCancel = cancelled;
			}

			return itemsCancel;
		}

	}

	/**
	 * A repeated key keeps its first position but takes its last value, so (a=1, b=2, a=3) gives
	 * {a=3, b=2}.
	 */
	static public LinkedHashMap<String, String> buildPara(ParaItem... paras) {
		LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();
		for (ParaItem p : paras) {
			result.put(p.key, p.value);
		}
		return result;
	}

}
