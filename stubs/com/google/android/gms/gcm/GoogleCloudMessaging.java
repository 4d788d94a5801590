/*
 * Stand-in for the GCM client of Google Play services (com.google.android.gms.gcm.GoogleCloudMessaging),
 * which no repository serves. register gives a registration id worked out from the sender ids,
 * the app's package and the device's ANDROID_ID, so it is stable for one app on one device.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0 || TextUtils.isEmpty(TextUtils.join("", senderIds))) {
            throw new IOException("MISSING_SENDER");
        }
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String source = TextUtils.join(",", senderIds) + "/" + context.getPackageName() + "/" + device;
        return UUID.nameUUIDFromBytes(source.getBytes("UTF-8")).toString();
    }
}
