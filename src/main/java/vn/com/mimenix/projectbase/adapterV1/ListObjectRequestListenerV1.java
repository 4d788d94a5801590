package vn.com.mimenix.projectbase.adapterV1;

import java.util.ArrayList;

import vn.com.mimenix.projectbase.model.VegaObject;
import vn.com.mimenix.projectbase.network.api.BaseAPIRequestListener;

/**
 * Callbacks for list requests, with empty defaults so subclasses override only the ones they use.
 */
public abstract class ListObjectRequestListenerV1 implements BaseAPIRequestListener{
	@Override
	public void onStartRequest() {
		
	}
	
	@Override
	public void onRequestError(String error) {
		
	}
	/**
	 * occurred when method has finish request to server
	 * 
	 * @param isSuccess
	 * @param error
	 * @param objects
	 * @param vegaJson
	 */
	public void onFinshRequestListObject(boolean isSuccess, String error,
			ArrayList<VegaObject> objects, VegaJsonV1 vegaJson){
		
	}
}
