/*
 * Error logging with tag "VLog", behind one static on/off switch that every caller shares.
 */
package vn.com.mimenix.projectbase.util;

import android.util.Log;

public class VLog {
    public final static String TAG = VLog.class.getSimpleName();
    private static boolean enabled = true;

    public static void disableLog() {
        enabled = false;
    }

    public static void enableLog() {
        enabled = true;
    }

    /**
     * Only this method checks the switch, and it is on until disableLog runs.
     */
    public static void e(String msg) {
        if (enabled) {
            Log.e(TAG, msg);
        }
    }
}
