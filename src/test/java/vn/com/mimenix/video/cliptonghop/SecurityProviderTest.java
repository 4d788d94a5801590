/*
 * Checks the error dialog the Play services library shows when MainActivity's security provider
 * install fails. Without a store package the dialog only says the services are unsupported. With a
 * store package it offers an install, whose button starts the store for a result. When that result
 * comes back and the activity resumes, the install is tried again and a fresh dialog is shown.
 */
package vn.com.mimenix.video.cliptonghop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * MainActivity (dev_mode false) installs the security provider through the real Play services
 * client, ProviderInstaller. Robolectric has no Play services, so the install fails and the
 * library shows its own error dialog. A Play Store app is played by a package in
 * Robolectric's ShadowPackageManager, the store itself by the recorded started intent.
 */
public class SecurityProviderTest extends AppTestBase {

    /**
     * The fragment tag the library's error dialog fragment is found under.
     */
    private static final String TAG = "GooglePlayServicesErrorDialog";

    @Test
    public void failedInstallShowsPlayServicesErrorDialog() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        MainActivity main = startApp();
        // With no store package, the dialog has just the message and an OK button.
        assertEquals("[VClip won't run without Google Play services, which are not supported by your device., OK]",
                texts(waitForErrorDialog(main).getWindow().getDecorView()).toString());
    }

    @Test
    public void withAStoreItOffersPlayServicesAndTriesAgainOnReturn() throws Exception {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        // A package named com.android.vending is what makes the library offer an install.
        shadowOf(app.getPackageManager()).installPackage(store);
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        // MainActivity is built from the intent the splash screen starts, so it receives the same
        // extras as a normal launch.
        final ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        final Intent[] next = new Intent[1];
        // The array lets the lambda hand out the intent it waited for.
        waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        MainActivity main = controller.get();

        AlertDialog dialog = waitForErrorDialog(main);
        assertEquals("[Get Google Play services, VClip won't run without Google Play services, which are missing"
                + " from your device., Install]", texts(dialog.getWindow().getDecorView()).toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The store is started for a result, so that result is delivered back to MainActivity.
        ShadowActivity.IntentForResult toStore = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.vending", toStore.intent.getPackage());
        assertTrue(toStore.intent.getDataString(), toStore.intent.getDataString().startsWith("market://details?id=com.google.android.gms"));

        // Back from the store: the install is tried again (and fails again here).
        controller.pause();
        shadowOf(main).receiveResult(toStore.intent, Activity.RESULT_CANCELED, null);
        controller.resume();
        // A new dialog object proves the install ran again and did not just leave the old dialog
        // open.
        assertNotSame(dialog, waitForErrorDialog(main));
    }

    private static AlertDialog waitForErrorDialog(final MainActivity main) throws Exception {
        // Waits for the fragment to exist and for its dialog to be showing, since the fragment can
        // be added before its dialog appears.
        waitFor(() -> main.getFragmentManager().findFragmentByTag(TAG) != null
                && ((DialogFragment) main.getFragmentManager().findFragmentByTag(TAG)).getDialog().isShowing());
        return (AlertDialog) ((DialogFragment) main.getFragmentManager().findFragmentByTag(TAG)).getDialog();
    }
}
