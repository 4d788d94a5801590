package vn.com.mimenix.video.cliptonghop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.soundcloud.android.crop.Crop;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.backend.StandInServer;
import vn.com.mimenix.vclip.R;

/**
 * Changing the avatar. The gallery and the crop screen are the host's: Robolectric records
 * their intents and the test plays their results (Crop's request codes) with a real small JPEG
 * written where the crop was asked to put it.
 */
public class AvatarTest extends AccountScreensTestBase {

    @Test
    public void pickedAndCroppedAvatarIsUploadedAndShown() throws Exception {
        MainActivity main = loggedIn("0900000001", "123456");
        menu(main, "Cá nhân");
        File jpeg = crop(main, true, 16);
        waitFor(() -> "Cập nhật ảnh đại diện thành công".equals(ShadowToast.getTextOfLatestToast()));
        StandInServer.Req upload = StandInServer.requests("app/upload-avatar").get(0);
        assertEquals("POST", upload.method);
        assertEquals("0900000001", upload.params.get("msisdn"));
        assertEquals("(file, " + jpeg.length() + " bytes)", upload.params.get("avatar"));
        String url = MainApplication.getInstance().account.avatar;
        assertTrue(url, url.startsWith(StandInServer.baseUrl() + "files/avatar/0900000001-"));
        // The avatar view loads the new image from the stand-in (kept in the image loader's disk cache).
        waitFor(() -> ImageLoader.getInstance().getDiskCache().get(url) != null);
    }

    @Test
    public void failedCropAndFailedUploadsShowTheirMessages() throws Exception {
        MainActivity main = loggedIn("0900000001", "123456");
        menu(main, "Cá nhân");
        crop(main, false, 16);
        assertEquals("Có lỗi xảy ra", ShadowToast.getTextOfLatestToast());
        assertEquals(0, StandInServer.requests("app/upload-avatar").size());
        // An empty image: the server's message.
        crop(main, true, 0);
        waitFor(() -> "Không nhận được ảnh đại diện".equals(ShadowToast.getTextOfLatestToast()));
        // No server: the connection message.
        StandInServer.stop();
        crop(main, true, 16);
        waitFor(() -> "Lỗi kết nối máy chủ".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the avatar, plays the gallery's pick and the crop's result; returns the cropped file. */
    private File crop(MainActivity main, boolean ok, int size) throws Exception {
        main.findViewById(R.id.imgUser).performClick();
        ShadowActivity shadow = shadowOf(main);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_PICK, pick.requestCode & 0xffff);
        shadow.receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode & 0xffff);
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(out.getPath());
        writeJpeg(file, size);
        shadow.receiveResult(crop.intent, ok ? Activity.RESULT_OK : Crop.RESULT_ERROR,
                ok ? new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out) : new Intent());
        idle();
        return file;
    }

    private static void writeJpeg(File file, int size) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        if (size > 0) {
            ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
        out.close();
    }
}
