/*
 * Robolectric tests that put the fragment bases into real activities and check what the user would
 * see. The list test shows a ClipList in the drawer home activity of HomeActivityBaseTest, waits
 * for its first page, fires pull-to-refresh through the layout's own listener, and checks that the
 * list empties, refills and stops spinning. The dialog test shows, dismisses and reshows one Note.
 * The remaining tests build back stacks of named records, then call FragmentUtil to drop records
 * by name or by index. They check the stack's count and names and what each back press brings to
 * the screen.
 */
package vn.com.mimenix.projectbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;

import vn.com.mimenix.projectbase.adapter.RecyleViewAdapterLoadMoreReBuild;
import vn.com.mimenix.projectbase.gcm.Gcm;
import vn.com.mimenix.projectbase.network.AutoValidateListener;
import vn.com.mimenix.projectbase.util.FragmentUtil;
import vn.com.mimenix.video.cliptonghop.AppTestBase;

/**
 * The fragment bases and the back-stack helper, hosted by the drawer home activity of
 * {@link HomeActivityBaseTest}; the list pages the stand-in backend's clip category 11.
 */
public class FragmentBasesTest extends AppTestBase {

    /**
     * List page whose adapter asks "media/" for category 11 and builds Clip rows; getAdapter keeps
     * the adapter in a field so the test can read its real item count.
     */
    public static class ClipList extends FragmentListBase {
        RecyleViewAdapterLoadMoreReBuild<PagedListsTest.Clip> adapter;

        protected RecyclerView.Adapter<?> getAdapter() {
            adapter = new RecyleViewAdapterLoadMoreReBuild<PagedListsTest.Clip>(getActivity())
                    .setMethod("media/").setPara(PagedListsTest.category("11"))
                    .setClassLoadMoreType(PagedListsTest.Clip.class).setAddRequestTag(this);
            return adapter;
        }

        protected RecyclerView.LayoutManager getLayoutManager() {
            return new LinearLayoutManager(getActivity());
        }

        /**
         * Turned on because the first test looks up view_pull_to_refresh and fires its listener.
         */
        protected boolean isEnablePullToRefresh() {
            return true;
        }
    }

    /**
     * Dialog whose layout root is a lone TextView, which is why initViewObject can cast root
     * straight to TextView.
     */
    public static class Note extends DialogFragmentBase {
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        protected void initViewObject() {
            ((TextView) root).setText("Đã lưu");
        }
    }

    @Test
    public void listFragmentShowsTitleAndPullToRefreshReloads() throws Exception {
        HomeActivityBaseTest.Home home = Robolectric.buildActivity(HomeActivityBaseTest.Home.class).setup().get();
        final ClipList page = new ClipList();
        // Null arguments, since ClipList reads none.
        home.showHomeScreenContent(page, null);
        idle();
        page.setTitleList("Hài hước");
        // Laying the list out inside the wait lets the RecyclerView bind rows, which is what lets
        // the adapter go on paging. No page size is set here, so the 20 comes from the adapter's
        // own setting.
        waitFor(() -> {
            PagedListsTest.layout(page.listData);
            return page.adapter.getRealItemCount() == 20;
        });
        // The title set above is the first text in the fragment's view, ahead of every row.
        assertEquals("Hài hước", texts(page.getView()).get(0));
        assertEquals("Cười vỡ bụng cùng mèo con", texts(page.listData).get(0));

        SwipeRefreshLayout refresh = (SwipeRefreshLayout) page.getView().findViewById(R.id.view_pull_to_refresh);
        // The listener is a private field of SwipeRefreshLayout, so it is read by reflection and
        // called directly, as a swipe would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The reload empties the adapter at once, before any answer arrives.
        assertEquals(0, page.adapter.getRealItemCount());
        waitFor(() -> {
            PagedListsTest.layout(page.listData);
            return page.adapter.getRealItemCount() == 20;
        });
        // One request at offset 0 for the first load and one for the reload.
        assertEquals(2, Collections.frequency(PagedListsTest.offsets("getvideobycategory"), 0));
        assertEquals(false, refresh.isRefreshing());
    }

    @Test
    public void dialogKeepsItsViewAndKnowsItsActivity() {
        HomeActivityBaseTest.Home home = Robolectric.buildActivity(HomeActivityBaseTest.Home.class).setup().get();
        Note note = new Note();
        // show only queues a transaction; idle runs it so the view exists.
        note.show(home.getSupportFragmentManager(), "note");
        idle();
        assertEquals("Đã lưu", ((TextView) note.getView()).getText().toString());
        assertSame(home, note.getActivityBase());
        View first = note.getView();
        note.dismiss();
        idle();
        // Shown again after dismiss, the dialog is expected to hand back the very view it built
        // the first time.
        note.show(home.getSupportFragmentManager(), "note");
        idle();
        assertSame(first, note.getView());
    }

    @Test
    public void removeBackStackEntryPopsTheTopAndIgnoresBadIndexes() {
        HomeActivityBaseTest.Home home = Robolectric.buildActivity(HomeActivityBaseTest.Home.class).setup().get();
        FragmentManager fm = home.getSupportFragmentManager();
        // Empty transactions, each executed at once so the records stand in order a, b, c, d.
        for (String name : new String[] {"a", "b", "c", "d"}) {
            fm.beginTransaction().addToBackStack(name).commit();
            fm.executePendingTransactions();
        }
        // "d" is the top record, so removing it leaves a, b, c.
        FragmentUtil.getInstant().performRemoveFragment("d", fm);
        fm.executePendingTransactions();
        assertEquals(3, fm.getBackStackEntryCount());
        assertEquals("c", fm.getBackStackEntryAt(2).getName());
        // Index 1 lies past the manager's one active fragment (the drawer), 7 past the stack.
        FragmentUtil.getInstant().removeBackStackEntry(1, fm);
        FragmentUtil.getInstant().removeBackStackEntry(7, fm);
        // Neither bad index may change anything, so three records stay.
        fm.executePendingTransactions();
        assertEquals(3, fm.getBackStackEntryCount());
    }

    @Test
    public void performRemoveFragmentDropsAMiddlePageSoBackSkipsIt() {
        // A using app's own stack: one page per record, each replacing the one before.
        FragmentManager fm = Robolectric.buildActivity(FragmentActivity.class).setup().get()
                .getSupportFragmentManager();
        // Each record replaces the page before it, so popping record i brings page i-1 back.
        Fragment[] pages = new Fragment[4];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = new Fragment();
            fm.beginTransaction().replace(android.R.id.content, pages[i]).addToBackStack("abcd".substring(i, i + 1)).commit();
            fm.executePendingTransactions();
        }
        // Dropping "b" leaves a, c, d, and page b is detached at once, with no activity.
        FragmentUtil.getInstant().performRemoveFragment("b", fm);
        assertEquals(3, fm.getBackStackEntryCount());
        assertEquals("c", fm.getBackStackEntryAt(1).getName());
        assertNull(pages[1].getActivity());
        fm.popBackStackImmediate();
        assertSame(pages[2], fm.findFragmentById(android.R.id.content));
        // Popping c skips the removed page and brings back page a.
        fm.popBackStackImmediate();
        assertSame(pages[0], fm.findFragmentById(android.R.id.content));
        assertFalse(pages[1].isAdded());
        fm.popBackStackImmediate();
        // Popping the last record leaves the container empty.
        assertNull(fm.findFragmentById(android.R.id.content));
    }

    /** A using app's screen on the base activity, with its own stack of pages. */
    public static class Pages extends ActivitiBase {
        protected boolean handlAppForceKilled() {
            return true;
        }

        /**
         * Pages go straight into the activity's content frame.
         */
        public int getMainContentViewId() {
            return android.R.id.content;
        }

        protected Gcm getGcmUtil() {
            return null;
        }

        public void autoLoginWhenSesstionTimeout(AutoValidateListener listener) {
        }
    }

    @Test
    public void backPopsPagesAndRemovingTheFirstOfTwoKeepsTheTop() {
        Pages activity = Robolectric.buildActivity(Pages.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment[] pages = new Fragment[3];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = new Fragment();
            fm.beginTransaction().replace(android.R.id.content, pages[i]).addToBackStack("abc".substring(i, i + 1)).commit();
            fm.executePendingTransactions();
        }
        // One back press pops c, leaving records a and b with page b on screen.
        activity.onBackPressed();
        assertSame(pages[1], fm.findFragmentById(android.R.id.content));

        // Removing the lower of the two records keeps b's page showing.
        FragmentUtil.getInstant().performRemoveFragment("a", fm);
        fm.executePendingTransactions();
        assertEquals(1, fm.getBackStackEntryCount());
        assertEquals("b", fm.getBackStackEntryAt(0).getName());
        assertSame(pages[1], fm.findFragmentById(android.R.id.content));
        assertFalse(activity.isFinishing());
        // With one record left, the test expects back to finish the activity rather than pop to an
        // empty container.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
