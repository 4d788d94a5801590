/*
 * Decides how a tapped notification opens the app. It starts at ActivitySplash when MainActivity
 * has not been initialised, and otherwise resumes MainActivity directly.
 */
package vn.com.mimenix.video.cliptonghop.gcm;

import android.content.Context;
import android.content.Intent;

import vn.com.mimenix.projectbase.gcm.GcmService;
import vn.com.mimenix.video.cliptonghop.ActivitySplash;
import vn.com.mimenix.video.cliptonghop.MainActivity;

public class ClipGcmService extends GcmService {

    /**
     * Returns true only while MainActivity.isInited() is false.
     */
    @Override
    protected boolean isNeedStartApplcation() {
        return !MainActivity.isInited();
    }

    @Override
    protected Intent getIntentStartApp(Context context) {
        return new Intent(this, ActivitySplash.class);
    }

    @Override
    protected Intent getIntentResumeFromFromBackground() {
        return new Intent(this, MainActivity.class);
    }
}
