package vn.com.mimenix.video.cliptonghop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;

import java.util.List;

import org.junit.Test;

import standin.backend.StandInServer;
import vn.com.mimenix.vclip.R;

/**
 * The splash screen's main path and the home page: with a phone and password stored, the splash
 * validates the device, logs in silently and opens MainActivity on the home page filled from the
 * stand-in.
 */
public class StartTest extends AppTestBase {

    @Test
    public void storedLoginOpensHomeLoggedIn() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        storeLogin("0900000001", "123456");
        MainActivity main = startApp();
        assertEquals("0900000001", StandInServer.currentAccount("127.0.0.1"));
        assertEquals(1, StandInServer.requests("app/validate").size());
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.listHome);
        waitFor(() -> rowTexts(list).contains("PHIM HAY"));
        List<String> home = rowTexts(list);
        assertTrue(home.toString(), home.contains("GIẢI TRÍ") && home.contains("PHIM HAY"));
        tapNavigation(main);
        List<String> menu = texts(content(main));
        assertTrue(menu.toString(), menu.contains("Xin chào 0900000001") && menu.contains("Cá nhân"));
    }
}
