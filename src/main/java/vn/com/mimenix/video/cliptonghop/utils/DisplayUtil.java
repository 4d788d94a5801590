/*
 * Returns the default display's width in pixels, read from the metrics of the given activity's
 * window manager.
 */
package vn.com.mimenix.video.cliptonghop.utils;

import android.util.DisplayMetrics;
import android.view.Display;

import vn.com.mimenix.projectbase.ActivitiBase;

public class DisplayUtil {
    public static int getWidth(ActivitiBase activityBase) {
        Display display = activityBase.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }
}
