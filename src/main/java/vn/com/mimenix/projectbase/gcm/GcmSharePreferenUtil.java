package vn.com.mimenix.projectbase.gcm;

import android.content.Context;
import android.content.pm.PackageManager;

public class GcmSharePreferenUtil {
    /**
     * The versionCode of this app's package.
     */
    public static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always installed
            throw new RuntimeException(e);
        }
    }
}
