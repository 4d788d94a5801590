package vn.com.mimenix.video.cliptonghop.gcm;

import vn.com.mimenix.projectbase.gcm.GcmIntentService;
import vn.com.mimenix.vclip.R;

/**
 * Supplies the notification icons and app name, taking the large icon and name from
 * vn.com.mimenix.v4.R, plus the handling service.
 */
public class ClipGcmIntentService extends GcmIntentService {
    @Override
    protected int getAppIcon() {
        return R.drawable.icon_logo;
    }

    @Override
    protected int getLargeAppIcon() {
        return vn.com.mimenix.v4.R.drawable.ic_launcher;
    }

    @Override
    protected String getAppName() {
        return getString(vn.com.mimenix.v4.R.string.app_name);
    }

    @Override
    protected Class getGcmServiceClass() {
        return ClipGcmService.class;
    }
}
