package vn.com.mimenix.projectbase.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

public class ViewPagerUtil {
	/**
	 * 
	 * @param viewPager
	 *            The ViewPager instance that contains fragment.
	 * @param curItem
	 *            The view item position to find the Fragment with appropriate
	 *            position
	 * @param fragmentManager
	 *            Manage fragment used by ViewPager
	 * @return fragment if succeed, null if failed.
	 */
	public static Fragment getActiveFragment(ViewPager viewPager,
			long curItem,
			FragmentManager fragmentManager) {
		// Finds the fragment by the tag FragmentPagerAdapter assigns. With that adapter, curItem
		// is a position mapped to an item id; otherwise it is used as is. Null when there is no
		// adapter or no match.
		Fragment fragment = null;
		if (viewPager.getAdapter() != null) {
			if (viewPager.getAdapter() instanceof FragmentPagerAdapter) {
				curItem = ((FragmentPagerAdapter) viewPager.getAdapter())
						.getItemId((int) curItem);
			} 
			
			fragment = fragmentManager.findFragmentByTag(makeFragmentName(
					viewPager.getId(), curItem));
		}

		return fragment;
	}

	/**
	 * viewId 42 and index 3 give "android:switcher:42:3".
	 */
	public static String makeFragmentName(int viewId, long index) {
		return "android:switcher:" + viewId + ":" + index;
	}

}
