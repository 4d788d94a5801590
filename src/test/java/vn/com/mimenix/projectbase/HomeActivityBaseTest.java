/*
 * Tests both drawer home activities, from the homescreen and homescreenV1 packages, through small
 * subclasses with two menu items each. Every item shows a Page that displays the item's name. The
 * helpers read the text in the main content area, lay out the drawer's menu list to read its rows,
 * read the drawer's lock mode at the start edge, and click a menu row. Each test taps the two
 * items, opens a detail page, then presses back until the activity finishes. At each step it
 * checks which page is shown and which row carries the "> " selection mark; for the first activity
 * it also checks the lock mode and back stack.
 */
package vn.com.mimenix.projectbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import vn.com.mimenix.projectbase.homescreen.BaseMainMenuObject;
import vn.com.mimenix.projectbase.homescreen.BaseNavigationAdapter;
import vn.com.mimenix.projectbase.mainMenu.MainMenuObject;
import vn.com.mimenix.projectbase.mainMenu.MainMenuViewHolder;
import vn.com.mimenix.projectbase.network.AutoValidateListener;
import vn.com.mimenix.video.cliptonghop.AppTestBase;

/**
 * The drawer home activities, played by the smallest using app: an activity that hands
 * in its menu items and shows one page fragment per item. Play services are absent (Robolectric),
 * so the provider install reports its own failure.
 */
public class HomeActivityBaseTest extends AppTestBase {

    /** A content page that shows the "name" it is handed. */
    public static class Page extends FragmentBase {
        /**
         * simple_list_item_1 has a single TextView as its root, so initViewObject casts root
         * directly.
         */
        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        /**
         * Needs a bundle from named; a fragment given no arguments gets null from getArguments.
         */
        @Override
        protected void initViewObject() {
            ((TextView) root).setText(getArguments().getString("name"));
        }
    }

    static Bundle named(String name) {
        Bundle b = new Bundle();
        b.putString("name", name);
        return b;
    }

    /**
     * Idles first so that queued fragment transactions have run. It then reads text1 inside the
     * main content container, which is the root of whichever Page is showing.
     */
    static String shown(ActivitiBase a) {
        idle();
        return ((TextView) a.findViewById(a.getMainContentViewId()).findViewById(android.R.id.text1)).getText().toString();
    }

    /**
     * A RecyclerView makes no rows until it is measured and laid out; 500 by 2000 pixels leaves
     * room for every menu row.
     */
    static List<String> menu(ActivitiBase a) {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.listmenu);
        list.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 500, 2000);
        return texts(list);
    }

    /**
     * The drawer opens from the start edge, so its lock mode is read for Gravity.START.
     */
    static int lock(ActivitiBase a) {
        return ((DrawerLayout) a.findViewById(R.id.drawer_layout)).getDrawerLockMode(Gravity.START);
    }

    /**
     * Lays the menu out first so the row views exist. getChildAt counts laid-out children, which
     * matches the adapter position while the list is unscrolled. The closing idle runs the page
     * change that the click starts.
     */
    static void tapRow(ActivitiBase a, int index) {
        menu(a);
        ((RecyclerView) a.findViewById(R.id.listmenu)).getChildAt(index).performClick();
        idle();
    }

    // ---- The drawer home activity ---------------------------------------------------------

    static class Item implements BaseMainMenuObject {
        /**
         * Serves as both the item's id and its row label.
         */
        final String id;

        Item(String id) {
            this.id = id;
        }

        public String getObjectId() {
            return id;
        }
    }

    /**
     * Two items, Clips then Films; the selected row is drawn with a "> " prefix and the others
     * with the bare id.
     */
    public static class Drawer extends vn.com.mimenix.projectbase.homescreen.VegaNavigationDrawerFragment {
        @Override
        protected BaseNavigationAdapter initNavigationAdapter() {
            return new BaseNavigationAdapter(new ArrayList<BaseMainMenuObject>(Arrays.asList(new Item("Clips"), new Item("Films")))) {
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                    return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(android.R.layout.simple_list_item_1, parent, false)) { };
                }

                public void onBindViewHolderNavigationUnselected(RecyclerView.ViewHolder h, int position) {
                    ((TextView) h.itemView).setText(itemsData.get(position).getObjectId());
                }

                public void onBindViewHolderNavigationSelected(RecyclerView.ViewHolder h, int position) {
                    ((TextView) h.itemView).setText("> " + itemsData.get(position).getObjectId());
                }

                // Every id is treated as one the drawer handles.
                protected boolean isNeedhandleItem(String id) {
                    return true;
                }
            };
        }
    }

    /**
     * Each drawer selection shows a new Page named after the item's id; the splash intent is
     * empty.
     */
    public static class Home extends vn.com.mimenix.projectbase.homescreen.HomeActivityBase {
        protected Intent getIntentStartSplash() {
            return new Intent();
        }

        protected vn.com.mimenix.projectbase.homescreen.VegaNavigationDrawerFragment getNavigationFragment() {
            return new Drawer();
        }

        protected void onMainScreenChangeListener(Fragment fragment) {
        }

        public void onNavigationDrawerItemSelected(BaseMainMenuObject object) {
            showHomeScreenContent(new Page(), named(object.getObjectId()));
        }

        public void autoLoginWhenSesstionTimeout(AutoValidateListener listener) {
        }
    }

    @Test
    public void drawerHomeSelectsByIdAndBacksThroughItsStack() throws Exception {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        assertEquals(Arrays.asList("Clips", "Films"), menu(home));
        tapRow(home, 0);
        assertEquals("Clips", shown(home));
        tapRow(home, 1);
        assertEquals("Films", shown(home));
        assertEquals(Arrays.asList("Clips", "> Films"), menu(home));
        // Switching between drawer items adds no back stack records.
        assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());

        // A detail screen goes onto the back stack, lets back navigate and locks the drawer
        // closed.
        home.showDetailScreen(new Page(), named("Detail"));
        assertEquals("Detail", shown(home));
        assertTrue(home.canNavigationBack());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, lock(home));

        // Back leaves the detail for the last item's page and unlocks the drawer.
        home.onBackPressed();
        assertEquals("Films", shown(home));
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, lock(home));
        // A second back returns to the item chosen before, and the menu mark moves with it, so the
        // activity remembers the order in which items were picked.
        home.onBackPressed();
        assertEquals("Clips", shown(home));
        assertEquals(Arrays.asList("> Clips", "Films"), menu(home));
        assertFalse(home.isFinishing());
        // With only the first item's page left, back finishes the activity.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    // ---- The drawer home activity on the menu stack ---------------------------------------

    static class MenuItem extends MainMenuObject {
        /**
         * Used as the id and, by the holder below, as the row label.
         */
        final String id;

        MenuItem(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public int getItemLayoutId(int viewType) {
            return android.R.layout.simple_list_item_1;
        }

        /**
         * Draws the selected row as "> " plus the id and the others with the bare id, both into
         * text1.
         */
        public MainMenuViewHolder getViewItemViewHolder(int viewType, ViewGroup parent) {
            return new MainMenuViewHolder(parent) {
                protected void bindViewSelected(MainMenuObject o) {
                    ((TextView) itemView.findViewById(android.R.id.text1)).setText("> " + o.getId());
                }

                protected void bindViewUnselected(MainMenuObject o) {
                    ((TextView) itemView.findViewById(android.R.id.text1)).setText(o.getId());
                }
            };
        }
    }

    /**
     * Builds News and Music items whose click listeners show a Page named after the item on the
     * hosting HomeV1. getActivity is cast, so this drawer must sit in a HomeV1.
     */
    public static class DrawerV1 extends vn.com.mimenix.projectbase.homescreenV1.VegaNavigationDrawerFragment {
        protected ArrayList<MainMenuObject> getListMenuObject() {
            final HomeV1 home = (HomeV1) getActivity();
            ArrayList<MainMenuObject> items = new ArrayList<>();
            // The loop variable is fresh and final on each pass, so each listener keeps its own
            // id.
            for (final String id : new String[] {"News", "Music"}) {
                items.add(new MenuItem(id).setOnMenuClickListener(new MainMenuObject.OnMenuClickListener() {
                    public void onClick() {
                        home.showHomeScreenContent(new Page(), named(id));
                    }
                }));
            }
            return items;
        }
    }

    /**
     * Unlike Home, no selection callback is overridden; navigation comes from each item's own
     * listener.
     */
    public static class HomeV1 extends vn.com.mimenix.projectbase.homescreenV1.HomeActivityBase {
        protected Intent getIntentStartSplash() {
            return new Intent();
        }

        protected vn.com.mimenix.projectbase.homescreenV1.VegaNavigationDrawerFragment getNavigationFragment() {
            return new DrawerV1();
        }

        protected void onMainScreenChangeListener(Fragment fragment) {
        }

        public void autoLoginWhenSesstionTimeout(AutoValidateListener listener) {
        }
    }

    @Test
    public void drawerHomeOnMenuStackBacksToThePreviousItem() throws Exception {
        // indexChecked is static and outlives each activity, so it is reset to "" before this one
        // is built.
        MainMenuObject.indexChecked = "";
        HomeV1 home = Robolectric.buildActivity(HomeV1.class).setup().get();
        assertEquals(Arrays.asList("News", "Music"), menu(home));
        tapRow(home, 0);
        assertEquals("News", shown(home));
        tapRow(home, 1);
        assertEquals("Music", shown(home));
        assertEquals(Arrays.asList("News", "> Music"), menu(home));

        home.showDetailScreen(new Page(), named("Song"));
        assertEquals("Song", shown(home));
        home.onBackPressed();
        assertEquals("Music", shown(home));
        home.onBackPressed();
        assertEquals("News", shown(home));
        // After backing from Music to News, the static mark holds "News", the id of the item now
        // selected.
        assertEquals("News", MainMenuObject.indexChecked);
        assertEquals(Arrays.asList("> News", "Music"), menu(home));
        home.onBackPressed();
        // At the first item's page, back finishes the activity.
        assertTrue(home.isFinishing());
    }
}
