/*
 * Reads typed values from an org.json JSONObject with a fallback default. When the exception flag
 * is true, the overloads that take it rethrow lookup or conversion failures; otherwise they return
 * the default. The overloads without the flag return the default on failure. VegaRequest uses
 * getString and getInt to read the total count.
 */
package vn.com.mimenix.projectbase.network;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	public static int getInt(JSONObject json, String key, boolean exception,
			int defaultValue) throws JSONException {
		try {
			return json.getInt(key);
		} catch (JSONException e) {
			if (exception) {
				throw e;
			}
		}
		return defaultValue;
	}

	public static int getInt(JSONObject json, String key, int defaultValue) {
		try {
			return json.getInt(key);
		} catch (JSONException e) {
		}
		return defaultValue;
	}

	public static long getLong(JSONObject json, String key, boolean exception,
			long defaultValue) throws JSONException {
		try {
			return json.getLong(key);
		} catch (JSONException e) {
			if (exception) {
				throw e;
			}
		}
		return defaultValue;
	}

	public static String getString(JSONObject json, String key,
			boolean exception, String defaultValue) throws JSONException {
		String retValue;
		try {
			retValue = json.getString(key);
			// intern returns the pooled copy, so equal strings read from many responses share one
			// instance.
			retValue = retValue.intern();
		} catch (JSONException e) {
			if (exception) {
				throw e;
			}
			retValue = defaultValue.intern();
		}

		return retValue;
	}

	public static boolean getBoolean(JSONObject json, String key,
			boolean exception, boolean defaultValue) throws JSONException {
		try {
			return json.getBoolean(key);
		} catch (JSONException e) {
			if (exception) {
				throw e;
			}
		}
		return defaultValue;
	}

	public static float getFloat(JSONObject json, String key, float defaultValue) {
		try {
			// Parses the string form of the value with Float.valueOf; a missing key or text that
			// is not a number prints the stack trace and returns the default.
			return Float.valueOf(json.getString(key));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static float getFloat(JSONObject json, String key,
			boolean exception, float defaultValue) throws JSONException {
		try {
			return Float.valueOf(json.getString(key));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			if (exception) {
				throw e;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (exception) {
				throw e;
			}
		}
		return defaultValue;
	}

}
