/*
 * LinearLayoutManager that lets a RecyclerView wrap its content when its width or height is not
 * exact. onMeasure measures children one at a time, sums their sizes along the orientation and
 * takes the cross size from the first child, then adds padding. If the sum fills the offered size,
 * LinearLayoutManager measures instead and the list scrolls. measuredSize is shared by
 * cacheChildSize, measureChild and the loop. After setChildSize, items are counted at the size it
 * holds rather than measured.
 */
package vn.com.mimenix.projectbase.customview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class VegaLinearLayoutManager extends LinearLayoutManager {

	private final int[] measuredSize = new int[2];
	private int defaultChildSize = 100;

	private boolean childSizeOverridden;

	public VegaLinearLayoutManager(Context context) {
		super(context);
	}

	public VegaLinearLayoutManager(Context context, int orientation,
			boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}

	/**
	 * A size-0 UNSPECIFIED spec lets a child take its natural size along the growing axis.
	 */
	public static int makeUnspecifiedSpec() {
		return View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
	}

	@Override
	public void onMeasure(RecyclerView.Recycler recycler,
			RecyclerView.State state, int widthSpec, int heightSpec) {
		final int widthMode = View.MeasureSpec.getMode(widthSpec);
		final int heightMode = View.MeasureSpec.getMode(heightSpec);
		final int widthSize = View.MeasureSpec.getSize(widthSpec);
		final int heightSize = View.MeasureSpec.getSize(heightSpec);

		final boolean hasWidthSize = widthMode == View.MeasureSpec.EXACTLY;
		final boolean hasHeightSize = heightMode == View.MeasureSpec.EXACTLY;
		final int unspecifiedSpec = makeUnspecifiedSpec();

		if (hasWidthSize && hasHeightSize) {
			super.onMeasure(recycler, state, widthSpec, heightSpec);
		} else {

			boolean vertical = getOrientation() == VERTICAL;

			// Seeds measuredSize only when both entries are zero, giving overridden child sizes a
			// starting value.
			cacheChildSize(widthSize, heightSize, vertical);

			// This side will grow to wrap content
			int width = 0;
			int height = 0;

			
			// Clears the recycler's scrap before children are fetched one by one for measuring.
			recycler.clear();

			final int stateItemCount = state.getItemCount();
			final int adapterItemcount = getItemCount();
			for (int i = 0; i < adapterItemcount; i++) {

				if (vertical) {
					if (!childSizeOverridden) {
						// Positions at or past the state's item count are not measured, so the
						// values left in measuredSize by the previous child are added for them.
						if (i < stateItemCount) {
							measureChild(recycler, i, widthSpec, unspecifiedSpec,
									measuredSize);
						} else {
							skipItem(i);
						}
					}
					height += measuredSize[1]; // Sum of all view heights
					if (i == 0) {
						width = measuredSize[0]; // Assume width of first view
					}
					// Stops as soon as the content fills the height. The list then scrolls, and
					// super measures it below. An unspecified height has nothing to fill.
					if (heightMode != View.MeasureSpec.UNSPECIFIED && height >= heightSize) {
						break;
					}
				} else {
					if (!childSizeOverridden) {
						if (i < stateItemCount) {
							measureChild(recycler, i, unspecifiedSpec, heightSpec,
									measuredSize);
						} else {
							skipItem(i);
						}
					}
					width += measuredSize[0]; // Sum of all view widths
					if (i == 0) {
						height = measuredSize[1]; // Assume height of first
													// view
					}
					if (widthMode != View.MeasureSpec.UNSPECIFIED && width >= widthSize) {
						break;
					}
				}
			}

			// Same test as the breaks: true only when the loop stopped because the content filled
			// the offered size.
			if ((vertical && heightMode != View.MeasureSpec.UNSPECIFIED && height >= heightSize)
					|| (!vertical && widthMode != View.MeasureSpec.UNSPECIFIED && width >= widthSize)) {

				super.onMeasure(recycler, state, widthSpec, heightSpec);

			} else {

				final int pWidth;
				final int pHeight;

				// Example: vertical, width AT_MOST 400, height AT_MOST 1000, and three 80-high
				// children 400 wide with no margins. The result is 400 plus horizontal padding by
				// 240 plus vertical padding.
				if (hasWidthSize) {
					pWidth = widthSize;
				} else {
					pWidth = width + getPaddingLeft() + getPaddingRight();
				}
				if (hasHeightSize) {
					pHeight = heightSize;
				} else {
					pHeight = height + getPaddingTop() + getPaddingBottom();
				}
				setMeasuredDimension(pWidth, pHeight);
			}
		}
	}

	private void skipItem(int i) {

	}

	private void cacheChildSize(int widthSize, int heightSize, boolean vertical) {

		// A non-zero pair is kept, so after the first real measure the last child's size stays
		// here instead of the default.
		if (this.measuredSize[0] != 0 || this.measuredSize[1] != 0) {
			return;
		}
		if (vertical) {
			this.measuredSize[0] = widthSize;
			this.measuredSize[1] = defaultChildSize;
		} else {
			this.measuredSize[0] = defaultChildSize;
			this.measuredSize[1] = heightSize;
		}
	}

	@Override
	public void setOrientation(int orientation) {
		// the array is still null when the super constructor calls this
		if (this.measuredSize != null
				&& getOrientation() != orientation) {
			// Reset to zero so the next cacheChildSize seeds the pair again for the new axis.
			this.measuredSize[0] = 0;
			this.measuredSize[1] = 0;
		}
		super.setOrientation(orientation);
	}

	public void clearChildSize() {
		// setChildSize marks the size overridden and may request a layout. The flag is cleared
		// afterwards so children are measured again.
		setChildSize(100);
		childSizeOverridden = false;
	}

	public void setChildSize(int defaultChildSize) {
		childSizeOverridden = true;
		// A layout is requested only when the value changes. The new size reaches measuredSize
		// only when cacheChildSize finds the pair all zero.
		if (this.defaultChildSize != defaultChildSize) {
			this.defaultChildSize = defaultChildSize;
			requestLayout();
		}
	}

	private void measureChild(RecyclerView.Recycler recycler,
			int position, int widthSpec, int heightSpec, int[] measuredDimension) {
		final View view = recycler.getViewForPosition(position);
		// Binding fills the view with its item's data, so its measured size matches what will be
		// shown.
		recycler.bindViewToPosition(view, position);
		if (view != null) {
			final RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view
					.getLayoutParams();

			// Padding, margins and item decorations are subtracted from the parent spec, so the
			// child is measured in the space it actually gets.
			final int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
					getPaddingLeft() + getPaddingRight() + p.leftMargin
							+ p.rightMargin + getRightDecorationWidth(view)
							+ getLeftDecorationWidth(view), p.width);
			final int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
					getPaddingTop() + getPaddingBottom() + p.topMargin
							+ p.bottomMargin + getTopDecorationHeight(view)
							+ getBottomDecorationHeight(view), p.height);
			view.measure(childWidthSpec, childHeightSpec);

			// Get the measured size with margins
			measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin
					+ p.rightMargin;
			measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin
					+ p.topMargin;

			recycler.recycleView(view);
		}
	}
}
