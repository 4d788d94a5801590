package vn.com.mimenix.projectbase.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that measures every row at full height, so the grid never scrolls its own content and
 * can sit inside a scrolling list, like ListViewVega.
 */
public class VegaGridView extends GridView {

    public VegaGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MEASURED_SIZE_MASK with AT_MOST lets the grid grow as tall as all rows need.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST));
    }
}
