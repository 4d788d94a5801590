package vn.com.mimenix.projectbase.network.api;

import vn.com.mimenix.projectbase.network.VegaJson;

/**
 * Callbacks for raw requests, with empty defaults so subclasses override only the ones they use.
 */
public abstract class XListener implements BaseAPIRequestListener {

    @Override
    public void onStartRequest() {

    }

    @Override
    public void onRequestError(String error) {

    }

    /**
     * message holds the server message, which is present on success too. responseJson may be
     * null when a caller reports a failure itself.
     */
    public void onFinish(boolean success, String message, VegaJson responseJson) {

    }
}
