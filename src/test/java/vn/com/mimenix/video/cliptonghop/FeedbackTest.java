/*
 * Drives the feedback screen of a logged-in MainActivity through four sends and checks each
 * outcome against the latest toast and what StandInServer recorded. The two empty-field checks
 * come first and must not reach the server. A full send is then stored with the account's msisdn,
 * title and content, and a title of spaces is refused by the server without adding a second stored
 * entry.
 */
package vn.com.mimenix.video.cliptonghop;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.backend.StandInServer;
import vn.com.mimenix.vclip.R;

/** Feedback: the checks on title and content, a sent feedback kept by the server, a refused one. */
public class FeedbackTest extends AccountScreensTestBase {

    @Test
    public void feedbackIsCheckedSentAndStored() throws Exception {
        // loggedIn and menu come from AccountScreensTestBase; the two fields are read once and
        // reused, so each later send edits the same views.
        MainActivity main = loggedIn("0900000002", "matkhau2");
        menu(main, "Góp ý");
        EditText title = (EditText) main.findViewById(R.id.edit_title);
        EditText content = (EditText) main.findViewById(R.id.edit_content);
        // With both fields empty the title check fires first, so its toast is the one seen.
        main.findViewById(R.id.btn_send_feedback).performClick();
        assertEquals("Bạn chưa nhập tiêu đề", ShadowToast.getTextOfLatestToast());
        title.setText("Ứng dụng chậm");
        main.findViewById(R.id.btn_send_feedback).performClick();
        assertEquals("Bạn chưa nhập nội dung", ShadowToast.getTextOfLatestToast());
        // Zero requests of type feedback shows that both refusals stayed inside the app.
        assertEquals(0, StandInServer.requests("feedback").size());

        content.setText("Phim tải lâu vào buổi tối");
        main.findViewById(R.id.btn_send_feedback).performClick();
        // The accepted send is asynchronous, so the test polls the latest toast instead of
        // asserting it at once.
        waitFor(() -> "Cảm ơn bạn đã góp ý".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> kept = StandInServer.feedback().get(0);
        assertEquals("0900000002", kept.get("msisdn"));
        assertEquals("Ứng dụng chậm", kept.get("title"));
        assertEquals("Phim tải lâu vào buổi tối", kept.get("content"));

        // Spaces pass the app's check; the server refuses them.
        title.setText("   ");
        main.findViewById(R.id.btn_send_feedback).performClick();
        waitFor(() -> "Gửi nội dung không thành công".equals(ShadowToast.getTextOfLatestToast()));
        // The stored count stays at one because the refused send added nothing.
        assertEquals(1, StandInServer.feedback().size());
    }
}
