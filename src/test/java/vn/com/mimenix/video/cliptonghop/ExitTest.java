package vn.com.mimenix.video.cliptonghop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Back on MainActivity's root screen with the side menu closed asks before leaving. The test
 * does not destroy MainActivity (its onDestroy ends the process): OK is shown to finish it.
 */
public class ExitTest extends AppTestBase {

    @Test
    public void backOnTheRootScreenAsksBeforeExiting() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        MainActivity main = startApp();
        // With the menu open, Back only closes it.
        tapNavigation(main);
        assertTrue(main.getResideMenu().isOpened());
        main.onBackPressed();
        idle();
        assertFalse(main.getResideMenu().isOpened());
        assertNull(exitDialog());

        main.onBackPressed();
        idle();
        AlertDialog dialog = exitDialog();
        assertEquals("Bạn có muốn thoát ứng dụng?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Hủy", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(exitDialog());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        idle();
        AlertDialog again = exitDialog();
        assertNotSame(dialog, again);
        assertEquals("Đồng ý", again.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }

    /**
     * The app's dialog on screen (the Play services dialog of the security provider's install is a
     * framework one), or null.
     */
    private static AlertDialog exitDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()) {
                return (AlertDialog) d;
            }
        }
        return null;
    }
}
