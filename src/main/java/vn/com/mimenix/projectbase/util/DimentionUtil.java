/*
 * Converts between dp and pixels using the screen's horizontal dpi divided by 160. For example,
 * with an xdpi of 320 the factor is 2, so 10 dp becomes 20 px, and results are rounded to the
 * nearest int.
 */
package vn.com.mimenix.projectbase.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * dimention
 * 
 * 
 */
public class DimentionUtil {
	public static int dpToPx(int dp, Context mContext) {
		float px = (float) dp
				* (mContext.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT);
		return Math.round(px);
	}

	public static int pxToDp(int px, Context mContext) {
		float dp = (float) px
				/ (mContext.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT);
		return Math.round(dp);
	}
}
