/*
 * Configures and sends one server call through Volley. Each setter returns the same instance, so
 * setters can be chained before a load method is called. Each of loadObject, loadListObject and
 * xRequest builds a VegaRequestV1 from the current method name, parameters and request method,
 * then calls the listener's onStartRequest. It queues the request through RequestUtil under a tag
 * and returns that tag so the caller can cancel the request. Responses reach the listener as a
 * VegaJsonV1, and network failures go to the error listener that ApiBase builds from the same
 * listener and context.
 */
package vn.com.mimenix.projectbase.adapterV1;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

import vn.com.mimenix.projectbase.model.VegaObject;
import vn.com.mimenix.projectbase.network.VegaRequest;
import vn.com.mimenix.projectbase.network.api.AddRequestTag;
import vn.com.mimenix.projectbase.network.api.ApiBase;
import vn.com.mimenix.projectbase.network.api.RequestUtil;

public class NewApiBaseV1 extends ApiBase {
	/**
	 * Chooses the target class and Gson setup for parsed data; when it is null, VegaJsonV1 falls
	 * back to plain Gson parsing into VegaObject.
	 */
	public JSONConverter jsonConverter;

	/**
	 * dataName is the response key whose value becomes VegaJsonV1.data; loadListObject and
	 * xRequest pass it on, while loadObject leaves the request's own default key.
	 */
	public String methodName, dataName = VegaRequest.data, requestTag;
	public AddRequestTag addRequestTag;
	/**
	 * need u set context
	 */
	public Context ctx;

	public LinkedHashMap<String, String> paras;
	public JsonParserV1 parser;
	/**
	 * Only loadListObject passes this flag on; xRequest turns caching off and loadObject keeps the
	 * request's default.
	 */
	public boolean needCache = true;

	public int methodRequest = Request.Method.GET;

	public NewApiBaseV1(String methodName, JSONConverter jsonConverter,
			Context ctx, AddRequestTag addRequestTag) {
		super();
		this.methodName = methodName;
		this.jsonConverter = jsonConverter;
		this.ctx = ctx;
		this.addRequestTag = addRequestTag;
	}

	/**
	 * {@link Request} for more detail, default is {@link Request.Method#GET}
	 * 
	 * @param methodRequest
	 * @return
	 */
	public NewApiBaseV1 setRequestMethod(int methodRequest) {
		this.methodRequest = methodRequest;
		return this;
	}

	public NewApiBaseV1 setMethod(String method) {
		this.methodName = method;
		return this;
	}

	public NewApiBaseV1 setPara(LinkedHashMap<String, String> paras) {
		this.paras = paras;
		return this;
	}

	public NewApiBaseV1 setAddRequestTag(AddRequestTag addRequestTag) {
		this.addRequestTag = addRequestTag;
		return this;
	}

	public NewApiBaseV1 setJsonConverter(JSONConverter jsonConverter) {
		this.jsonConverter = jsonConverter;
		return this;
	}

	public NewApiBaseV1 setDataName(String dataName) {
		this.dataName = dataName;
		return this;
	}

	public NewApiBaseV1 setRequestTag(String requestTag) {
		this.requestTag = requestTag;
		return this;
	}

	public NewApiBaseV1 setNeedCache(boolean needCache) {
		this.needCache = needCache;
		return this;
	}

	public NewApiBaseV1 setJsonParser(JsonParserV1 parser) {
		this.parser = parser;
		return this;
	}

	/**
	 * Concatenates the method name with each key and its value, with no separators; e.g. "list"
	 * with {page=1, size=10} gives "listpage1size10". A null map gives just the method name, and a
	 * null value is appended as "null".
	 */
	public static String buildRequestTag(String methodName,
			HashMap<String, String> paras) {
		StringBuilder requestTag = new StringBuilder(methodName);
		if (paras != null) {
			Set<String> paraKeys = paras.keySet();
			for (String key : paraKeys) {
				requestTag.append(key + paras.get(key));
			}
		}
		return requestTag.toString();
	}

	/**
	 * load object, return object if input Object Class
	 * 
	 * @param listener
	 * @return request tag for cancel request
	 */
	public String loadObject(final LoadObjectListenerV1 listener) {
		// This constructor sets no response listener, so one is attached next, before queuing;
		// dataName and needCache are not applied to this request.
		VegaRequestV1 request = new VegaRequestV1(methodRequest, methodName,
				paras, getBaseErrorListener(listener, ctx));
		request.setResponseListener(new Response.Listener<VegaJsonV1>() {

			@Override
			public void onResponse(VegaJsonV1 response) {
				handleResponse(response);
			}

			private void handleResponse(VegaJsonV1 response) {
				if (listener != null) {
					// to() catches its own parse errors and returns null, so a success response
					// with unreadable data still reports true with a null object.
					if (response.isSuccess())
						try {
							listener.onFinish(true,
									response.to(jsonConverter), response);
						} catch (Exception e) {
							listener.onFinish(true, null, response);
						}
					else
						listener.onFinish(false, null, response);
				}
			}
		});

		if (listener != null) {
			listener.onStartRequest();
		}
		String requestTag = getRequestTag();
		RequestUtil.getInstant().addRequestQueue(request, ctx, requestTag,
				addRequestTag);
		return requestTag;
	}

	/**
	 * load list data
	 * 
	 * @param listener
	 * @return request tag for cancel request
	 */
	public String loadListObject(final ListObjectRequestListenerV1 listener) {
		Response.Listener<VegaJsonV1> requestListener = new Response.Listener<VegaJsonV1>() {
			@Override
			public void onResponse(VegaJsonV1 response) {
				handleResponse(response);
			}

			private void handleResponse(VegaJsonV1 response) {
				if (listener != null) {
					// The list stays null on a failed response; an empty data string gives an
					// empty list without any parsing.
					ArrayList<VegaObject> listResponse = null;
					if (response.isSuccess()) {
						if (TextUtils.isEmpty(response.data)) {
							listResponse = new ArrayList<VegaObject>();
						} else {
							response.setJsonParser(parser);
							listResponse = response.toList(jsonConverter);
						}
					}
					// isSuccess is read again after toList, which can set a parser error, so a
					// list that failed to parse is reported as unsuccessful.
					listener.onFinshRequestListObject(response.isSuccess(),
							response.message, listResponse, response);
				}
			}
		};

		VegaRequestV1 request = new VegaRequestV1(methodRequest, methodName,
				dataName, paras, needCache, requestListener,
				getBaseErrorListener(listener, ctx));
		if (listener != null) {
			listener.onStartRequest();
		}
		String requestTag = getRequestTag();
		RequestUtil.getInstant().addRequestQueue(request, ctx, requestTag,
				addRequestTag);
		return requestTag;
	}

	/**
	 * An explicit tag wins; otherwise the tag is derived from the method name and parameters, so
	 * two calls with the same method and parameters share a tag.
	 */
	public String getRequestTag() {
		return TextUtils.isEmpty(requestTag) ? buildRequestTag(methodName,
				paras) : requestTag;
	}

	/**
	 * Returns the largest of the three by compareTo. A later value replaces the current result
	 * only when it is strictly greater, so ties keep the earlier one; e.g. (3, 7, 7) returns the
	 * first 7.
	 */
	public <T extends Comparable<T>> T maximum(T max, T value1, T value2) {
		T result = max;
		if (value1.compareTo(result) > 0) {
			result = value1;
		}
		if (value2.compareTo(result) > 0) {
			result = value2;
		}
		return result;
	}

	/**
	 * Sends the call and hands only success, message and the raw VegaJsonV1 to the listener,
	 * leaving any parsing of data to the caller.
	 */
	public String xRequest(final XListenerV1 listener) {
		Response.Listener<VegaJsonV1> reqListener = new Response.Listener<VegaJsonV1>() {
			@Override
			public void onResponse(VegaJsonV1 response) {
				handleResponse(response);
			}

			private void handleResponse(VegaJsonV1 response) {
				if (listener != null) {
					listener.onFinish(response.isSuccess(), response.message,
							response);
				}
			}
		};

		VegaRequestV1 request = new VegaRequestV1(methodRequest, methodName,
				dataName, paras, true, reqListener, getBaseErrorListener(
						listener, ctx));
		if (listener != null) {
			listener.onStartRequest();
		}
		String requestTag = getRequestTag();
		// Caching is turned off here regardless of needCache and of the true passed to the
		// constructor.
		request.setNeedCache(false);
		RequestUtil.getInstant().addRequestQueue(request, ctx, requestTag,
				addRequestTag);
		return requestTag;
	}

}
