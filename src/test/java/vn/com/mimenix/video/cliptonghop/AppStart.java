package vn.com.mimenix.video.cliptonghop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import vn.com.mimenix.vclip.R;

/**
 * Starts the app the way a user does, against the stand-in backend already running
 * (README: the start command): Robolectric launches ActivitySplash on a Wi-Fi connection, it
 * goes through to MainActivity's home page, and the screen's texts are printed and drawn to
 * target/app-home.png. Not part of the test suite (its name doesn't end in Test).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Override
    public void setUpApp() throws Exception {
        app = org.robolectric.RuntimeEnvironment.getApplication();
    }

    @Test
    public void start() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        MainActivity main = startApp();
        System.out.println("Home: " + rowTexts((RecyclerView) main.findViewById(R.id.listHome)));
        View screen = content(main);
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/app-home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + texts(screen) + "\nDrawn to target/app-home.png");
    }
}
