package vn.com.mimenix.projectbase.homescreen;

/**
 * Gets the first chance at back and navigation presses. Returning true consumes the press.
 */
public interface BaseNavigationController {
    boolean onBackHardButtonPress();

    boolean onNavigationClick();
}
