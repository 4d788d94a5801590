package vn.com.mimenix.video.cliptonghop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.AsyncTask;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.backend.StandInServer;
import vn.com.mimenix.projectbase.ActivitiBase;
import vn.com.mimenix.projectbase.util.GAAndGCMUtil;

/**
 * MainActivity registers for push when it starts. The GCM client is the stand-in in stubs/
 * (a registration id per app and device); the registration's AsyncTask runs on a real background
 * thread while the test runs the main looper that Volley delivers on. The tasks run on the parallel
 * pool, as in a fresh process, so no task that an earlier test left waiting holds them up.
 */
public class PushRegistrationTest extends AppTestBase {

    @Before
    public void freshExecutor() {
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @After
    public void resetExecutor() {
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void firstStartSubscribesTheDeviceAndTheNextSendsNothingNew() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        storeLogin("0900000001", "123456");
        registered(startApp());
        String device = GAAndGCMUtil.getDeviceId(app);
        Map<String, String> kept = StandInServer.devices().get(device);
        assertEquals("0900000001", kept.get("phone"));
        assertEquals("Android", kept.get("os"));
        assertEquals(1, sent("get_regid", device).size());
        List<StandInServer.Req> subscribe = sent("device_subscribe", device);
        assertEquals(1, subscribe.size());
        assertEquals("POST", subscribe.get(0).method);
        assertEquals(kept.get("regid"), subscribe.get(0).params.get("regid"));

        registered(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(2, sent("get_regid", device).size());
        assertEquals(1, sent("device_subscribe", device).size());
    }

    @Test
    public void anIdTheServerHoldsForAnotherRegistrationIsReplaced() throws Exception {
        String device = GAAndGCMUtil.getDeviceId(app);
        HttpURLConnection old = (HttpURLConnection) new URL(StandInServer.baseUrl() + "media/").openConnection();
        old.setDoOutput(true);
        try (OutputStream out = old.getOutputStream()) {
            out.write(("type=device_subscribe&regid=old&os=Android&phone=&deviceid=" + device).getBytes("UTF-8"));
        }
        assertEquals(200, old.getResponseCode());
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        registered(startApp());
        assertEquals(2, sent("device_subscribe", device).size());
        assertNotEquals("old", StandInServer.devices().get(device).get("regid"));
    }

    /** Waits until the activity's push registration has finished. */
    private static void registered(Activity activity) throws Exception {
        Field f = ActivitiBase.class.getDeclaredField("gcmRegisterBackground");
        f.setAccessible(true);
        final AsyncTask<?, ?, ?> task = (AsyncTask<?, ?, ?>) f.get(activity);
        waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
    }

    /** The requests of a type the server received for this device. */
    private static List<StandInServer.Req> sent(String type, String device) {
        List<StandInServer.Req> r = new ArrayList<>();
        for (StandInServer.Req q : StandInServer.requests(type)) {
            if (device.equals(q.params.get("deviceid"))) {
                r.add(q);
            }
        }
        return r;
    }
}
