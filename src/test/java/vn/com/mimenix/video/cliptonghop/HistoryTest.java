/*
 * Checks the history screens: watched clips and films in their own tabs, and the empty-tab texts
 * for an account with no history. watch requests a stream URL straight from StandInServer so the
 * history exists before the menu opens the screen. tapThumb then walks a row down to its first
 * clickable view, which opens the player in top_fragment.
 */
package vn.com.mimenix.video.cliptonghop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import standin.backend.StandInServer;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.detail.FragmentFilmDetail;
import vn.com.mimenix.video.cliptonghop.detail.FragmentVideoDetail;
import vn.com.mimenix.video.cliptonghop.history.FragmentHistoryFilm;
import vn.com.mimenix.video.cliptonghop.history.FragmentHistoryVideo;
import vn.com.mimenix.video.cliptonghop.model.VideoObject;

/**
 * History. Watching is played by asking the stand-in for the stream URLs from this client, as
 * the clip and film players do: that is what the server keeps as history.
 */
public class HistoryTest extends AccountScreensTestBase {

    @Test
    public void watchedClipsAndFilmAreListedNewestFirstAndOpenThePlayer() throws Exception {
        MainActivity main = loggedIn("0900000001", "123456");
        // The order is clip 1, then a clip of film 101, then clip 3, so clip 3 is the newest clip
        // and must lead its tab.
        watch("urlstreamingclip&id=1");
        watch("urlstreamingclipoffilm&film_id=101&clip_id=1011");
        watch("urlstreamingclip&id=3");
        menu(main, "Lịch sử");
        RecyclerView clips = tab(main, FragmentHistoryVideo.class);
        List<String> t = waitForRow(clips, "Cười vỡ bụng cùng mèo con");
        // The title asserted to come first must have the smaller index in the laid-out texts; on
        // failure the message prints the whole list.
        assertTrue(t.toString(), t.indexOf("Hài Tết: Đi chợ") < t.indexOf("Cười vỡ bụng cùng mèo con"));
        RecyclerView films = tab(main, FragmentHistoryFilm.class);
        waitForRow(films, "Chuyến tàu cuối");

        // Child 0 is the top row; its player must carry the VideoObject with id 3, the last clip
        // watched.
        tapThumb(clips.getChildAt(0));
        Fragment player = main.getSupportFragmentManager().findFragmentById(R.id.top_fragment);
        assertTrue(String.valueOf(player), player instanceof FragmentVideoDetail);
        assertEquals(3, ((VideoObject) player.getArguments().getSerializable("video_detail")).id);
        tapThumb(films.getChildAt(0));
        player = main.getSupportFragmentManager().findFragmentById(R.id.top_fragment);
        assertTrue(String.valueOf(player), player instanceof FragmentFilmDetail);
    }

    @Test
    public void emptyTabsShowTheirTexts() throws Exception {
        MainActivity main = loggedIn("0900000002", "matkhau2");
        menu(main, "Lịch sử");
        waitForRow(tab(main, FragmentHistoryVideo.class), "Chưa có video nào đã xem");
        waitForRow(tab(main, FragmentHistoryFilm.class), "Chưa có phim nào đã xem");
    }

    /** Taps the row's thumbnail, the view of the row that opens the player. */
    private static boolean tapThumb(View v) {
        // Depth-first: the view itself is clicked if it has a listener, otherwise each child in
        // order, stopping at the first hit. A row with no clickable view returns false and nothing
        // is tapped. idle runs the main looper so the fragment transaction is done before the
        // caller reads top_fragment.
        if (v.hasOnClickListeners()) {
            v.performClick();
            idle();
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (tapThumb(((ViewGroup) v).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    private static void watch(String query) throws Exception {
        // The stream is opened and closed without being read, since only the request matters.
        // close releases the connection.
        InputStream in = new URL(StandInServer.baseUrl() + "media/?type=" + query).openStream();
        in.close();
    }
}
