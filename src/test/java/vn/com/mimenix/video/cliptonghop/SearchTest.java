/*
 * Drives search from the toolbar's SearchView: typing asks StandInServer for suggestions, choosing
 * one runs two searches, one per result tab, and submitting a query with no hits fills both tab
 * headers with "not found" text. A second test reaches the film tab through the hot-tag icon of a
 * home row instead of the SearchView. The private helpers read the live views each time they are
 * called: the search menu item from the toolbar, the pager from main_fragment, and a tab's
 * fragment from main_fragment's child fragment manager. header waits for a tab's first page, and
 * tabTexts relies on that wait before reading the grid.
 */
package vn.com.mimenix.video.cliptonghop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import standin.backend.StandInServer;
import vn.com.mimenix.projectbase.util.ViewPagerUtil;
import vn.com.mimenix.vclip.R;

/**
 * The toolbar's SearchView on the home page, its suggestions (a tap on one is the item click
 * of the SearchView's dropdown), the result tabs, and a film hot tag that opens the film tab,
 * against the stand-in backend on a Wi-Fi connection (Robolectric's ShadowConnectivityManager).
 */
public class SearchTest extends AppTestBase {

    /**
     * Set by each test from startApp before any helper runs; every helper reads views through it.
     */
    private MainActivity main;

    @Test
    public void suggestionTapShowsVideoAndFilmResults() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        main = startApp();
        SearchView search = openSearch();
        search.setQuery("S", false);
        idle();
        // A single letter sends no searchsuggestion request.
        assertEquals(0, StandInServer.requests("searchsuggestion").size());
        search.setQuery("Sài", false);
        final AutoCompleteTextView box = (AutoCompleteTextView) search.findViewById(R.id.search_src_text);
        // The dropdown adapter is empty until the suggestion answer arrives.
        waitFor(() -> box.getAdapter().getCount() > 0);
        assertEquals("Sài", StandInServer.requests("searchsuggestion").get(0).params.get("keyword"));
        List<String> shown = new ArrayList<>();
        ListAdapter rows = box.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            // Each suggestion row is built into a throwaway FrameLayout parent so its texts can be
            // read in adapter order.
            shown.addAll(texts(rows.getView(i, null, new FrameLayout(main))));
        }
        assertEquals("[Sài Gòn, Đường phố Sài Gòn ngày lễ, Đêm Sài Gòn]", shown.toString());

        // Position 0 chooses the first suggestion, "Sài Gòn", which becomes the keyword of both
        // searches checked below.
        box.getOnItemClickListener().onItemClick(null, null, 0, 0);
        idle();
        assertTrue(tabTexts(0).contains("Đường phố Sài Gòn ngày lễ"));
        assertEquals("KẾT QUẢ TÌM KIẾM: Sài Gòn", header(0));
        assertTrue(tabTexts(1).contains("Đêm Sài Gòn"));
        assertEquals("KẾT QUẢ TÌM KIẾM: Sài Gòn", header(1));
        List<StandInServer.Req> asked = StandInServer.requests("search");
        // Exactly one search per tab, each for the first page: offset 0, limit 20.
        assertEquals(2, asked.size());
        for (StandInServer.Req q : asked) {
            assertEquals("Sài Gòn", q.params.get("keyword"));
            assertEquals("0", q.params.get("offset"));
            assertEquals("20", q.params.get("limit"));
        }

        // The true flag submits the query, so it searches at once without any suggestion.
        openSearch().setQuery("không có", true);
        waitFor(() -> header(0).startsWith("Không") && header(1).startsWith("Không"));
        // Submitting collapses the search action view again.
        assertFalse(searchItem().isActionViewExpanded());
        assertEquals("Không tìm thấy video nào phù hợp với từ khóa: không có", header(0));
        assertEquals("Không tìm thấy phim nào phù hợp với từ khóa: không có", header(1));
        // Four searches: the two from the suggestion plus one per tab for this query.
        assertEquals(4, StandInServer.requests("search").size());
    }

    @Test
    public void filmHotTagOpensFilmTab() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        main = startApp();
        RecyclerView home = (RecyclerView) main.findViewById(R.id.listHome);
        waitFor(() -> rowTexts(home).contains("Sài Gòn"));
        View tag = withText(home, "Sài Gòn");
        // Climbs from the matching text up through its parents until a view holds the hot-tag
        // icon.
        while (tag.findViewById(R.id.imgHotTag) == null) {
            tag = (View) tag.getParent();
        }
        tag.findViewById(R.id.imgHotTag).performClick();
        idle();
        // Page 1 is the film tab, the tab whose not-found header names films.
        assertEquals(1, pager().getCurrentItem());
        assertEquals("KẾT QUẢ TÌM KIẾM: Sài Gòn", header(1));
        assertEquals("Sài Gòn", StandInServer.requests("search").get(0).params.get("keyword"));
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        // The instanceof test in the loop condition skips plain views, which have no children.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private MenuItem searchItem() {
        return ((Toolbar) main.findViewById(R.id.tool_bar)).getMenu().findItem(R.id.action_search);
    }

    /** Taps the toolbar's search icon, which expands the SearchView. */
    private SearchView openSearch() {
        MenuItem item = searchItem();
        MenuItemCompat.expandActionView(item);
        idle();
        return (SearchView) MenuItemCompat.getActionView(item);
    }

    private ViewPager pager() {
        return (ViewPager) main.getSupportFragmentManager().findFragmentById(R.id.main_fragment)
                .getView().findViewById(R.id.pagerSearch);
    }

    private Fragment tab(int i) {
        // The result tabs are child fragments of main_fragment, so they are looked up in its child
        // fragment manager.
        return ViewPagerUtil.getActiveFragment(pager(), i,
                main.getSupportFragmentManager().findFragmentById(R.id.main_fragment).getChildFragmentManager());
    }

    /** The tab's header once its first page has arrived. */
    private String header(int i) throws Exception {
        final TextView header = (TextView) tab(i).getView().findViewById(R.id.txtResultSearch);
        // The header stays empty until the tab's first page has arrived.
        waitFor(() -> header.getText().length() > 0);
        return header.getText().toString();
    }

    /** The texts of the tab's result grid once its first page has arrived. */
    private List<String> tabTexts(int i) throws Exception {
        // Called only for its wait on the first page.
        header(i);
        View list = tab(i).getView().findViewById(R.id.list_data);
        // An exact 1080 by 5000 measure and layout makes the grid lay out its rows, so texts finds
        // them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return texts(list);
    }
}
