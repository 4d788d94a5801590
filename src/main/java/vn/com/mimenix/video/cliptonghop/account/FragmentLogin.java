/*
 * Login screen whose phone field is prefilled with the last login name. The login button or Done
 * on the password field runs submitLogin, which checks phone then password for emptiness, hides
 * the keyboard and calls AccountApi.login with loginListener. On success the screen leaves by
 * popping the activity back stack or, when that is empty, the MainMenuStack. Two linked texts
 * either open password retrieval as a detail screen or send a fixed SMS.
 */
package vn.com.mimenix.video.cliptonghop.account;

import android.content.Context;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import vn.com.mimenix.projectbase.mainMenu.MainMenuStack;
import vn.com.mimenix.projectbase.network.VegaJson;
import vn.com.mimenix.projectbase.network.api.XListener;
import vn.com.mimenix.projectbase.util.EditTextUtil;
import vn.com.mimenix.projectbase.util.SoftKeyboardUtils;
import vn.com.mimenix.projectbase.util.VegaAccountUtil;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.MainActivity;
import vn.com.mimenix.video.cliptonghop.VideoFragmentBase;
import vn.com.mimenix.video.cliptonghop.api.AccountApi;

public class FragmentLogin extends VideoFragmentBase {

    /**
     * Accepts any bundle by returning true without reading it.
     */
    @Override
    public boolean updateBundle(Bundle bundle) {
        return true;
    }

    private EditText phoneEdit;
    private EditText passwordEdit;
    private TextView registerPassText;
    private TextView smsText;
    private Button loginButton;
    /**
     * Copied from the fields by submitLogin and read by requestLogin.
     */
    private String phone;
    private String password;

    @Override
    protected int getLayoutId() {
        return R.layout.login;
    }

    @Override
    protected void initViewObject() {
        ((MainActivity) getActivity()).setActionBarTitle(
                getString(R.string.button_login), true);
        registerPassText = (TextView) root
                .findViewById(R.id.txtRegisterPassWork);
        smsText = (TextView) root.findViewById(R.id.txtSMS);
        phoneEdit = (EditText) root.findViewById(R.id.editPhone);
        passwordEdit = (EditText) root.findViewById(R.id.editPass);
        // Prefills the phone field with the last login name kept by VegaAccountUtil.
        String lastPhone = VegaAccountUtil.getLastLoginName(getActivity());
        phoneEdit.setText(lastPhone);
        // Done on the password field submits; true consumes the action, and other actions are left
        // to the default handling.
        passwordEdit
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int id,
                            KeyEvent keyEvent) {
                        if (id == EditorInfo.IME_ACTION_DONE) {
                            submitLogin();
                            return true;
                        }
                        return false;
                    }
                });
        EditTextUtil.fixFontPasswordType(passwordEdit);
        // Both linked texts render their string resources as HTML.
        registerPassText.setText(
                Html.fromHtml(getString(R.string.register_pass)),
                TextView.BufferType.SPANNABLE);
        smsText.setText(Html.fromHtml(getString(R.string.register_sms)),
                TextView.BufferType.SPANNABLE);
        loginButton = (Button) root.findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLogin();
            }
        });
        registerPassText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showDetailScreen(new FragmentPasswordRetrieval(), null);
            }
        });
        smsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the fixed text directly through SmsManager, with no compose screen shown.
                sendSms("9234", "MK");
            }
        });
    }

    private void sendSms(String number, String text) {
        SmsManager smsManager = SmsManager.getDefault();
        // No sent or delivery intents are given, so the outcome is not reported back.
        smsManager.sendTextMessage(number, null, text, null, null);
    }

    private void submitLogin() {
        phone = phoneEdit.getText().toString();
        password = passwordEdit.getText().toString();
        // The checks stop at the first empty field, which gets a toast and the keyboard.
        if (validateNotEmpty(phone, phoneEdit, getString(R.string.msg_phone_empty))) {
            if (validateNotEmpty(password, passwordEdit,
                    getString(R.string.msg_pwd_empty))) {
                // The keyboard is hidden only after both fields pass, just before the request.
                hideKeyboard();
                requestLogin();
            }
        }
    }

    private void hideKeyboard() {
        View view = getActivity().getCurrentFocus();
        // With no focused view there is no window token, so nothing is done.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private boolean validateNotEmpty(String pass, EditText editText, String msg) {
        if (TextUtils.isEmpty(pass)) {
            getActivityBase().showToast(msg);
            SoftKeyboardUtils.showSoftKeyboard(getActivity(), editText);
            return false;
        }
        return true;
    }

    private XListener loginListener = new XListener() {

        @Override
        public void onStartRequest() {
        }

        @Override
        public void onRequestError(String error) {
        }

        @Override
        public void onFinish(boolean success, String msg, VegaJson data) {
            // Errors and failed logins keep the screen open. On success it closes through the
            // activity's back handling when the support back stack has entries, and through
            // MainMenuStack otherwise.
            if (success) {
            	if (getActivity().getSupportFragmentManager()
            			.getBackStackEntryCount() > 0) {
            		((MainActivity) getActivity()).onBackPressed();
            	} else
            		MainMenuStack.getInstant().onbackPress();
            }
        }
    };

    private void requestLogin() {
        new AccountApi().login(phone, password, getActivityBase(), this,
                loginListener, false);
    }

    @Override
    public void onResume() {
        // Restores the login title each time the screen comes back to the foreground.
        super.onResume();
        ((MainActivity) getActivity()).setActionBarTitle(
                getString(R.string.button_login), true);
    }
}
