/*
 * Holds shared string keys for app-killed state, keyboard visibility and height events, and the
 * home screen. APP_IS_KILLED is not final, so it can be reassigned.
 */
package vn.com.mimenix.projectbase.util;

public class ConstantBase {

	public static String APP_IS_KILLED = "is_app_killed";

	/** keyoard */
	public static final String ON_KEYBOARD_SHOW = "keyboard_visible";
	public static final String ON_KEYBOARD_HEIGHT = "keyboard_height";
	public static final String ON_KEYBOARD_HIDE = "keyboard_hide";
	/** screen */
	public static final String HOME_SCREEN = "Home_screen";
}
