/*
 * Validates phone numbers by length and leading digit, and returns a localised error message or
 * null.
 */
package vn.com.mimenix.projectbase.util;

import android.content.Context;
import android.text.TextUtils;

import vn.com.mimenix.projectbase.R;

public class PhoneUtil {

    public static String validatePhoneNumber(String numberPhone, Context context) {
        // A null or digit-free input fails here. The length checks use the raw string: 9 to 15
        // characters, and a 9-character string may not start with 0.
        if (!TextUtils.isEmpty(extractPhoneNumber(numberPhone)) && !(numberPhone.length() == 9 && numberPhone.startsWith("0")) && numberPhone.length() >= 9 && numberPhone.length() <= 15) {
            return null;
        }
        return context.getString(R.string.phone_not_validate);
    }

    public static String extractPhoneNumber(String numberPhone) {
        if (!TextUtils.isEmpty(numberPhone)) {
            // Removes every non-digit, so "+84 (90)" gives "8490".
            return numberPhone.replaceAll("\\D+", "");
        }
        return null;
    }
}
