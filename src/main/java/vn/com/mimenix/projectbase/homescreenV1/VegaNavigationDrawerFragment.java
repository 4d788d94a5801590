/*
 * Drawer fragment that shows the main menu as a RecyclerView of MainMenuObject items supplied by
 * subclasses, and owns the DrawerLayout with its ActionBarDrawerToggle. The host activity commits
 * it and then calls setUp to bind the drawer view, the layout and the toggle; the open, close and
 * lock helpers and mDrawerToggle depend on that call. onAdapterDataChange rebuilds the menu
 * adapter from getListMenuObject, which is how a selection restored by MainMenuStack on back gets
 * redrawn.
 */
package vn.com.mimenix.projectbase.homescreenV1;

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
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;

import vn.com.mimenix.projectbase.ActivitiBase;
import vn.com.mimenix.projectbase.FragmentBase;
import vn.com.mimenix.projectbase.R;
import vn.com.mimenix.projectbase.adapter.RecyleViewAdapterLoadMoreReBuild;
import vn.com.mimenix.projectbase.homescreen.BaseNavigationController;
import vn.com.mimenix.projectbase.mainMenu.MainMenuObject;
import vn.com.mimenix.projectbase.mainMenu.MainMenuStack;
import vn.com.mimenix.projectbase.model.VegaMediaObject;

public abstract class VegaNavigationDrawerFragment extends FragmentBase implements
        BaseNavigationController {
    /**
     * Set in initViewObject; stays null if the activity was flagged destroyed.
     */
    private RecyclerView menuList;
    private View drawerView;
    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    public ActionBarDrawerToggle mDrawerToggle;

    /**
     * Assigned in setUp; isDrawerOpen reports false before then.
     */
    private DrawerLayout drawerLayout;

    /**
     * Builds a fresh adapter on each call from a copy of the subclass's menu list. Load-more, the
     * no-data warning and the load-failure error are all switched off, and item margins are zero.
     */
    private RecyleViewAdapterLoadMoreReBuild<MainMenuObject> createAdapter(){
        RecyleViewAdapterLoadMoreReBuild<MainMenuObject> adapter =
                new RecyleViewAdapterLoadMoreReBuild<MainMenuObject>(getActivity()
                        , new ArrayList<VegaMediaObject>(getListMenuObject()));
        adapter.setCanLoadMore(false)
                .setShowWarningNodata(false).setShowErrorWhenloadingFail(false).setMarginItemAll(0);
        return adapter;
    }
    
    /**
     * Read again on every adapter rebuild, so a subclass can return an updated list.
     */
    protected abstract ArrayList<MainMenuObject> getListMenuObject();
    
    /**
     * Swaps in a new layout manager and adapter instead of notifying the old one. menuList must
     * already be set by initViewObject.
     */
    public void onAdapterDataChange(){
    	RecyleViewAdapterLoadMoreReBuild<MainMenuObject> adapter = createAdapter();
        if(adapter!=null){
            menuList.setLayoutManager(new LinearLayoutManager(getActivity()));
            menuList.setAdapter(adapter);
        }
    }
    
    @Override
    public boolean onBackHardButtonPress() {
    	
    	// Back goes to the shared MainMenuStack, which reselects the previous menu item if one
    	// exists; the menu is then redrawn so that item is the one marked.
    	boolean back = MainMenuStack.getInstant().onbackPress();
    	if (back)
    		onAdapterDataChange();
    	return back;
    }

    @Override
    public boolean onNavigationClick() {
        // Never consumes the toolbar navigation click.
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
    	// On the killed-restore path the activity is finishing, so the menu view is never looked
    	// up or filled.
    	if(getActivityBase().isDestroyed)
    		return;
        menuList = (RecyclerView) root.findViewById(R.id.listmenu);
        menuList.setHasFixedSize(true);
        menuList.setLayoutManager(new LinearLayoutManager(getActivity()));
        onAdapterDataChange();
    }

    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
    }

    /**
     * drawerView is the drawer container looked up in the activity by id, not this fragment's
     * root; openDrawer and isDrawerOpen act on it.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar, final ActivitiBase activity) {
        drawerView = activity.findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        mDrawerToggle = new ActionBarDrawerToggle(activity, this.drawerLayout,
                toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // Drawer callbacks can arrive after this fragment is removed, so the options menu
                // is invalidated only while it is added.
                if (!isAdded()) {
                    return;
                }
                activity.supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }
                activity.supportInvalidateOptionsMenu();
                // Hides the soft keyboard when the drawer opens, using the decor view's window
                // token.
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm != null)
                    imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);

            }
        };
        // Posted so syncState runs after the layout has settled its drawer state, letting the
        // toggle icon match it.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
        // Registering the toggle as the drawer listener makes it animate the icon and fire the
        // open and close callbacks above.
        this.drawerLayout.setDrawerListener(mDrawerToggle);
    }


    /**
     * Closes before locking, so an open drawer is not left open while locked.
     */
    public void disableSwipDrawer() {
        drawerLayout.closeDrawers();
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void enableSwipDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the toggle can update itself for the new configuration.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawers();
    }

    public void openDrawer() {
        drawerLayout.openDrawer(drawerView);
    }
}
