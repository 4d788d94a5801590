/*
 * Listener with empty defaults; onFinish gets success, the server message and the raw response,
 * but no parsed objects.
 */
package vn.com.mimenix.projectbase.adapterV1;

import vn.com.mimenix.projectbase.network.api.BaseAPIRequestListener;

public abstract class XListenerV1 implements BaseAPIRequestListener {

	@Override
	public void onStartRequest(){
		
	}
	
	@Override
	public void onRequestError(String error){
		
	}

	public void onFinish(boolean success, String error, VegaJsonV1 responseJson){
		
	}
}
