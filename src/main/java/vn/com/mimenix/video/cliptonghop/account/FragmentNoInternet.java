/*
 * Static screen that only inflates no_internet_fragment; initViewObject binds nothing to it.
 */
package vn.com.mimenix.video.cliptonghop.account;

import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.VideoFragmentBase;

public class FragmentNoInternet extends VideoFragmentBase {
	@Override
	protected int getLayoutId() {
		return R.layout.no_internet_fragment;
	}

	@Override
	protected void initViewObject() {

	}
}
