package vn.com.mimenix.projectbase.network.api;

/**
 * Callbacks shared by every request listener. ApiBase's error listener reports through
 * onRequestError.
 */
public interface BaseAPIRequestListener {
    void onStartRequest();

    void onRequestError(String error);
}
