package vn.com.mimenix.projectbase.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

/**
 * Shows each push as a notification with the app's icons and name. Tapping it starts
 * getGcmServiceClass with the push data under NOTIFY_DATA.
 */
public abstract class GcmIntentService extends IntentService {
    /**
     * Action of the sticky broadcast that hands an opened push to the running screen.
     */
    public static final String ACTION_RECEIVE_NOTIFY = "vn.com.mimenix.projectbase.gcm.ACTION_RECEIVE_NOTIFY";
    /**
     * Extra holding the push data as a Bundle.
     */
    public static final String NOTIFY_DATA = "notify_data";

    public GcmIntentService() {
        super("GcmIntentService");
    }

    protected abstract int getAppIcon();

    protected abstract int getLargeAppIcon();

    protected abstract String getAppName();

    protected abstract Class getGcmServiceClass();

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle data = intent.getExtras();
        if (data != null && !data.isEmpty()) {
            sendNotification(data);
        }
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Each push gets its own id, so a later one neither replaces the notification nor the data of
     * an earlier one.
     */
    private void sendNotification(Bundle data) {
        int id = (int) System.currentTimeMillis();
        Intent open = new Intent(this, getGcmServiceClass()).putExtra(NOTIFY_DATA, data);
        PendingIntent contentIntent = PendingIntent.getService(this, id, open, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(getAppIcon())
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), getLargeAppIcon()))
                .setContentTitle(getAppName())
                .setContentText(data.getString("title"))
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, builder.build());
    }
}
