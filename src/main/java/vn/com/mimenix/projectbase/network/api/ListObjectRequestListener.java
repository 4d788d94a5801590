package vn.com.mimenix.projectbase.network.api;

import java.util.ArrayList;

import vn.com.mimenix.projectbase.network.VegaJson;

/**
 * Callbacks for list requests, with empty defaults so subclasses override only the ones they use.
 */
public abstract class ListObjectRequestListener<T> implements BaseAPIRequestListener {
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
     * @param message   server message
     * @param objects   null on failure, empty when the server sent no data
     * @param vegaJson
     */
    public void onFinshRequestListObject(boolean isSuccess, String message,
                                         ArrayList<T> objects, VegaJson vegaJson) {

    }
}
