/*
 * Serves as the shared base activity that ties lifecycle callbacks to app-wide services: GCM
 * registration, update checks, installing the Play Services security provider, cancelling network
 * requests, recovering from session timeouts and detecting the soft keyboard. onCreate starts the
 * GCM, update and provider work. onResume and onPause set or clear this activity as the static
 * VegaRequest.onSessionTimeout target, so only the resumed activity receives timeouts. onDestroy
 * undoes the rest: it detaches the keyboard listener, cancels GCM and requests, and dismisses the
 * dialog. Back presses go first to registered navigation controllers, then to MainMenuStack, then
 * to the fragment back stack. Subclasses supply the session re-login, the main content view id and
 * the Gcm helper, and turn features on through protected hooks that mostly return false by
 * default.
 */
package vn.com.mimenix.projectbase;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Toast;

import com.android.volley.OnSessionTimeout;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.security.ProviderInstaller;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import vn.com.mimenix.projectbase.checkupdate.CheckUpdateApi;
import vn.com.mimenix.projectbase.gcm.Gcm;
import vn.com.mimenix.projectbase.homescreen.BaseNavigationController;
import vn.com.mimenix.projectbase.mainMenu.MainMenuStack;
import vn.com.mimenix.projectbase.network.AutoValidateListener;
import vn.com.mimenix.projectbase.network.VegaRequest;
import vn.com.mimenix.projectbase.network.api.AddRequestTag;
import vn.com.mimenix.projectbase.network.api.AddRequestUtil;
import vn.com.mimenix.projectbase.util.ApplicationState;
import vn.com.mimenix.projectbase.util.ConstantBase;
import vn.com.mimenix.projectbase.util.VLog;
import vn.com.mimenix.projectbase.util.VolleyUtil;

public abstract class ActivitiBase extends AppCompatActivity implements
        OnSessionTimeout, ProviderInstaller.ProviderInstallListener, BaseNavigationController, AddRequestTag {

    /**
     * Back handlers that onBackPressed consults in list order; null until setNavigationController
     * is called.
     */
    protected ArrayList<BaseNavigationController> listNavigationController;

    protected ProgressDialog progressDialog;

    /**
     * Starts true, is cleared in onCreate and is set again in onDestroy; the action bar setters do
     * nothing while it is true.
     */
    public boolean isDestroyed = true;

    /**
     * RequestUtil of activity
     */
    public AddRequestUtil addRequestUtil;

    /**
     * Background GCM registration task returned by Gcm.init; onDestroy cancels it if it was set.
     */
    private Gcm.RegisterBackground gcmRegisterBackground;

    /**
     * Ids of callers that currently want the action bar spinner; the spinner stays visible while
     * this set is non-empty.
     */
    private Set<Long> actionBarProgressIds;

    /**
     * One Toast reused for every message, so a new text replaces the one on screen instead of
     * queuing another.
     */
    protected Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must override handlAppForceKilled to return true; with the default false,
        // every onCreate throws here.
        if (!handlAppForceKilled()) {
            throw new RuntimeException("Hanhns You need handle activity force killed by sameple code below hehe");
        }

        // Requested before any content is set, as window features must be; it enables the spinner
        // that showActionbarProgress uses.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        actionBarProgressIds = new HashSet<Long>();
        isDestroyed = false;
        initGcm();
        doCheckUpdate();
        // Installs the Play Services security provider only from the home screen with dev_mode
        // off; every other case just logs.
        if (isHomeScreen() && !getResources().getBoolean(R.bool.dev_mode)) {
            ProviderInstaller.installIfNeededAsync(this, this);
        } else {
            Log.e("mKid", "You in dev mode, please change when release config.xml");
        }
    }

    /**
     * add check when app force kill
     * if the fisrt activity need check
     */
    protected boolean handlAppForceKilled() {
        return false;
    }

    /**
     * Creates the request tracker lazily, with a double check under a class lock, so concurrent
     * callers share one instance; onDestroy cancels all requests it holds.
     */
    @Override
    public AddRequestUtil getAddRequestTag() {
        if (addRequestUtil == null) {
            synchronized (FragmentBase.class) {
                if (addRequestUtil == null) {
                    addRequestUtil = new AddRequestUtil();
                }
            }
        }
        return addRequestUtil;
    }

    protected void initGcm() {
        // GCM starts only when the subclass marks this as the registering screen and a gcm_id is
        // configured; a null Gcm helper skips it.
        if (isCreenRegisterGcm() && isEnableGcm()) {
            if (getGcmUtil() != null) {
                gcmRegisterBackground = getGcmUtil().init();
            }
        }
    }

    /**
     * Turns the spinner on only for the first id. For example, show(1), show(2), hide(1) keeps it
     * visible and hide(2) hides it. A repeated id is stored once, so a single hide removes it.
     */
    public void showActionbarProgress(long id) {
        if (actionBarProgressIds.size() == 0) {
            setSupportProgressBarIndeterminateVisibility(true);
        }
        actionBarProgressIds.add(id);
    }

    public void hideActionBarProgress(long id) {
        actionBarProgressIds.remove(id);
        if (actionBarProgressIds.isEmpty()) {
            setSupportProgressBarIndeterminateVisibility(false);
        }
    }

    /**
     * <pre>
     * true: khi vào mhf createn regiser gcm
     * false: ngược lại
     * </pre>
     */
    protected boolean isCreenRegisterGcm() {
        return false;
    }

    /**
     * <pre>
     * true: app đứng ở màn hơnfn nhài
     * false: ngược lại
     * </pre>
     */
    protected boolean isHomeScreen() {
        return false;
    }

    public abstract void autoLoginWhenSesstionTimeout(AutoValidateListener autoValidateListener);

    @SuppressLint("NewApi")
    @Override
    protected void onDestroy() {
        // Removes the keyboard listener with the call that matches the API level;
        // removeGlobalOnLayoutListener is the older name of the same call.
        if (keyboardListenerAttached) {
            View v = getWindow().getDecorView().findViewById(android.R.id.content);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                v.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            } else {
                v.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutListener);
            }
        }
        if (gcmRegisterBackground != null) {
            gcmRegisterBackground.cancel(true);
        }
        if (addRequestUtil != null) {
            addRequestUtil.cancelAllRequest();
        }
        isDestroyed = true;
        hideProgressDialog();
        // Only the home screen tears down app-wide Volley state through VolleyUtil.finishApp.
        if (isHomeScreen()) {
            VolleyUtil.finishApp(getApplication());
        } else {
            VLog.e("Please set this is home?");
        }
        super.onDestroy();
    }

    /**
     * neu la bi overide thi may man no la get gcm_id, neu khong give false
     */
    protected boolean isEnableGcm() {
        // True when the gcm_id string resource is non-empty.
        return !TextUtils.isEmpty(getString(R.string.gcm_id));
    }

    public boolean isEnableCroton() {
        return true;
    }

    public void showProgressDialog(String message, boolean cancelable,
                                   DialogInterface.OnCancelListener cancelListener) {

        // Builds the dialog once and reuses it. The optional custom drawable is applied only when
        // the dialog is created, so later getProgressDialogDrawable results have no effect.
        if (progressDialog == null) {
            synchronized (getClass()) {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(this);
                    if (getProgressDialogDrawable() != null) {
                        progressDialog.setIndeterminateDrawable(getProgressDialogDrawable());
                    }
                }
            }
        }

        progressDialog.setMessage(message);
        progressDialog.setOnCancelListener(cancelListener);
        progressDialog.setCancelable(cancelable);
        // Touches outside never dismiss the dialog; only the back key does when cancelable is
        // true, and that calls cancelListener.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

    }

    protected Drawable getProgressDialogDrawable() {
        return null;
    }

    public void showProgressDialog(String message, DialogInterface.OnCancelListener cancelListener) {
        showProgressDialog(message, true, cancelListener);
    }

    public void hideProgressDialog() {
        // Does nothing if no dialog was ever shown, which lets onDestroy call it unconditionally.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void showToast(int stringWasIdInResouce) {
        showToast(getString(stringWasIdInResouce));
    }

    public void showToast(final String noti) {
        if (toast == null) {
            synchronized (getClass()) {
                toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
            }
        }
        toast.setText(noti);
        toast.show();
    }

    @Override
    public void onSessionTimeout() {
        try {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    AutoValidateListener autoValidateListener = new AutoValidateListener() {

                        @Override
                        public void onValidateFinish() {
                            VegaRequest.isAlreadyHandleSessionExpired = false;
                        }
                    };
                    autoLoginWhenSesstionTimeout(autoValidateListener);

                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationState.getInstant().isResume = true;
        // Makes this activity the global timeout receiver while it is in front; onPause clears it.
        VegaRequest.onSessionTimeout = this;
        // Adds the listener at most once per activity; see attachKeyboardListeners.
        attachKeyboardListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ApplicationState.getInstant().isResume = false;
        VegaRequest.onSessionTimeout = null;

    }

    @Override
    public void onBackPressed() {
        if (listNavigationController != null) {
            // The first controller that returns true consumes the press and stops all later
            // handling.
            for (BaseNavigationController baseNavigationController : listNavigationController) {
                if (baseNavigationController.onBackHardButtonPress())
                    return;
            }
        }

        // MainMenuStack gets the press next and consumes it by returning true, before the fragment
        // back stack is considered.
        if (MainMenuStack.getInstant().onbackPress()) {
            return;
        }
        // With at most one back stack entry the activity finishes. With more entries
        // super.onBackPressed pops the top one.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
            return;
        }
        super.onBackPressed();
    }

    public void setActionBarTitle(@StringRes int titleResId) {
        setActionBarTitle(getString(titleResId));
    }

    public void setActionBarTitle(String title) {
        setActionBarTitle(title, false);
    }

    public void setActionBarTitle(final String title, boolean isForceUpperCase) {
        // Ignored after destroy or for a null title. It shows the title in place of the logo,
        // uppercased with the default locale when asked.
        if (!isDestroyed && title != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            if (isForceUpperCase) {
                getSupportActionBar().setTitle(title.toUpperCase(Locale.getDefault()));
            } else {
                getSupportActionBar().setTitle(title);
            }
        }
    }

    public void setActionBarLogo(@DrawableRes int logoResId) {
        if (!isDestroyed) {
            // Mirrors setActionBarTitle: it hides the title and shows the logo, and is likewise
            // ignored after destroy.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayUseLogoEnabled(true);
            getSupportActionBar().setLogo(logoResId);
        }
    }

    @Override
    public boolean onBackHardButtonPress() {
        return false;
    }

    @Override
    public boolean onNavigationClick() {
        return false;
    }

    /**
     * Replaces any previous list. A null array leaves an empty list, so onBackPressed then goes
     * straight to MainMenuStack.
     */
    public synchronized void setNavigationController(BaseNavigationController... navigationControllers) {
        listNavigationController = new ArrayList<BaseNavigationController>();
        if (navigationControllers != null) {
            for (BaseNavigationController baseNavigationController : navigationControllers) {
                listNavigationController.add(baseNavigationController);
            }
        }
    }

    public abstract int getMainContentViewId();

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Every saved state carries true under ConstantBase.APP_IS_KILLED, so a bundle passed back
        // to onCreate holds that flag.
        savedInstanceState.putBoolean(ConstantBase.APP_IS_KILLED, true);
        super.onSaveInstanceState(savedInstanceState);
    }

    protected abstract Gcm getGcmUtil();

    @Override
    public void onProviderInstalled() {
        Log.e("SSL", "ProviderInstalled");
    }

    /**
     * install ssl support
     */
    private boolean needReinstallProvider = false;
    /**
     * Request code of the Play Services error dialog; the initializer below sets it to 1 and
     * onActivityResult matches against it.
     */
    private int providerDialogRequestCode;

    {
        providerDialogRequestCode = 1;
    }

    @Override
    public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
        Log.e("SSL", "ProviderInstallFailed");
        // Recoverable errors show the Play Services dialog. Cancelling that dialog, or an
        // unrecoverable error, ends in handleProviderInstallerUnavailable, which only logs.
        if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
            // Recoverable error. Show a dialog prompting the user to
            // install/update/enable Google Play services.
            GooglePlayServicesUtil.showErrorDialogFragment(
                    errorCode,
                    this,
                    providerDialogRequestCode,
                    new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // The user chose not to install the recommended
                            // updates, so the app could not use the updated
                            // provider.
                            handleProviderInstallerUnavailable();
                        }
                    });
        } else {
            handleProviderInstallerUnavailable();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the provider dialog, whatever its resultCode, marks the install for a
        // retry.
        if (requestCode == providerDialogRequestCode) {
            needReinstallProvider = true;
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Retries in onPostResume, after the dialog's result has arrived, then clears the flag so
        // each dialog result triggers one retry.
        if (needReinstallProvider) {
            ProviderInstaller.installIfNeededAsync(this, this);
        }
        needReinstallProvider = false;
    }

    private void handleProviderInstallerUnavailable() {
        Log.e("SSL", "ProviderInstallerNotAvailable");
    }

    /**
     * Written by keyboardLayoutListener and read through isShowSoftKeyboard and getKeyboardHeight.
     */
    private boolean softKeyboardShown = false;
    private int keyboardHeight;

    public boolean isShowSoftKeyboard() {
        return this.softKeyboardShown;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    /**
     * Becomes true once attachKeyboardListeners has added the layout listener; onDestroy removes
     * the listener only in that case.
     */
    private boolean keyboardListenerAttached = false;
    // Treats a large gap between root view and content view height as an open soft keyboard
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            View decorView = getWindow().getDecorView();
            View contentView = decorView.findViewById(android.R.id.content);

            // Root view height minus content view height. The content shrinks when a keyboard
            // opens, so for example a root of 1920 and content of 1100 give 820.
            int heightDiff = contentView.getRootView().getHeight() - contentView.getHeight();
            int contentViewTop = getWindow().findViewById(android.R.id.content).getTop();

            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(ActivitiBase.this);

            // A gap of 150 px or less counts as no keyboard and sends a local keyboard_hide
            // broadcast. A larger gap has the content top subtracted, for example 820 - 75 = 745,
            // and sends keyboard_visible with 745 under keyboard_height.
            if (heightDiff <= 150) {
                Intent intent = new Intent("keyboard_hide");
                broadcastManager.sendBroadcast(intent);
                softKeyboardShown = false;
                ActivitiBase.this.keyboardHeight = 0;
            } else {
                int keyboardHeight = heightDiff - contentViewTop;
                Intent intent = new Intent("keyboard_visible");
                intent.putExtra("keyboard_height", keyboardHeight);
                broadcastManager.sendBroadcast(intent);
                softKeyboardShown = true;
                ActivitiBase.this.keyboardHeight = keyboardHeight;
            }
        }
    };

    /**
     * Subclasses return true to have onResume attach the keyboard layout listener.
     */
    protected boolean needListenKeyboardShow() {
        return false;
    }

    protected void attachKeyboardListeners() {
        // Returns early when the listener is already attached, so repeated onResume calls add no
        // duplicates, or when the subclass has not opted in.
        if (keyboardListenerAttached ||
                !needListenKeyboardShow()) {
            return;
        }

        View decorView = getWindow().getDecorView();
        View contentView = decorView.findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);

        keyboardListenerAttached = true;
    }

    protected CheckUpdateApi getCheckUpdateApi() {
        return null;
    }

    protected void doCheckUpdate() {
        // The update check runs only when a subclass returns a CheckUpdateApi.
        if (getCheckUpdateApi() != null) {
            getCheckUpdateApi().checkUpdate(this, this);
        }
    }
}
