/*
 * Reads the screen size in pixels from the context's display metrics and switches an activity
 * window's full-screen flag on or off.
 */
package vn.com.mimenix.projectbase.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

public class DeviceUtil {
    /**
     * Width in pixels for the current orientation.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Height in pixels, also for the current orientation, so it swaps with the width on rotation.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * true hides the status bar; false shows it again.
     */
    public static void makeFullScreen(boolean fullScreen, Activity activity) {
        // The flag changes only this activity's window; other activities keep their own setting.
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
