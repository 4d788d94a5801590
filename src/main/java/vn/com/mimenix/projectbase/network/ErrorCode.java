/*
 * Holds response codes that request parsing compares against; initErrorCode replaces the defaults
 * from string resources.
 */
package vn.com.mimenix.projectbase.network;

import android.content.Context;

import vn.com.mimenix.projectbase.R;

public class ErrorCode {
	public static int SUCCESS = 0;
	public static int ERROR_PARSER = -1;
	public static int SESSION_EXPIRED = 401;

	public static void initErrorCode(Context context) {
		// If the success code fails to parse, the session-expired code is not read either; both
		// keep their earlier values.
		try {
			SUCCESS = Integer.valueOf(context.getString(R.string.request_code_success));
			SESSION_EXPIRED = Integer.valueOf(context.getString(R.string.request_code_session_expired));
		} catch (NumberFormatException e) {
		}
	}

}
