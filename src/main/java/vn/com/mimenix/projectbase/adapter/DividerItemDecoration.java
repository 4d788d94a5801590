/*
 * Spaces RecyclerView items by reserving room after each child and painting a transparent drawable
 * there, so dividers show as gaps of dividerSize pixels. The orientation picks the sides: bottom
 * for a vertical list, right for a horizontal list, both for a grid. getItemOffsets reserves the
 * space, and onDraw paints into it.
 */
package vn.com.mimenix.projectbase.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import vn.com.mimenix.projectbase.util.DimentionUtil;

/**
 * This item decorator adds transparent dividers to recycler view items.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    public static final int HORIZONTAL_LIST = 0;
    public static final int VERTICAL_LIST = 1;

    public static final int GRID_VIEW = 2;

    private Drawable divider;
    private int orientation;
    private int dividerSize;

    public DividerItemDecoration(Context context, int orientation) {
        // The default gap is 8dp, converted to pixels for this context's density.
        init(context, orientation, DimentionUtil.dpToPx(8,context));
    }

    public DividerItemDecoration(Context context, int orientation, int dividerSize) {
        init(context, orientation, dividerSize);
    }


    private void init(Context context, int orientation, int dividerSize) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        // The drawable is transparent, so drawing it leaves the background showing; the spacing
        // itself comes from getItemOffsets.
        divider = new ColorDrawable(Color.TRANSPARENT);
        a.recycle();
        setOrientation(orientation);
        this.dividerSize = dividerSize;
    }

    /**
     * Only HORIZONTAL_LIST (0), VERTICAL_LIST (1) or GRID_VIEW (2) are accepted. Any other value
     * throws.
     */
    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST && orientation != GRID_VIEW) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (orientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else if (orientation == HORIZONTAL_LIST) {
            drawHorizontal(c, parent);
        } else {
            drawGrid(c, parent);
        }
    }

    /**
     * A grid gets both the right-hand strip and the bottom strip of each child.
     */
    public void drawGrid(Canvas c, RecyclerView parent) {
        drawHorizontal(c, parent);
        drawVertical(c, parent);
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts below the child's bottom margin and spans the padded width of the
            // list. For example, bottom 100, margin 4 and size 16 give a strip from 104 to 120.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // This mirrors drawVertical turned sideways: the strip starts past the right margin
            // and spans the padded height.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (orientation == VERTICAL_LIST) {
            // Offsets mirror the drawn strips: bottom only for vertical, right only for
            // horizontal, right and bottom for a grid; left and top stay 0.
            outRect.set(0, 0, 0, dividerSize);
        } else if (orientation == HORIZONTAL_LIST) {
            outRect.set(0, 0, dividerSize, 0);
        } else {
            outRect.set(0, 0, dividerSize, dividerSize);
        }
    }
}
