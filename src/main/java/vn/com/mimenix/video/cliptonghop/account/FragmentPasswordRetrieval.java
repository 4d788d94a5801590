/*
 * Password retrieval screen that works from a phone number. The field starts with the last login
 * name. The button and the keyboard's Done action both lead to requestPassword, which rejects an
 * empty entry and otherwise hands the number to AccountApi.getPassWord. The soft keyboard is
 * hidden when the field loses focus.
 */
package vn.com.mimenix.video.cliptonghop.account;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import vn.com.mimenix.projectbase.util.VegaAccountUtil;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.MainActivity;
import vn.com.mimenix.video.cliptonghop.VideoFragmentBase;
import vn.com.mimenix.video.cliptonghop.api.AccountApi;

public class FragmentPasswordRetrieval extends VideoFragmentBase {
    private EditText phoneNumberEdit;
    private Button retrieveButton;

    /**
     * Hides the soft keyboard using the window token of the given view, with no extra flags.
     */
    public void hideKeyboard(View view) {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected int getLayoutId() {
        return R.layout.password_retrieval;
    }

    protected void initViewObject() {
        ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.btn_forgot_pass), true);
        this.phoneNumberEdit = (EditText) this.root.findViewById(R.id.editPhoneNumber);
        // Prefills the field with the last login name, so the number from the previous login is
        // ready to submit.
        this.phoneNumberEdit.setText(VegaAccountUtil.getLastLoginName(getActivity()));
        this.phoneNumberEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // Only losing focus hides the keyboard; gaining focus leaves the keyboard to the
                // system.
                if (!hasFocus) {
                    FragmentPasswordRetrieval.this.hideKeyboard(v);
                }
            }
        });
        this.phoneNumberEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any action other than IME Done returns false and keeps its default handling.
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }
                FragmentPasswordRetrieval.this.requestPassword();
                return true;
            }
        });
        this.retrieveButton = (Button) this.root.findViewById(R.id.btnLayLaiMatKhau);
        this.retrieveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentPasswordRetrieval.this.requestPassword();
            }
        });
    }

    private void requestPassword() {
        String phoneNumber = this.phoneNumberEdit.getText().toString();
        // Only an exactly empty string is rejected with a toast. Spaces are not trimmed, so an
        // input of " " still goes on to the request.
        if (phoneNumber.equals("")) {
            Toast.makeText(getActivity(), "Bạn chưa nhập số điện thoại! ", Toast.LENGTH_SHORT).show();
            return;
        }
        // A new AccountApi is created for each request and receives this fragment along with the
        // activity.
        new AccountApi().getPassWord(phoneNumber, getActivityBase(), this);
    }

    /**
     * Restores the forgot-password title each time the screen comes back to the front.
     */
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.btn_forgot_pass), true);
    }
}
