/*
 * Logs in, waits for the unread badge to read 10, opens the notification list and taps three rows
 * in turn: a "system" row opens a dialog, a "detail" row puts FragmentVideoDetail in the top slot,
 * and a "feedback" row opens FragmentFeedback in the main content. Each tap is checked against the
 * readnotify requests StandInServer records, in the order they were sent. The first tap is also
 * checked against the badge count and the row's background colour.
 */
package vn.com.mimenix.video.cliptonghop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.StandInServer;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.detail.FragmentVideoDetail;
import vn.com.mimenix.video.cliptonghop.feedback.FragmentFeedback;
import vn.com.mimenix.video.cliptonghop.model.VideoObject;

/** The notification list: unread rows marked, a tap marks read, re-counts and opens by type. */
public class NotificationListTest extends AccountScreensTestBase {

    @Test
    public void tappingNotificationsMarksThemReadAndOpensTheirTargets() throws Exception {
        MainActivity main = loggedIn("0900000001", "123456");
        TextView badge = (TextView) main.findViewById(R.id.txtNotifi_number);
        waitFor(() -> "10".equals(badge.getText().toString()));
        main.findViewById(R.id.layout_notification).performClick();
        idle();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        List<String> t = waitForRow(list, "Góp ý để nhận 5 xu");
        // The maintenance notice must sit above the feedback row; the whole list of texts is the
        // failure message.
        assertTrue(t.toString(), t.indexOf("Thông báo bảo trì") < t.indexOf("Góp ý để nhận 5 xu"));
        int unread = main.getResources().getColor(R.color.bg_motify);
        // Row 0 starts unread, so its background is exactly the bg_motify colour.
        assertEquals(unread, background(list.getChildAt(0)));

        // "system": the message, percent sign and all, in a dialog; the server keeps it read and
        // the badge counts 9.
        list.getChildAt(0).performClick();
        idle();
        android.app.Dialog dialog = null;
        // Every dialog shown so far is scanned; only one still showing with both the title and the
        // full message is kept, the last such one if there are several.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            List<String> shown = texts(d.getWindow().getDecorView());
            if (d.isShowing() && shown.contains("Thông báo bảo trì") && shown.contains("Hệ thống bảo trì lúc 23h ngày 12/6, giảm 50% cước tháng 6.")) {
                dialog = d;
            }
        }
        dialog.cancel();
        waitFor(() -> "9".equals(badge.getText().toString()));
        // The first readnotify request carries id 10, sent for the row tapped at position 0.
        assertEquals("10", StandInServer.requests("readnotify").get(0).params.get("id"));
        // A read row loses the unread colour; the wait ends once row 0's colour differs.
        waitFor(() -> background(list.getChildAt(0)) != unread);

        // "detail" of a clip: its player.
        list.getChildAt(2).performClick();
        idle();
        Fragment top = main.getSupportFragmentManager().findFragmentById(R.id.top_fragment);
        // The clip reaches the player as a serialized VideoObject under "video_detail"; id 25 is
        // the clip at row 2.
        assertEquals(25, ((VideoObject) top.getArguments().getSerializable("video_detail")).id);
        assertTrue(String.valueOf(top), top instanceof FragmentVideoDetail);

        // "feedback": the feedback screen.
        waitForRow(list, "Góp ý để nhận 5 xu");
        click(list, "Góp ý để nhận 5 xu");
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(main.getMainContentViewId())
                instanceof FragmentFeedback);
        // Three marks by now: the system row, the clip row and the feedback row.
        waitFor(() -> StandInServer.requests("readnotify").size() == 3);
        assertEquals("1", StandInServer.requests("readnotify").get(2).params.get("id"));
    }

    /**
     * Rows must have a plain ColorDrawable background, or the cast throws.
     */
    private static int background(View row) {
        return ((ColorDrawable) row.getBackground()).getColor();
    }
}
