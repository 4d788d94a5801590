/*
 * Measures text using the TextView's own Paint, so the result follows its size and typeface.
 */
package vn.com.mimenix.projectbase.util;

import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.TextView;

public class TextViewUtils {

    public static int getTextWidth(TextView textView, String text) {
        Rect bounds = new Rect();
        Paint textPaint = textView.getPaint();
        // getTextBounds gives the tight box around the drawn glyphs, which can be narrower than
        // the advance width from measureText.
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    public static int getTextHeight(TextView textView, String text) {
        Rect bounds = new Rect();
        Paint textPaint = textView.getPaint();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }
}
