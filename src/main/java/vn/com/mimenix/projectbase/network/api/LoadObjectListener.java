package vn.com.mimenix.projectbase.network.api;

import vn.com.mimenix.projectbase.network.VegaJson;

/**
 * Callbacks for single-object requests, with empty defaults so subclasses override only the ones
 * they use.
 */
public abstract class LoadObjectListener<T> implements BaseAPIRequestListener {
    /**
     * occurred when method has finish request to server
     *
     * @param success  is success
     * @param data     output data converted from the response, or null
     * @param vegaJson network object, can get some information from server
     *                 response: error code, message and original data
     */
    public void onFinish(boolean success, T data, VegaJson vegaJson) {

    }

    @Override
    public void onStartRequest() {

    }

    @Override
    public void onRequestError(String error) {

    }
}
