/*
 * Opens About from the side menu on wifi, waits for the register guide's HTML to reach the
 * WebView, and checks the intro kept in MainApplication and a row of the packages tab. It then
 * leaves and comes back, and shows the guide is loaded again while the backend saw only one
 * getContentRegister call.
 */
package vn.com.mimenix.video.cliptonghop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.webkit.WebView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import standin.backend.StandInServer;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.account.FragmentPackageUser;

/** About: the register guide in its WebView (Robolectric's ShadowWebView keeps what is loaded), cached, and the packages tab. */
public class AboutTest extends AccountScreensTestBase {

    @Test
    public void registerGuideIsLoadedOnceAndPackagesAreListed() throws Exception {
        // The network must be reported as connected before the app starts.
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        MainActivity main = startApp();
        menu(main, "Giới thiệu");
        List<String> t = texts(content(main));
        assertTrue(t.toString(), t.contains("Hướng dẫn đăng kí") && t.contains("Các gói dịch vụ"));
        waitFor(() -> guide(main) != null);
        assertTrue(guide(main).data, guide(main).data.contains("Soạn <b>DK NGAY</b> gửi <b>9234</b>"));
        assertTrue(MainApplication.getInstance().intro.startsWith("<h3>Đăng ký dịch vụ VClip</h3>"));
        assertTrue(rowTexts(tab(main, FragmentPackageUser.class)).contains("Giá gói: 7000đ/tuần"));

        menu(main, "Trang chủ");
        menu(main, "Giới thiệu");
        assertTrue(guide(main).data.contains("Soạn <b>DK NGAY</b> gửi <b>9234</b>"));
        // Both visits together made only one getContentRegister request, so the second visit
        // loaded the guide without asking the backend again.
        assertEquals(1, StandInServer.requests("getContentRegister").size());
    }

    /**
     * The last loadDataWithBaseURL call that the shadow recorded; it is null until the guide has
     * been loaded.
     */
    private static ShadowWebView.LoadDataWithBaseURL guide(MainActivity main) {
        return shadowOf((WebView) main.findViewById(R.id.wv_help_register)).getLastLoadDataWithBaseURL();
    }
}
