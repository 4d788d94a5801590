/*
 * Checks the personal screen of a logged-in user: the "Cá nhân" menu item opens the account page,
 * and its package tab lists the packages the server returns. Each test reads the visible texts of
 * the whole window plus the rows of the FragmentPackageUser list, then taps a register or cancel
 * button and inspects the SMS intent Robolectric recorded. The second test marks a package paid
 * with PaidMarks before logging in, so the list shows it as in use.
 */
package vn.com.mimenix.video.cliptonghop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.RatingBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.backend.PaidMarks;
import standin.backend.StandInServer;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.account.FragmentPackageUser;

/**
 * Account info, my packages and service packages by SMS. The SMS composer is the host's:
 * Robolectric records the started intent, and with checkActivities on it finds no app for it.
 */
public class AccountInfoTest extends AccountScreensTestBase {

    @Test
    public void accountInfoShowsPhoneCoinsRatingTabsAndPackagesToRegister() throws Exception {
        MainActivity main = loggedIn("0900000001", "123456");
        menu(main, "Cá nhân");
        // texts returns a new ArrayList, so the package rows can be appended to it below.
        List<String> t = texts(content(main));
        // The package rows arrive after getListPackage answers; rowTexts waits until the adapter
        // holds more than one item, then lays the list out 1080 by 20000 px so every row is bound
        // before it is read.
        t.addAll(rowTexts(tab(main, FragmentPackageUser.class)));
        // containsAll ignores order and extra texts, and the list itself is the failure message.
        assertTrue(t.toString(), t.containsAll(java.util.Arrays.asList("0900000001", "50 xu",
                "Thông tin", "Gói dịch vụ", "Đổi mật khẩu", "Bạn chưa sử dụng gói dịch vụ nào",
                "Gói ngày", "Gói phim", "Giá gói: 15000đ/tháng", "Chưa đăng kí")));
        // starNumber 1 shows as 3 + 1 stars (the app's own rule, left as written).
        assertEquals(4f, ((RatingBar) main.findViewById(R.id.ratingBarStar)).getRating(), 0f);
        // Only the first recorded getListPackage request is checked; an offset of "0" is the first
        // page.
        StandInServer.Req list = StandInServer.requests("getListPackage").get(0);
        assertEquals("0", list.params.get("offset"));
        assertTrue(list.toString(), list.params.containsKey("limit"));

        // The first visible "Đăng ký" text is tapped through its nearest parent that has a click
        // listener.
        click(content(main), "Đăng ký");
        // checkActivities is still off here, so startActivity succeeds and Robolectric only
        // records the intent.
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:9234", sms.getDataString());
        assertEquals("DK NGAY", sms.getStringExtra("sms_body"));
    }

    @Test
    public void registeredPackageIsListedWithExpiryAndOffersCancel() throws Exception {
        // Marked before login, so the first package request already sees package 2 as paid.
        PaidMarks.markPaid("0900000001", "package", 2);
        MainActivity main = loggedIn("0900000001", "123456");
        menu(main, "Cá nhân");
        RecyclerView packages = tab(main, FragmentPackageUser.class);
        // This call only waits for the first page; its texts are read again once the screen has
        // settled.
        rowTexts(packages);
        // The expected expiry is seven days (7 × 86400000 ms) after now, formatted as yyyy-MM-dd.
        String expiry = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 7 * 86400000L));
        List<String> t = texts(content(main));
        t.addAll(rowTexts(packages));
        assertTrue(t.toString(), t.containsAll(java.util.Arrays.asList("Gói dịch vụ bạn đang sử dụng",
                "+ Gói tuần", "Hạn sử dụng tới ngày " + expiry, "Hủy")));

        click(packages, "Hủy");
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals("smsto:9234", sms.getDataString());
        assertEquals("HUY TUAN", sms.getStringExtra("sms_body"));
        // No SMS app on the device: a toast instead of a crash.
        shadowOf(main.getApplication()).checkActivities(true);
        // With checkActivities on, Robolectric finds no activity for the smsto intent and throws,
        // and the app answers with this toast.
        click(packages, "Hủy");
        assertEquals("Your sms has failed...", ShadowToast.getTextOfLatestToast());
    }
}
