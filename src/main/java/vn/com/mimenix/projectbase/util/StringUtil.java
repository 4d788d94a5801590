/*
 * Plain string helpers: strips Vietnamese accents, builds MD5 hex digests, checks email format and
 * reads the app's version name.
 */
package vn.com.mimenix.projectbase.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public class StringUtil {
    public static String removeAccent(String s) {

        // Lowercases first, then maps accented vowels and đ to their base letters. "Đà Nẵng"
        // becomes "da nang". A null argument throws.
        return s.toLowerCase()
                .replaceAll("[àáãạảăằắẳẵặâầấẩẫậAÁÀẢÃẠĂẮẰẲẴẶÂẤẦẨẪẬ]", "a")
                .replaceAll("[éèẻẽẹêếềểễệÊẾỀỂỄỆEÉÈẺẸẼ]", "e")
                .replaceAll("[óòõọỏôốồổỗộơớờởỡợƠỚỜỞỠỢO]", "o")
                .replaceAll("[ÒÓÕỌỎÊẾỀỂỄỆ]", "o")
                .replaceAll("[ùúụủũưứừửữựƯỨỪỬỮỰU]", "u").replaceAll("[ÙÚỤỦŨ]", "u")
                .replaceAll("[ìíĩỉịI]", "i").replaceAll("[ÌÍĨỈỊ]", "i")
                .replaceAll("[ÐđĐ]", "d").replaceAll("[ýỳỷỹỵÝỲỶỸỴ]", "y");
    }

    /**
     * Create an MD5 hash string based on string param.
     */
    public static String md5(String s) {
        try {

            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            messageDigest.update(s.getBytes());
            byte[] messageDigestMD5 = messageDigest.digest();
            StringBuffer stringBuffer = new StringBuffer();
            for (byte bytes : messageDigestMD5) {
                // The mask turns a signed byte into 0 to 255. The padding keeps each byte at two
                // digits, so 0x0A gives "0a" and the digest is always 32 characters.
                String hex = Integer.toHexString(0xFF & bytes);
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                stringBuffer.append(hex);
            }
            return stringBuffer.toString();

        } catch (NoSuchAlgorithmException exception) {
            exception.printStackTrace();
        }
        // Reached only when MD5 is unavailable.
        return "";
    }

    public static String getDeviceId(Context context) {
        return GAAndGCMUtil.getDeviceId(context);
    }

    public static boolean isValidEmailAddress(String email) {
        String ePattern = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\." + "[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+" + "[a-zA-Z]{2,}))$";
        java.util.regex.Pattern p = java.util.regex.Pattern.compile(ePattern);
        java.util.regex.Matcher m = p.matcher(email);
        return m.matches();
    }

    public static String getVersionName(Context context){
        String version = null;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Null when the package lookup fails.
        return version;
    }
}
