/*
 * When the arguments set "is_dialog" to true, the host action bar's home indicator is switched to
 * ic_action_back on attach and back to icon_menu on detach. The fragment also opts into
 * soft-keyboard show/hide handling.
 */
package vn.com.mimenix.video.cliptonghop;

import android.app.Activity;

import vn.com.mimenix.projectbase.FragmentBase;
import vn.com.mimenix.vclip.R;

public abstract class VideoFragmentBase extends FragmentBase{
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (getArguments() != null && getArguments().getBoolean("is_dialog", false)) {
			getActivityBase().getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_back);
		}
	}
	
	@Override
	public void onDetach() {
		if (getArguments() != null && getArguments().getBoolean("is_dialog", false)) {
			// The indicator is restored before super.onDetach runs, while getActivityBase still
			// refers to the host.
			getActivityBase().getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_menu);
		}
		super.onDetach();
	}
	
	@Override
	protected boolean isNeedHandleSoftKeyboardShowHide() {
		return true;
	}
	
}
