package vn.com.mimenix.projectbase.homescreen;

/**
 * An item of the navigation menu. The id identifies it for selection and history.
 */
public interface BaseMainMenuObject {
    String getObjectId();
}
