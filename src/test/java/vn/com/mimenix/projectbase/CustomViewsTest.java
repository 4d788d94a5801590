/*
 * Robolectric tests that build each custom view from layout-style attributes, measure and lay it
 * out at fixed specs, then check its measured size, click toggling and the circles it draws. Three
 * static helpers are shared by every test: attrs builds the attributes, measure fixes the width
 * exactly and lays the view out at its measured size, and circles draws the view and collects its
 * recorded circles in draw order.
 */
package vn.com.mimenix.projectbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;

import vn.com.mimenix.projectbase.customview.CircularImageView;
import vn.com.mimenix.projectbase.customview.ListViewVega;
import vn.com.mimenix.projectbase.customview.MyExpandableTextView;
import vn.com.mimenix.projectbase.customview.VegaLinearLayoutManager;
import vn.com.mimenix.video.cliptonghop.customview.CircleAnimatedCheckBox;
import vn.com.mimenix.video.cliptonghop.customview.CustomRecyclerView;

/**
 * The custom views, built as a layout builds them (with the attributes a layout would give,
 * through Robolectric's AttributeSet builder); drawing is read from Robolectric's legacy canvas,
 * which records the circles drawn.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {

    /**
     * A started activity gives the views a themed context, and JUnit creates a fresh one for each
     * test method.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Takes attribute ids and string values in turn, as a layout file writes them; an odd count
     * fails with an index error, and a wrong type fails with a ClassCastException.
     */
    static AttributeSet attrs(Object... pairs) {
        org.robolectric.android.AttributeSetBuilder b = Robolectric.buildAttributeSet();
        for (int i = 0; i < pairs.length; i += 2) {
            b.addAttribute((Integer) pairs[i], (String) pairs[i + 1]);
        }
        return b.build();
    }

    /**
     * The width is always exact, while the height spec is passed through, so each test picks
     * exact, at-most or unspecified; the layout step gives draw its final bounds.
     */
    static void measure(View v, int width, int heightSpec) {
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    /**
     * The shadow records each circle drawn, so the list follows the view's drawing order; the
     * bitmap only gives the canvas a size.
     */
    static List<ShadowCanvas.CirclePaintHistoryEvent> circles(View v) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        v.draw(canvas);
        ShadowCanvas shadow = Shadow.extract(canvas);
        List<ShadowCanvas.CirclePaintHistoryEvent> out = new ArrayList<>();
        for (int i = 0; i < shadow.getCirclePaintHistoryCount(); i++) {
            out.add(shadow.getDrawnCircle(i));
        }
        return out;
    }

    @Test
    public void expandableTextTogglesBetweenItsCollapsedLinesAndAll() {
        // Starts collapsed at two lines; each click flips between two lines and unlimited lines
        // and reports the new state, so two clicks record true and then false.
        MyExpandableTextView text = new MyExpandableTextView(activity,
                attrs(R.attr.vega_text_expanable_CollapseLines, "2"));
        final List<Boolean> events = new ArrayList<>();
        text.setOnExpandListener(expand -> events.add(expand));
        assertEquals(2, text.getMaxLines());
        text.performClick();
        assertEquals(Integer.MAX_VALUE, text.getMaxLines());
        text.performClick();
        assertEquals(2, text.getMaxLines());
        assertEquals(Arrays.asList(true, false), events);

        // The expanded attribute starts the text at unlimited lines, and the first click collapses
        // it to the two lines set.
        text = new MyExpandableTextView(activity, attrs(R.attr.vega_text_expanable_CollapseLines, "2",
                R.attr.vega_text_expanable_expanded, "true"));
        assertEquals(Integer.MAX_VALUE, text.getMaxLines());
        text.performClick();
        assertEquals(2, text.getMaxLines());
    }

    @Test
    public void listsWrapAllTheirRows() {
        // Five rows of 40 px with no divider need 200 px in all.
        ListViewVega list = new ListViewVega(activity, attrs());
        list.setDividerHeight(0);
        list.setAdapter(new ArrayAdapter<String>(activity, 0, Arrays.asList("a", "b", "c", "d", "e")) {
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = new View(getContext());
                row.setLayoutParams(new AbsListView.LayoutParams(-1, 40));
                return row;
            }
        });
        int atMost100 = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST);
        // Under an at-most spec of 100 px the list still wraps all its rows to 200 px, and
        // getActuallyHeight reports the same full height.
        measure(list, 300, atMost100);
        assertEquals(200, list.getMeasuredHeight());
        assertEquals(200, list.getActuallyHeight());
        // Once not expanded, the list keeps to the spec and stops at 100 px; requestLayout is
        // needed because measure reuses its last result for an unchanged spec.
        list.setExpanded(false);
        list.requestLayout();
        measure(list, 300, atMost100);
        assertEquals(100, list.getMeasuredHeight());

        CustomRecyclerView recycler = new CustomRecyclerView(activity, attrs());
        VegaLinearLayoutManager manager = new VegaLinearLayoutManager(activity);
        // Off, the list takes the size that the manager itself measures.
        manager.setAutoMeasureEnabled(false);
        // Three rows of 50 px give an expected height of 150 px.
        recycler.setLayoutManager(manager);
        recycler.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(-1, 50));
                return new RecyclerView.ViewHolder(row) { };
            }

            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            public int getItemCount() {
                return 3;
            }
        });
        // The list is made focusable before measuring, so the check below shows it ending up not
        // focusable.
        recycler.setFocusable(true);
        measure(recycler, 300, View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        assertEquals(150, recycler.getMeasuredHeight());
        assertFalse(recycler.isFocusable());
        // An unspecified height spec gives the same 150 px, so the height comes from the rows, not
        // from the spec.
        measure(recycler, 300, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(150, recycler.getMeasuredHeight());
    }

    @Test
    public void circleViewsDrawWithTheirLayoutAttributes() {
        // The color is written as #AARRGGBB and the stroke width in px, as a layout would write
        // them.
        CircleAnimatedCheckBox box = new CircleAnimatedCheckBox(activity,
                attrs(R.attr.cacb_color, "#ff3366cc", R.attr.cacb_stroke_width, "6px"));
        measure(box, 100, View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        // In a 100 by 80 view the ring is centred at x 50; its expected radius, 36, is written
        // from half the 80 px height, the 6 px stroke, half of that stroke and the progress of 5.
        box.setAnimationProgress(5);
        ShadowCanvas.CirclePaintHistoryEvent ring = circles(box).get(0);
        assertEquals(50f, ring.centerX, 0);
        assertEquals(40 - 6 - 3 + 5, ring.radius, 0);
        assertEquals(0xff3366cc, ring.paint.getColor());
        assertEquals(6f, ring.paint.getStrokeWidth(), 0);
        // A click checks the box.
        box.performClick();
        assertTrue(box.isChecked());

        CircularImageView avatar = new CircularImageView(activity,
                attrs(R.attr.border_width, "6", R.attr.border_color, "#ffff0000", R.attr.shadow, "true"));
        avatar.setImageBitmap(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
        // Measured 120 px wide with a height of at most 120 px, the view is expected to report 122
        // px.
        measure(avatar, 120, View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.AT_MOST));
        assertEquals(122, avatar.getMeasuredHeight());
        // With the shadow on, the view is expected to draw on a software layer.
        assertEquals(View.LAYER_TYPE_SOFTWARE, avatar.getLayerType());
        List<ShadowCanvas.CirclePaintHistoryEvent> drawn = circles(avatar);
        // The first circle is the red border, centred at 60 with radius 56; the second circle sits
        // 6 px, the border width, further in.
        assertEquals(Color.RED, drawn.get(0).paint.getColor());
        assertEquals(60f, drawn.get(0).centerX, 0);
        assertEquals(60 - 4, drawn.get(0).radius, 0);
        assertEquals(60 - 6 - 4, drawn.get(1).radius, 0);
        // With a plain color drawable in place of the bitmap, the view still draws exactly two
        // circles.
        avatar.setImageDrawable(new ColorDrawable(Color.BLUE));
        assertEquals(2, circles(avatar).size());
    }
}
