/*
 * Drives MainActivity's ResideMenu side menu and its notification badge. The helpers find the
 * menu's RecyclerView among its children and pick rows by label. They open the menu and tap a row
 * as a user would, read whether a row is marked from its StateListDrawable background, and take a
 * parameter of the latest StandInServer request. The tests cover the logged-out menu with Back
 * replaying visited screens, the logged-in menu with badge, notification read and logout, and a
 * login and logout made while the app runs.
 */
package vn.com.mimenix.video.cliptonghop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import standin.backend.StandInServer;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.account.FragmentFavourite;
import vn.com.mimenix.video.cliptonghop.account.FragmentNotification;
import vn.com.mimenix.video.cliptonghop.api.AccountApi;
import vn.com.mimenix.video.cliptonghop.category.FragmentVideoCategory;
import vn.com.mimenix.video.cliptonghop.channel.FragmentChanel;
import vn.com.mimenix.video.cliptonghop.event.FragmentEvent;
import vn.com.mimenix.video.cliptonghop.home.FragmentHome;

/**
 * The side menu and the notification badge, from the app's start against the stand-in backend.
 * Wi-Fi is played by Robolectric's ShadowConnectivityManager, the ResideMenu library by its
 * stand-in in stubs/.
 */
public class MenuTest extends AppTestBase {

    private static RecyclerView menuList(MainActivity main) {
        ViewGroup menu = main.getResideMenu();
        // Only direct children are searched; the method fails if none of them is a RecyclerView.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) menu.getChildAt(i);
            }
        }
        throw new AssertionError("no menu list");
    }

    /** The menu row that shows the label, with the whole menu laid out. */
    private static View row(MainActivity main, String label) throws Exception {
        RecyclerView list = menuList(main);
        // rowTexts lays out every row, so rows below the fold exist as children before the search.
        rowTexts(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(label)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(label + " not in " + texts(list));
    }

    /** Opens the menu from the toolbar and taps the row, as a user does. */
    private static void choose(MainActivity main, String label) throws Exception {
        // The asserts around the tap check that the menu opens from the toolbar and closes by
        // itself after the choice.
        tapNavigation(main);
        assertTrue(main.getResideMenu().isOpened());
        row(main, label).performClick();
        idle();
        assertFalse(main.getResideMenu().isOpened());
    }

    private static boolean marked(MainActivity main, String label) throws Exception {
        // A marked row's itemMenu background is a StateListDrawable; any other background counts
        // as unmarked.
        return row(main, label).findViewById(R.id.itemMenu).getBackground() instanceof StateListDrawable;
    }

    private static Fragment shown(MainActivity main) {
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    }

    private static String last(String type, String param) throws Exception {
        // Waits for at least one request of the type, then reads the newest; earlier ones are
        // ignored.
        waitFor(() -> !StandInServer.requests(type).isEmpty());
        List<StandInServer.Req> r = StandInServer.requests(type);
        return r.get(r.size() - 1).params.get(param);
    }

    @Test
    public void loggedOutMenuOpensItemsAndBackReplaysThem() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        MainActivity main = startApp();
        // Logged out, the badge is hidden and no countnotifynew request is made.
        assertEquals(View.GONE, main.findViewById(R.id.layout_notification).getVisibility());
        assertTrue(StandInServer.requests("countnotifynew").isEmpty());
        tapNavigation(main);
        assertEquals(Arrays.asList("Đăng nhập", "Trang chủ", "Kênh chọn lọc", "Giải trí", "+ Hài hước",
                "+ Ca nhạc", "Thể thao", "+ Bóng đá", "+ Võ thuật", "Phim hay", "+ Phim lẻ", "+ Phim bộ",
                "Tin nóng", "Thông tin", "Giới thiệu", "Sự kiện", "Góp ý", "Vega"), rowTexts(menuList(main)));
        // Opening the menu sends exactly one getSelectedMediaList request.
        assertEquals(1, StandInServer.requests("getSelectedMediaList").size());
        assertTrue(marked(main, "Trang chủ"));
        // Rows span the menu list's full width.
        assertEquals(menuList(main).getWidth(), row(main, "Trang chủ").getWidth());
        // Back with the menu open only closes the menu.
        main.onBackPressed();
        assertFalse(main.getResideMenu().isOpened());

        choose(main, "+ Bóng đá");
        assertTrue(shown(main) instanceof FragmentVideoCategory);
        assertEquals("13", last("getvideobycategory", "cat_id"));
        assertTrue(marked(main, "+ Bóng đá"));
        assertFalse(marked(main, "Trang chủ"));
        choose(main, "Phim hay");
        assertTrue(shown(main) instanceof FragmentChanel);
        assertEquals("3", last("channeldetail", "id"));
        choose(main, "Sự kiện");
        assertTrue(shown(main) instanceof FragmentEvent);
        // Screens chosen from the menu leave the back stack empty, yet Back below still returns
        // through them in reverse (Phim hay, then + Bóng đá, then Trang chủ), and the menu mark
        // follows.
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());

        main.onBackPressed();
        assertTrue(shown(main) instanceof FragmentChanel);
        assertTrue(marked(main, "Phim hay"));
        main.onBackPressed();
        assertTrue(shown(main) instanceof FragmentVideoCategory);
        // Returning to the category screen loads it again, which makes a second getvideobycategory
        // request.
        waitFor(() -> StandInServer.requests("getvideobycategory").size() == 2);
        main.onBackPressed();
        assertTrue(shown(main) instanceof FragmentHome);
        assertTrue(marked(main, "Trang chủ"));
    }

    @Test
    public void loggedInMenuAndBadgeOpenTheirScreens() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        storeLogin("0900000001", "123456");
        MainActivity main = startApp();
        final TextView count = (TextView) main.findViewById(R.id.txtNotifi_number);
        // The stored login makes the app fetch the unread count at start, and the badge shows 10.
        waitFor(() -> count.getVisibility() == View.VISIBLE);
        assertEquals("10", count.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_notification).getVisibility());
        tapNavigation(main);
        List<String> menu = rowTexts(menuList(main));
        // Logged in, the first row greets the account and the list ends with the logout row and
        // Vega.
        assertEquals(Arrays.asList("Xin chào 0900000001", "Trang chủ", "Cá nhân", "Lịch sử", "Yêu thích",
                "Kênh chọn lọc"), menu.subList(0, 6));
        assertEquals(Arrays.asList("Góp ý", "Đăng xuất", "Vega"), menu.subList(menu.size() - 3, menu.size()));
        assertFalse(menu.contains("Đăng nhập"));
        main.onBackPressed();
        choose(main, "Yêu thích");
        assertTrue(shown(main) instanceof FragmentFavourite);

        // The badge opens FragmentNotification. Tapping the Bóng đá notice sends readnotify with
        // id 6, and the count drops from 10 to 9.
        main.findViewById(R.id.layout_notification).performClick();
        assertTrue(shown(main) instanceof FragmentNotification);
        final RecyclerView list = (RecyclerView) shown(main).getView().findViewById(R.id.recycler_view);
        assertTrue(rowTexts(list).contains("Chuyên mục Bóng đá"));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("Chuyên mục Bóng đá")) {
                list.getChildAt(i).performClick();
            }
        }
        waitFor(() -> "9".equals(count.getText().toString()));
        assertEquals("6", last("readnotify", "id"));

        // With two back-stack entries, two toolbar taps leave the menu closed and
        // FragmentFavourite shown, so here the icon acts as Back instead of opening the menu.
        assertEquals(2, main.getSupportFragmentManager().getBackStackEntryCount());
        tapNavigation(main);
        tapNavigation(main);
        assertFalse(main.getResideMenu().isOpened());
        assertTrue(shown(main) instanceof FragmentFavourite);
        tapNavigation(main);
        row(main, "Đăng xuất").performClick();
        waitFor(() -> !main.getResideMenu().isOpened());
        tapNavigation(main);
        assertTrue(rowTexts(menuList(main)).contains("Đăng nhập"));
        assertEquals(1, StandInServer.requests("logout").size());
        assertNull(StandInServer.currentAccount("127.0.0.1"));
        assertEquals(View.GONE, main.findViewById(R.id.layout_notification).getVisibility());
        assertTrue(shown(main) instanceof FragmentHome);
    }

    /** The badge follows a login and a logout made while the app runs. */
    @Test
    public void badgeFollowsLoginAndLogout() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        final MainActivity main = startApp();
        final View badge = main.findViewById(R.id.layout_notification);
        final TextView count = (TextView) main.findViewById(R.id.txtNotifi_number);
        // AccountApi.login is called directly, so the badge must react to a login made after
        // start.
        new AccountApi().login("0900000001", "123456", main, main, null, false);
        waitFor(() -> badge.getVisibility() == View.VISIBLE && count.getVisibility() == View.VISIBLE);
        assertEquals("10", count.getText().toString());
        // With the mini player on, the badge's bottom margin moves to locationNotification();
        // after logout the same call leaves the margin at 0.
        main.onPlayerMini(true);
        assertEquals(main.locationNotification(), ((FrameLayout.LayoutParams) badge.getLayoutParams()).bottomMargin);
        main.onPlayerMini(false);

        // All ten notifications are read on the server and the readed_notification broadcast is
        // sent; the count must then be hidden because none remain unread.
        for (int id = 1; id <= 10; id++) {
            new java.net.URL(StandInServer.baseUrl() + "media/?type=readnotify&id=" + id).openStream().close();
        }
        main.sendBroadcast(new Intent("readed_notification"));
        waitFor(() -> count.getVisibility() == View.GONE);

        new AccountApi().logOut(main, main);
        waitFor(() -> badge.getVisibility() == View.GONE);
        main.onPlayerMini(true);
        assertEquals(0, ((FrameLayout.LayoutParams) badge.getLayoutParams()).bottomMargin);
    }
}
