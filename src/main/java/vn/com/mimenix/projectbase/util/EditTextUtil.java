/*
 * Provides small EditText and TextView helpers. They cover empty-field checks with an optional
 * toast, an Enter-key callback, and measuring text width or wrapped height.
 */
package vn.com.mimenix.projectbase.util;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import vn.com.mimenix.projectbase.ActivitiBase;

public class EditTextUtil {
	public static void fixFontPasswordType(EditText editText) {
		editText.setTypeface(Typeface.DEFAULT);
	}

	public static boolean isEmpty(EditText editText, String message,
			ActivitiBase activity) {
		String value = editText.getText().toString();
		boolean isEmpty = TextUtils.isEmpty(value);
		if (isEmpty) {
			// An empty message skips the toast, but the field is still reported as empty.
			if (!TextUtils.isEmpty(message))
				activity.showToast(message);
		}
		return isEmpty;

	}

	public static boolean isEmpty(EditText editText, @StringRes int stringRes,
			ActivitiBase activity) {
		String message = editText.getContext().getString(stringRes);
		// The string resource is resolved through the field's context, then handled exactly as a
		// text message.
		return isEmpty(editText, message, activity);
	}

	/**
	 * @param editText
	 * @param listener
	 *            EnterListener
	 */
	public static void setOnEnterListener(EditText editText,
			final EnterListener listener) {
		editText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					if (listener != null) {
						listener.onEnterPress();
					}
				}
				// Returning false lets the key event continue to normal handling even after the
				// callback runs.
				return false;
			}
		});
	}

	public interface EnterListener {
		void onEnterPress();
	}

	/**
	 * Get and return the width of a string in a given font
	 */
	public static int getTextWidth(TextView textView, String string) {
		Rect bounds = new Rect();
		// A fresh Paint copies only the text size from the view, so the view's typeface is not
		// taken into account.
		Paint textPaint = new Paint();
		textPaint.setTextSize(textView.getTextSize());
		textPaint.getTextBounds(string, 0, string.length(), bounds);
		return (int) Math.ceil(bounds.width());
	}
	public static int getHeight(CharSequence text, TextView tv, int width) {
		  // This replaces the view's text as a side effect before measuring.
		  tv.setText(text, TextView.BufferType.SPANNABLE);
		  // Width is capped at the given value while height is unbounded, so the result is the
		  // height of the wrapped text.
		  int widthMS = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST); 
		  int heightMS = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);        
		  tv.measure(widthMS, heightMS);       
		  return tv.getMeasuredHeight();
		}
}
