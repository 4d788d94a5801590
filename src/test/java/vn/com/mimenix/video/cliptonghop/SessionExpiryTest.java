package vn.com.mimenix.video.cliptonghop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.StandInServer;
import vn.com.mimenix.vclip.R;

/**
 * A per-user call answered 401 (the stand-in answers so once a test has expired the session)
 * makes the resumed MainActivity validate the device again, log in silently with the stored phone
 * and password and send the cancelled request again, which then succeeds. The carrier's
 * identification on mobile data is played by the stand-in's identify.* setting.
 */
public class SessionExpiryTest extends AppTestBase {

    @Test
    public void expiredSessionIsRenewedAndTheRequestSentAgain() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        storeLogin("0900000001", "123456");
        MainActivity main = startApp();
        waitFor(() -> StandInServer.requests("countnotifynew").size() == 1);
        assertTrue(StandInServer.expireSession("127.0.0.1"));

        // The user opens the notification list; its first answer is 401.
        main.findViewById(R.id.layout_notification).performClick();
        idle();
        List<String> rows = rowTexts((RecyclerView) main.findViewById(R.id.recycler_view));
        assertTrue(rows.toString(), rows.contains("Thông báo bảo trì"));
        assertEquals(Arrays.asList("listnotify", "app/get-public-key", "app/validate", "login", "listnotify"),
                callsSinceFirst("listnotify"));
        assertEquals("0900000001", StandInServer.currentAccount("127.0.0.1"));
        assertFalse(progressDialog().isShowing());
    }

    @Test
    public void withoutAStoredPasswordTheRequestIsSentAgainAsAGuest() throws Exception {
        // Signed in by the carrier on mobile data: no phone or password is stored.
        StandInServer.settings().setProperty("identify.127.0.0.1", "0900000002");
        setNetwork(ConnectivityManager.TYPE_MOBILE, true);
        MainActivity main = startApp();
        waitFor(() -> StandInServer.requests("countnotifynew").size() == 1);
        assertTrue(StandInServer.expireSession("127.0.0.1"));

        main.findViewById(R.id.layout_notification).performClick();
        idle();
        List<String> rows = rowTexts((RecyclerView) main.findViewById(R.id.recycler_view));
        assertTrue(rows.toString(), rows.contains("Thông báo bảo trì"));
        assertEquals(Arrays.asList("listnotify", "app/get-public-key", "app/validate", "listnotify"),
                callsSinceFirst("listnotify"));
        assertNull(StandInServer.currentAccount("127.0.0.1"));
        assertFalse(progressDialog().isShowing());
    }

    /** The list, handshake and login calls the stand-in received from the first of this type on. */
    private static List<String> callsSinceFirst(String type) {
        List<String> calls = new ArrayList<>();
        for (StandInServer.Req q : StandInServer.requests(null)) {
            String call = q.params.containsKey("type") ? q.params.get("type") : q.path;
            if ((!calls.isEmpty() || call.equals(type)) && Arrays.asList(type, "app/get-public-key",
                    "app/validate", "login").contains(call)) {
                calls.add(call);
            }
        }
        return calls;
    }

    private static ProgressDialog progressDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog) {
                return (ProgressDialog) d;
            }
        }
        throw new AssertionError("no progress dialog was shown");
    }
}
