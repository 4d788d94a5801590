/*
 * Starts MainActivity on Wi-Fi and checks the home list and each place it leads: banner pages, row
 * titles, show-more tiles, hot tags and hot-collection tiles. home waits for the asynchronously
 * loaded list, child finds rows by their texts, and tapBanner lays out and taps the visible banner
 * page. tapSlide builds a single banner page directly for types tested without the server's
 * banner. Each tap is checked twice: by the fragment now in main_fragment or top_fragment, and by
 * the request StandInServer received (asked). back returns through the toolbar icon, so the next
 * tap starts again from FragmentHome.
 */
package vn.com.mimenix.video.cliptonghop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

import standin.backend.StandInServer;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.adapter.HomeSlidePageAdapter;
import vn.com.mimenix.video.cliptonghop.category.FragmentFilmCategory;
import vn.com.mimenix.video.cliptonghop.category.FragmentVideoCategory;
import vn.com.mimenix.video.cliptonghop.channel.FragmentChanel;
import vn.com.mimenix.video.cliptonghop.collection.FragmentCollectionCategory;
import vn.com.mimenix.video.cliptonghop.detail.FragmentFilmDetail;
import vn.com.mimenix.video.cliptonghop.detail.FragmentVideoDetail;
import vn.com.mimenix.video.cliptonghop.event.FragmentEvent;
import vn.com.mimenix.video.cliptonghop.feedback.FragmentFeedback;
import vn.com.mimenix.video.cliptonghop.home.FragmentHome;
import vn.com.mimenix.video.cliptonghop.model.SlideHome;
import vn.com.mimenix.video.cliptonghop.search.FragmentSearchResult;

/**
 * The home page and what its banner, rows, show-more tiles, hot tags and the
 * hot-collection block open, from the app's start against the stand-in backend. Wi-Fi is played
 * by Robolectric's ShadowConnectivityManager; images come from the stand-in.
 */
public class HomeTest extends AppTestBase {

    /** The home list once its rows and the banner have arrived, laid out whole. */
    private static RecyclerView home(MainActivity main) throws Exception {
        // idle runs pending posts first. More than 3 items means rows beyond the banner have
        // arrived, and rowTexts then lays out the whole list so the banner's pager exists before
        // its adapter is awaited.
        idle();
        final RecyclerView home = (RecyclerView) main.findViewById(R.id.listHome);
        waitFor(() -> home.getAdapter().getItemCount() > 3);
        rowTexts(home);
        waitFor(() -> ((ViewPager) home.findViewById(R.id.home_feature_layout)).getAdapter() != null);
        return home;
    }

    /** The child of the list whose texts hold the text. */
    private static View child(ViewGroup list, String text) throws Exception {
        // A RecyclerView has children only for laid-out rows, so rowTexts lays it out first; any
        // other group is searched as it stands.
        if (list instanceof RecyclerView) {
            rowTexts((RecyclerView) list);
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // The failure message lists every text found, to show what was on screen instead.
        throw new AssertionError(text + " not in " + texts(list));
    }

    /** Scrolls the banner to the page and taps the page on screen. */
    private static void tapBanner(MainActivity main, int page) throws Exception {
        RecyclerView home = home(main);
        ViewPager pager = (ViewPager) home.findViewById(R.id.home_feature_layout);
        // Passing false jumps straight to the page. Measuring and laying out at the pager's own
        // size then places the page children so that one of them starts at scrollX.
        pager.setCurrentItem(page, false);
        pager.measure(View.MeasureSpec.makeMeasureSpec(pager.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(pager.getHeight(), View.MeasureSpec.EXACTLY));
        pager.layout(pager.getLeft(), pager.getTop(), pager.getRight(), pager.getBottom());
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page on screen is the child whose left edge equals the pager's scroll offset;
            // this skips neighbouring pages the pager keeps attached.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("page " + page + " not on screen");
    }

    /** Taps a banner page of the given type, as HomeSlideHolder's pager shows it. */
    private static void tapSlide(MainActivity main, String type, String contentType, String contentId, String content) {
        // The SlideHome is built in the test, and its page view comes from a fresh
        // HomeSlidePageAdapter in a new ViewPager. The view is clicked at once, so the adapter's
        // own click handler runs.
        SlideHome slide = new SlideHome();
        slide.type = type;
        slide.contentType = contentType;
        slide.contentId = contentId;
        slide.content = content;
        slide.title = "Thể thao";
        ((View) new HomeSlidePageAdapter(main, Arrays.asList(slide)).instantiateItem(new ViewPager(main), 0)).performClick();
    }

    /** Scrolls the home row to its end and taps its show-more tile. */
    private static void showMore(MainActivity main, String row) throws Exception {
        RecyclerView strip = (RecyclerView) child(home(main), row).findViewById(R.id.listHomeChanel);
        // Scrolling to the last adapter position brings the show-more tile, the strip's last item,
        // on screen before child searches for it.
        strip.scrollToPosition(strip.getAdapter().getItemCount() - 1);
        child(strip, "Xem thêm").performClick();
    }

    /** The first RecyclerView under the view. */
    private static RecyclerView list(View v) {
        // Depth-first over the children in order; returns null when no RecyclerView is found.
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = list(((ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** Taps a tile of the hot-collection block of the screen shown. */
    private static void tapHotCollection(MainActivity main, int tile) throws Exception {
        // The shown fragment's first RecyclerView is the screen's list, and the hot-collection
        // strip inside it arrives later. The wait therefore checks both that the strip exists and
        // that it has an adapter, and the second rowTexts lays it out before the tile is read by
        // index.
        final RecyclerView screen = list(shown(main).getView());
        rowTexts(screen);
        waitFor(() -> screen.findViewById(R.id.list_hot_collection) != null
                && ((RecyclerView) screen.findViewById(R.id.list_hot_collection)).getAdapter() != null);
        rowTexts(screen);
        ((RecyclerView) screen.findViewById(R.id.list_hot_collection)).getChildAt(tile).performClick();
    }

    private static Fragment shown(MainActivity main) {
        // idle lets a pending fragment transaction commit before main_fragment is read.
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    }

    /** Waits until the stand-in has received a request of the type with the parameter's value. */
    private static void asked(String type, String param, String value) throws Exception {
        // Any recorded request of the type with the value passes, not only the latest. On timeout
        // the error is rethrown with the recorded requests listed.
        try {
            waitFor(() -> {
                for (StandInServer.Req r : StandInServer.requests(type)) {
                    if (value.equals(r.params.get(param))) {
                        return true;
                    }
                }
                return false;
            });
        } catch (AssertionError e) {
            throw new AssertionError(type + " " + param + "=" + value + " not in " + StandInServer.requests(type));
        }
    }

    private static String title(MainActivity main) {
        return String.valueOf(main.getSupportActionBar().getTitle());
    }

    /** Goes back to the home page with the toolbar icon, which acts as Back over a detail screen. */
    private static void back(MainActivity main) {
        // The asserts keep later steps honest: the menu must still be closed and FragmentHome
        // shown again.
        tapNavigation(main);
        assertFalse(main.getResideMenu().isOpened());
        assertTrue(shown(main) instanceof FragmentHome);
    }

    @Test
    public void homeShowsBannerRowsAndHotTags() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        MainActivity main = startApp();
        final RecyclerView home = home(main);
        ViewPager banner = (ViewPager) home.findViewById(R.id.home_feature_layout);
        // There are five banner pages. Advancing the looper by 1100 ms moves the auto-scroll from
        // page 0 to page 1.
        assertEquals(5, banner.getAdapter().getCount());
        assertEquals(0, banner.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(1, banner.getCurrentItem());
        waitFor(() -> rowTexts(home).contains("camera giấu kín"));
        List<String> t = rowTexts(home), titles = new ArrayList<>();
        for (String s : t) {
            // Row titles are the texts already entirely in upper case, so this keeps them in list
            // order.
            if (s.equals(s.toUpperCase(Locale.ROOT))) {
                titles.add(s);
            }
        }
        assertEquals(Arrays.asList("GIẢI TRÍ", "CA NHẠC", "PHIM HAY", "BÓNG ĐÁ", "PHIM BỘ", "THỂ THAO",
                "TUYỂN TẬP HÀI TẾT"), titles);
        assertEquals(Arrays.asList("Liveshow mùa thu", "Bài ca Hà Nội", "Đêm nhạc Trịnh", "Giai điệu quê hương",
                "Xem thêm"), rowTexts((RecyclerView) child(home, "CA NHẠC").findViewById(R.id.listHomeChanel)));
        // The hot tags are the last four texts of the list.
        assertEquals(Arrays.asList("hài tết", "bóng đá", "Sài Gòn", "camera giấu kín"), t.subList(t.size() - 4, t.size()));
        // One request each shows that the home data is loaded once; getHotMediaList goes to the
        // app/media path.
        assertEquals(1, StandInServer.requests("gethome").size());
        assertEquals("app/media", StandInServer.requests("getHotMediaList").get(0).path);
        assertEquals(1, StandInServer.requests("hottags").size());
    }

    @Test
    public void bannerTapsOpenTheirScreens() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        MainActivity main = startApp();
        // Banner pages by index: 3 opens a collection, 2 a category, 4 a search, 0 a clip and 1 a
        // film. The clip and film open in top_fragment, so no back is made between them.
        tapBanner(main, 3);
        assertTrue(shown(main) instanceof FragmentCollectionCategory);
        asked("getvideobycollection", "collection_id", "21");
        assertEquals("CLIP XEM NHIỀU", title(main));
        back(main);
        tapBanner(main, 2);
        assertTrue(shown(main) instanceof FragmentVideoCategory);
        asked("getvideobycategory", "cat_id", "11");
        back(main);
        tapBanner(main, 4);
        assertTrue(shown(main) instanceof FragmentSearchResult);
        asked("search", "keyword", "hài tết");
        back(main);
        tapBanner(main, 0);
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.top_fragment) instanceof FragmentVideoDetail);
        asked("clipdetail", "id", "2");
        tapBanner(main, 1);
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.top_fragment) instanceof FragmentFilmDetail);
        asked("filmdetail", "id", "103");

        // tapSlide covers the channel, event, feedback and search types. A search slide with
        // contentType film opens the search pager on tab 1; with a null contentType it opens on
        // tab 0.
        tapSlide(main, "channel", "clip", "2", null);
        assertTrue(shown(main) instanceof FragmentChanel);
        asked("channeldetail", "id", "2");
        tapSlide(main, "event", "", "", null);
        assertTrue(shown(main) instanceof FragmentEvent);
        tapSlide(main, "feedback", "", "", null);
        assertTrue(shown(main) instanceof FragmentFeedback);
        tapSlide(main, "search", null, "", "bóng đá");
        assertEquals(0, ((ViewPager) shown(main).getView().findViewById(R.id.pagerSearch)).getCurrentItem());
        asked("search", "keyword", "bóng đá");
        tapSlide(main, "search", "film", "", "sài gòn");
        assertEquals(1, ((ViewPager) shown(main).getView().findViewById(R.id.pagerSearch)).getCurrentItem());
        assertEquals(5, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    /** Scrolled on a short screen, each row's strip has its own row's height, whichever row's view it reuses. */
    @Test
    public void rowStripsKeepTheirHeightsWhenViewsAreReused() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        MainActivity main = startApp();
        final RecyclerView home = home(main);
        waitFor(() -> rowTexts(home).contains("camera giấu kín"));
        // The PHIM HAY row's strip uses height_type_film and every other row uses
        // home_channel_height.
        int film = (int) main.getResources().getDimension(R.dimen.height_type_film);
        int other = (int) main.getResources().getDimension(R.dimen.home_channel_height);
        // A list only 300 high shows few rows, so scrolling must reuse row views across rows with
        // different heights.
        home.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        home.layout(0, 0, 1080, 300);
        for (int step = 0; step < 60; step++) {
            // Steps 0 to 19 scroll down, 20 to 39 back up and 40 to 59 down again, 150 px each, so
            // views are recycled in both directions.
            home.scrollBy(0, step < 20 || step >= 40 ? 150 : -150);
            for (int i = 0; i < home.getChildCount(); i++) {
                View strip = home.getChildAt(i).findViewById(R.id.listHomeChanel);
                if (strip != null) {
                    String title = ((TextView) home.getChildAt(i).findViewById(R.id.txtHomeChanel)).getText().toString();
                    // Every laid-out strip is checked on every step, with the row title as the
                    // failure message.
                    assertEquals(title, title.equals("PHIM HAY") ? film : other, strip.getLayoutParams().height);
                }
            }
        }
    }

    @Test
    public void hotTagOpensSearchOnItsTab() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        MainActivity main = startApp();
        final RecyclerView home = home(main);
        waitFor(() -> rowTexts(home).contains("Sài Gòn"));
        ViewGroup grid = (ViewGroup) home.findViewById(R.id.gridHotTag);
        // Tapping the tag's text leaves home shown; only the image opens search, on tab 1 for this
        // tag.
        child(grid, "Sài Gòn").findViewById(R.id.txtTitle).performClick();
        assertTrue(shown(main) instanceof FragmentHome);
        child(grid, "Sài Gòn").findViewById(R.id.imgHotTag).performClick();
        assertTrue(shown(main) instanceof FragmentSearchResult);
        assertEquals(1, ((ViewPager) shown(main).getView().findViewById(R.id.pagerSearch)).getCurrentItem());
        // Both tabs ask for the tag; the keyword leaves out a late search of the test before.
        waitFor(() -> StandInServer.requests("search").stream()
                .filter(r -> "Sài Gòn".equals(r.params.get("keyword"))).count() == 2);
        back(main);
        // After back, home() is called again so the list is awaited afresh before the next tag is
        // tapped.
        final RecyclerView again = home(main);
        waitFor(() -> rowTexts(again).contains("bóng đá"));
        child((ViewGroup) again.findViewById(R.id.gridHotTag), "bóng đá").findViewById(R.id.imgHotTag).performClick();
        assertTrue(shown(main) instanceof FragmentSearchResult);
        // This tag opens search on tab 0.
        assertEquals(0, ((ViewPager) shown(main).getView().findViewById(R.id.pagerSearch)).getCurrentItem());
        asked("search", "keyword", "bóng đá");
    }

    @Test
    public void rowTitlesAndShowMoreOpenTheirScreens() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        MainActivity main = startApp();
        // Row titles open by row kind: a channel, a video category, a film category and a
        // collection. Each asked call checks the id that was sent.
        child(home(main), "GIẢI TRÍ").findViewById(R.id.txtHomeChanel).performClick();
        assertTrue(shown(main) instanceof FragmentChanel);
        asked("channeldetail", "id", "1");
        back(main);
        child(home(main), "CA NHẠC").findViewById(R.id.txtHomeChanel).performClick();
        assertTrue(shown(main) instanceof FragmentVideoCategory);
        asked("getvideobycategory", "cat_id", "12");
        back(main);
        child(home(main), "PHIM BỘ").findViewById(R.id.txtHomeChanel).performClick();
        assertTrue(shown(main) instanceof FragmentFilmCategory);
        asked("getfilmbycategory", "cat_id", "16");
        back(main);
        child(home(main), "TUYỂN TẬP HÀI TẾT").findViewById(R.id.txtHomeChanel).performClick();
        assertTrue(shown(main) instanceof FragmentCollectionCategory);
        asked("getvideobycollection", "collection_id", "23");
        back(main);

        // Show-more tiles open the same kinds of screen as row titles.
        showMore(main, "PHIM HAY");
        assertTrue(shown(main) instanceof FragmentChanel);
        asked("channeldetail", "id", "3");
        back(main);
        showMore(main, "BÓNG ĐÁ");
        assertTrue(shown(main) instanceof FragmentVideoCategory);
        asked("getvideobycategory", "cat_id", "13");
        back(main);
        showMore(main, "TUYỂN TẬP HÀI TẾT");
        assertTrue(shown(main) instanceof FragmentCollectionCategory);
        // This collection id matches the earlier title tap (23), so asked would pass on the old
        // request; counting two getvideobycollection requests proves a new one was sent.
        waitFor(() -> StandInServer.requests("getvideobycollection").size() == 2);
    }

    @Test
    public void hotCollectionTilesOpenByTypeAndChannel() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        MainActivity main = startApp();
        // Tapping the CA NHẠC title shows a category screen. tapHotCollection reads the block from
        // whichever screen is shown, so each tap below starts from the screen the previous one
        // opened.
        child(home(main), "CA NHẠC").findViewById(R.id.txtHomeChanel).performClick();
        tapHotCollection(main, 0);
        assertTrue(shown(main) instanceof FragmentCollectionCategory);
        asked("getvideobycollection", "collection_id", "21");
        tapHotCollection(main, 1);
        assertTrue(shown(main) instanceof FragmentCollectionCategory);
        asked("getfilmbycollection", "collection_id", "22");
        tapHotCollection(main, 2);
        assertTrue(shown(main) instanceof FragmentVideoCategory);
        asked("getvideobycategory", "cat_id", "14");
        tapHotCollection(main, 3);
        assertTrue(shown(main) instanceof FragmentChanel);
        asked("channeldetail", "id", "3");
        // Five entries: the category screen plus one for each of the four tiles.
        assertEquals(5, main.getSupportFragmentManager().getBackStackEntryCount());
    }
}
