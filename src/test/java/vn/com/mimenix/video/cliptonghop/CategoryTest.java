package vn.com.mimenix.video.cliptonghop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import standin.backend.StandInServer;
import vn.com.mimenix.projectbase.adapter.RecyleViewAdapterLoadMoreReBuild;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.category.FragmentFilmCategory;
import vn.com.mimenix.video.cliptonghop.category.FragmentVideoCategory;
import vn.com.mimenix.video.cliptonghop.collection.FragmentCollectionCategory;
import vn.com.mimenix.video.cliptonghop.model.HotCollection;

/**
 * Video category, film category and collection grids, opened as a user opens them (home
 * rows, a channel's row headers, hot-collection tiles) against the stand-in backend; Wi-Fi is
 * played by Robolectric's ShadowConnectivityManager.
 */
public class CategoryTest extends AppTestBase {

    /** A video category from a channel row: both pages of a 25-clip category, with one hot-collection block. */
    @Test
    public void videoCategoryPagesWithOneBlock() throws Exception {
        MainActivity main = start();
        open(main, R.id.listHome, "GIẢI TRÍ");
        open(main, R.id.list_film_chanel, "HÀI HƯỚC");
        assertTrue(shown(main) instanceof FragmentVideoCategory);
        assertEquals("HÀI HƯỚC", main.getSupportActionBar().getTitle());
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.listVideoCategory);
        // 26 objects are the 25 clips of both pages plus the one hot-collection block, so reaching
        // this count means the second page has been appended.
        waitFor(() -> rowTexts(grid) != null && objects(grid).size() == 26);
        List<String> tiles = rowTexts(grid);
        // Every clip once: none skipped or repeated across the page boundary.
        assertEquals(tiles.toString(), 25, new HashSet<>(tiles).size());
        // With the distinct count above at 25, a list size of exactly 25 also means no title
        // appears twice.
        assertEquals(25, tiles.size());
        assertTrue(tiles.toString(), tiles.contains("Bữa cơm gia đình") && tiles.contains("Hài Tết: Lì xì"));
        assertEquals(1, blocks(grid));
        List<StandInServer.Req> pages = StandInServer.requests("getvideobycategory");
        assertEquals(2, pages.size());
        // Example: cat_id 11, offset 0, limit 20 gives "11/0/20"; the second page starts at offset
        // 20, right after the first page's 20 clips.
        assertEquals("11/0/20", page(pages.get(0).params));
        assertEquals("11/20/20", page(pages.get(1).params));
    }

    /** A video category from a category row and from a hot-collection tile of a plain category (channel 0). */
    @Test
    public void videoCategoryFromCategoryRowAndHotCollection() throws Exception {
        MainActivity main = start();
        open(main, R.id.listHome, "CA NHẠC");
        assertEquals("CA NHẠC", main.getSupportActionBar().getTitle());
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.listVideoCategory);
        // Five objects, tiles plus the block, mark this category as fully loaded.
        List<String> tiles = grid(grid, 5);
        assertTrue(tiles.toString(), tiles.contains("Liveshow mùa thu") && tiles.contains("Giai điệu quê hương"));
        // The first recorded getvideobycategory request carries the id of the category behind the
        // CA NHẠC row.
        assertEquals("12", StandInServer.requests("getvideobycategory").get(0).params.get("cat_id"));

        // Index 2 is category 14 in the strip's order, hence the VÕ THUẬT title and the cat_id
        // checked below.
        tapHotCollection(grid, 2);
        assertTrue(shown(main) instanceof FragmentVideoCategory);
        assertEquals("VÕ THUẬT", main.getSupportActionBar().getTitle());
        tiles = grid((RecyclerView) main.findViewById(R.id.listVideoCategory), 3);
        assertTrue(tiles.toString(), tiles.contains("Vovinam cơ bản") && tiles.contains("Quyền Bình Định"));
        // Index 1 because index 0 is the CA NHẠC request made earlier in this test.
        assertEquals("14", StandInServer.requests("getvideobycategory").get(1).params.get("cat_id"));
    }

    /** A film category from a category row and from a film channel's row header: a two-column grid, one block. */
    @Test
    public void filmCategoryGrid() throws Exception {
        MainActivity main = start();
        open(main, R.id.listHome, "PHIM BỘ");
        assertTrue(shown(main) instanceof FragmentFilmCategory);
        assertEquals("PHIM BỘ", main.getSupportActionBar().getTitle());
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.list_film_category);
        List<String> tiles = grid(grid, 4);
        assertTrue(tiles.toString(), tiles.contains("Gia đình là số một") && tiles.contains("Tuổi thanh xuân"));
        // A span count of 2 is the two-column layout of the film grid.
        assertEquals(2, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(1, blocks(grid));
        assertEquals("16/0/20", page(StandInServer.requests("getfilmbycategory").get(0).params));

        tapNavigation(main);
        open(main, R.id.listHome, "PHIM HAY");
        open(main, R.id.list_film_chanel, "PHIM LẺ");
        assertEquals("PHIM LẺ", main.getSupportActionBar().getTitle());
        tiles = grid((RecyclerView) main.findViewById(R.id.list_film_category), 6);
        assertTrue(tiles.toString(), tiles.contains("Chuyến tàu cuối") && tiles.contains("Con đường nhỏ"));
        // Index 1 because index 0 is category 16, loaded through the PHIM BỘ row above.
        assertEquals("15", StandInServer.requests("getfilmbycategory").get(1).params.get("cat_id"));
    }

    /** A film category opened while no server answers, then "Thử lại": the retried page's offset leaves the block out. */
    @Test
    public void filmCategoryRetryAfterAFailedFirstLoad() throws Exception {
        MainActivity main = start();
        // The home list must be loaded before the server stops, so only the category's own load
        // fails.
        waitFor(() -> rowTexts((RecyclerView) main.findViewById(R.id.listHome)).contains("PHIM BỘ"));
        // With no server, the film category's first load fails and the grid shows a "Thử lại" row.
        StandInServer.stop();
        open(main, R.id.listHome, "PHIM BỘ");
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.list_film_category);
        waitFor(() -> rowTexts(grid).contains("Thử lại"));
        // The server is back before the retry row is clicked, so the retried request is answered;
        // the click goes to the text's parent view.
        StandInServer.start();
        ((View) find(grid, "Thử lại").getParent()).performClick();
        List<String> tiles = grid(grid, 4);
        assertTrue(tiles.toString(), tiles.contains("Gia đình là số một") && tiles.contains("Tuổi thanh xuân"));
        assertEquals("16/0/20", page(StandInServer.requests("getfilmbycategory").get(0).params));
    }

    /** Collections from hot-collection tiles (channel 2): a clip collection, then a film collection. */
    @Test
    public void collectionsOfClipsAndFilms() throws Exception {
        MainActivity main = start();
        open(main, R.id.listHome, "CA NHẠC");
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.listVideoCategory);
        // Waiting for the five objects makes sure the hot-collection strip exists before it is
        // tapped.
        grid(grid, 5);
        // Index 0 is collection 21, a clip collection.
        tapHotCollection(grid, 0);
        assertTrue(shown(main) instanceof FragmentCollectionCategory);
        assertEquals("CLIP XEM NHIỀU", main.getSupportActionBar().getTitle());
        RecyclerView clips = (RecyclerView) main.findViewById(R.id.listVideoCategory);
        List<String> tiles = grid(clips, 6);
        assertTrue(tiles.toString(), tiles.contains("Cười vỡ bụng cùng mèo con") && tiles.contains("Bão số 5 đổ bộ miền Trung"));
        assertEquals(1, blocks(clips));
        assertEquals("21", StandInServer.requests("getvideobycollection").get(0).params.get("collection_id"));

        tapNavigation(main);
        // Index 1 is collection 22, a film collection, which is fetched with getfilmbycollection
        // rather than getvideobycollection.
        tapHotCollection((RecyclerView) main.findViewById(R.id.listVideoCategory), 1);
        assertEquals("PHIM CUỐI TUẦN", main.getSupportActionBar().getTitle());
        tiles = grid((RecyclerView) main.findViewById(R.id.listVideoCategory), 4);
        assertTrue(tiles.toString(), tiles.contains("Chuyến tàu cuối") && tiles.contains("Bến sông quê")
                && tiles.contains("Gia đình là số một"));
        assertEquals("22", StandInServer.requests("getfilmbycollection").get(0).params.get("collection_id"));
    }

    private MainActivity start() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        return startApp();
    }

    /** Taps the row title shown in the list with this id, as a user opens the screen behind it. */
    private static void open(MainActivity main, int listId, String title) throws Exception {
        RecyclerView list = (RecyclerView) main.findViewById(listId);
        // Rows load asynchronously, so the title is awaited before it is looked up and clicked;
        // idle() then runs the work the click queued.
        waitFor(() -> rowTexts(list).contains(title));
        find(list, title).performClick();
        idle();
    }

    /** The grid's texts once it holds this many objects (tiles and the block). */
    private static List<String> grid(RecyclerView grid, int count) throws Exception {
        // The null check keeps objects() from casting a missing adapter; the count includes the
        // hot-collection block.
        waitFor(() -> grid.getAdapter() != null && objects(grid).size() == count);
        return rowTexts(grid);
    }

    /** Taps a tile of the hot-collection strip (stand-in order: collections 21, 22, category 14, channel 3). */
    private static void tapHotCollection(RecyclerView grid, int index) throws Exception {
        // A one-element array lets the lambda hand the strip it finds back out, since a lambda can
        // only capture effectively final locals.
        final RecyclerView[] strip = new RecyclerView[1];
        waitFor(() -> {
            rowTexts(grid);
            strip[0] = (RecyclerView) grid.findViewById(R.id.list_hot_collection);
            return strip[0] != null && strip[0].getAdapter() != null && strip[0].getAdapter().getItemCount() == 4;
        });
        // Measuring and laying out the strip at 8000 by 1000 pixels lays out all four tiles.
        // findViewHolderForAdapterPosition returns a holder only for laid-out positions, so any
        // index from 0 to 3 can then be tapped.
        strip[0].measure(View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        strip[0].layout(0, 0, 8000, 1000);
        strip[0].findViewHolderForAdapterPosition(index).itemView.performClick();
        idle();
    }

    private static List<?> objects(RecyclerView grid) {
        // The grid's adapter must be a RecyleViewAdapterLoadMoreReBuild, or the cast throws.
        return ((RecyleViewAdapterLoadMoreReBuild) grid.getAdapter()).getListObject();
    }

    /**
     * Counts the HotCollection entries among the grid's objects; an empty list gives 0.
     */
    private static int blocks(RecyclerView grid) {
        int n = 0;
        for (Object o : objects(grid)) {
            n += o instanceof HotCollection ? 1 : 0;
        }
        return n;
    }

    private static String page(Map<String, String> p) {
        // Example: {collection_id=21, offset=0, limit=20} gives "21/0/20"; a missing key is
        // printed as null.
        return (p.containsKey("cat_id") ? p.get("cat_id") : p.get("collection_id")) + "/" + p.get("offset") + "/" + p.get("limit");
    }

    private static Fragment shown(MainActivity main) {
        // The fragment currently in MainActivity's main content container.
        return main.getSupportFragmentManager().findFragmentById(main.getMainContentViewId());
    }
}
