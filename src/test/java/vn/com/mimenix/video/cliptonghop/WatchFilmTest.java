/*
 * Opens a film from the home list and checks its detail screen against the film, rights, stream
 * and related-films answers StandInServer records. A free film loads its first chapter's stream,
 * lists its chapters and related films, and plays another chapter when its row is tapped; a priced
 * film shows its price, hides the chapter list and never asks for a stream.
 */
package vn.com.mimenix.video.cliptonghop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import org.junit.Test;

import standin.backend.StandInServer;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.detail.FragmentFilmDetail;

/**
 * Watching a film and choosing a chapter, against the stand-in's film, rights and stream
 * answers; playback is played by Robolectric's ShadowVideoView (PlayerTestBase).
 */
public class WatchFilmTest extends PlayerTestBase {

    @Test
    public void freeFilmListsChaptersAndPlaysTheOneTapped() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        final MainActivity main = startApp();
        tapHomeThumb(main, "Gia đình là số một");
        // Both the player and the video path must be ready before requests and rows are checked.
        waitFor(() -> player(main) != null && video(main).getVideoPath() != null);

        assertTrue(top(main) instanceof FragmentFilmDetail);
        assertEquals("106", StandInServer.requests("filmdetail").get(0).params.get("id"));
        assertEquals("106", StandInServer.requests("checkviewfilm").get(0).params.get("id"));
        // The first stream request names chapter 1061, the film's first, so the film's own id goes
        // only to detail and rights.
        assertEquals("1061", StandInServer.requests("urlstreamingclipoffilm").get(0).params.get("clip_id"));
        assertTrue(video(main).getVideoPath().endsWith("files/media/film-106-1061-360.mp4"));
        List<String> info = rowTexts((RecyclerView) main.findViewById(R.id.list_video_infor));
        assertTrue(info.toString(), info.containsAll(java.util.Arrays.asList("Gia đình là số một", "Phim bộ", "1", "2", "3")));
        // The price view stays hidden because this film is free.
        assertEquals(View.GONE, main.findViewById(R.id.v_film_price).getVisibility());
        // The film's two related films fill less than a page; the next page is asked for as the
        // list's footer asks for it, after the hot-collection block went in.
        waitFor(() -> rowTexts((RecyclerView) main.findViewById(R.id.list_video_infor)).contains("Tuổi thanh xuân"));
        ((FragmentFilmDetail) top(main)).adapter.loadMoreData();
        waitFor(() -> StandInServer.requests("filmrelated").size() == 2);
        // Offset 2 equals the two related films already shown.
        assertEquals("2", StandInServer.requests("filmrelated").get(1).params.get("offset"));

        RecyclerView chapters = (RecyclerView) main.findViewById(R.id.list_film_chap);
        // Tapping chapter 2 asks for chapter 1062's stream with film id 106 and does not reload
        // the film's detail.
        chapters.findContainingItemView(find(chapters, "2")).performClick();
        waitFor(() -> video(main).getVideoPath().endsWith("files/media/film-106-1062-360.mp4"));
        assertEquals("106", StandInServer.requests("urlstreamingclipoffilm").get(1).params.get("film_id"));
        assertEquals(1, StandInServer.requests("filmdetail").size());
    }

    @Test
    public void pricedFilmHidesItsChapters() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        final MainActivity main = startApp();
        tapHomeThumb(main, "Phố cổ Hội An");
        // The price shown is 4000 VNĐ, from the film's rights answer.
        waitFor(() -> "Vui lòng đăng nhập và mua phim này (4000 VNĐ) để xem".equals(lastToast()));
        List<String> info = rowTexts((RecyclerView) main.findViewById(R.id.list_video_infor));
        assertTrue(info.toString(), info.contains("Bạn cần đăng nhập để xem video này "));
        // With no right to watch, the chapter list is gone and the play button only toasts.
        assertEquals(View.GONE, main.findViewById(R.id.list_film_chap).getVisibility());
        main.findViewById(R.id.mediacontroller_play_pause).performClick();
        assertEquals("Bạn cần đăng nhập để xem nội dung này", lastToast());
        assertNull(video(main).getVideoPath());
        assertEquals(0, StandInServer.requests("urlstreamingclipoffilm").size());
    }
}
