/*
 * TextView that, on each tap, switches between showing collapseLines lines and showing all lines,
 * and tells an optional listener which state it entered. The starting state and line count come
 * from styled attributes. With the one-argument constructor, init is never run, so the view has no
 * tap toggle and keeps TextView's line limits.
 */
package vn.com.mimenix.projectbase.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import vn.com.mimenix.projectbase.R;

public class MyExpandableTextView extends TextView {
	private boolean expandable = true;
	private boolean expanded;
	private int collapseLines = 1;
	private OnExpandListener expandListener;

	public MyExpandableTextView(Context context) {
		super(context);
	}

	public MyExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// Without attributes, the fields keep their defaults: collapsed to one line.
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.MyExpandableTextView);
			this.expandable = a.getBoolean(
					R.styleable.MyExpandableTextView_vega_text_expanable_expandable,
					true);
			this.expanded = a
					.getBoolean(
							R.styleable.MyExpandableTextView_vega_text_expanable_expanded,
							false);
			this.collapseLines = a
					.getInt(R.styleable.MyExpandableTextView_vega_text_expanable_CollapseLines,
							1);
			Log.i("mCollapse", this.collapseLines + "");
			a.recycle();
		}

		this.setClickable(true);
		// Starts with no line limit when the expanded attribute says so.
		this.setMaxLines(expanded ? Integer.MAX_VALUE : collapseLines); // set default number of line to show
											// when text collapse
		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap flips expanded and the line limit together, so the two stay in step.
				// The listener gets true after expanding and false after collapsing.
				if (!expanded) {
					setMaxLines(Integer.MAX_VALUE);
					expanded = true;
					if (expandListener != null) {
						expandListener.onExpand(true);
					}
				} else {
					setMaxLines(collapseLines);
					expanded = false;
					if (expandListener != null) {
						expandListener.onExpand(false);
					}
				}

			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Only one listener is held. Setting another replaces it, and null stops the callbacks.
	 */
	public void setOnExpandListener(OnExpandListener listener) {
		this.expandListener = listener;
	}

	public interface OnExpandListener {
		public void onExpand(boolean expand);
	}

}
