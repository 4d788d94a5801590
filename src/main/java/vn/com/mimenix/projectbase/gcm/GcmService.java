package vn.com.mimenix.projectbase.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Started by a tapped push notification. It opens the app and hands the push data to the main
 * screen in a sticky ACTION_RECEIVE_NOTIFY broadcast, which a screen that registers later still
 * receives.
 */
public abstract class GcmService extends IntentService {

    public GcmService() {
        super("GcmService");
    }

    /**
     * true when the app is not running and must start from its first screen.
     */
    protected abstract boolean isNeedStartApplcation();

    protected abstract Intent getIntentStartApp(Context context);

    protected abstract Intent getIntentResumeFromFromBackground();

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent open = isNeedStartApplcation() ? getIntentStartApp(this) : getIntentResumeFromFromBackground();
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(open);
        Intent notify = new Intent(GcmIntentService.ACTION_RECEIVE_NOTIFY);
        notify.putExtra(GcmIntentService.NOTIFY_DATA, intent.getBundleExtra(GcmIntentService.NOTIFY_DATA));
        sendStickyBroadcast(notify);
    }
}
