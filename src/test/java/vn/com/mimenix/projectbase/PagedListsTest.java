/*
 * Drives each paged adapter as a using app would, against StandInServer's category 11. It checks
 * which offsets the server was asked for, what the rows show, and what item counts the adapters
 * report to observers. recycler hosts an adapter in a fresh activity, and layout measures a view
 * tall enough for every row, so binding the last one sets off the next page. offsets reads the
 * recorded requests of one type in order, and Told sums notifications so they can be compared with
 * getItemCount. The converter maps priced JSON to PaidClip, and failures are produced with
 * category 999 or the method "files/none".
 */
package vn.com.mimenix.projectbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import standin.backend.StandInServer;
import vn.com.mimenix.projectbase.adapter.BaseAdapterListContent;
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.adapter.BaseViewHolderFactory;
import vn.com.mimenix.projectbase.adapter.DividerItemDecoration;
import vn.com.mimenix.projectbase.adapter.EndlessListViewAdapter;
import vn.com.mimenix.projectbase.adapter.ListViewAdapterLoadMoreRebuild;
import vn.com.mimenix.projectbase.adapter.RecyleViewAdapterLoadMoreReBuild;
import vn.com.mimenix.projectbase.adapterV1.JSONConverter;
import vn.com.mimenix.projectbase.adapterV1.RecyleViewAdapterLoadMoreReBuildV1;
import vn.com.mimenix.projectbase.model.VegaMediaObject;
import vn.com.mimenix.projectbase.model.VegaObject;
import vn.com.mimenix.projectbase.network.api.AddRequestTag;
import vn.com.mimenix.projectbase.network.api.AddRequestUtil;
import vn.com.mimenix.video.cliptonghop.AppTestBase;

/**
 * The paged adapters, driven as a using app drives them, against the stand-in backend's
 * clip category 11 (25 clips, 1 to 25; 2, 4, 7, 11, 15, 21 priced).
 */
public class PagedListsTest extends AppTestBase {

    /** A clip row: its title, marked "$" when the converter chose the priced class. */
    public static class Clip extends VegaMediaObject {
        /**
         * The filter in reBuildAdapterFiltersPagesAndClicksWhereItsRowsAre reads this to keep only
         * priced clips.
         */
        public int streaming_price;

        public int getItemLayoutId(int viewType) {
            return android.R.layout.simple_list_item_2;
        }

        /**
         * Every Clip, priced or not, binds through Row.
         */
        public BaseViewHolder<?> getViewItemViewHolder(int viewType, ViewGroup parent) {
            return new Row(parent);
        }
    }

    /**
     * Marker class only: the converter picks it for priced JSON, and Row prefixes its title with
     * "$".
     */
    public static class PaidClip extends Clip {
    }

    static class Row extends BaseViewHolder<VegaMediaObject> {
        Row(View v) {
            super(v);
        }

        /**
         * Fills text1 only; the "$" mark depends on the runtime class, not on streaming_price.
         */
        public void bindView(VegaMediaObject o) {
            ((TextView) itemView.findViewById(android.R.id.text1)).setText((o instanceof PaidClip ? "$" : "") + o.title);
        }
    }

    /** A row of another kind: its own layout and holder. */
    public static class Heading extends VegaMediaObject {
        public int getItemLayoutId(int viewType) {
            return android.R.layout.activity_list_item;
        }

        public BaseViewHolder<?> getViewItemViewHolder(int viewType, ViewGroup parent) {
            return new BaseViewHolder<VegaMediaObject>(parent) {
                public void bindView(VegaMediaObject o) {
                    ((TextView) itemView.findViewById(android.R.id.text1)).setText("# " + o.title);
                }
            };
        }
    }

    /** The item count that an adapter's notifications tell a RecyclerView, added up. */
    static class Told extends RecyclerView.AdapterDataObserver {
        final RecyclerView.Adapter<?> adapter;
        int count;

        Told(RecyclerView.Adapter<?> adapter) {
            this.adapter = adapter;
            count = adapter.getItemCount();
            adapter.registerAdapterDataObserver(this);
        }

        public void onChanged() {
            count = adapter.getItemCount();
        }

        public void onItemRangeInserted(int start, int n) {
            count += n;
        }

        public void onItemRangeRemoved(int start, int n) {
            count -= n;
        }
    }

    /**
     * Sets the title and returns the same object, so items can be built inline inside list
     * literals.
     */
    static <T extends VegaMediaObject> T item(T o, String title) {
        o.title = title;
        return o;
    }

    /**
     * JUnit makes a new test instance per test, so the adapters in each test share, through owner,
     * one AddRequestUtil of their own.
     */
    final AddRequestUtil requests = new AddRequestUtil();
    final AddRequestTag owner = () -> requests;

    /**
     * A height of 60000 pixels lets 25 rows and a footer all be laid out and bound at once;
     * binding the last row is what asks for the next page.
     */
    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 60000);
    }

    RecyclerView recycler(RecyclerView.Adapter<?> adapter) {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(a);
        list.setLayoutManager(new LinearLayoutManager(a));
        list.setAdapter(adapter);
        a.setContentView(list);
        return list;
    }

    /**
     * Offsets come in the order the server recorded them; a request without an offset param would
     * make Integer.valueOf throw.
     */
    static List<Integer> offsets(String type) {
        List<Integer> out = new ArrayList<>();
        for (StandInServer.Req r : StandInServer.requests(type)) {
            out.add(Integer.valueOf(r.params.get("offset")));
        }
        return out;
    }

    /**
     * Insertion order keeps type before cat_id. The map stays mutable:
     * loadMoreAdapterTellsTheListWhatItsPagesDo changes cat_id on a map already handed to an
     * adapter and expects the next reload to use it.
     */
    static LinkedHashMap<String, String> category(String id) {
        LinkedHashMap<String, String> p = new LinkedHashMap<>();
        p.put("type", "getvideobycategory");
        p.put("cat_id", id);
        return p;
    }

    /**
     * A clip with streaming_price above 0 becomes PaidClip with view type 2, and every other clip
     * becomes Clip with type 1. Clip 2 is priced, so row 1 reads "$" plus its title and
     * adapter.getObject(1) has type 2.
     */
    final JSONConverter converter = new JSONConverter() {
        public GsonBuilder getGsonBuilder() {
            return new GsonBuilder();
        }

        public Class<? extends VegaObject> getTypeClass(JSONObject o) {
            return o.optInt("streaming_price") > 0 ? PaidClip.class : Clip.class;
        }

        public int getViewType(VegaObject o) {
            return o instanceof PaidClip ? 2 : 1;
        }
    };

    @Test
    public void v1ListPagesThroughTheCallersConverter() throws Exception {
        final RecyleViewAdapterLoadMoreReBuildV1 adapter = new RecyleViewAdapterLoadMoreReBuildV1(app)
                .setMethod("media/").setPara(category("11")).setJsonConverter(converter)
                .setItemLoadPerPage(10).setAddRequestTag(owner);
        final RecyclerView list = recycler(adapter);
        // Pages of 10 over 25 clips give offsets 0, 10 and 20, and the third page brings only 5,
        // which ends paging.
        waitFor(() -> {
            layout(list);
            return adapter.getItemCount() == 25;
        });
        List<String> rows = texts(list);
        assertEquals(25, rows.size());
        assertEquals("Cười vỡ bụng cùng mèo con", rows.get(0));
        assertEquals("$Ông bà và chiếc điện thoại", rows.get(1));
        assertEquals("Hài Tết: Lì xì", rows.get(24));
        assertEquals(2, adapter.getObject(1).getViewType());
        assertEquals(Arrays.asList(0, 10, 20), offsets("getvideobycategory"));

        // An error answer (no such category) ends paging with the retry footer.
        final RecyleViewAdapterLoadMoreReBuildV1 failing = new RecyleViewAdapterLoadMoreReBuildV1(app)
                .setMethod("media/").setPara(category("999")).setJsonConverter(converter).setAddRequestTag(owner);
        final RecyclerView failed = recycler(failing);
        waitFor(() -> {
            layout(failed);
            return failing.getItemViewType(0) == RecyleViewAdapterLoadMoreReBuildV1.ITEM_LOAD_ERROR;
        });
        // No rows arrived, so the error footer is the only item.
        assertEquals(1, failing.getItemCount());
    }

    @Test
    public void v1ListTellsTheListWhatItsPagesAndRowsDo() throws Exception {
        // The first page is asked of a method the server does not have.
        final RecyleViewAdapterLoadMoreReBuildV1 adapter = new RecyleViewAdapterLoadMoreReBuildV1(app,
                new ArrayList<>(Arrays.<VegaMediaObject>asList(item(new Clip(), "A"), item(new Clip(), "B"))))
                .setMethod("files/none").setPara(category("11")).setJsonConverter(converter)
                .setShowErrorWhenloadingFail(false).setAddRequestTag(owner);
        // An array, so the lambda can write the clicked position.
        final int[] clicked = {-1};
        adapter.setIemClickListener((holder, position) -> clicked[0] = position);
        // Registered before the list is attached, so Told sees every notification from the first
        // load on.
        Told told = new Told(adapter);
        final RecyclerView list = recycler(adapter);
        list.setItemAnimator(null); // a removed row leaves at once

        // The page after the two rows fails while errors are not shown: the footer goes, both
        // rows stay.
        waitFor(() -> {
            layout(list);
            return adapter.getItemCount() == 2;
        });
        layout(list);
        // Two rows and no footer: the removals the adapter notified match its contents.
        assertEquals(2, told.count);
        assertEquals(Arrays.asList("A", "B"), texts(list));

        // After a removal, the row that moved up reports where it is now.
        adapter.removeItem(0);
        layout(list);
        // Clicks the row that used to be B.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(0, clicked[0]);

        // A row added after paging stopped goes last.
        adapter.addObject(item(new Clip(), "C"));
        layout(list);
        assertEquals(Arrays.asList("B", "C"), texts(list));
        // One row removed and one added, so the notified count is back to 2.
        assertEquals(2, told.count);

        // Reloaded while a page is on its way: a full page of 25, then an empty one; then two rows
        // added by the caller.
        adapter.setMethod("media/").setItemLoadPerPage(25);
        // loadMoreData starts a page request, and reloadContent right after restarts from offset
        // 0. The test expects 25 rows in the end, so nothing from the earlier request is added on
        // top.
        adapter.loadMoreData();
        adapter.reloadContent();
        waitFor(() -> {
            layout(list);
            // A full page of 25 at offset 0 leads to one more request at offset 25, which comes
            // back empty and ends paging.
            return offsets("getvideobycategory").contains(25) && adapter.getItemCount() == 25;
        });
        assertEquals(25, told.count);
        adapter.addListObject(new ArrayList<>(Arrays.<VegaMediaObject>asList(item(new Clip(), "D"), item(new Clip(), "E"))));
        // The two caller rows are notified as inserts: 25 + 2 = 27.
        assertEquals(27, told.count);
        List<Integer> asked = offsets("getvideobycategory");
        assertEquals(Arrays.asList(0, 25), asked.subList(asked.size() - 2, asked.size()));
        layout(list);
        // E comes last, at index 26.
        assertEquals("E", texts(list).get(26));
    }

    @Test
    public void reBuildAdapterFiltersPagesAndClicksWhereItsRowsAre() throws Exception {
        final RecyleViewAdapterLoadMoreReBuild<Clip> adapter = new RecyleViewAdapterLoadMoreReBuild<>(app);
        adapter.setMethod("media/").setPara(category("11")).setItemLoadPerPage(10).setClassLoadMoreType(Clip.class)
                .setAddRequestTag(owner);
        final int[] clicked = {-1};
        adapter.setIemClickListener((holder, position) -> clicked[0] = position);
        Told told = new Told(adapter);
        adapter.loadMoreData();
        // Loaded without any list attached, by calling loadMoreData directly.
        waitFor(() -> adapter.getRealItemCount() == 10);
        // 10 clips plus one footer row.
        assertEquals(11, told.count);

        // Priced clips only (2, 4, 7), then the next page: it follows all 10 held, and showing
        // all again shows it too.
        RecyleViewAdapterLoadMoreReBuild.AdapterFilter priced = (text, source) -> {
            ArrayList<VegaMediaObject> out = new ArrayList<>();
            for (VegaMediaObject o : source) {
                // An empty text keeps every row; any other text keeps only priced clips.
                if (text.isEmpty() || ((Clip) o).streaming_price > 0) {
                    out.add(o);
                }
            }
            return out;
        };
        adapter.filter(priced, "$");
        // Clips 2, 4 and 7 are the priced ones among 1 to 10.
        assertEquals(3, adapter.getRealItemCount());
        adapter.loadMoreData();
        waitFor(() -> adapter.getRealItemCount() == 13);
        // The next offset is 10, the count of all clips held rather than the 3 shown. The 10 new
        // clips are added after the filtered 3 without filtering, giving 13.
        assertEquals(Arrays.asList(0, 10), offsets("getvideobycategory"));
        adapter.filter(priced, "");
        // Clearing the filter shows all 20 clips held.
        assertEquals(20, adapter.getRealItemCount());

        // Two rows added by the caller, then a page that fails (a method the server does not
        // have) while errors are not shown.
        adapter.addListObject(new ArrayList<>(Arrays.<VegaMediaObject>asList(item(new Clip(), "A"), item(new Clip(), "B"))));
        // 20 clips, 2 caller rows and the footer make 23.
        assertEquals(23, told.count);
        adapter.setShowErrorWhenloadingFail(false).setMethod("files/none");
        final RecyclerView list = recycler(adapter);
        waitFor(() -> {
            layout(list);
            // The failed page takes the footer away, leaving 22 rows with B last, at index 21.
            return adapter.getItemCount() == 22;
        });
        layout(list);
        assertEquals(22, told.count);
        List<String> rows = texts(list);
        assertEquals(22, rows.size());
        assertEquals("B", rows.get(21));

        // After a removal, the row that moved up reports where it is now.
        adapter.removeItem(0);
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The listener gets the row's current position, not the one it was bound at.
        assertEquals(0, clicked[0]);
    }

    @Test
    public void holderFactoryAdapterPagesAndSpacesItsRows() throws Exception {
        final BaseAdapterListContent<Row, VegaMediaObject> adapter = new BaseAdapterListContent<>(app,
                android.R.layout.simple_list_item_1, new BaseViewHolderFactory<Row, VegaMediaObject>() {
                    public Row getViewHolder(ViewGroup parent) {
                        return new Row(parent);
                    }
                });
        adapter.setMethod("media/").setPara(category("11")).setItemLoadPerPage(20)
                .setClassType((Class) Clip.class).setAddRequestTag(owner);
        final RecyclerView list = recycler(adapter);
        list.addItemDecoration(new DividerItemDecoration(app, DividerItemDecoration.VERTICAL_LIST, 12));
        // Pages of 20 over 25 clips give offsets 0 and 20, and the second page of 5 ends paging.
        waitFor(() -> {
            layout(list);
            return adapter.getItemCount() == 25;
        });
        List<String> rows = texts(list);
        assertEquals(25, rows.size());
        assertEquals("Hài Tết: Lì xì", rows.get(24));
        assertEquals(Arrays.asList(0, 20), offsets("getvideobycategory"));
        Rect gap = new Rect();
        // The vertical divider puts its 12-pixel gap under each row.
        list.getLayoutManager().calculateItemDecorationsForChild(list.getChildAt(0), gap);
        assertEquals(12, gap.bottom);
        // For position 0 in grid mode, the gap goes on the right and bottom sides, giving Rect(0,
        // 0, 12, 12) in the reused Rect.
        new DividerItemDecoration(app, DividerItemDecoration.GRID_VIEW, 12).getItemOffsets(gap, 0, list);
        assertEquals(new Rect(0, 0, 12, 12), gap);
    }

    @Test
    public void endlessListViewStopsOnAShortPage() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        final EndlessListViewAdapter<Clip> adapter = new EndlessListViewAdapter<Clip>(a, "media/", Clip.class) {
            // Inflates a new row each time and never reuses convertView.
            protected View getItemView(int position, View convertView, ViewGroup parent) {
                TextView v = (TextView) LayoutInflater.from(getContext())
                        .inflate(android.R.layout.simple_list_item_1, parent, false);
                v.setText(getObject(position).title);
                return v;
            }
        };
        adapter.withParas(category("11"));
        adapter.withNumberItemPerpage(10);
        adapter.withAddRequestTag(owner);
        final ListView list = new ListView(a);
        list.setAdapter(adapter);
        a.setContentView(list);
        waitFor(() -> {
            layout(list);
            return adapter.getCount() == 25;
        });
        // Waits and lays out once more, so that a fourth request made after the short page would
        // show up in the offsets.
        Thread.sleep(300);
        layout(list);
        idle();
        assertEquals(Arrays.asList(0, 10, 20), offsets("getvideobycategory"));
        assertEquals("Hài Tết: Lì xì", texts(list).get(24));
    }

    @Test
    public void arrayAdapterUsesEachItemsLayoutAndHolder() {
        ListViewAdapterLoadMoreRebuild<VegaMediaObject> adapter = new ListViewAdapterLoadMoreRebuild<>(app,
                new ArrayList<>(Arrays.asList(item(new Clip(), "Free"), item(new Heading(), "News"),
                        item(new Clip(), "Other"))));
        ListView parent = new ListView(app);
        // Each item supplies its own layout and holder through getItemLayoutId and
        // getViewItemViewHolder.
        View first = adapter.getView(0, null, parent);
        assertEquals(Arrays.asList("Free"), texts(first));
        // The list hands a recycled row of another kind in: the heading gets its own row.
        assertEquals(Arrays.asList("# News"), texts(adapter.getView(1, first, parent)));
        // A Clip row handed in for a Clip item is reused and rebound, and now reads "Other".
        assertSame(first, adapter.getView(2, first, parent));
        assertEquals(Arrays.asList("Other"), texts(first));
    }

    @Test
    public void loadMoreAdapterTellsTheListWhatItsPagesDo() throws Exception {
        // Category 999 first; the same map is switched to 11 below.
        LinkedHashMap<String, String> para = category("999");
        final BaseAdapterListContent<Row, VegaMediaObject> adapter = new BaseAdapterListContent<>(app,
                android.R.layout.simple_list_item_1, new BaseViewHolderFactory<Row, VegaMediaObject>() {
                    public Row getViewHolder(ViewGroup parent) {
                        return new Row(parent);
                    }
                });
        adapter.setMethod("media/").setPara(para).setItemLoadPerPage(10).setShowErrorWhenloadingFail(false)
                .setClassType((Class) Clip.class).setAddRequestTag(owner);
        // Rows added straight to the backing list before Told registers, so Told starts from them.
        adapter.getListObject().addAll(Arrays.asList(item(new Clip(), "A"), item(new Clip(), "B")));
        Told told = new Told(adapter);
        final RecyclerView list = recycler(adapter);

        // A page fails while errors are not shown: the footer goes, both rows stay.
        waitFor(() -> {
            layout(list);
            return adapter.getItemCount() == 2;
        });
        layout(list);
        assertEquals(2, told.count);
        assertEquals(Arrays.asList("A", "B"), texts(list));

        // Reloaded after the failure, pages of 10, 10 and 5 arrive and no error row is left.
        adapter.setShowErrorWhenloadingFail(true);
        // Changes the map the adapter already holds.
        para.put("cat_id", "11");
        // The reload drops A and B and pages 10, 10 and 5 from offset 0. The short page ends
        // paging with no footer or error row, so getItemCount equals the 25 real rows.
        adapter.reloadContent();
        waitFor(() -> {
            layout(list);
            return adapter.getRealItemCount() == 25;
        });
        idle();
        assertEquals(25, adapter.getItemCount());
        assertEquals(25, told.count);

        // A full page of 25, then an empty one: the footer goes.
        adapter.setItemLoadPerPage(25);
        adapter.reloadContent();
        waitFor(() -> {
            layout(list);
            // Six recorded requests: the failed one, three from the first reload and two from this
            // one.
            return StandInServer.requests("getvideobycategory").size() == 6 && adapter.getItemCount() == 25;
        });
        assertEquals(25, told.count);
        // The first request asked for offset 2, the number of rows already held. Then come 0, 10
        // and 20 for the pages of 10, and 0 and 25 for the page of 25 and the empty page after it.
        assertEquals(Arrays.asList(2, 0, 10, 20, 0, 25), offsets("getvideobycategory"));
        layout(list);
        assertEquals("Hài Tết: Lì xì", texts(list).get(24));
    }
}
