/*
 * Hides or shows the soft keyboard, and does nothing for a null or finishing activity or a missing
 * input service.
 */
package vn.com.mimenix.projectbase.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftKeyboardUtils {

    public static void hideSoftKeyboard(final Activity activity) {
        if(activity != null && !activity.isFinishing()) {
            final InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm != null) {
                // Uses the decor view's window token, so the keyboard closes whichever view in the
                // window has focus.
                final View rootView = activity.getWindow().getDecorView();
                imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
            }
        }
    }

    public static void showSoftKeyboard(final Activity activity, final View view) {
        if(activity != null && !activity.isFinishing() && view != null) {
            final InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm != null) {
                // Focus is requested first so the keyboard attaches to this view.
                view.requestFocus();
                imm.showSoftInput(view, 0);
            }
        }
    }

}
