package vn.com.mimenix.video.cliptonghop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.Function;

import standin.backend.StandInServer;

/**
 * The update check MainActivity makes when it is created (CheckUpdateApi), answered by the
 * stand-in's check-version-info, whose update.* settings play a newer build in the store. The store
 * is played by Robolectric's record of started intents. System.exit can't run in a test: the runner
 * below intercepts the call in CheckUpdateApi, the way Robolectric intercepts System.nanoTime in
 * the framework, and records the status instead of ending the JVM. That makes a sandbox of its
 * own; the stand-in is kept out of every sandbox (org.robolectric.packagesToNotAcquire in the pom),
 * so all share its one server.
 */
@RunWith(UpdateTest.ExitRecordingRunner.class)
@Config(instrumentedPackages = "vn.com.mimenix.projectbase.checkupdate")
public class UpdateTest extends AppTestBase {

    private static final String EXIT = "UpdateTest.exit";
    private static final String STORE = "https://play.google.com/store/apps/details?id=vn.com.mimenix.vclip";

    @After
    public void clearExit() {
        System.clearProperty(EXIT);
    }

    @Test
    public void optionalUpdateOpensTheStoreOrCloses() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        final MainActivity main = startApp();
        waitFor(() -> StandInServer.requests("app/check-version-info").size() == 1);
        Map<String, String> sent = StandInServer.requests("app/check-version-info").get(0).params;
        assertEquals("Android", sent.get("os"));
        assertEquals("1", sent.get("app_version"));
        assertEquals("35", sent.get("os_version"));

        // The store has build 2: a dialog offers it; its update button opens the store.
        StandInServer.settings().setProperty("update.version_code", "2");
        main.getCheckUpdateApi().checkUpdate(main, main);
        AlertDialog dialog = waitForUpdateDialog(1);
        assertEquals("Đã có phiên bản mới, bạn có muốn cập nhật?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Cập nhật", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Đóng", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());
        assertFalse(dialog.isShowing());

        // Close only closes: the app goes on.
        main.getCheckUpdateApi().checkUpdate(main, main);
        dialog = waitForUpdateDialog(2);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(System.getProperty(EXIT));
        assertFalse(main.isFinishing());
    }

    @Test
    public void requiredUpdateExitsAfterEitherButton() throws Exception {
        StandInServer.settings().setProperty("update.version_code", "2");
        StandInServer.settings().setProperty("update.required", "true");
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        MainActivity main = startApp();
        waitForUpdateDialog(1).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("0", System.getProperty(EXIT));
        assertNull(shadowOf(main).getNextStartedActivity());

        System.clearProperty(EXIT);
        main.getCheckUpdateApi().checkUpdate(main, main);
        waitForUpdateDialog(2).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(STORE, shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals("0", System.getProperty(EXIT));
    }

    /** Waits until the count-th update dialog shows; checks its title. */
    private static AlertDialog waitForUpdateDialog(final int count) throws Exception {
        final List<AlertDialog> shown = new ArrayList<>();
        waitFor(() -> {
            shown.clear();
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof AlertDialog) {
                    shown.add((AlertDialog) d);
                }
            }
            return shown.size() == count && shown.get(count - 1).isShowing();
        });
        AlertDialog dialog = shown.get(count - 1);
        assertEquals("Có phiên bản mới",
                ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        return dialog;
    }

    /** Robolectric's runner with one more interceptor: System.exit records its status. */
    public static class ExitRecordingRunner extends RobolectricTestRunner {
        public ExitRecordingRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected Collection<Interceptor> findInterceptors() {
            List<Interceptor> all = new ArrayList<>(super.findInterceptors());
            all.add(new ExitInterceptor());
            return all;
        }
    }

    /** Made again by Robolectric inside the sandbox, so it keeps its record in a system property. */
    public static class ExitInterceptor extends Interceptor {
        public ExitInterceptor() {
            super(new MethodRef(System.class, "exit"));
        }

        public static void exit(int status) {
            System.setProperty(EXIT, String.valueOf(status));
        }

        @Override
        public Function<Object, Object> handle(MethodSignature signature) {
            return (theClass, value, params) -> {
                exit((Integer) params[0]);
                return null;
            };
        }

        @Override
        public MethodHandle getMethodHandle(String methodName, MethodType type)
                throws NoSuchMethodException, IllegalAccessException {
            return MethodHandles.lookup().findStatic(ExitInterceptor.class, "exit", type);
        }
    }
}
