/*
 * Static helpers that hash passwords with MD5, pick a device identifier, reformat date strings and
 * wrap text in a colored HTML font tag. Both password-hash overloads go through encodeMd5. The
 * date helpers parse with SimpleDateFormat in the default locale, and changeTimeStringFormat
 * reuses convertDateToString for its output.
 */
package vn.com.mimenix.video.cliptonghop.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    public static String getPassHash(String password) {
        return encodeMd5(password);
    }
    
    /**
     * Hashes twice: first the password, then the token, an "@" and that hex hash joined together.
     * For token "t", the second input is "t@" followed by the 32 hex characters of the password's
     * MD5.
     */
    public static String getPassHash(String password, String token) {
        String passHash = encodeMd5(password);
        passHash = encodeMd5(token + "@" + passHash);
        return passHash;
    }

    public static String encodeMd5(String key) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes() with no charset uses the platform default, so non-ASCII keys hash
            // according to that charset.
            md5.update(key.getBytes());

            byte[] digest = md5.digest();
            StringBuilder hexDigest = new StringBuilder();
            for (byte aDigest : digest) {
                String hex = Integer.toHexString(0xFF & aDigest);
                // Integer.toHexString drops leading zeros, so byte 0x0A gives "a" and is padded to
                // "0a". This keeps every byte at two characters and the result at 32.
                while (hex.length() < 2)
                    hex = "0" + hex;
                hexDigest.append(hex);
            }
            return hexDigest.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable; callers then get an empty string.
        return "";
    }
    
    /**
     * Tries the telephony device ID, then the SIM serial number, then Settings.Secure ANDROID_ID,
     * and returns the first one that is not null or empty.
     */
    public static String getDeviceId(Context context) {
        TelephonyManager mTelephonyMgr;
        mTelephonyMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String strDeviceID = mTelephonyMgr.getDeviceId();

        if (TextUtils.isEmpty(strDeviceID)) {

            strDeviceID = mTelephonyMgr.getSimSerialNumber();

            if (TextUtils.isEmpty(strDeviceID)) {

                strDeviceID = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
        }
        return strDeviceID;
    }
    public static String convertDateToString(Date date, String format) {
        DateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
        return dateFormat.format(date);
    }

    /**
     * A ParseException returns stime unchanged, while any other exception, such as an invalid
     * pattern, returns "".
     */
    public static String changeTimeStringFormat(String stime, String inputFormat, String outputFormat){
        try {
            DateFormat dateFormat = new SimpleDateFormat(inputFormat, Locale.getDefault());
            // falls back to the input string when it cannot be parsed
            String newTime = stime;
            try {
                Date date = dateFormat.parse(stime);
                newTime = convertDateToString(date, outputFormat);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return newTime;
        }catch (Exception ex){
            return "";
        }
    }

    public static String getTimeRelative(String stime, String fromFormat){
        try {
            DateFormat dateFormat = new SimpleDateFormat(fromFormat, Locale.getDefault());
            String newTime = "";
            try {
                Date date = dateFormat.parse(stime);
                // Gives an abbreviated span from the parsed time to now, at minute resolution.
                newTime = (String) DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(),
                        DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
            } catch (ParseException e) {
                e.printStackTrace();
                newTime = stime;
            }
            return newTime;
        }catch (Exception ex){
            return "";
        }
    }

    /**
     * Inserts text and color as given, without escaping; ("Hi", "#f00") gives <font
     * color='#f00'>Hi</font>.
     */
    public static String makeStringColor(String text, String color){
        StringBuilder sbT = new StringBuilder();
        sbT.append("<font color='");
        sbT.append(color);
        sbT.append("'>");
        sbT.append(text);
        sbT.append("</font>");
        return sbT.toString();
    }
}
