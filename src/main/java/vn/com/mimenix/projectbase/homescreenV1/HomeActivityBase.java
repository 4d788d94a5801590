/*
 * Hosts a screen with a navigation drawer and one main content container; subclasses supply the
 * drawer fragment, the splash intent and a callback for main-screen changes. onCreate either sends
 * the user back to splash when restored after the app was killed, or inflates the layout, commits
 * the drawer fragment, sets it up and wires the toolbar and back-stack listener. showScreen puts
 * fragments into the container: home screens get a "Home_screen" prefixed tag and stay off the
 * back stack, while detail screens are pushed onto it. canNavigationBack looks at the top
 * back-stack entry to decide whether the toolbar button and the back key pop the stack or work the
 * drawer, and shouldDisplayHomeUp keeps the drawer indicator and swipe lock matched to that
 * decision.
 */
package vn.com.mimenix.projectbase.homescreenV1;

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

public abstract class HomeActivityBase extends ActivitiBase {

    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    protected VegaNavigationDrawerFragment mNavigationDrawerFragment;

    protected Toolbar toolbar;
    /**
     * Starts true and is cleared only on the killed-restore path, so isHomeScreen reports false
     * for an activity that is about to finish.
     */
    private boolean homeScreen = true;

    /**
     * Called once in onCreate; the returned instance is committed into the navigation_drawer
     * container and kept in mNavigationDrawerFragment.
     */
    protected abstract VegaNavigationDrawerFragment getNavigationFragment();

    /**
     * Called after every back-stack change with the fragment now in the main container, which is
     * null if the container is empty.
     */
    protected abstract void onMainScreenChangeListener(Fragment fragment);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved APP_IS_KILLED flag means the process was restored, so the activity restarts
        // splash instead of rebuilding, pops the whole back stack (a null name with
        // POP_BACK_STACK_INCLUSIVE removes every entry) and finishes. isDestroyed makes the
        // restored drawer fragment's initViewObject return early.
        if (savedInstanceState != null
                && savedInstanceState.getBoolean(ConstantBase.APP_IS_KILLED, false)) {
            Intent intent = getIntentStartSplash();
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            isDestroyed = true;
            homeScreen =false;
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            finish();
            return;
        }
        setContentView(R.layout.activity_home_base);

        mNavigationDrawerFragment = getNavigationFragment();

        new FragmentTransactionBuilder(R.id.navigation_drawer
                , getSupportFragmentManager(), mNavigationDrawerFragment).commit();

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout), toolbar
                , this);

        // Must stay after setUp, because shouldDisplayHomeUp reads mDrawerToggle, which setUp
        // creates.
        shouldDisplayHomeUp();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // From here on, every push or pop refreshes the drawer indicator and reports the new top
        // fragment.
        getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
        toolbar.setNavigationOnClickListener(navigationClickListener);
        setNavigationController(this, mNavigationDrawerFragment);
    }

    @Override
    protected boolean handlAppForceKilled() {
        return true;
    }


    private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {

        @Override
        public void onBackStackChanged() {
            shouldDisplayHomeUp();
            Fragment fr = getSupportFragmentManager().findFragmentById(
                    getMainContentViewId());

            onMainScreenChangeListener(fr);
        }
    };

    protected abstract Intent getIntentStartSplash();

    /**
     * When back is possible, the hamburger indicator is turned off so the toolbar shows the up
     * arrow enabled below, and the drawer is closed and locked. Otherwise the hamburger returns
     * and swiping opens the drawer again.
     */
    public void shouldDisplayHomeUp() {
        boolean canBack = canNavigationBack();
        mNavigationDrawerFragment.mDrawerToggle.setDrawerIndicatorEnabled(!canBack);
        if (canBack) {
            mNavigationDrawerFragment.disableSwipDrawer();
        } else {
            mNavigationDrawerFragment.enableSwipDrawer();
        }
    }

    public void showHomeScreenContent(Fragment fragment, Bundle bundle) {
        showScreen(fragment, bundle, true);
    }

    public void showDetailScreen(Fragment fragment, Bundle bundle) {
        showScreen(fragment, bundle, false);
    }


    /**
     * Reuses the fragment on screen when it is a FragmentBase of the same class whose updateBundle
     * accepts the new bundle; otherwise it replaces it. Example: showDetailScreen(new
     * DetailFragment(), b) while a DetailFragment that accepts b is on screen commits nothing. A
     * different class is replaced, tagged with its class name and pushed onto the back stack.
     */
    protected void showScreen(Fragment fragment, Bundle bundle, boolean home) {
        Fragment fr = getSupportFragmentManager().findFragmentById(
                getMainContentViewId());
        // The order matters: the instanceof check must pass before the cast in the last condition
        // is reached.
        if (fr == null || !(fr instanceof FragmentBase)
                || fr.getClass() != fragment.getClass()
                || !((FragmentBase) fr).updateBundle(bundle)) {
            FragmentTransactionBuilder ftbuilder = new FragmentTransactionBuilder(
                    getMainContentViewId(), getSupportFragmentManager(), fragment)
                    .setAgument(bundle)
                    .setBacktackTag(
                            (home ? "Home_screen" : "") + fragment.getClass().getName())
                    .setType(FragmentTransactionBuilder.TransactionType.REPLACE);
            // Home screens are not added to the back stack, so pressing back does not return to
            // the home content that was there before.
            if (!home) {
                ftbuilder.addToBackStack();
            }
            ftbuilder.commit();
        }
    }

    /**
     * Checks whether a back stack entry belongs to a home screen.
     *
     * @param entry back stack entry
     * @return true if the entry's name starts with the home screen tag
     */
    protected boolean isFragmentTypeHome(FragmentManager.BackStackEntry entry) {
        return entry.getName().startsWith("Home_screen");
    }

    private View.OnClickListener navigationClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The top fragment gets the first chance to consume the click; only if it declines
            // does the click pop the stack or work the drawer.
            if (HomeActivityBase.this.onNavigationClick()) {
                return;
            }
            if (canNavigationBack()) {
                getSupportFragmentManager().popBackStack();
                shouldDisplayHomeUp();
            } else {
                if (mNavigationDrawerFragment.isDrawerOpen()) {
                    mNavigationDrawerFragment.closeDrawer();
                } else {
                    mNavigationDrawerFragment.openDrawer();
                }

                // Re-syncs the toggle icon with the drawer's new open or closed state.
                mNavigationDrawerFragment.mDrawerToggle.syncState();
            }
        }
    };

    @Override
    public int getMainContentViewId() {
        return R.id.container;
    }

    @Override
    protected boolean isHomeScreen() {
        return homeScreen;
    }

    @Override
    protected Gcm getGcmUtil() {
        return null;
    }

    @Override
    public boolean onBackHardButtonPress() {
        // Gives the top fragment first refusal, then pops a detail screen; returns false when
        // neither applies, leaving the press to the caller.
        Fragment fragmentTop = getSupportFragmentManager().findFragmentById(getMainContentViewId());
        if (fragmentTop != null && fragmentTop instanceof FragmentBase
                && ((FragmentBase) fragmentTop).onBackPress()) {
            return true;
        } else if (canNavigationBack()) {
            getSupportFragmentManager().popBackStack();
            return true;
        }
        return false;
    }

    @Override
    public boolean onNavigationClick() {
        Fragment fragmentTop = getSupportFragmentManager().findFragmentById(getMainContentViewId());
        return fragmentTop != null && fragmentTop instanceof FragmentBase
                && ((FragmentBase) fragmentTop).onNavigationClick();
    }

    /**
     * @return true for pop back stack, false is open/close left menu
     */
    public boolean canNavigationBack() {
        // Example: with no entries lastIndex is -1, so the result is false and the button works
        // the drawer. With two entries whose top is named after a detail class, the name lacks the
        // "Home_screen" prefix and the result is true.
        int lastIndex = getSupportFragmentManager().getBackStackEntryCount() - 1;
        return lastIndex >= 0 && !isFragmentTypeHome(getSupportFragmentManager().getBackStackEntryAt(lastIndex));
    }

    public void disableAutoHideToolbar() {

    }


}
