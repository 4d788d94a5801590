/*
 * Saves and reads the last login name under the DataStore key "last_login_name" and can prefill an
 * input field with it.
 */
package vn.com.mimenix.projectbase.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

public class VegaAccountUtil {
    public static void saveLastLoginName(String loginName , Context context){
        DataStore.getInstance(context).putString("last_login_name", loginName);
    }

    public static String getLastLoginName(Context context) {
        return DataStore.getInstance(context).getString("last_login_name");
    }
    /**
     * Fills the field only when a non-empty name is stored, and returns whether it did.
     */
    public static boolean checkAndFillLashLoginName(EditText loginNameEditText) {
        String lastLoginName = getLastLoginName(loginNameEditText.getContext());
        if (!TextUtils.isEmpty(lastLoginName)) {
            loginNameEditText.setText(lastLoginName);
            return true;
        }else {
            return false;
        }
    }
}
