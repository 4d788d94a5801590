package vn.com.mimenix.video.cliptonghop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.backend.StandInServer;
import vn.com.mimenix.vclip.R;

/**
 * The splash screen's sign-in paths (the wifi path with a stored login is StartTest's). The
 * network type is played by Robolectric's ShadowConnectivityManager, the carrier's identification
 * of a mobile-data subscriber by the stand-in's identify.* setting, the backend by the stand-in.
 */
public class SplashTest extends AppTestBase {

    @Test
    public void mobileDataIdentifiesFirstElseUsesTheStoredLogin() throws Exception {
        setNetwork(ConnectivityManager.TYPE_MOBILE, true);
        storeLogin("0900000001", "123456");
        // The carrier does not know this address: identify fails and the stored login is used.
        assertEquals(MainActivity.class.getName(), splashToHome().getComponent().getClassName());
        assertEquals(1, StandInServer.requests("identify").size());
        assertEquals(1, StandInServer.requests("login").size());
        assertTrue(StandInServer.requests("app/validate").isEmpty());
        assertEquals("0900000001", StandInServer.currentAccount("127.0.0.1"));

        // The carrier names the subscriber: identify alone signs in.
        StandInServer.settings().setProperty("identify.127.0.0.1", "0900000002");
        splashToHome();
        assertEquals(2, StandInServer.requests("identify").size());
        assertEquals(1, StandInServer.requests("login").size());
        assertEquals("0900000002", StandInServer.currentAccount("127.0.0.1"));
        assertEquals("0900000002", MainApplication.getInstance().account.msisdn);
    }

    @Test
    public void withoutAWorkingStoredLoginGoesHomeLoggedOutAfterASecond() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        splashToHome();
        assertEquals(1, StandInServer.requests("app/validate").size());
        assertTrue(StandInServer.requests("login").isEmpty());

        // A stored password the server refuses still goes home, logged out; the answers come in
        // well under a second, yet the splash stays a second.
        storeLogin("0900000001", "654321");
        long start = System.currentTimeMillis();
        splashToHome();
        assertTrue(System.currentTimeMillis() - start >= 1000);
        assertEquals(1, StandInServer.requests("login").size());
        assertNull(StandInServer.currentAccount("127.0.0.1"));
        assertNull(MainApplication.getInstance().account);
    }

    @Test
    public void noConnectionRefusedDeviceOrNoServerShowTheNoNetworkView() throws Exception {
        storeLogin("0900000001", "123456");
        setNetwork(ConnectivityManager.TYPE_WIFI, false);
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.view_no_network).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.bt_retry).getVisibility());
        assertTrue(StandInServer.requests(null).isEmpty());

        // The server refuses the device's validation (another salt).
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        StandInServer.settings().setProperty("hash_salt", "OTHER_SALT");
        waitForNoNetworkView();
        assertEquals(1, StandInServer.requests("app/validate").size());
        assertTrue(StandInServer.requests("login").isEmpty());

        // A request error: no server answers.
        StandInServer.stop();
        waitForNoNetworkView();
        assertEquals(1, StandInServer.requests("app/validate").size());
    }

    @Test
    public void retryChecksTheConnectionAndTriesAgainOnceItIsUp() throws Exception {
        storeLogin("0900000001", "123456");
        setNetwork(ConnectivityManager.TYPE_WIFI, false);
        final ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        View noNetwork = splash.findViewById(R.id.view_no_network);
        splash.findViewById(R.id.bt_retry).performClick();
        idle();
        assertEquals(View.VISIBLE, noNetwork.getVisibility());
        assertTrue(StandInServer.requests(null).isEmpty());

        // The connection comes up with no broadcast: the tap itself re-checks it.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        splash.findViewById(R.id.bt_retry).performClick();
        assertEquals(View.GONE, noNetwork.getVisibility());
        waitFor(() -> shadowOf(splash).getNextStartedActivity() != null);
        assertEquals(1, StandInServer.requests("app/validate").size());
        assertEquals("0900000001", StandInServer.currentAccount("127.0.0.1"));
    }

    /** Launches the splash as the launcher does; returns the intent it opens home with. */
    private static Intent splashToHome() throws Exception {
        final ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void waitForNoNetworkView() throws Exception {
        final ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        waitFor(() -> splash.findViewById(R.id.view_no_network).getVisibility() == View.VISIBLE);
    }
}
