package vn.com.mimenix.video.cliptonghop;

import static org.junit.Assert.assertEquals;

import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.backend.StandInServer;
import vn.com.mimenix.vclip.R;

/** J1: the splash screen's sign-in paths. */
public class SplashTest extends AppTestBase {

    @Test
    public void noServerShowsNoNetworkViewWithRetry() throws Exception {
        StandInServer.stop();
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        final ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        waitFor(() -> splash.findViewById(R.id.view_no_network).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.bt_retry).getVisibility());
    }
}
