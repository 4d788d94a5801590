/*
 * Puts a VegaVideoViewDraft into a bare activity with two quality profiles, then fires the inner
 * VideoView's prepared, info and error listeners by hand through Robolectric shadows. The one test
 * runs in an order where each step depends on the state the last one left. Playback starts on the
 * low profile, buffering events are passed on, and a quality switch moves to the high path with
 * the position kept. A second error is not retried, and full screen follows the display's
 * rotation. Nothing is decoded or fetched: the URLs are only compared as paths.
 */
package vn.com.mimenix.projectbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mimenix.custom.videoview.VegaVideoViewDraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/**
 * The draft video view in an activity, handed two quality profiles as a using app hands them.
 * The player is played by Robolectric's VideoView and MediaPlayer shadows (nothing is decoded),
 * the screen's rotation by its Display shadow.
 */
@RunWith(RobolectricTestRunner.class)
public class VegaVideoViewDraftTest {

    static final String LOW = "http://127.0.0.1/files/media/clip-1-360.mp4";
    static final String HIGH = "http://127.0.0.1/files/media/clip-1-720.mp4";

    @Test
    public void playsSwitchesQualityAndFollowsRotation() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VegaVideoViewDraft video = new VegaVideoViewDraft(activity);
        activity.setContentView(video);
        video.setProfileNameArray(new String[] {"360", "720"});
        video.setProfileUrlArray(new String[] {LOW, HIGH});
        // Index 0 matches LOW, the path that is set next.
        video.setProfilePostion(0);
        video.setVideoPath(LOW);
        video.start();
        final List<Integer> infos = new ArrayList<>();
        // Registered after start; it records only each info code, in order.
        video.setOnInfoListener((m, what, extra) -> infos.add(what));

        ShadowVideoView player = shadowOf(video.getVideoView());
        assertEquals(LOW, player.getVideoPath());
        // Gives LOW a duration of 120000 ms so the shadow's prepare succeeds; the test makes its
        // own MediaPlayer and passes it to the view's prepared listener.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(LOW), new ShadowMediaPlayer.MediaInfo(120000, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(LOW);
        mp.prepare();
        player.getOnPreparedListener().onPrepared(mp);
        // onPrepared starts the player, hides the loading spinner and shows the controller.
        assertTrue(mp.isPlaying());
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar_loading_video).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mediacontroller).getVisibility());
        shadowOf(mp).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        shadowOf(mp).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertEquals(Arrays.asList(MediaPlayer.MEDIA_INFO_BUFFERING_START, MediaPlayer.MEDIA_INFO_BUFFERING_END), infos);
        // A stall that ends while paused leaves the video paused.
        video.pause();
        shadowOf(mp).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        shadowOf(mp).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertFalse(video.isPlaying());

        // The position to keep across the quality switch.
        video.seekTo(42000);
        video.showProfileDialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Chất lượng", shadowOf(dialog).getTitle().toString());
        assertEquals(Arrays.asList("360", "720"), Arrays.asList(shadowOf(dialog).getItems()));
        // Choosing item 1 ("720") sets the HIGH path and starts it, restores 42000 ms, updates the
        // quality label and dismisses the dialog.
        shadowOf(dialog).clickOnItem(1);
        assertEquals(HIGH, player.getVideoPath());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        assertEquals(42000, video.getCurrentPosition());
        assertEquals("720", ((TextView) activity.findViewById(R.id.mediacontroller_quality)).getText().toString());
        assertFalse(dialog.isShowing());

        // A playback error reloads the same path and starts it again once; a second error is left
        // to the VideoView's own message: the spinner stops and the path is not started again.
        video.pause();
        // true marks the first error as handled by the view itself, which reloads and restarts the
        // same path.
        assertTrue(player.getOnErrorListener().onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        assertEquals(HIGH, player.getVideoPath());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        video.pause();
        // false leaves the second error to the VideoView; since the view was paused just before,
        // the state stays PAUSE.
        assertFalse(player.getOnErrorListener().onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar_loading_video).getVisibility());
        assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());

        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        assertFalse(video.isFullScreen());
        // show() reads the display's rotation: 90 degrees gives full screen with the full-screen
        // button unselected, and rotation 0 leaves full screen.
        shadowOf(wm.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        video.show();
        assertTrue(video.isFullScreen());
        assertFalse(activity.findViewById(R.id.mediacontroller_full_screen).isSelected());
        shadowOf(wm.getDefaultDisplay()).setRotation(Surface.ROTATION_0);
        video.show();
        assertFalse(video.isFullScreen());
    }
}
