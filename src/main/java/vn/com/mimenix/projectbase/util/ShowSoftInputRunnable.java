/*
 * Asks the input method to show the soft keyboard for one EditText when run, for example after
 * being posted to a Handler. It calls showSoftInput twice: first with a ResultReceiver that
 * ignores the result, then without one.
 */
package vn.com.mimenix.projectbase.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class ShowSoftInputRunnable implements Runnable {
	private final EditText editText;

	ShowSoftInputRunnable(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void run() {
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// new Handler() needs a Looper on the thread running this method, such as the main
			// thread.
			imm.showSoftInput(editText, 0, new ResultReceiver(new Handler()) {
				@Override
				protected void onReceiveResult(int resultCode, Bundle resultData) {

				}
			});
			imm.showSoftInput(editText, 0);
		}
	}
}
