package vn.com.mimenix.projectbase.checkupdate;

/**
 * The server's answer to the update check, parsed by Gson from the data field.
 */
public class UpdateInfo {
    /**
     * true when a newer build exists.
     */
    public boolean update;
    /**
     * true when the app must not go on without updating.
     */
    public boolean required;
    public String message;
    public String storeUrl;
}
