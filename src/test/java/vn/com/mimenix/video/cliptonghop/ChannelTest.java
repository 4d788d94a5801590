package vn.com.mimenix.video.cliptonghop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.StandInServer;
import vn.com.mimenix.projectbase.adapter.RecyleViewAdapterLoadMoreReBuild;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.account.FragmentLogin;
import vn.com.mimenix.video.cliptonghop.category.FragmentVideoCategory;
import vn.com.mimenix.video.cliptonghop.channel.FragmentChanel;
import vn.com.mimenix.video.cliptonghop.model.ChanelObject;
import vn.com.mimenix.video.cliptonghop.model.FilmChanelObject;
import vn.com.mimenix.video.cliptonghop.model.HotCollection;
import vn.com.mimenix.video.cliptonghop.model.VideoChanelObject;

/**
 * The channel screen (FragmentChanel) opened from a home row as a user does, against the
 * stand-in backend; Wi-Fi is played by Robolectric's ShadowConnectivityManager, the progress
 * dialog and toasts by its ShadowDialog and ShadowToast.
 */
public class ChannelTest extends AppTestBase {

    @Test
    public void clipChannelShowsSubCategoriesAndLoggedOutFavouriteOpensLogin() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        MainActivity main = startApp();
        homeRow(main, "GIẢI TRÍ").performClick();
        idle();
        List<String> rows = channelRows(main);
        assertTrue(rows.toString(), rows.contains("HÀI HƯỚC") && rows.contains("CA NHẠC")
                && rows.contains("Cười vỡ bụng cùng mèo con") && rows.contains("Bài ca Hà Nội"));
        assertEquals("GIẢI TRÍ", main.getSupportActionBar().getTitle());
        assertEquals("1", StandInServer.requests("channeldetail").get(0).params.get("id"));
        assertEquals("1", StandInServer.requests("getSlideByChannel").get(0).params.get("id"));
        Map<String, String> page = StandInServer.requests("categoryclipbyparent").get(0).params;
        assertEquals("1/0/20", page.get("parent_id") + "/" + page.get("offset") + "/" + page.get("limit"));

        // channeldetail's answer (it sets the title) has arrived once its progress dialog is gone.
        waitFor(() -> !ReflectionHelpers.<android.app.Dialog>getField(main, "progressDialog").isShowing());
        channelRows(main);
        click(main.findViewById(R.id.list_film_chanel), "CA NHẠC");
        assertTrue(shown(main) instanceof FragmentVideoCategory);
        assertEquals("CA NHẠC", main.getSupportActionBar().getTitle());
        tapNavigation(main);
        assertTrue(shown(main) instanceof FragmentChanel);

        tapFavourite(main);
        assertTrue(shown(main) instanceof FragmentLogin);
        assertTrue(StandInServer.requests("updatefavourite").isEmpty());
    }

    /**
     * Logged in on a film channel: the favourite toggles on the server and the icon follows; the
     * like state comes from channeldetail; cancelling either progress dialog drops its answer.
     */
    @Test
    public void filmChannelFavouriteTogglesAndCancelledDialogsDropAnswers() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        storeLogin("0900000001", "123456");
        MainActivity main = startApp();
        homeRow(main, "PHIM HAY").performClick();
        idle();
        List<String> rows = channelRows(main);
        assertTrue(rows.toString(), rows.contains("PHIM LẺ") && rows.contains("PHIM BỘ")
                && rows.contains("Chuyến tàu cuối") && rows.contains("Tuổi thanh xuân"));
        assertFalse(liked(main));

        tapFavourite(main);
        waitFor(() -> liked(main));
        assertEquals("1", StandInServer.requests("updatefavourite").get(0).params.get("favourite"));
        assertEquals("{3=1}", StandInServer.favourites("0900000001").toString());
        assertEquals("Đã thêm kênh Phim hay vào danh sách yêu thích", ShadowToast.getTextOfLatestToast());

        // Reopened with the loading dialog cancelled before the answer: channeldetail's is_like
        // never lands, and a favourite tap cancelled the same way leaves the icon as it was.
        tapNavigation(main);
        View row = homeRow(main, "PHIM HAY");
        whileServerWaits(() -> {
            row.performClick();
            main.getSupportFragmentManager().executePendingTransactions();
            ShadowDialog.getLatestDialog().cancel();
        });
        channelRows(main);
        whileServerWaits(() -> {
            tapFavourite(main);
            ShadowDialog.getLatestDialog().cancel();
        });
        Thread.sleep(300);
        assertFalse(liked(main));
        assertEquals(1, ShadowToast.shownToastCount());

        tapNavigation(main);
        homeRow(main, "PHIM HAY").performClick();
        idle();
        waitFor(() -> liked(main));
        tapFavourite(main);
        waitFor(() -> !liked(main));
        assertEquals("0", StandInServer.requests("updatefavourite").get(2).params.get("favourite"));
        assertTrue(StandInServer.favourites("0900000001").isEmpty());
    }

    /** Channels whose sub-categories have no items: every such row is dropped, in both branches. */
    @Test
    public void subCategoriesWithoutItemsAreDropped() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        MainActivity main = startApp();
        for (String type : new String[]{"clip", "film"}) {
            ChanelObject channel = new ChanelObject();
            channel.id = type.equals("clip") ? 4 : 5;
            channel.type = type;
            channel.showDetail(main, false);
            idle();
            RecyclerView list = (RecyclerView) main.findViewById(R.id.list_film_chanel);
            waitFor(() -> hasBlock(list));
            assertEquals(String.valueOf(channel.id),
                    StandInServer.requests("category" + type + "byparent").get(0).params.get("parent_id"));
            for (Object row : ((RecyleViewAdapterLoadMoreReBuild) list.getAdapter()).getListObject()) {
                assertFalse(type, row instanceof VideoChanelObject || row instanceof FilmChanelObject);
            }
        }
    }

    /** A channel that comes without a type (a push without content_type) lists clip sub-categories. */
    @Test
    public void channelWithoutTypeListsClipSubCategories() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        MainActivity main = startApp();
        ChanelObject channel = new ChanelObject();
        channel.id = 1;
        channel.showDetail(main, false);
        idle();
        assertTrue(channelRows(main).contains("HÀI HƯỚC"));
        assertEquals("1", StandInServer.requests("categoryclipbyparent").get(0).params.get("parent_id"));
    }

    /** Plays a slow answer: the stand-in answers only once the action has run (its lock is held). */
    private static void whileServerWaits(Runnable action) throws Exception {
        Field store = StandInServer.class.getDeclaredField("store");
        store.setAccessible(true);
        synchronized (store.get(null)) {
            action.run();
        }
    }

    private static boolean hasBlock(RecyclerView list) {
        for (Object o : ((RecyleViewAdapterLoadMoreReBuild) list.getAdapter()).getListObject()) {
            if (o instanceof HotCollection) {
                return true;
            }
        }
        return false;
    }

    /** The channel's rows once its first page and hot-collection block are in. */
    private static List<String> channelRows(MainActivity main) throws Exception {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.list_film_chanel);
        waitFor(() -> list.getAdapter() != null && hasBlock(list));
        return rowTexts(list);
    }

    /** The title of a home row, once the home page has loaded. */
    private static View homeRow(MainActivity main, String title) throws Exception {
        RecyclerView home = (RecyclerView) main.findViewById(R.id.listHome);
        waitFor(() -> rowTexts(home).contains(title));
        return find(home, title);
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(main.getMainContentViewId());
    }

    /** Taps the toolbar's favourite action. */
    private static void tapFavourite(MainActivity main) {
        ((Toolbar) main.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.action_favourite, 0);
        main.getSupportFragmentManager().executePendingTransactions();
    }

    /** The favourite icon is like_channel (pink), not dislike_channel (grey). */
    private static boolean liked(MainActivity main) {
        idle();
        Bitmap icon = ((BitmapDrawable) ((Toolbar) main.findViewById(R.id.tool_bar)).getMenu()
                .findItem(R.id.action_favourite).getIcon()).getBitmap();
        return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2) == 0xFFE91E63;
    }

    /** Taps the first visible view under root that shows exactly this text. */
    private static void click(View root, String text) {
        View v = find(root, text);
        assertTrue(text + " not shown", v != null);
        v.performClick();
        idle();
    }
}
