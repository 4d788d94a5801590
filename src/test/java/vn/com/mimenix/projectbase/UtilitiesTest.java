package vn.com.mimenix.projectbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowToast;

import standin.backend.StandInServer;
import vn.com.mimenix.projectbase.network.VegaJson;
import vn.com.mimenix.projectbase.network.api.NewApiBase;
import vn.com.mimenix.projectbase.network.api.XListener;
import vn.com.mimenix.projectbase.uploadavatar.ImageUtil;
import vn.com.mimenix.projectbase.util.AlertUtils;
import vn.com.mimenix.projectbase.util.DataStore;
import vn.com.mimenix.projectbase.util.DateTimeUtils;
import vn.com.mimenix.projectbase.util.EditTextUtil;
import vn.com.mimenix.projectbase.util.ImageLoaderUtil;
import vn.com.mimenix.projectbase.util.PhoneUtil;
import vn.com.mimenix.projectbase.util.StringUtil;
import vn.com.mimenix.video.cliptonghop.AppTestBase;

/**
 * The utilities, called as a using app calls them, hosted by the drawer home activity of
 * {@link HomeActivityBaseTest}. Toasts and dialogs are read through Robolectric's shadows; the
 * device's video thumbnail is played by ShadowMediaStore; images come from the stand-in backend.
 * Graphics are Robolectric's legacy ones, which measure no text, so the text-measuring helpers
 * (TextViewUtils, EditTextUtil.getTextWidth/getHeight) are not asserted here.
 */
public class UtilitiesTest extends AppTestBase {

    /**
     * setup() runs create, start and resume, so the views and the banner exist and dialogs can
     * attach to the activity.
     */
    HomeActivityBaseTest.Home home() {
        return Robolectric.buildActivity(HomeActivityBaseTest.Home.class).setup().get();
    }

    @Test
    public void retryBannerResendsTheFailedRequest() throws Exception {
        HomeActivityBaseTest.Home home = home();
        final String[] result = new String[1];
        NewApiBase<Object> api = new NewApiBase<>("media/", Object.class, home, home);
        // The category parameters from PagedListsTest; the last assertion shows they carry cat_id
        // 13.
        api.paras = PagedListsTest.category("13");
        api.xListener = new XListener() {
            public void onRequestError(String error) {
                result[0] = "error: " + error;
            }

            public void onFinish(boolean success, String message, VegaJson json) {
                result[0] = "ok";
            }
        };
        // With the backend down the call cannot connect; onRequestError gets the connection-error
        // text, and the same text is shown on the banner.
        StandInServer.stop();
        api.xRequest();
        waitFor(() -> result[0] != null);
        assertEquals("error: Lỗi kết nối máy chủ", result[0]);
        TextView banner = (TextView) home.findViewById(R.id.custom_crounton_mess);
        assertEquals("Lỗi kết nối máy chủ", banner.getText().toString());

        // The failed call never reached the backend, so the first recorded getvideobycategory is
        // the one the banner click resent.
        StandInServer.start();
        banner.performClick();
        waitFor(() -> "ok".equals(result[0]));
        assertEquals("13", StandInServer.requests("getvideobycategory").get(0).params.get("cat_id"));
    }

    @Test
    public void formHelpersCheckFieldsPhonesAndAlert() {
        HomeActivityBaseTest.Home home = home();
        EditText field = new EditText(home);
        // An empty field returns true and toasts the given message; the overload that takes a
        // string resource returns false once the field has text.
        assertTrue(EditTextUtil.isEmpty(field, "Nhập số điện thoại", home));
        assertEquals("Nhập số điện thoại", ShadowToast.getTextOfLatestToast());
        field.setText("0900000001");
        assertFalse(EditTextUtil.isEmpty(field, R.string.phone_not_validate, home));
        final int[] enters = new int[1];
        EditTextUtil.setOnEnterListener(field, () -> enters[0]++);
        // Both the key-down and the key-up are sent, and the count of 1 shows the listener fires
        // once per press.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(1, enters[0]);
        EditTextUtil.fixFontPasswordType(field);
        assertEquals(Typeface.DEFAULT, field.getTypeface());

        // null means valid: spaces between digit groups are accepted, while a 9-digit number and
        // an empty string get the same message.
        assertNull(PhoneUtil.validatePhoneNumber("0912 345 678", home));
        assertEquals("Số điện thoại không hợp lệ", PhoneUtil.validatePhoneNumber("012345678", home));
        assertEquals("Số điện thoại không hợp lệ", PhoneUtil.validatePhoneNumber("", home));

        final int[] closed = new int[1];
        AlertUtils.showAlert(home, "Thông báo", "Đã gửi", () -> closed[0]++);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Đã gửi", shadowOf(alert).getMessage().toString());
        // idle() runs the work posted by the click, so the close callback has run exactly once
        // when it is checked.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, closed[0]);
        // Given the application and not an activity, no new dialog is shown, and the latest dialog
        // is still the earlier one.
        AlertUtils.showAlert(app, "Thông báo", "Không có màn hình");
        assertEquals(alert, ShadowAlertDialog.getLatestAlertDialog());
    }

    public static class Setting {
        String name;
        int volume;
    }

    @Test
    public void dataTextAndDateHelpers() {
        Setting s = new Setting();
        s.name = "Âm lượng";
        s.volume = 7;
        // DataStore stores an object under a key and reads it back as the given class; a missing
        // key gives null.
        DataStore.getInstance(app).put("setting", s);
        assertEquals(7, DataStore.getInstance(app).get("setting", Setting.class).volume);
        assertNull(DataStore.getInstance(app).get("missing", Setting.class));
        DataStore.getInstance(app).put("ids", Arrays.asList(3, 5));
        // A generic list needs a Type from TypeToken, because a class literal loses the element
        // type.
        List<Integer> ids = DataStore.getInstance(app).get("ids", new TypeToken<List<Integer>>() { }.getType());
        assertEquals(Arrays.asList(3, 5), ids);

        // Parses with the first pattern and formats with the second; input that does not parse
        // gives null from both methods.
        assertEquals("11/06/2016", DateTimeUtils.convertStringToString("2016-06-11 20:00", "yyyy-MM-dd HH:mm", "dd/MM/yyyy"));
        assertNull(DateTimeUtils.convertStringToDate("hôm qua", "yyyy-MM-dd"));
        assertNull(DateTimeUtils.convertStringToString("hôm qua", "yyyy-MM-dd", "dd/MM/yyyy"));

        // Lowercases and strips the Vietnamese marks, including Đ to d, and keeps the punctuation
        // and spaces.
        assertEquals("hai tet: di cho", StringUtil.removeAccent("Hài Tết: Đi chợ"));
        assertEquals("thuy ky my", StringUtil.removeAccent("Thủy Kỳ Mỹ"));
        // The digest comes back as 32 lowercase hex characters.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", StringUtil.md5("123456"));
        assertTrue(StringUtil.isValidEmailAddress("an.nguyen@vclip.vn"));
        // An address whose domain has no dot is rejected.
        assertFalse(StringUtil.isValidEmailAddress("an.nguyen@vclip"));

    }

    @Test
    public void imagesFromBlurVideoAndFileSchemes() throws Exception {
        String url = ApplicationBase.baseUrl + "files/img/clip-1.png";
        // loadImageSync blocks until the bitmap is decoded; the blur: form of the same URL keeps
        // the plain image's width.
        Bitmap plain = ImageLoader.getInstance().loadImageSync(url);
        Bitmap blur = ImageLoader.getInstance().loadImageSync("blur:" + url);
        assertTrue(plain.getWidth() > 0);
        assertEquals(plain.getWidth(), blur.getWidth());

        ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(96, 64, Bitmap.Config.ARGB_8888));
        Bitmap thumb = ImageLoader.getInstance().loadImageSync("VIDEO_OFF://7");
        assertEquals(96, thumb.getWidth());

        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A sample size of 2 handed in with the display options is kept by the app's decoder, for
        // the disk copy and again for the image shown: 400 → 200 → 100.
        BitmapFactory.Options half = new BitmapFactory.Options();
        half.inSampleSize = 2;
        assertEquals(100, ImageLoader.getInstance().loadImageSync("file://" + photo.getPath(),
                ImageLoaderUtil.genDisplayImageOptions(0, app, half)).getWidth());
        // Scaled to fit a 100×100 box with the aspect kept: the height limit governs, and
        // 400·100/300 = 133 after integer truncation.
        Bitmap small = ImageUtil.resize(photo.getPath(), 100, 100);
        assertEquals(133, small.getWidth());
        assertEquals(100, small.getHeight());
        File strip = new File(app.getCacheDir(), "strip.png");
        try (FileOutputStream out = new FileOutputStream(strip)) {
            Bitmap.createBitmap(400, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A 400×40 strip comes back still 400 wide, so this shape is not scaled down to the box's
        // width.
        assertEquals(400, ImageUtil.resize(strip.getPath(), 100, 100).getWidth());
    }
}
