package vn.com.mimenix.projectbase.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Hands each push to the service named by getGcmServiceClass, keeping the device awake until
 * that service has handled it.
 */
public abstract class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName service = new ComponentName(context.getPackageName(), getGcmServiceClass());
        startWakefulService(context, intent.setComponent(service));
    }

    protected abstract String getGcmServiceClass();
}
