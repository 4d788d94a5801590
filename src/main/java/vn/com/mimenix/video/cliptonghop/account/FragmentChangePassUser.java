/*
 * Change-password form with three fields: current, new and repeated new password. Both the button
 * and the keyboard Done action on the last field run submitChange. It checks the fields in a fixed
 * order and stops at the first failure with a toast. Only when all checks pass does
 * AccountApi.changePassWork send the current and new passwords. A successful reply clears all
 * three fields; request errors get no handling in this class.
 */
package vn.com.mimenix.video.cliptonghop.account;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import vn.com.mimenix.projectbase.network.VegaJson;
import vn.com.mimenix.projectbase.network.api.XListener;
import vn.com.mimenix.projectbase.util.EditTextUtil;
import vn.com.mimenix.projectbase.util.SoftKeyboardUtils;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.VideoFragmentBase;
import vn.com.mimenix.video.cliptonghop.api.AccountApi;
import vn.com.mimenix.video.cliptonghop.utils.AccountInfoValidator;

public class FragmentChangePassUser extends VideoFragmentBase {

    protected EditText editPassNow;
    protected EditText editPassNew;
    protected EditText editPassAgain;
    protected Button btnUpdate;
    /**
     * Snapshots of the field texts taken at each submit; checkPasswordsMatch compares passNew and
     * passAgain from here, so they must be read first.
     */
    protected String passNow;
    protected String passNew;
    protected String passAgain;

    @Override
    protected int getLayoutId() {
        return R.layout.change_pass_fragment;
    }

    @Override
    protected void initViewObject() {
        editPassNow = (EditText) root.findViewById(R.id.editPassNow);
        editPassNew = (EditText) root.findViewById(R.id.editPassNew);
        editPassAgain = (EditText) root.findViewById(R.id.editPassAgain);
        // Done on the last field submits, and returning true consumes the action; other actions
        // fall through to the default handling.
        editPassAgain
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int id,
                            KeyEvent keyEvent) {
                        if (id == EditorInfo.IME_ACTION_DONE) {
                            submitChange();
                            return true;
                        }
                        return false;
                    }
                });

        EditTextUtil.fixFontPasswordType(editPassNow);
        EditTextUtil.fixFontPasswordType(editPassNew);
        EditTextUtil.fixFontPasswordType(editPassAgain);

        btnUpdate = (Button) root.findViewById(R.id.btnUpdate);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitChange();
            }
        });
    }

    private void submitChange() {
        passNow = editPassNow.getText().toString();
        passNew = editPassNew.getText().toString();
        passAgain = editPassAgain.getText().toString();
        // The checks run in this order: current not empty, new present and valid, repeat present
        // and valid, then new equals repeat. For example, new "abc12345" and repeat "abc12346"
        // pass the first three checks if the validator accepts both, then fail the match with
        // msg_new_pwd_reenter_fail.
        if (validateNotEmpty(passNow, editPassNow,
                getString(R.string.msg_old_pwd_empty))) {
            if (validatePassword(passNew, editPassNew,
                    getString(R.string.msg_pwd_short),
                    getString(R.string.msg_new_pwd_empty))) {
                // The repeat field uses msg_new_pwd_reenter_fail for a format failure too, the
                // same text shown for a mismatch.
                if (validatePassword(passAgain, editPassAgain,
                        getString(R.string.msg_new_pwd_reenter_fail),
                        getString(R.string.msg_new_pwd_reenter_empty))) {
                    if (checkPasswordsMatch()) {
                        XListener listenerResult = new XListener() {

                            @Override
                            public void onStartRequest() {
                            }

                            @Override
                            public void onRequestError(String error) {
                            }

                            @Override
                            public void onFinish(boolean success, String msg,
                                    VegaJson data) {
                                // Fields are cleared only on success, so after a failed change the
                                // user can correct the input and resend without retyping.
                                if (success) {
                                    editPassAgain.setText(null);
                                    editPassNew.setText(null);
                                    editPassNow.setText(null);
                                }

                            }
                        };
                        // Only the current and new passwords are sent; the repeat is checked only
                        // locally.
                        new AccountApi().changePassWork(passNow, passNew,
                                getActivityBase(), this, listenerResult);
                    }
                }
            }
        }
    }

    /**
     * Used for the current password. On empty input it shows the message and opens the keyboard on
     * that field, unlike validatePassword, which only moves focus.
     */
    private boolean validateNotEmpty(String pass, EditText editText, String msg) {
        if (TextUtils.isEmpty(pass)) {
            getActivityBase().showToast(msg);
            SoftKeyboardUtils.showSoftKeyboard(getActivity(), editText);
            return false;
        }
        return true;
    }

    /**
     * Empty input gets msgEmpty; otherwise any nonzero code from AccountInfoValidator.validate
     * counts as invalid and gets msgError. Either way focus moves to the field and false stops the
     * submit.
     */
    private boolean validatePassword(String pass, EditText editText,
            String msgError, String msgEmpty) {
        if (TextUtils.isEmpty(pass)) {
            getActivityBase().showToast(msgEmpty);
            editText.requestFocus();
            return false;
        } else if (AccountInfoValidator.validate(pass) != 0) {
            getActivityBase().showToast(msgError);
            editText.requestFocus();
            return false;
        }
        return true;
    }

    private boolean checkPasswordsMatch() {
        // TextUtils.equals treats two nulls as equal and compares case-sensitively.
        if (!TextUtils.equals(passNew, passAgain)) {
            getActivityBase().showToast(
                    getString(R.string.msg_new_pwd_reenter_fail));
            return false;
        } else {
            return true;
        }
    }

}
