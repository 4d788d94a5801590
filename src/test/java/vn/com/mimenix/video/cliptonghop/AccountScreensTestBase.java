package vn.com.mimenix.video.cliptonghop;

import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Helpers of issue 10's tests: a logged-in start on Wi-Fi and the side menu's items by their text. */
public abstract class AccountScreensTestBase extends AppTestBase {

    protected MainActivity loggedIn(String msisdn, String password) throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        storeLogin(msisdn, password);
        return startApp();
    }

    /** Opens the side menu and taps the item with this text, as a user does. */
    protected static void menu(MainActivity main, String item) throws Exception {
        tapNavigation(main);
        click(content(main), item);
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
}
