/*
 * Resets network state when the app finishes: calls RequestUtil.clearInstant, clears Volley's disk
 * cache in the "volley" folder under the app cache directory, and empties KeepSession.cookies.
 */
package vn.com.mimenix.projectbase.util;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

import vn.com.mimenix.projectbase.network.KeepSession;
import vn.com.mimenix.projectbase.network.api.RequestUtil;

public class VolleyUtil {
	public static void finishApp(Context context) {
		RequestUtil.clearInstant();
		File rootCache = new File(context.getCacheDir(), "volley");
		Cache cache = new DiskBasedCache(rootCache);
		cache.clear();
		KeepSession.cookies = "";
	}
}
