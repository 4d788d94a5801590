package vn.com.mimenix.projectbase.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class GAAndGCMUtil {
    private static final String PREF_NAME = "GAAndGCMUtil", DEVICE_ID = "device_id";

    /**
     * The IMEI, else the SIM serial, else ANDROID_ID. Without phone permission or any of those,
     * a random id kept in preferences is used, so the result is never null and stays the same.
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            deviceId = telephonyManager.getDeviceId();
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = telephonyManager.getSimSerialNumber();
            }
        } catch (SecurityException e) {
            VLog.e("No phone state permission: " + e.getMessage());
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(deviceId)) {
            SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            deviceId = preferences.getString(DEVICE_ID, null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
                preferences.edit().putString(DEVICE_ID, deviceId).apply();
            }
        }
        return deviceId;
    }
}
