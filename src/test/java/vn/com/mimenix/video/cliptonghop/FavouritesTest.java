package vn.com.mimenix.video.cliptonghop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.backend.StandInServer;
import vn.com.mimenix.vclip.R;

/**
 * Favourites. Channels are liked beforehand by the call a channel's favourite button makes, sent
 * to the stand-in from this client; the swipe is played with touch events.
 */
public class FavouritesTest extends AccountScreensTestBase {

    @Test
    public void checkboxTogglesStatusAndIsRevertedOnFailure() throws Exception {
        MainActivity main = favourites();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.list_data);
        CheckBox box = (CheckBox) row(list, "Giải trí").findViewById(R.id.cb_like);
        // Liked channels start with their box checked.
        assertTrue(box.isChecked());
        box.performClick();
        waitFor(() -> "Đã bỏ kênh Giải trí khỏi danh sách yêu thích".equals(ShadowToast.getTextOfLatestToast()));
        StandInServer.Req r = StandInServer.requests("updatestatusfavourite").get(0);
        assertEquals("1", r.params.get("id"));
        assertEquals("0", r.params.get("favourite"));
        assertEquals(Integer.valueOf(0), StandInServer.favourites("0900000001").get(1));
        assertFalse(box.isChecked());

        // The server refuses (session ended): its message, and the box is set back.
        call("app/account?type=logout");
        box.performClick();
        // The click flips the unchecked box to checked at once; the refused answer then sets it
        // back to unchecked.
        assertTrue(box.isChecked());
        waitFor(() -> "Bạn cần đăng nhập để dùng chức năng này".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(box.isChecked());
    }

    @Test
    public void cancellingTheProgressCancelsTheRequest() throws Exception {
        MainActivity main = favourites();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.list_data);
        CheckBox box = (CheckBox) row(list, "Phim hay").findViewById(R.id.cb_like);
        // The stand-in's store is held so that it answers only after the user has cancelled.
        Object store = ReflectionHelpers.getStaticField(StandInServer.class, "store");
        synchronized (store) {
            box.performClick();
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Only the progress dialog showing this text is cancelled; other shown dialogs are
                // left alone.
                if (d.isShowing() && texts(d.getWindow().getDecorView()).contains("Đang cập nhật yêu thích...")) {
                    d.cancel();
                }
            }
            idle();
        }
        // A request cancelled before it was sent never reaches the stand-in; either way no answer
        // may be delivered.
        Thread.sleep(500);
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void swipeRemovesWithUndoThenDeletesOnServer() throws Exception {
        MainActivity main = favourites();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.list_data);
        swipe(list, row(list, "Giải trí"));
        List<String> t = texts(content(main));
        assertFalse(t.toString(), t.contains("Giải trí"));
        assertTrue(t.toString(), t.contains("Đã xóa khỏi danh sách yêu thích"));
        click(content(main), "Hoàn tác");
        waitForRow(list, "Giải trí");

        swipe(list, row(list, "Giải trí"));
        // Advances the main looper by five seconds so that delayed work after the swipe, including
        // the server delete, can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> !StandInServer.favourites("0900000001").containsKey(1));
        // Index 2 because the two setup calls in favourites() are indexes 0 and 1.
        StandInServer.Req r = StandInServer.requests("updatefavourite").get(2);
        assertEquals("1", r.params.get("id"));
        assertEquals("0", r.params.get("favourite"));
        // Channel 3 was not swiped, so it stays liked.
        assertTrue(StandInServer.favourites("0900000001").containsKey(3));
    }

    /** Channels 1 and 3 liked, then the favourites screen from the menu. */
    private MainActivity favourites() throws Exception {
        MainActivity main = loggedIn("0900000001", "123456");
        call("media/?type=updatefavourite&id=1&favourite=1");
        call("media/?type=updatefavourite&id=3&favourite=1");
        menu(main, "Yêu thích");
        waitForRow((RecyclerView) main.findViewById(R.id.list_data), "Phim hay");
        return main;
    }

    private static View row(RecyclerView list, String title) {
        View v = find(list, title);
        // Climbs from the text view to the list's direct child, which is the whole row.
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** A finger drags the row from its left edge to the right across the list, then lifts. */
    private static void swipe(RecyclerView list, View row) {
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, y, 0));
        // Eleven moves, at x = 30, 133, ... up to 1060. Each is timed x/10 ms after the down
        // event, from 3 to 106 ms, before the lift at 120 ms.
        for (int x = 30; x <= 1060; x += 103) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + x / 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 1060, y, 0));
        // A second of looper time lets the swipe's animation settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void call(String query) throws Exception {
        // Opening the stream sends the GET request; the answer is not read.
        InputStream in = new URL(StandInServer.baseUrl() + query).openStream();
        in.close();
    }
}
