/*
 * Wraps the account-related server calls: device identification, package register and unregister,
 * password change and recovery, login, logout and a two-step device validation. Each public method
 * builds a fresh NewApiBase for an ApiConstant endpoint, attaches an XListener, sets the
 * parameters and starts the request with xRequest. The listener drives the UI on the given
 * activity (progress dialog with a cancel hook, toasts) and updates shared state: the account on
 * MainApplication, credentials in DataStore and broadcasts. Where a caller listener is accepted,
 * it is notified after this class has done its own handling. Device validation first fetches a
 * public key, then sends an MD5 hash built from it.
 */
package vn.com.mimenix.video.cliptonghop.api;

import android.accounts.Account;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.LinkedHashMap;

import vn.com.mimenix.projectbase.ActivitiBase;
import vn.com.mimenix.projectbase.gcm.GcmSharePreferenUtil;
import vn.com.mimenix.projectbase.mainMenu.MainMenuStack;
import vn.com.mimenix.projectbase.network.VegaJson;
import vn.com.mimenix.projectbase.network.api.AddRequestTag;
import vn.com.mimenix.projectbase.network.api.NewApiBase;
import vn.com.mimenix.projectbase.network.api.ParaItem;
import vn.com.mimenix.projectbase.network.api.RequestUtil;
import vn.com.mimenix.projectbase.network.api.XListener;
import vn.com.mimenix.projectbase.util.DataStore;
import vn.com.mimenix.projectbase.util.GAAndGCMUtil;
import vn.com.mimenix.projectbase.util.VegaAccountUtil;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.MainActivity;
import vn.com.mimenix.video.cliptonghop.MainApplication;
import vn.com.mimenix.video.cliptonghop.model.AccountObject;
import vn.com.mimenix.video.cliptonghop.model.AccountPackageObject;
import vn.com.mimenix.video.cliptonghop.util.Utils;
import vn.com.mimenix.video.cliptonghop.utils.AES128;

/**
 * Holds no fields, so one instance can serve any number of calls; every method creates its own
 * request and listener.
 */
public class AccountApi {

    /**
     * Sends type=identify to the account endpoint. On success the response's data string is parsed
     * with Gson into an AccountObject and stored on the application before the caller hears of it.
     * The caller listener may be null, and each callback checks for that.
     */
    public void doIdentify(final XListener listener, Context context, AddRequestTag tag) {

        XListener identifyListener = new XListener() {
            @Override
            public void onStartRequest() {
                if (listener != null) {
                    listener.onStartRequest();
                }
            }

            @Override
            public void onRequestError(String error) {
                if (listener != null) {
                    listener.onRequestError(error);
                }
            }

            @Override
            public void onFinish(boolean success, String msg, VegaJson data) {
                // Runs before the caller's onFinish, so the caller already sees the new account.
                // On failure the stored account is left as it was.
                if (success) {
                    ((MainApplication) MainApplication.getApplicationInstant()).account = new Gson().fromJson(data.data, AccountObject.class);
                }
                if (listener != null) {
                    listener.onFinish(success, msg, data);
                }
            }
        };

        LinkedHashMap<String, String> paras = new LinkedHashMap<>();
        paras.put(ApiConstant.PARAM_TYPE, ApiConstant.IDENTIFY);

        // Account.class is only the declared response type; the listener reads the raw data
        // itself.
        NewApiBase<Account> api = new NewApiBase<>(ApiConstant.account, Account.class, context, tag);
        api.paras = paras;
        // Sets the cache flag off for this request.
        api.needCache = false;
        api.xListener = identifyListener;
        api.xRequest();
    }

    /**
     * Sends type=unregisterPackage with the package id to the package endpoint. The activity
     * supplies the progress dialog and toasts, and xListener is optional.
     */
    public void unRegisterPackAge(final AccountPackageObject packageObject, final ActivitiBase context, AddRequestTag tag, @Nullable final XListener xListener){
        final  NewApiBase<Object> api = new NewApiBase<>(ApiConstant.packageApi, Object.class, context, tag);
        api.xListener = new XListener() {
            @Override
            public void onRequestError(String error) {
                context.hideProgressDialog();
                context.showToast(error);

                if (xListener != null) {
                    xListener.onRequestError(error);
                }
            }

            @Override
            public void onStartRequest() {
                // Cancelling the dialog cancels the in-flight request by its tag. This is why api
                // is final, so the anonymous listener can reach it.
                context.showProgressDialog(context.getString(R.string.msg_package_unreg), new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        RequestUtil.getInstant().cancelRequest(api.getRequestTag());
                    }
                });

                if (xListener != null) {
                    xListener.onStartRequest();
                }
            }

            @Override
            public void onFinish(boolean success, String msg, VegaJson data) {
                context.hideProgressDialog();
                // On success the account from the response replaces the stored one. A local
                // broadcast then tells in-app receivers that the package changed. The server
                // message is toasted, or the default success string if it is empty.
                if (success) {
                    MainApplication.instance.account = data.to(AccountObject.class);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("change account package"));
                    if (TextUtils.isEmpty(msg)) {
                        context.showToast(R.string.msg_unregister_success);
                    } else {
                        context.showToast(msg);
                    }
                } else {
                    context.showToast(msg);
                }
                if (xListener != null) {
                    xListener.onFinish(success, msg, data);
                }
            }
        };

        // The package id is sent as text, so idPackage 5 becomes "5".
        api.setPara(RequestUtil.buildPara(ParaItem.buildItem(ApiConstant.PARAM_TYPE, ApiConstant.unregisterPackage),
                ParaItem.buildItem(ApiConstant.packageId, String.valueOf(packageObject.idPackage))));
        api.xRequest();
    }

    /**
     * Mirrors unRegisterPackAge with type=registerPackage and the register strings. The dialog,
     * cancel, broadcast and toast handling are the same.
     */
    public void registerPackAge(final AccountPackageObject packageObject, final ActivitiBase context, AddRequestTag tag, @Nullable final XListener xListener){
        final  NewApiBase<Object> api = new NewApiBase<>(ApiConstant.packageApi, Object.class, context, tag);
        api.xListener = new XListener() {
            @Override
            public void onRequestError(String error) {
                context.hideProgressDialog();
                context.showToast(error);

                if (xListener != null) {
                    xListener.onRequestError(error);
                }
            }

            @Override
            public void onStartRequest() {
                context.showProgressDialog(context.getString(R.string.msg_package_reg), new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        RequestUtil.getInstant().cancelRequest(api.getRequestTag());
                    }
                });

                if (xListener != null) {
                    xListener.onStartRequest();
                }
            }

            @Override
            public void onFinish(boolean success, String msg, VegaJson data) {
                context.hideProgressDialog();
                if (success) {
                    MainApplication.instance.account = data.to(AccountObject.class);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("change account package"));
                    if (TextUtils.isEmpty(msg)) {
                        context.showToast(R.string.msg_register_success);
                    } else {
                        context.showToast(msg);
                    }
                } else {
                    context.showToast(msg);
                }
                if (xListener != null) {
                    xListener.onFinish(success, msg, data);
                }
            }
        };

        // Same parameter shape as the unregister call; only the type value differs.
        api.setPara(RequestUtil.buildPara(ParaItem.buildItem(ApiConstant.PARAM_TYPE, ApiConstant.registerPackage),
                ParaItem.buildItem(ApiConstant.packageId, String.valueOf(packageObject.idPackage))));
        api.xRequest();
    }

    /**
     * Encrypts both passwords with AES128 and sends them with the current account's msisdn and
     * type=updateUserInfo. The account on MainApplication must be non-null when this is called. On
     * success the new password is saved locally.
     */
    public void changePassWork(String oldPass, final String newPass, final ActivitiBase context, AddRequestTag tag, final XListener xListener){
        final NewApiBase<Object> api = new NewApiBase<>(ApiConstant.account, Object.class, context, tag);
        // setKey is static, so the key is set on shared state and must come before either encrypt
        // call.
        AES128.setKey("YOUR_AES_KEY_16B");
        // The parameter is overwritten with its encrypted form. From here on only the encrypted
        // old password is used.
        oldPass = AES128.encrypt(oldPass);
        final String newPassEncrypted = AES128.encrypt(newPass);

        api.xListener = new XListener() {
            @Override
            public void onRequestError(String error) {
                context.hideProgressDialog();
                context.showToast(error);

                if (xListener != null) {
                    xListener.onRequestError(error);
                }
            }

            @Override
            public void onFinish(boolean success, String msg, VegaJson data) {
                context.hideProgressDialog();
                if (success) {
                     // Saves the unencrypted new password under the same DataStore key that login
                     // writes.
                     DataStore.getInstance(context).putString(ApiConstant.PARAM_PASS, newPass);
                }
                // Shown on both success and failure.
                context.showToast(msg);

                if (xListener != null) {
                    xListener.onFinish(success, msg, data);
                }
            }

            @Override
            public void onStartRequest() {
                context.showProgressDialog(context.getString(R.string.msg_pass_changing), new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        RequestUtil.getInstant().cancelRequest(api.getRequestTag());
                    }
                });

                if (xListener != null) {
                    xListener.onStartRequest();
                }
            }
        };

        // Dereferences the stored account; a null account throws here before any request is sent.
        api.setPara(RequestUtil.buildPara(ParaItem.buildItem(ApiConstant.PARAM_MSISDN, MainApplication.instance.account.msisdn),
                ParaItem.buildItem(ApiConstant.PARAM_TYPE, "updateUserInfo"),
                ParaItem.buildItem(ApiConstant.PARAM_OLD_PASS, oldPass),
                ParaItem.buildItem(ApiConstant.PARAM_NEW_PASS, newPassEncrypted)
        ));
        api.xRequest();
    }

    /**
     * Asks the server to deliver the password for msisdn with type=getPassword. There is no caller
     * listener, so results are only toasted and used to navigate.
     */
    public void getPassWord(final String msisdn, final ActivitiBase context, AddRequestTag tag){
        final NewApiBase<Object> api = new NewApiBase<>(ApiConstant.account, Object.class, context, tag);
        api.xListener = new XListener() {
            @Override
            public void onStartRequest() {
                context.showProgressDialog(context.getString(R.string.msg_pass_getting), new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        RequestUtil.getInstant().cancelRequest(api.getRequestTag());
                    }
                });
            }

            @Override
            public void onRequestError(String error) {
                context.hideProgressDialog();
                context.showToast(error);
            }

            @Override
            public void onFinish(boolean success, String msg, VegaJson data) {
                context.hideProgressDialog();
                if (success) {
                     if(TextUtils.isEmpty(msg)){
                         context.showToast(R.string.register_passwork);
                     }else
                         context.showToast(msg);
                    // After success the screen is left. If fragments are on the back stack, the
                    // activity's back press pops one, and this branch needs the context to be a
                    // MainActivity. Otherwise the main menu stack handles the back step.
                    if(context.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        ((MainActivity)context).onBackPressed();
                    }
                    else
                        MainMenuStack.getInstant().onbackPress();
                } else {
                    context.showToast(msg);
                }
            }
        };
        api.setPara(RequestUtil.buildPara(ParaItem.buildItem(ApiConstant.PARAM_TYPE, "getPassword"),
                ParaItem.buildItem(ApiConstant.PARAM_MSISDN, msisdn)));
        api.xRequest();
    }

    /**
     * Sends type=logout. On success it clears the stored msisdn and password by writing empty
     * strings and announces the logout. It then resets the menu selection and shows the home page,
     * which requires the context to be a MainActivity. The server message is toasted either way.
     */
    public void logOut(final ActivitiBase context, AddRequestTag tag) {
        final NewApiBase<Object> api = new NewApiBase<>(ApiConstant.account, Object.class, context, tag);
        api.xListener = new XListener() {
            @Override
            public void onStartRequest() {
                context.showProgressDialog(context.getString(R.string.msg_logout_waitting), new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        RequestUtil.getInstant().cancelRequest(api.getRequestTag());
                    }
                });
            }

            @Override
            public void onRequestError(String error) {
                context.hideProgressDialog();
                context.showToast(error);
            }

            @Override
            public void onFinish(boolean success, String msg, VegaJson data) {
                context.hideProgressDialog();

                if (success) {
                    DataStore dataStore = DataStore.getInstance(context);

                    dataStore.putString(ApiConstant.PARAM_MSISDN, "");
                    dataStore.putString(ApiConstant.PARAM_PASS, "");
                    // Sent through Context.sendBroadcast, not LocalBroadcastManager like the
                    // package calls, so only receivers registered that way get it.
                    context.sendBroadcast(new Intent("clip_tong_hop_logout"));
                    MainMenuStack.getInstant().clearListSelected();
                    ((MainActivity) context).showHomePage();
                }
                context.showToast(msg);
            }
        };
        api.setPara(RequestUtil.buildPara(ParaItem.buildItem(ApiConstant.PARAM_TYPE, "logout")));
        api.xRequest();
    }

    /**
     * Logs in with msisdn and the AES-encrypted password, adding the OS name and SDK level. When
     * silent is true the dialog and toasts are skipped, but the caller listener still gets all
     * three callbacks. On success it stores the account, the msisdn, the last login name and the
     * unencrypted password, then broadcasts an account change.
     */
    public void login(final String msisdn, final String pass, final ActivitiBase context, AddRequestTag tag, final XListener listener, final boolean silent) {
        final NewApiBase<Object> api = new NewApiBase<>(ApiConstant.account, Object.class, context, tag);
        new AES128();
        AES128.setKey("YOUR_AES_KEY_16B");
        // Encrypted once, before the request is built; the listener below keeps the original pass
        // for storage.
        final String finalPass = AES128.encrypt(pass);
        api.xListener = new XListener() {
            @Override
            public void onRequestError(String error) {
                if (!silent) {
                    context.hideProgressDialog();
                    context.showToast(error);
                }

                if (listener != null) {
                    listener.onRequestError(error);
                }
            }

            @Override
            public void onFinish(boolean success, String msg, VegaJson data) {
                // Mirrors onStartRequest: the dialog was only shown when not silent.
                if (!silent) {
                    context.hideProgressDialog();
                }
                // Everything is saved before the caller's onFinish runs, so the caller sees the
                // logged-in state.
                if (success) {
                    ((MainApplication) MainApplication.getApplicationInstant()).account = data.to(AccountObject.class);

                    DataStore dataStore = DataStore.getInstance(context);
                    dataStore.putString(ApiConstant.PARAM_MSISDN, msisdn);
                    VegaAccountUtil.saveLastLoginName(msisdn, context);
                    dataStore.putString(ApiConstant.PARAM_PASS, pass);
                    context.sendBroadcast(new Intent("clip_tonghop_changeaccount"));
                }
                if (!silent) {
                    context.showToast(msg);
                }
                if (listener != null) {
                    listener.onFinish(success, msg, data);
                }
            }

            @Override
            public void onStartRequest() {
                if (!silent) {
                    context.showProgressDialog(context.getString(R.string.msg_login_waitting), new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface d) {
                            RequestUtil.getInstant().cancelRequest(api.getRequestTag());
                        }
                    });
                }

                if (listener != null) {
                    listener.onStartRequest();
                }
            }
        };

        // os_version is the SDK level as text, for example 28 becomes "28".
        api.setPara(RequestUtil.buildPara(ParaItem.buildItem(ApiConstant.PARAM_TYPE, "login"),
                ParaItem.buildItem(ApiConstant.PARAM_MSISDN, msisdn),
                ParaItem.buildItem(ApiConstant.PARAM_PASS, finalPass),
                ParaItem.buildItem(ApiConstant.PARAM_OS, "android"),
                ParaItem.buildItem(ApiConstant.PARAM_OS_VERSION, String.valueOf(Build.VERSION.SDK_INT))));
        api.xRequest();
    }

    /**
     * Shorthand for a non-silent login with no caller listener.
     */
    public void login(final String msisdn, String pass, final ActivitiBase context, AddRequestTag tag) {
        login(msisdn, pass, context, tag, null, false);
    }

    /**
     * Entry point of device validation; every argument must be non-null because the listener is
     * called without checks. It only starts the first step.
     */
    public void validateDevice(@NonNull XListener listener, @NonNull AddRequestTag tag, @NonNull ActivitiBase context) {
        requestPublicKey(listener, context, tag);
    }

    /**
     * Step one: requests a public key with no parameters. On success data.data is handed to
     * validateWithKey. On failure the listener gets onFinish(false) and the second step never
     * runs. The caller's onStartRequest fires here only once for the whole chain.
     */
    private void requestPublicKey(@NonNull final XListener listener, final ActivitiBase context, final AddRequestTag tag) {
        NewApiBase<Object> api = new NewApiBase<>(ApiConstant.GET_RANDOM_KEY, Object.class, context, tag);
        api.xListener = new XListener() {
            @Override
            public void onStartRequest() {
                listener.onStartRequest();
            }

            @Override
            public void onRequestError(String error) {
                listener.onRequestError(error);
            }

            @Override
            public void onFinish(boolean success, String msg, VegaJson data) {
                if (success) {
                    String publicKey = data.data;
                    validateWithKey(publicKey, listener, tag, context);
                } else {
                    listener.onFinish(false, msg, data);
                }
            }
        };
        api.xRequest();
    }

    private void validateWithKey(@NonNull String key, @NonNull final XListener listener, AddRequestTag tag,  ActivitiBase context) {

        NewApiBase<Object> api = new NewApiBase<>(ApiConstant.VALIDATE_DEVICE, Object.class, context, tag);
        api.xListener = new XListener() {
            // Left empty so the caller does not receive a second start for the chained request.
            @Override
            public void onStartRequest() {
            }

            @Override
            public void onRequestError(String error) {
                listener.onRequestError(error);
            }

            @Override
            public void onFinish(boolean success, String msg, VegaJson data) {
                listener.onFinish(success, msg, data);
            }
        };

        // The device id is sent as device_id but is not part of the hash.
        String deviceId = GAAndGCMUtil.getDeviceId(context);

        // The app version becomes a string and goes both into the hash and into client_version.
        String clientVersion = String.valueOf(GcmSharePreferenUtil.getAppVersion(context));
        String first = ApiConstant.FIRST_PRIVATE;
        String imei = deviceId;
        String os = "android";
        String publicKey = key;

        // The hash input is FIRST_PRIVATE, then the public key, then the client version, then
        // "android", with no separators. For example, with key "k1" and version 12 the tail is
        // "k112android". The server side has to concatenate in this same order.
        StringBuilder builder = new StringBuilder();

        builder.append(first);
        builder.append(publicKey);
        builder.append(clientVersion);
        builder.append(os);

        String unencryptedHashKey = builder.toString();

        // The joined string is hashed with Utils.encodeMd5, and only the hash is sent, not its
        // input.
        String encryptedHashKey = Utils.encodeMd5(unencryptedHashKey);
        // Assigns paras directly, as doIdentify does, instead of calling setPara.
        api.paras = RequestUtil.buildPara(ParaItem.buildItem(ApiConstant.PARAM_HASH_KEY, encryptedHashKey),
                ParaItem.buildItem(ApiConstant.PARAM_CLIENT_VERSION, clientVersion),
                ParaItem.buildItem(ApiConstant.PARAM_CLIENT_PROFILE, "android"),
                ParaItem.buildItem(ApiConstant.PARAM_DEVICE_ID, imei)
        );
        api.xRequest();
    }
}
