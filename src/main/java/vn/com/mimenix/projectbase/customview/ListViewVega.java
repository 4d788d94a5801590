/*
 * ListView that, while expanded (the default), measures itself tall enough for every row instead
 * of scrolling. It records that height for getActuallyHeight.
 */
package vn.com.mimenix.projectbase.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewVega extends ListView {
	private boolean expanded = true;
	private int actualHeight;

	public ListViewVega(Context context) {
		super(context);
	}

	public ListViewVega(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewVega(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Focus is switched off on every measure, so focus set elsewhere is undone at the next
		// layout.
		this.setFocusable(false);
		if (isExpanded()) {
			// Calculate entire height by providing a very large height
			// hint.
			// View.MEASURED_SIZE_MASK represents the largest height
			// possible.
			int expandSpec = MeasureSpec.makeMeasureSpec(
					MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
			// Updated only in expanded mode. After collapsing it keeps the last expanded height,
			// or 0 if the view was never expanded.
			actualHeight = getMeasuredHeight();
		} else {
			// Any other height should be respected.

			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public int getActuallyHeight() {
		return actualHeight;
	}
}
