package vn.com.mimenix.projectbase.network;

/**
 * Told when the auto-login started by a session timeout has finished, whatever its result.
 */
public interface AutoValidateListener {
    void onValidateFinish();
}
