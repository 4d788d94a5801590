package vn.com.mimenix.video.cliptonghop;

import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import vn.com.mimenix.vclip.R;

/** Helpers of the account screens' tests: a logged-in start on Wi-Fi and the side menu's items by their text. */
public abstract class AccountScreensTestBase extends AppTestBase {

    protected MainActivity loggedIn(String msisdn, String password) throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        storeLogin(msisdn, password);
        return startApp();
    }

    /** Opens the side menu and taps the item with this text, as a user does. */
    protected static void menu(MainActivity main, String item) throws Exception {
        tapNavigation(main);
        View list = main.getResideMenu().getChildAt(1);
        list.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 540, 20000);
        click(list, item);
    }

    /** Taps the view showing this text (or its nearest clickable parent). */
    protected static void click(View root, String text) {
        View v = find(root, text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    /** The first visible TextView under root that shows this text, or null. */
    protected static TextView find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The list of the tab (a child of the main screen) that this fragment class shows. */
    protected static RecyclerView tab(MainActivity main, Class<?> page) {
        Fragment screen = main.getSupportFragmentManager().findFragmentById(main.getMainContentViewId());
        for (Fragment f : screen.getChildFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return (RecyclerView) f.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError(page + " not shown");
    }

    /** Lays the list out tall and waits until it shows this text; returns its texts. */
    protected static List<String> waitForRow(final RecyclerView list, final String text) throws Exception {
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
            return texts(list).contains(text);
        });
        return texts(list);
    }
}
