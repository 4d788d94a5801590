/*
 * Plays a free clip in MainActivity's draggable player and checks two controller buttons: full
 * screen and the quality chooser. The full-screen test keeps a fixed order: enter full screen,
 * rotate to landscape, press Back, rotate to portrait. It then shows that the DraggableView's
 * enabled flag alone decides whether a downward drag minimises the player. The quality test seeks,
 * switches the stream through the dialog, and checks that path, position and playing state carry
 * over. It then opens a related clip whose single stream becomes the video path.
 */
package vn.com.mimenix.video.cliptonghop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import com.github.pedrovgs.DraggableView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

import vn.com.mimenix.vclip.R;

/**
 * Full screen and back, and stream quality, on a free clip from the stand-in; playback by
 * Robolectric's ShadowVideoView/ShadowMediaPlayer, the screen's rotation by the requested
 * orientation Robolectric records (PlayerTestBase).
 */
public class FullScreenQualityTest extends PlayerTestBase {

    @Test
    public void fullScreenFillsTheScreenAndStopsDraggingUntilBack() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        final MainActivity main = startApp();
        tapHomeThumb(main, "Cười vỡ bụng cùng mèo con");
        prepareStream(main, 95000);
        DraggableView d = (DraggableView) main.findViewById(R.id.draggable_view);
        View top = main.findViewById(R.id.video_view);
        // In portrait the video area is 180 high before full screen, and the later asserts compare
        // against this value.
        assertEquals(180, top.getHeight());

        main.findViewById(R.id.mediacontroller_full_screen).performClick();
        // settle lets the DraggableView finish laying out after the click, before the orientation
        // and window flags are read.
        settle(d);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, main.getRequestedOrientation());
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(d.getHeight(), top.getHeight());
        // A drag from y 50 down to 460 would minimise a normal player; in full screen the player
        // must stay maximised.
        drag(d, 100, 50, 100, 460);
        assertTrue(d.isMaximized());
        // Requesting landscape does not resize the views, so the test turns the configuration
        // itself before measuring the video area and player.
        turn(d, "+land");
        assertEquals("470x320", top.getWidth() + "x" + top.getHeight());
        assertEquals("470x320", player(main).getWidth() + "x" + player(main).getHeight());

        // Back leaves full screen rather than closing the player, as the maximised check below
        // confirms.
        main.onBackPressed();
        settle(d);
        turn(d, "+port");
        assertEquals("320x180", top.getWidth() + "x" + top.getHeight());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(180, top.getHeight());
        assertTrue(d.isMaximized());

        // The draggablepanel 1.9 call full screen makes, alone at the portrait size: it stops the
        // drag that minimises the player without it.
        d.setEnabled(false);
        drag(d, 100, 50, 100, 460);
        assertTrue(d.isMaximized());
        d.setEnabled(true);
        drag(d, 100, 50, 100, 460);
        assertTrue(d.isMinimized());
    }

    /** The device turns to the orientation asked for: MainActivity handles the change itself. */
    private void turn(DraggableView d, String qualifiers) {
        // Order matters: the qualifiers are set before configurationChange so the activity
        // receives the new configuration, and settle then lays out the panel at the new size.
        RuntimeEnvironment.setQualifiers(qualifiers);
        mainController.configurationChange();
        settle(d);
    }

    @Test
    public void qualityChoiceSwitchesTheStreamAtTheSamePosition() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        final MainActivity main = startApp();
        tapHomeThumb(main, "Cười vỡ bụng cùng mèo con");
        prepareStream(main, 95000);
        // Seeking to 30000 ms gives a position that must survive the stream switch.
        player(main).seekTo(30000);

        main.findViewById(R.id.mediacontroller_quality).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Chất lượng", shadowOf(dialog).getTitle().toString());
        assertEquals(Arrays.asList("360", "480", "720"), Arrays.asList(shadowOf(dialog).getItems()));
        // Item 0 (360) is checked before any choice is made.
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        // Index 2 is 720: the new path ends in clip-1-720.mp4, the position stays 30000, and
        // playback is in START state again.
        shadowOf(dialog).clickOnItem(2);
        assertTrue(video(main).getVideoPath(), video(main).getVideoPath().endsWith("files/media/clip-1-720.mp4"));
        assertEquals(30000, player(main).getCurrentPosition());
        assertEquals(ShadowVideoView.START, video(main).getCurrentVideoState());

        main.findViewById(R.id.mediacontroller_quality).performClick();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Reopening the dialog shows the choice kept at index 2.
        assertEquals(2, dialog.getListView().getCheckedItemPosition());
        dialog.dismiss();

        // A related clip that the stand-in streams in 480 alone: the player takes its one stream.
        RecyclerView list = (RecyclerView) main.findViewById(R.id.list_video_infor);
        // The related list fills after the clip loads, so the test waits for the row before
        // tapping its imgChanel view.
        waitFor(() -> rowTexts(list).contains("Chú chó thông minh"));
        list.findContainingItemView(find(list, "Chú chó thông minh")).findViewById(R.id.imgChanel).performClick();
        waitFor(() -> video(main).getVideoPath().endsWith("files/media/clip-5-480.mp4"));
    }
}
