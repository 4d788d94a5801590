/*
 * Opens the events screen from the side menu and waits for its rows. It then taps one event and
 * checks the detail's title, date and summary, the HTML handed to its WebView, and the id sent in
 * the detailvent request.
 */
package vn.com.mimenix.video.cliptonghop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import standin.backend.StandInServer;
import vn.com.mimenix.vclip.R;

/** Events: the list and an event's detail (its description in a WebView, kept by Robolectric's ShadowWebView). */
public class EventTest extends AccountScreensTestBase {

    @Test
    public void eventListOpensDetailWithTitleDateBriefAndDescription() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        MainActivity main = startApp();
        menu(main, "Sự kiện");
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        // waitForRow returns the list's texts once the given row is shown.
        List<String> t = waitForRow(list, "Đăng ký gói tuần");
        assertTrue(t.toString(), t.containsAll(Arrays.asList("Xem clip nhận quà", "2016-06-01", "Sự kiện tháng 6")));

        click(list, "Sự kiện tháng 6");
        // The detail loads asynchronously, so the summary is polled until it matches; trim ignores
        // surrounding whitespace.
        waitFor(() -> main.findViewById(R.id.tv_summary) != null
                && "Miễn phí phim bộ cuối tuần.".equals(text(main, R.id.tv_summary).trim()));
        assertEquals("Sự kiện tháng 6", text(main, R.id.tv_event_title));
        assertEquals("2016-05-20", text(main, R.id.tv_event_date));
        // ShadowWebView keeps the last loadDataWithBaseURL call, whose data is the whole page the
        // description was put into.
        String page = shadowOf((WebView) main.findViewById(R.id.wv_event_description)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<body><p>Phim bộ miễn phí thứ 7 và chủ nhật.</p></body>"));
        assertEquals("2", StandInServer.requests("detailvent").get(0).params.get("id"));
    }

    private static String text(MainActivity main, int id) {
        // The id must belong to a TextView, or the cast throws.
        return ((android.widget.TextView) main.findViewById(id)).getText().toString();
    }
}
