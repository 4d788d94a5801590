package vn.com.mimenix.projectbase.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Keeps the network status in statics. It is registered in the manifest for connectivity changes,
 * and getNetworkStatus refreshes the status on demand.
 */
public class NetworkStatusReceiver extends BroadcastReceiver {
    private static boolean connected = false;
    private static boolean mobile = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        getNetworkStatus(context);
    }

    /**
     * Reads the active network from ConnectivityManager.
     */
    public static void getNetworkStatus(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        connected = networkInfo != null && networkInfo.isConnected();
        mobile = connected && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isConnected() {
        return connected;
    }

    /**
     * true only while connected through mobile data.
     */
    public static boolean is3GNetWork() {
        return mobile;
    }
}
