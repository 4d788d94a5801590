/*
 * Drives login, the password by SMS, password retrieval, logout and change password through the
 * side menu. Each test sets Wi-Fi, may store a login first, starts the app through the splash, and
 * reaches screens with tapMenu, which opens and lays out the menu through menuTexts before tapping
 * the row with the label. Field checks in the app run before any request, so their toasts are
 * asserted right after the click. Server answers come on network threads, so waitFor runs the main
 * looper until the expected toast, fragment or StandInServer account appears. Results are also
 * read from the DataStore keys "msisdn" and "pass-hash".
 */
package vn.com.mimenix.video.cliptonghop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import standin.backend.StandInServer;
import vn.com.mimenix.projectbase.util.DataStore;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.account.FragmentChangePassUser;
import vn.com.mimenix.video.cliptonghop.account.FragmentLogin;
import vn.com.mimenix.video.cliptonghop.account.FragmentPasswordRetrieval;
import vn.com.mimenix.video.cliptonghop.home.FragmentHome;

/**
 * Log in, the password by SMS, password retrieval, log out and change password,
 * reached through the side menu against the stand-in backend on a Wi-Fi connection (Robolectric's
 * ShadowConnectivityManager). The phone's SMS sending is played by Robolectric's ShadowSmsManager;
 * the server's SMS to the user by the stand-in's SMS outbox.
 */
public class AccountTest extends AppTestBase {

    /**
     * Each test sets this from startApp before calling shown, menuTexts, tapMenu or
     * changePassword, which all read it.
     */
    private MainActivity main;

    @Test
    public void loginChecksFieldsShowsServerMessageAndLogsIn() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        main = startApp();
        tapMenu("Đăng nhập");
        EditText phone = (EditText) main.findViewById(R.id.editPhone);
        EditText pass = (EditText) main.findViewById(R.id.editPass);
        // Both fields empty: the phone check comes first, shows its toast and moves focus to the
        // phone field.
        main.findViewById(R.id.btnLogin).performClick();
        assertEquals("Bạn chưa nhập số điện thoại", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.isFocused());
        phone.setText("0900000001");
        main.findViewById(R.id.btnLogin).performClick();
        assertEquals("Bạn chưa nhập mật khẩu", ShadowToast.getTextOfLatestToast());
        assertTrue(pass.isFocused());
        // Neither failed check sent a login request.
        assertEquals(0, StandInServer.requests("login").size());

        pass.setText("sai mat khau");
        main.findViewById(R.id.btnLogin).performClick();
        // A wrong password passes the local checks; the server refuses it, the login screen stays
        // and no account is bound to 127.0.0.1.
        waitFor(() -> "Số điện thoại hoặc mật khẩu không đúng".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown() instanceof FragmentLogin);
        assertNull(StandInServer.currentAccount("127.0.0.1"));

        pass.setText("123456");
        main.findViewById(R.id.btnLogin).performClick();
        // A successful login replaces the login screen with the home screen.
        waitFor(() -> shown() instanceof FragmentHome);
        assertEquals("Đăng nhập thành công", ShadowToast.getTextOfLatestToast());
        assertEquals("0900000001", StandInServer.currentAccount("127.0.0.1"));
        // These are the same keys storeLogin writes, so a later start logs in from them.
        assertEquals("0900000001", DataStore.getInstance(app).getString("msisdn"));
        assertEquals("123456", DataStore.getInstance(app).getString("pass-hash"));
        // The notification count appears only after the logged-in data has loaded, so it is waited
        // for.
        waitFor(() -> main.findViewById(R.id.txtNotifi_number).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_notification).getVisibility());
        // After login the menu greets the phone number and offers logout instead of login.
        List<String> menu = menuTexts();
        assertTrue(menu.toString(), menu.contains("Xin chào 0900000001") && menu.contains("Đăng xuất"));
        assertFalse(menu.contains("Đăng nhập"));
    }

    @Test
    public void smsLinkSendsMkTo9234() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        main = startApp();
        tapMenu("Đăng nhập");
        // The link sends the SMS through SmsManager rather than an intent, so ShadowSmsManager
        // holds its last sent message.
        main.findViewById(R.id.txtSMS).performClick();
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("9234", sms.getDestinationAddress());
        assertEquals("MK", sms.getText());
    }

    @Test
    public void passwordRetrievalChecksFieldAndSendsPasswordBySms() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        main = startApp();
        tapMenu("Đăng nhập");
        main.findViewById(R.id.txtRegisterPassWork).performClick();
        // Running the looper commits the fragment transaction the tap posted.
        idle();
        assertTrue(shown() instanceof FragmentPasswordRetrieval);
        EditText phone = (EditText) main.findViewById(R.id.editPhoneNumber);
        main.findViewById(R.id.btnLayLaiMatKhau).performClick();
        // The expected text includes its trailing "! " and must match exactly.
        assertEquals("Bạn chưa nhập số điện thoại! ", ShadowToast.getTextOfLatestToast());
        assertEquals(0, StandInServer.requests("getPassword").size());

        phone.setText("0911111111");
        main.findViewById(R.id.btnLayLaiMatKhau).performClick();
        // 0911111111 has no account: the server refuses, the screen stays and no SMS is queued.
        waitFor(() -> "Số điện thoại chưa đăng ký dịch vụ".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown() instanceof FragmentPasswordRetrieval);
        assertTrue(StandInServer.smsOutbox().isEmpty());

        // 0900000002 has an account: the server queues an SMS ending with its password and the app
        // goes back to the login screen.
        phone.setText("0900000002");
        main.findViewById(R.id.btnLayLaiMatKhau).performClick();
        waitFor(() -> shown() instanceof FragmentLogin);
        assertEquals("Mật khẩu đã được gửi qua SMS tới số 0900000002", ShadowToast.getTextOfLatestToast());
        assertEquals("0900000002", StandInServer.smsOutbox().get(0).get("msisdn"));
        assertTrue(StandInServer.smsOutbox().get(0).get("text").endsWith("matkhau2"));
    }

    @Test
    public void logoutClearsLoginAndLoginPrefillsLastPhone() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        // Stored before startApp, so the app logs in by itself at start.
        storeLogin("0900000001", "123456");
        main = startApp();
        // Waiting for the start-up login first; otherwise the menu would still show the logged-out
        // rows.
        waitFor(() -> main.findViewById(R.id.txtNotifi_number).getVisibility() == View.VISIBLE);
        tapMenu("Cá nhân");
        assertFalse(shown() instanceof FragmentHome);
        tapMenu("Đăng xuất");
        waitFor(() -> "Bạn đã đăng xuất".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(StandInServer.currentAccount("127.0.0.1"));
        // After logout both keys read back as empty strings.
        assertEquals("", DataStore.getInstance(app).getString("msisdn"));
        assertEquals("", DataStore.getInstance(app).getString("pass-hash"));
        assertEquals(View.GONE, main.findViewById(R.id.layout_notification).getVisibility());
        // Logout also returns to the home screen from the personal one.
        assertTrue(shown() instanceof FragmentHome);
        List<String> menu = menuTexts();
        assertTrue(menu.toString(), menu.contains("Đăng nhập") && !menu.contains("Đăng xuất"));

        tapMenu("Đăng nhập");
        // The phone field is filled with the last number even though the stored msisdn is now
        // empty.
        assertEquals("0900000001", ((TextView) main.findViewById(R.id.editPhone)).getText().toString());
    }

    @Test
    public void changePasswordChecksInOrderAndKeepsTheNewOne() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        storeLogin("0900000001", "123456");
        main = startApp();
        tapMenu("Cá nhân");
        ((ViewPager) main.findViewById(R.id.pagerUser)).setCurrentItem(2);
        // Running the looper lets the pager show page 2, the change-password form.
        idle();
        // Each row is current, new and repeated password plus the expected toast; each adds one
        // field, so the checks fail one after another, e.g. "12345" has 5 characters, one fewer
        // than the 6 required.
        String[][] steps = {
                {"", "", "", "Bạn chưa nhập mật khẩu hiện tại"},
                {"123456", "", "", "Bạn chưa nhập mật khẩu mới"},
                {"123456", "12345", "", "Mật khẩu phải có ít nhất 6 ký tự"},
                {"123456", "654321", "", "Bạn chưa nhập lại mật khẩu mới"},
                {"123456", "654321", "654320", "Mật khẩu nhập lại không khớp"}};
        for (String[] s : steps) {
            changePassword(s[0], s[1], s[2]);
            assertEquals(s[3], ShadowToast.getTextOfLatestToast());
        }
        // None of the five local failures reached the server.
        assertEquals(0, StandInServer.requests("updateUserInfo").size());

        // A wrong current password passes every local check and is refused by the server.
        changePassword("1234567", "654321", "654321");
        waitFor(() -> "Mật khẩu cũ không đúng".equals(ShadowToast.getTextOfLatestToast()));
        changePassword("123456", "654321", "654321");
        waitFor(() -> "Đổi mật khẩu thành công".equals(ShadowToast.getTextOfLatestToast()));
        // On success the stored password becomes the new one and the form's current-password field
        // is emptied.
        assertEquals("654321", DataStore.getInstance(app).getString("pass-hash"));
        assertEquals("", ((TextView) main.findViewById(R.id.editPassNow)).getText().toString());

        // Logging out and back in shows the server now refuses the old password and accepts the
        // new one.
        tapMenu("Đăng xuất");
        waitFor(() -> "Bạn đã đăng xuất".equals(ShadowToast.getTextOfLatestToast()));
        tapMenu("Đăng nhập");
        ((TextView) main.findViewById(R.id.editPass)).setText("123456");
        // The phone field is already filled with the last number, so only the password is set.
        main.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> "Số điện thoại hoặc mật khẩu không đúng".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) main.findViewById(R.id.editPass)).setText("654321");
        main.findViewById(R.id.btnLogin).performClick();
        // Success is read from the server's bound account rather than from a toast.
        waitFor(() -> "0900000001".equals(StandInServer.currentAccount("127.0.0.1")));
    }

    /**
     * No looper run here: the local checks toast during performClick, and server answers are left
     * to the caller's waitFor.
     */
    private void changePassword(String now, String fresh, String again) {
        ((TextView) main.findViewById(R.id.editPassNow)).setText(now);
        ((TextView) main.findViewById(R.id.editPassNew)).setText(fresh);
        ((TextView) main.findViewById(R.id.editPassAgain)).setText(again);
        main.findViewById(R.id.btnUpdate).performClick();
    }

    private Fragment shown() {
        // The screen shown in the main container, replaced as the user moves between screens.
        return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    }

    /** Opens the side menu with the toolbar icon and reads its rows as laid out. */
    private List<String> menuTexts() {
        // Child 1 of the ResideMenu is the list of menu rows.
        tapNavigation(main);
        ViewGroup menu = (ViewGroup) main.getResideMenu().getChildAt(1);
        // An exact 540 by 5000 px measure and layout makes the list place its rows before their
        // texts are read.
        menu.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 540, 5000);
        return texts(menu);
    }

    /** Opens the side menu and taps the row with the label. */
    private void tapMenu(String label) {
        // Opens and lays out the menu first so its rows exist as children.
        menuTexts();
        ViewGroup menu = (ViewGroup) main.getResideMenu().getChildAt(1);
        for (int i = 0; i < menu.getChildCount(); i++) {
            // The first row with the label among its texts is tapped, and the looper runs the
            // screen change it starts.
            if (texts(menu.getChildAt(i)).contains(label)) {
                menu.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        // The failure lists the menu's texts.
        throw new AssertionError(label + " not in the menu " + texts(menu));
    }
}
