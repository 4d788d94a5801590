/*
 * Base for activities with a slide drawer and a main content container. When the saved state does
 * not mark the app as killed, onCreate builds the layout, commits the drawer fragment and wires
 * the toolbar and the back-stack listener; otherwise it restarts at the splash screen and
 * finishes. Home content replaces the container without going onto the back stack, while detail
 * screens are added to it. Whether the top back-stack entry counts as home decides whether the
 * toolbar shows the drawer icon or an up arrow, and whether the drawer can be swiped. Back presses
 * and toolbar clicks go first to the current FragmentBase in the container.
 */
package vn.com.mimenix.projectbase.homescreen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import vn.com.mimenix.projectbase.ActivitiBase;
import vn.com.mimenix.projectbase.FragmentBase;
import vn.com.mimenix.projectbase.R;
import vn.com.mimenix.projectbase.gcm.Gcm;
import vn.com.mimenix.projectbase.util.ConstantBase;
import vn.com.mimenix.projectbase.util.FragmentTransactionBuilder;

/**
 * Activity có sử dụng menu slide.
 */
public abstract class HomeActivityBase extends ActivitiBase
        implements VegaNavigationDrawerFragment.NavigationDrawerCallbacks {

    protected Toolbar toolbar;
    protected VegaNavigationDrawerFragment mNavigationDrawerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start, or saved state without a true APP_IS_KILLED flag, builds the screen; a
        // true flag sends the user to the splash screen instead.
        if (savedInstanceState == null || !savedInstanceState.getBoolean(ConstantBase.APP_IS_KILLED)) {
            setContentView(R.layout.activity_home_base);
            mNavigationDrawerFragment = getNavigationFragment();
            // The drawer fragment is committed into R.id.navigation_drawer before setUp, because
            // setUp finds that container view as the drawer view.
            FragmentTransactionBuilder builder = new FragmentTransactionBuilder(R.id.navigation_drawer, getSupportFragmentManager(), mNavigationDrawerFragment);
            builder.commit();

            mNavigationDrawerFragment.setUp(
                    R.id.navigation_drawer,
                    (DrawerLayout) findViewById(R.id.drawer_layout), toolbar, this);
            shouldDisplayHomeUp();

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // Enabling home-as-up makes the toolbar show a navigation icon; its clicks are handled
            // by navigationClickListener.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportFragmentManager().addOnBackStackChangedListener(backStackChangedListener);
            toolbar.setNavigationOnClickListener(navigationClickListener);
            setNavigationController(this, mNavigationDrawerFragment);
        } else {
            // Killed path: start the splash screen with SINGLE_TOP, set isDestroyed so the drawer
            // fragment skips building its views, empty the whole back stack and finish.
            Intent intent = getIntentStartSplash();
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            this.isDestroyed = true;
            this.homeScreenShown = false;
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            finish();
        }
    }

    protected abstract Intent getIntentStartSplash();

    protected abstract VegaNavigationDrawerFragment getNavigationFragment();

    protected abstract void onMainScreenChangeListener(Fragment fragmentbase);

    protected void showScreen(Fragment fragment, Bundle bundle, boolean isHomeContent) {
        Fragment currentScreenFragment = getSupportFragmentManager().findFragmentById(getMainContentViewId());
        // If the container already shows a FragmentBase of the same class and its updateBundle
        // accepts the new bundle, that fragment is reused and no transaction runs.
        if (currentScreenFragment != null && currentScreenFragment instanceof FragmentBase && currentScreenFragment.getClass() == fragment.getClass()) {
            if (((FragmentBase) currentScreenFragment).updateBundle(bundle)) {
                return;
            }
        }
        // The tag is "Home_screen" plus the class name for home content, and the bare class name
        // for detail screens; isFragmentTypeHome depends on that prefix.
        FragmentTransactionBuilder transactionBuilder = new FragmentTransactionBuilder(getMainContentViewId(), getSupportFragmentManager(), fragment).setAgument(bundle).setBacktackTag((isHomeContent ? "Home_screen" : "") + fragment.getClass().getName()).setType(FragmentTransactionBuilder.TransactionType.REPLACE);
        if (!isHomeContent) {
            transactionBuilder.addToBackStack();
        }
        transactionBuilder.commit();
    }

    public void showHomeScreenContent(Fragment fragment, Bundle bundle) {
        showScreen(fragment, bundle, true);
    }

    public void showDetailScreen(Fragment fragment, Bundle bundle) {
        showScreen(fragment, bundle, false);
    }

    /**
     * Set to false only on the killed path in onCreate.
     */
    private boolean homeScreenShown = true;

    @Override
    protected boolean isHomeScreen() {
        return homeScreenShown;
    }

    @Override
    protected boolean handlAppForceKilled() {
        return true;
    }

    @Override
    protected Gcm getGcmUtil() {
        return null;
    }

    /**
     * After any back-stack change, the toolbar icon and drawer lock are refreshed and the subclass
     * is told which fragment now fills the container.
     */
    private FragmentManager.OnBackStackChangedListener backStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        public void onBackStackChanged() {
            shouldDisplayHomeUp();
            Fragment fragment = getSupportFragmentManager().findFragmentById(getMainContentViewId());
            onMainScreenChangeListener(fragment);
        }
    };

    private View.OnClickListener navigationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The current fragment handles the click first. If it does not, a back step is
            // possible so the top entry is popped; otherwise the drawer is toggled and the toggle
            // icon is synced to the new state.
            if (!onNavigationClick()) {
                if (canNavigationBack()) {
                    getSupportFragmentManager().popBackStack();
                    shouldDisplayHomeUp();
                } else {
                    if (mNavigationDrawerFragment.isDrawerOpen()) {
                        mNavigationDrawerFragment.closeDrawer();
                    } else {
                        mNavigationDrawerFragment.openDrawer();
                    }
                    mNavigationDrawerFragment.mDrawerToggle.syncState();
                }
            }
        }
    };

    public void shouldDisplayHomeUp() {
        boolean canback = canNavigationBack();
        mNavigationDrawerFragment.mDrawerToggle.setDrawerIndicatorEnabled(!canback);
        if (canback) {
            mNavigationDrawerFragment.disableSwipDrawer();
        } else {
            mNavigationDrawerFragment.enableSwipDrawer();
        }
    }

    public boolean canNavigationBack() {
        // Worked cases: no entries gives -1 and false; a top entry named "Home_screen…" gives
        // false; a top entry named only by a detail class gives true.
        int lastPosition = getSupportFragmentManager().getBackStackEntryCount() - 1;
        if (lastPosition >= 0) {
            FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(lastPosition);
            return !isFragmentTypeHome(entry);
        }
        return false;
    }

    protected boolean isFragmentTypeHome(FragmentManager.BackStackEntry entry) {
        return entry.getName().startsWith("Home_screen");
    }

    @Override
    public int getMainContentViewId() {
        return R.id.container;
    }

    @Override
    public boolean onBackHardButtonPress() {
        // Order: the fragment's own onBackPress, then one back-stack pop if the top entry is not
        // home; false means neither one handled the press.
        boolean handlerResult = false;
        Fragment fragment = getSupportFragmentManager().findFragmentById(getMainContentViewId());
        if (fragment != null && (fragment instanceof FragmentBase)) {
            handlerResult = ((FragmentBase) fragment).onBackPress();
        }
        if (!handlerResult) {
            if (canNavigationBack()) {
                getSupportFragmentManager().popBackStack();
                handlerResult = true;
            }
        }
        return handlerResult;
    }

    @Override
    public boolean onNavigationClick() {
        boolean handlerResult = false;
        Fragment fragment = getSupportFragmentManager().findFragmentById(getMainContentViewId());
        if (fragment != null && (fragment instanceof FragmentBase)) {
            handlerResult = ((FragmentBase) fragment).onNavigationClick();
        }
        return handlerResult;
    }

    public void disableAutoHideToolbar() {

    }
}
