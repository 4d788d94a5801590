package vn.com.mimenix.video.cliptonghop;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.pedrovgs.DraggableView;
import com.mimenix.custom.videoview.VegaVideoView;

import java.time.Duration;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import vn.com.mimenix.vclip.R;

/**
 * Helpers for the player tests. The device's video playback is played by Robolectric:
 * ShadowVideoView keeps the path, state and position VegaVideoView gives its VideoView, and the
 * MediaPlayer the VideoView would open on that path is a ShadowMediaPlayer given the stream's
 * media info. The frames a device draws while the DraggableView settles are played by calling its
 * computeScroll as the clock advances.
 */
public abstract class PlayerTestBase extends AppTestBase {

    /** Taps the home thumbnail whose title is the given one, as a user does. */
    protected static void tapHomeThumb(MainActivity main, String title) throws Exception {
        RecyclerView home = (RecyclerView) main.findViewById(R.id.listHome);
        waitFor(() -> rowTexts(home).contains(title));
        View row = (View) find(home, title).getParent();
        View thumb = row.findViewById(R.id.imgChanel);
        (thumb != null ? thumb : row.findViewById(R.id.imgFilmChanel)).performClick();
        idle();
    }

    /** The first visible TextView under root that shows text. */
    protected static View find(View root, String text) {
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView
                && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    protected static Fragment top(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.top_fragment);
    }

    protected static VegaVideoView player(MainActivity main) {
        return (VegaVideoView) main.findViewById(R.id.videoView);
    }

    protected static ShadowVideoView video(MainActivity main) {
        return shadowOf(player(main).getVideoView());
    }

    /** Waits for the stream path the player is given, then plays the device preparing it. */
    protected static MediaPlayer prepareStream(final MainActivity main, int durationMs) throws Exception {
        waitFor(() -> player(main) != null && video(main).getVideoPath() != null);
        ShadowVideoView sv = video(main);
        sv.setDuration(durationMs);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sv.getVideoPath()),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(sv.getVideoPath());
        mp.prepare();
        sv.getOnPreparedListener().onPrepared(mp);
        idle();
        return mp;
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A finger pressed at (x0, y0), moved slowly in 20 steps to (x1, y1), lifted; then settles. */
    protected static void drag(DraggableView d, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        d.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 20; i++) {
            d.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 20, y0 + (y1 - y0) * i / 20, 0));
        }
        d.dispatchTouchEvent(MotionEvent.obtain(t, t + 2100, MotionEvent.ACTION_UP, x1, y1, 0));
        settle(d);
    }

    /** Plays the frames a device draws while the view slides: the clock advances, computeScroll runs. */
    protected static void settle(DraggableView d) {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            d.computeScroll();
        }
        idle();
    }
}
