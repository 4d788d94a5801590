/*
 * Stand-in for Crashlytics (com.crashlytics.android.Crashlytics), a crash-reporting service that
 * can't be had here. start only notes in the log that crash reports are not sent.
 */
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public class Crashlytics {

    public static void start(Context context) {
        Log.i("Crashlytics", "stand-in: crash reporting is off for " + context.getPackageName());
    }
}
