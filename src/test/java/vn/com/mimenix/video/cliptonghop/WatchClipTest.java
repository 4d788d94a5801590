/*
 * Drives MainActivity under Robolectric from a home thumbnail into a clip's detail screen, then
 * checks the requests StandInServer recorded, the path handed to the video view and how the
 * player's controls react. Starting the app, tapping thumbnails, preparing the stream and reading
 * rows or the top fragment come from PlayerTestBase, so every test begins by setting a connected
 * wifi network. The cases cover a free clip that plays, a priced clip that only shows toasts, a
 * detail that fails to load, and the draggable player's minimise, maximise and close gestures.
 */
package vn.com.mimenix.video.cliptonghop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.github.pedrovgs.DraggableView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import standin.backend.StandInServer;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.detail.FragmentVideoDetail;

/**
 * Watching a clip. The stand-in serves the clip, its rights, its stream URLs and related
 * clips; playback is played by Robolectric's ShadowVideoView and ShadowMediaPlayer (PlayerTestBase).
 */
public class WatchClipTest extends PlayerTestBase {

    @Test
    public void freeClipFromHomePlaysTheStream() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        final MainActivity main = startApp();
        tapHomeThumb(main, "Cười vỡ bụng cùng mèo con");
        // The 95000 given here is the duration that the seek check further down divides.
        MediaPlayer mp = prepareStream(main, 95000);

        assertTrue(top(main) instanceof FragmentVideoDetail);
        // Index 0 is the first request of each kind; all three name clip 1, the thumbnail tapped.
        assertEquals("1", StandInServer.requests("clipdetail").get(0).params.get("id"));
        assertEquals("1", StandInServer.requests("checkviewclip").get(0).params.get("id"));
        assertEquals("1", StandInServer.requests("urlstreamingclip").get(0).params.get("id"));
        // The path ends in the clip id and the 360 quality, so a wrong clip or quality fails here.
        assertTrue(video(main).getVideoPath(), video(main).getVideoPath().endsWith("files/media/clip-1-360.mp4"));
        assertTrue(mp.isPlaying());
        assertEquals(View.GONE, main.findViewById(R.id.mediacontroller_thumb).getVisibility());

        // Rows come in order: title, category, then description, with related clips after them; a
        // free clip has no login notice row.
        RecyclerView list = (RecyclerView) main.findViewById(R.id.list_video_infor);
        List<String> info = rowTexts(list);
        assertEquals("Cười vỡ bụng cùng mèo con", info.get(0));
        assertEquals("Hài hước", info.get(1));
        assertTrue(info.toString(), info.get(2).startsWith("Những pha hài hước của chú mèo nhỏ."));
        assertTrue(info.contains("Ông bà và chiếc điện thoại"));
        assertFalse(info.toString(), info.contains("Bạn cần đăng nhập để xem video này "));
        // Waiting for a second related-clips page shows paging: offsets 0 then 10, so one page
        // holds ten.
        waitFor(() -> StandInServer.requests("cliprelated").size() > 1);
        assertEquals("0", StandInServer.requests("cliprelated").get(0).params.get("offset"));
        assertEquals("10", StandInServer.requests("cliprelated").get(1).params.get("offset"));

        View playPause = main.findViewById(R.id.mediacontroller_play_pause);
        // The test expects the first tap to leave the video view in START and the second in PAUSE.
        playPause.performClick();
        assertEquals(ShadowVideoView.START, video(main).getCurrentVideoState());
        playPause.performClick();
        assertEquals(ShadowVideoView.PAUSE, video(main).getCurrentVideoState());
        // A stall that ends while the user has paused leaves the clip paused.
        shadowOf(mp).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        shadowOf(mp).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertEquals(ShadowVideoView.PAUSE, video(main).getCurrentVideoState());

        SeekBar bar = (SeekBar) main.findViewById(R.id.mediacontroller_progress);
        // The bar's listener is driven directly, as a user drag would drive it: start, a change
        // marked as from the user, then stop.
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        l.onProgressChanged(bar, 500, true);
        l.onStopTrackingTouch(bar);
        // Progress 500 must land at 47500 ms, half of the 95000 ms duration, so the bar is read as
        // running from 0 to 1000.
        assertEquals(47500, player(main).getCurrentPosition());

        // The channel image inside the related row opens that clip in the same detail screen, so
        // the next request and the first info row switch to clip 3.
        list.findContainingItemView(find(list, "Hài Tết: Đi chợ")).findViewById(R.id.imgChanel).performClick();
        waitFor(() -> video(main).getVideoPath().endsWith("files/media/clip-3-360.mp4"));
        assertEquals("3", StandInServer.requests("clipdetail").get(1).params.get("id"));
        assertEquals("Hài Tết: Đi chợ", rowTexts(list).get(0));

        // Its stream cannot be opened: it is reloaded once, then the error is left to the
        // VideoView's own message, the spinner stops, and the stream is not started again.
        assertTrue(video(main).getOnErrorListener().onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        assertEquals(View.VISIBLE, main.findViewById(R.id.progressbar_loading_video).getVisibility());
        // A listener that returns false leaves the error to the VideoView; returning true on the
        // first call marks the reload.
        assertFalse(video(main).getOnErrorListener().onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        assertEquals(View.GONE, main.findViewById(R.id.progressbar_loading_video).getVisibility());
    }

    @Test
    public void pricedClipShowsItsPriceAndOnlyToasts() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        final MainActivity main = startApp();
        tapHomeThumb(main, "Ông bà và chiếc điện thoại");
        // The price in the toast comes from the clip's rights answer; waitFor polls until it
        // shows.
        waitFor(() -> "Vui lòng đăng nhập và mua clip này (2000 VNĐ) để xem".equals(lastToast()));
        List<String> info = rowTexts((RecyclerView) main.findViewById(R.id.list_video_infor));
        assertTrue(info.toString(), info.contains("Bạn cần đăng nhập để xem video này "));

        // Each control gives the same login toast, and none of them starts a stream: no path and
        // no stream URL request follow.
        for (int id : new int[]{R.id.mediacontroller_play_pause, R.id.mediacontroller_quality, R.id.mediacontroller_full_screen}) {
            main.findViewById(id).performClick();
            assertEquals("Bạn cần đăng nhập để xem nội dung này", lastToast());
        }
        assertNull(video(main).getVideoPath());
        assertEquals(0, StandInServer.requests("urlstreamingclip").size());
        DraggableView d = (DraggableView) main.findViewById(R.id.draggable_view);
        // Back minimises the draggable player instead of closing it; settle waits for the view to
        // come to rest.
        main.onBackPressed();
        settle(d);
        assertTrue(d.isMinimized());

        // Tapping the clip that is already in the player only toasts, so clipdetail is still asked
        // only once.
        tapHomeThumb(main, "Ông bà và chiếc điện thoại");
        assertEquals("Bạn đang xem video này", lastToast());
        assertEquals(1, StandInServer.requests("clipdetail").size());
    }

    /** A clip's or a film's detail that cannot be loaded (the stand-in stopped) closes its screen. */
    @Test
    public void detailThatFailsToLoadClosesTheScreen() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        final MainActivity main = startApp();
        // The home rows are read while the server is still up, so the thumbnails tapped below come
        // from a loaded list.
        rowTexts((RecyclerView) main.findViewById(R.id.listHome));
        StandInServer.stop();
        for (String title : new String[]{"Cười vỡ bụng cùng mèo con", "Gia đình là số một"}) {
            // Toasts are cleared each round so the first title's error toast cannot satisfy the
            // second wait.
            ShadowToast.reset();
            tapHomeThumb(main, title);
            // A null top fragment means the detail screen closed after its load failed.
            waitFor(() -> lastToast() != null && top(main) == null);
            assertEquals(app.getString(R.string.have_error_when_connect_server), lastToast());
        }
    }

    @Test
    public void draggablePlayerMinimisesMaximisesAndCloses() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        storeLogin("0900000001", "123456");
        final MainActivity main = startApp();
        tapHomeThumb(main, "Cười vỡ bụng cùng mèo con");
        prepareStream(main, 95000);
        DraggableView d = (DraggableView) main.findViewById(R.id.draggable_view);
        // The notification badge follows the player: its bottom margin is 90 while minimised and 0
        // when maximised or closed.
        FrameLayout.LayoutParams badge = (FrameLayout.LayoutParams) main.findViewById(R.id.layout_notification).getLayoutParams();

        main.onBackPressed();
        settle(d);
        assertTrue(d.isMinimized());
        assertEquals(90, badge.bottomMargin);

        View v = main.findViewById(R.id.video_view);
        int[] at = new int[2], dat = new int[2];
        v.getLocationInWindow(at);
        d.getLocationInWindow(dat);
        // Window positions are turned into the draggable view's own coordinates, 20 px inside the
        // video's top-left corner, so the tap lands on the video.
        tap(d, at[0] - dat[0] + 20, at[1] - dat[1] + 20);
        settle(d);
        assertTrue(d.isMaximized());
        assertEquals(0, badge.bottomMargin);

        // A vertical drag (x stays at 100) pulls the player down to its minimised state.
        drag(d, 100, 50, 100, 460);
        assertTrue(d.isMinimized());
        assertEquals(90, badge.bottomMargin);
        // The video moved when the player was minimised, so its position is read again before the
        // sideways drag to x 0 that closes the player.
        v.getLocationInWindow(at);
        drag(d, at[0] - dat[0] + 20, at[1] - dat[1] + 20, 0, at[1] - dat[1] + 20);
        assertNull(top(main));
        assertEquals(0, badge.bottomMargin);
    }

    /**
     * A down and an up at the same point 50 ms apart, sent straight to the draggable view, make
     * the tap.
     */
    private static void tap(DraggableView d, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        d.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        d.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }
}
