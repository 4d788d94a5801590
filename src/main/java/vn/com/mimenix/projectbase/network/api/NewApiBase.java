/*
 * Builds and queues JSON API calls from a method name and ordered parameters, set up through
 * chained setters that each return this. xRequest, loadObject and loadListObject each build a
 * VegaRequest, call their listener's onStartRequest, then enqueue the request on the RequestUtil
 * singleton under a tag, which they return so callers can cancel it later. The response is cast to
 * VegaJson and given to the listener in one of three forms: as the raw envelope, as one object of
 * _class, or as a list of _class. The setters must run before these calls, because each call reads
 * the fields only when it builds its request.
 */
package vn.com.mimenix.projectbase.network.api;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

import vn.com.mimenix.projectbase.network.JsonParser;
import vn.com.mimenix.projectbase.network.VegaJson;
import vn.com.mimenix.projectbase.network.VegaRequest;

public class NewApiBase<T> extends ApiBase{
	public String methodName;
	public LinkedHashMap<String, String> paras;
	/**
	 * Name of the response field that holds the payload. xRequest and loadListObject pass it to
	 * the request; loadObject does not.
	 */
	public String dataName = VegaRequest.data;
	/**
	 * Read only by loadListObject, because xRequest switches caching off and loadObject is built
	 * without a cache flag.
	 */
	public boolean needCache = true;
	public int methodRequest = Request.Method.GET;
	public Context ctx;
	public XListener xListener;
	public ListObjectRequestListener<T> listObjectRequestListener;
	public LoadObjectListener<T> loadObjectListener;
	public Class<T> _class;
	public JsonParser<T> parser;
	/**
	 * Takes priority over the generated tag unless it is null or empty (see getRequestTag).
	 */
	public String requestTag;
	/**
	 * Passed on to RequestUtil, which records each queued tag through it so the tags can be
	 * cancelled together.
	 */
	public AddRequestTag addRequestTag;
	public NewApiBase(String methodName,Class<T> _class,Context ctx,AddRequestTag addRequestTag) {
		super();
		this.methodName = methodName;
		this._class = _class;
		this.ctx = ctx;
		this.addRequestTag = addRequestTag;
	}
	
	public NewApiBase<T> setRequestMethod(int method){
		this.methodRequest = method;
		return this;
	}
	
	public NewApiBase<T> setMethod(String methodName) {
		this.methodName = methodName;
		return this;
	}
	
	public NewApiBase<T> setPara(LinkedHashMap<String, String> paras) {
		this.paras = paras;
		return this;
	}
	
	public NewApiBase<T> setListObjectRequestListener(ListObjectRequestListener<T> listener) {
		this.listObjectRequestListener = listener;
		return this;
	}
	public NewApiBase<T> setXListener(XListener listener) {
		this.xListener = listener;
		return this;
	}
	
	public NewApiBase<T> setAddRequestTag(AddRequestTag addRequestTag) {
		this.addRequestTag = addRequestTag;
		return this;
	}
	
	public NewApiBase<T> setClass(Class<T> _class) {
		this._class = _class;
		return this;
	}
	
	public NewApiBase<T> setDataName(String dataName) {
		this.dataName = dataName;
		return this;
	}
	

	public NewApiBase<T> setRequestTag(String requestTag) {
		this.requestTag = requestTag;
		return this;
	}
	
	public NewApiBase<T> setNeedCache(boolean needCache) {
		this.needCache = needCache;
		return this;
	}

	public NewApiBase<T> setJsonParser(JsonParser<T> parser) {
		this.parser = parser;
		return this;
	}
	
	
	
	/**
	 * Appends each key followed by its value to the method name, in the map's iteration order; for
	 * example "getUser" with {id=5, page=2} gives "getUserid5page2". With null paras the tag is
	 * just the method name.
	 */
	static public String buildRequestTag(String methodName,HashMap<String, String> paras){
		StringBuilder sb =new StringBuilder(methodName);
		if(paras!=null){
			Set<String> listKeys = paras.keySet();
			for(String key:listKeys){
				sb.append(key+paras.get(key));
			}
		}
		return sb.toString();
	}
	public String xRequest(){
		VegaRequest request = new VegaRequest(this.methodRequest,methodName,dataName, paras,true,
				new Response.Listener() {

					@Override
					public void onResponse(Object response) {
						onJsonResponse((VegaJson) response);
					}

					private void onJsonResponse(VegaJson response) {
						
						if(xListener!=null){
							xListener.onFinish(response.isSuccess(), response.message, response);
						}
					}

				}, getBaseErrorListener(xListener, ctx));
		// The start callback runs before the request is queued, so it always comes before
		// onFinish.
		if(xListener!=null){
			xListener.onStartRequest();
		}
		String requestTag = getRequestTag();
		// Caching is switched off here whatever the needCache field holds, and this overrides the
		// true passed to the constructor above.
		request.setNeedCache(false);
		RequestUtil.getInstant().addRequestQueue(request, ctx,requestTag,addRequestTag);
		return requestTag;
		
	}

	public String getRequestTag() {
		return TextUtils.isEmpty(this.requestTag)?buildRequestTag(methodName, paras):requestTag;
	}
	
	public String loadObject(){
		// This constructor takes no data name or cache flag, so the response listener is attached
		// separately below.
		VegaRequest request = new VegaRequest(this.methodRequest,methodName,paras,getBaseErrorListener(loadObjectListener, ctx));
		request.setResponseListener(new Response.Listener() {

			@Override
			public void onResponse(Object response) {
				onJsonResponse((VegaJson) response);
			}

			private void onJsonResponse(VegaJson response) {
				if(loadObjectListener!=null){
					if(response.isSuccess()){
						try {
							// A failed conversion sets the envelope's error, so it is reported as
							// a failure with a null result.
							T result = response.to(_class);
							loadObjectListener.onFinish(response.isSuccess(), result, response);
						} catch (Exception e) {
							// Any exception thrown by the conversion is reported as a failure with
							// no result.
							loadObjectListener.onFinish(false, null, response);
						}
						
					}else{
						loadObjectListener.onFinish(false, null, response);
					}
				}
			}
		} );
		if(loadObjectListener!=null){
			loadObjectListener.onStartRequest();
		}
		String requestTag = getRequestTag();
		 RequestUtil.getInstant().addRequestQueue(request, ctx,requestTag,addRequestTag);
		 return requestTag;
	}
	
	public String loadListObject(){
		VegaRequest request = new VegaRequest(this.methodRequest,methodName,dataName, paras,needCache,
				new Response.Listener() {

					@Override
					public void onResponse(Object response) {
						onJsonResponse((VegaJson) response);
					}

					private void onJsonResponse(VegaJson response) {
						// Stays null when the response failed, yet the listener is still called
						// with the failure flag and message.
						ArrayList<T> result = null;
						if(listObjectRequestListener!=null){if(response.isSuccess()){
							// An empty payload gives an empty list instead of null, so a
							// successful call always delivers a list.
							if(TextUtils.isEmpty(response.data)){
								 result = new ArrayList<T>();
							}else{
								// Hands the parser set through setJsonParser, which may be null,
								// to the envelope before the list is converted.
								response.setJsonParser(parser);
								result = (ArrayList<T>) response.toList(_class);
							}
							
						}listObjectRequestListener.onFinshRequestListObject(response.isSuccess(), response.message, result, response);}
					}

					
				}
		, getBaseErrorListener(listObjectRequestListener, ctx));
		if(listObjectRequestListener!=null){
			listObjectRequestListener.onStartRequest();
		}
		String requestTag = getRequestTag();
		RequestUtil.getInstant().addRequestQueue(request, ctx,requestTag,addRequestTag);
		return requestTag;
		
	}

	
	

}
