package vn.com.mimenix.projectbase.adapterV1;

import vn.com.mimenix.projectbase.model.VegaObject;
import vn.com.mimenix.projectbase.network.api.BaseAPIRequestListener;

/**
 * Callbacks for single-object requests, with empty defaults so subclasses override only the ones
 * they use.
 */
public abstract class LoadObjectListenerV1 implements BaseAPIRequestListener {
	/**
	 * occurred when method has finish request to server
	 * 
	 * @param success
	 *            is success
	 * @param data
	 *            output data converted from the response, or null
	 * @param vegaJson
	 *            network object, can get some information from server
	 *            response: error code, message and original data
	 */
	public void onFinish(boolean success, VegaObject data, VegaJsonV1 vegaJson){
		
	}
	
	@Override
	public void onStartRequest() {
		
	}
	
	@Override
	public void onRequestError(String error) {
		
	}
}
