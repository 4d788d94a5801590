/*
 * Drawer fragment that hosts the menu RecyclerView and links the adapter, the DrawerLayout and the
 * host activity. Menu clicks from the adapter arrive in onMenuItemClick. If the drawer is open,
 * the item is kept in pendingMenuItem and passed to the activity only in onDrawerClosed; if it is
 * closed, the item goes to the activity at once. A stack of selected ids keeps the menu history,
 * so the hardware back key can reselect the previous item. setUp must receive the activity's
 * DrawerLayout before the open, close and lock methods run, and onAttach requires the host
 * activity to implement NavigationDrawerCallbacks.
 */
package vn.com.mimenix.projectbase.homescreen;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Stack;

import vn.com.mimenix.projectbase.ActivitiBase;
import vn.com.mimenix.projectbase.FragmentBase;
import vn.com.mimenix.projectbase.R;

public abstract class VegaNavigationDrawerFragment extends FragmentBase implements BaseNavigationAdapter.OnSlideMenuItemClickListener, BaseNavigationController {

    private NavigationDrawerCallbacks navigationCallbacks;
    /**
     * Public because HomeActivityBase switches its drawer indicator and calls syncState on it
     * directly.
     */
    public ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout drawerLayout;
    private RecyclerView menuRecyclerView;
    private View drawerView;
    protected BaseNavigationAdapter navigationAdapter;

    /**
     * Ids of items selected with isAddToStack true, newest on top; reselections made by the back
     * key are not pushed again.
     */
    protected Stack<String> listIdItemSelected = new Stack<>();
    /**
     * Item clicked while the drawer was open, kept until the close finishes.
     */
    private BaseMainMenuObject pendingMenuItem = null;

    /**
     * Khởi tạo mới Adapter để sử dụng cho menu slide
     */
    protected abstract BaseNavigationAdapter initNavigationAdapter();

    /**
     * Builds a new adapter from the subclass and keeps the previous selected id when it is not
     * empty. It installs the adapter with setAdapter the first time and with swapAdapter after
     * that, which removes and recycles the old views. menuRecyclerView must already be set by
     * initViewObject.
     */
    public void onAdapterDataChange() {
        String currentSelected = null;
        if (navigationAdapter != null) {
            currentSelected = navigationAdapter.currentPositionId;
        }
        navigationAdapter = initNavigationAdapter();
        if (navigationAdapter != null) {
            if (menuRecyclerView.getAdapter() == null) {
                menuRecyclerView.setAdapter(navigationAdapter);
            } else {
                menuRecyclerView.swapAdapter(navigationAdapter, true);
            }
            if(!TextUtils.isEmpty(currentSelected)){
                navigationAdapter.currentPositionId = currentSelected;
                navigationAdapter.notifyDataSetChanged();
            }
        }
        if (navigationAdapter != null) {
            // The listener is attached again on every call because each call creates a new adapter
            // instance.
            navigationAdapter.setOnItemClickListener(this);
        }
    }

    /**
     * Sự kiện khi item của menu slide được click
     *
     * @param object       :đối tượng được click.
     * @param isAddToStack :có sử dụng stack hay ko (true có sử dụng, false không sử dụng).
     */
    @Override
    public void onMenuItemClick(BaseMainMenuObject object, boolean isAddToStack) {
        if (isAddToStack) {
            // The id is pushed before delivery, so the stack already holds it when the activity
            // reacts.
            listIdItemSelected.push(object.getObjectId());
        }
        if (drawerLayout != null && drawerLayout.isDrawerOpen(drawerView)) {
            pendingMenuItem = object;
            drawerLayout.closeDrawer(drawerView);
        } else {
            if (navigationCallbacks != null) {
                navigationCallbacks.onNavigationDrawerItemSelected(object);
            }
        }
    }

    @Override
    public void closeMenu() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(drawerView);
        }
    }

    @Override
    public boolean onBackHardButtonPress() {
        // At least two ids are needed so one is still left to peek after the pop. For example,
        // with stack [A, B], one fragment entry is popped when more than one exists, B is removed,
        // and A is reselected with isAddToStack false, so A is not pushed again.
        if (listIdItemSelected.size() > 1) {
            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
            listIdItemSelected.pop();
            //quay về màn hình trước đó - lấy dữ liệu idSelected trong stack => gửi cho adapter
            BaseMainMenuObject object = navigationAdapter.getItemForId(listIdItemSelected.peek());
            navigationAdapter.sendPositionSelect(object, false);
            return true;
        }
        return false;
    }

    @Override
    public boolean onNavigationClick() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_fragment_navigation_drawer;
    }

    @Override
    protected void initViewObject() {
        // Skipped when the activity took the killed path, because that activity is finishing.
        if (!getActivityBase().isDestroyed) {
            menuRecyclerView = (RecyclerView) root.findViewById(R.id.listmenu);
            menuRecyclerView.setHasFixedSize(true);
            menuRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            onAdapterDataChange();
        }
    }

    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar, final ActivitiBase activity) {
        // The drawer view is the activity view holding this fragment, and it is the one opened,
        // closed and tested.
        drawerView = activity.findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        mDrawerToggle = new ActionBarDrawerToggle(activity, this.drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close
        ) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // Once the fragment is no longer added, the callbacks are not used.
                if (!isAdded()) {
                    return;
                }
                activity.supportInvalidateOptionsMenu();
                // A click made while the drawer was open is delivered here, after the close, and
                // then cleared.
                if (pendingMenuItem != null) {
                    if (navigationCallbacks != null) {
                        navigationCallbacks.onNavigationDrawerItemSelected(pendingMenuItem);
                    }
                    pendingMenuItem = null;
                }
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }
                activity.supportInvalidateOptionsMenu();
                // The soft keyboard is hidden each time the drawer opens.
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        };
        // syncState is posted rather than called at once, so it runs after the current UI work and
        // matches the drawer's state.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
        this.drawerLayout.setDrawerListener(mDrawerToggle);
    }

    public void disableSwipDrawer() {
        // The drawers are closed first, so locking in the closed state never leaves the drawer
        // showing.
        drawerLayout.closeDrawers();
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void enableSwipDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the callback interface fails here with a plain
            // message.
            navigationCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        // Cleared so later deliveries are skipped by the null checks in onMenuItemClick and
        // onDrawerClosed.
        navigationCallbacks = null;
        super.onDetach();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passed on so the toggle can update its indicator after a configuration change.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    public static interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(BaseMainMenuObject object);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawers();
    }

    public void openDrawer() {
        drawerLayout.openDrawer(drawerView);
    }


    public void clearNavigationItemSelected() {
        this.listIdItemSelected.clear();
    }
}
