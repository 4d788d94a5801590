/*
 * Points the base GCM broadcast receiver at ClipGcmIntentService by returning that class's fully
 * qualified name.
 */
package vn.com.mimenix.video.cliptonghop.gcm;

import vn.com.mimenix.projectbase.gcm.GcmBroadcastReceiver;

public class ClipGcmBroadCastReceiver extends GcmBroadcastReceiver {
    @Override
    protected String getGcmServiceClass() {
        return ClipGcmIntentService.class.getName();
    }
}
