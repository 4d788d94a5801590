/*
 * Tests buying a clip and a film from the player screen opened by tapping a home thumbnail. Logged
 * out, the buy button minimises the draggable player and opens the login screen without any buy
 * request; logging in from there reloads the clip. Logged in, confirm checks the dialog text and
 * presses its positive button; the server first answers unpaid and the item stays locked. After
 * PaidMarks.markPaid the same purchase succeeds and the video gets its path. Tests wait on the
 * count of each recorded StandInServer request, since answers arrive on network threads.
 */
package vn.com.mimenix.video.cliptonghop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.github.pedrovgs.DraggableView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.PaidMarks;
import standin.backend.StandInServer;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.account.FragmentLogin;

/**
 * Buying a clip and buying a film. The billing is the stand-in's, which answers unpaid; the paid
 * path is shown by marking the item paid with PaidMarks.markPaid (test code only).
 * Playback by Robolectric's ShadowVideoView (PlayerTestBase).
 */
public class BuyTest extends PlayerTestBase {

    @Test
    public void buyingLoggedOutOpensLoginAndTheLoginReloadsTheClip() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        final MainActivity main = startApp();
        tapHomeThumb(main, "Ông bà và chiếc điện thoại");
        // The first checkviewclip request shows the clip screen has loaded.
        waitFor(() -> StandInServer.requests("checkviewclip").size() == 1);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.list_video_infor);
        // Waits for the info list's first page before tapping buy.
        rowTexts(list);
        DraggableView d = (DraggableView) main.findViewById(R.id.draggable_view);

        main.findViewById(R.id.btn_buy_video).performClick();
        // Lets the draggable player finish moving before its state is read.
        settle(d);
        // Logged out, buying minimises the player and shows the login screen, and no buyclip
        // request is sent.
        assertTrue(d.isMinimized());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fragment) instanceof FragmentLogin);
        assertEquals(0, StandInServer.requests("buyclip").size());

        ((EditText) main.findViewById(R.id.editPhone)).setText("0900000001");
        ((EditText) main.findViewById(R.id.editPass)).setText("123456");
        main.findViewById(R.id.btnLogin).performClick();
        // After the login the app reloads the clip: a second clipdetail and a second checkviewclip
        // request.
        waitFor(() -> StandInServer.requests("clipdetail").size() == 2 && StandInServer.requests("checkviewclip").size() == 2);
        settle(d);
        assertTrue(d.isMaximized());
        // Logged in but unpaid, the info list shows the price row and play is refused with a
        // toast.
        waitFor(() -> rowTexts(list).contains("Để xem video này bạn cần mua với giá 2000 VNĐ"));
        main.findViewById(R.id.mediacontroller_play_pause).performClick();
        assertEquals("Bạn cần mua nội dung này để xem", lastToast());
    }

    @Test
    public void clipPurchaseIsConfirmedAndStaysLockedUntilPaid() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        storeLogin("0900000001", "123456");
        final MainActivity main = startApp();
        tapHomeThumb(main, "Ông bà và chiếc điện thoại");
        waitFor(() -> StandInServer.requests("checkviewclip").size() == 1);
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.list_video_infor);
        rowTexts(list);

        confirm(main, R.id.btn_buy_video, "Bạn có muốn mua video Ông bà và chiếc điện thoại với giá 2000 VNĐ?");
        // Waits for both the request and a toast starting with "Giao dịch", since an earlier toast
        // may still be the latest; String.valueOf turns a missing toast into "null".
        waitFor(() -> StandInServer.requests("buyclip").size() == 1 && String.valueOf(lastToast()).startsWith("Giao dịch"));
        assertEquals("Giao dịch chưa thành công: chưa thanh toán được 2000 VNĐ cho clip \"Ông bà và chiếc điện thoại\"", lastToast());
        assertEquals("2", StandInServer.requests("buyclip").get(0).params.get("clip_id"));
        // Unpaid, the price overlay stays visible and no video path is set.
        assertEquals(View.VISIBLE, main.findViewById(R.id.v_video_price).getVisibility());
        assertNull(video(main).getVideoPath());

        // Marking the clip paid makes the same confirmed purchase succeed.
        PaidMarks.markPaid("0900000001", "clip", 2);
        confirm(main, R.id.btn_buy_video, "Bạn có muốn mua video Ông bà và chiếc điện thoại với giá 2000 VNĐ?");
        waitFor(() -> player(main) != null && video(main).getVideoPath() != null);
        assertEquals("Bạn đã có quyền xem clip này", lastToast());
        // The path comes from the server's media files for clip 2.
        assertTrue(video(main).getVideoPath().endsWith("files/media/clip-2-360.mp4"));
        assertTrue(!rowTexts(list).contains("Để xem video này bạn cần mua với giá 2000 VNĐ"));
    }

    @Test
    public void filmPurchaseIsConfirmedAndShowsChaptersOncePaid() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        storeLogin("0900000001", "123456");
        final MainActivity main = startApp();
        tapHomeThumb(main, "Phố cổ Hội An");
        waitFor(() -> StandInServer.requests("checkviewfilm").size() == 1);
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.list_video_infor);
        // Waits for the film's price row, shown because it is unpaid.
        waitFor(() -> rowTexts(list).contains("Để xem video này bạn cần mua với giá 4000 VNĐ"));

        confirm(main, R.id.btn_buy_film, "Bạn có muốn mua phim Phố cổ Hội An với giá 4000 VNĐ?");
        waitFor(() -> StandInServer.requests("buyfilm").size() == 1 && String.valueOf(lastToast()).startsWith("Giao dịch"));
        assertEquals("Giao dịch chưa thành công: chưa thanh toán được 4000 VNĐ cho phim \"Phố cổ Hội An\"", lastToast());
        // The film is bought by its id, 107.
        assertEquals("107", StandInServer.requests("buyfilm").get(0).params.get("film_id"));
        // Unpaid, the chapter list stays hidden and no video path is set.
        assertEquals(View.GONE, main.findViewById(R.id.list_film_chap).getVisibility());
        assertNull(video(main).getVideoPath());

        PaidMarks.markPaid("0900000001", "film", 107);
        confirm(main, R.id.btn_buy_film, "Bạn có muốn mua phim Phố cổ Hội An với giá 4000 VNĐ?");
        waitFor(() -> player(main) != null && video(main).getVideoPath() != null);
        assertEquals("Bạn đã có quyền xem phim này", lastToast());
        assertTrue(video(main).getVideoPath().endsWith("files/media/film-107-1070-360.mp4"));
        // Once paid, the chapter list shows its four chapter numbers.
        assertTrue(rowTexts(list).containsAll(java.util.Arrays.asList("1", "2", "3", "4")));
    }

    @Test
    public void buyingAFilmLoggedOutOpensLogin() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        final MainActivity main = startApp();
        tapHomeThumb(main, "Phố cổ Hội An");
        waitFor(() -> StandInServer.requests("checkviewfilm").size() == 1);
        rowTexts((RecyclerView) main.findViewById(R.id.list_video_infor));
        DraggableView d = (DraggableView) main.findViewById(R.id.draggable_view);
        // Logged out, the film's buy button behaves as the clip's: player minimised, login shown,
        // no buyfilm request.
        main.findViewById(R.id.btn_buy_film).performClick();
        settle(d);
        assertTrue(d.isMinimized());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fragment) instanceof FragmentLogin);
        assertEquals(0, StandInServer.requests("buyfilm").size());
    }

    /** Taps the buy button, checks the confirm dialog's text and confirms. */
    private static void confirm(MainActivity main, int buyButton, String message) {
        // The tap opens an AlertDialog; the latest dialog's android.R.id.message view holds the
        // question.
        main.findViewById(buyButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so work posted by the confirm button runs before the caller waits
        // on requests.
        idle();
    }
}
