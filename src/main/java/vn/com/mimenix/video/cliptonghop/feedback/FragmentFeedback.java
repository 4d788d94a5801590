/*
 * Collects a feedback title and body and posts them to "media/" with type=feedback. Tapping send
 * reads both fields, checks that each is non-empty and stops at the first empty one. Only then
 * does it hide the keyboard and send the request. A cancellable progress dialog covers the
 * request, and the result is reported by toast.
 */
package vn.com.mimenix.video.cliptonghop.feedback;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import vn.com.mimenix.projectbase.ActivitiBase;
import vn.com.mimenix.projectbase.network.VegaJson;
import vn.com.mimenix.projectbase.network.api.NewApiBase;
import vn.com.mimenix.projectbase.network.api.ParaItem;
import vn.com.mimenix.projectbase.network.api.RequestUtil;
import vn.com.mimenix.projectbase.network.api.XListener;
import vn.com.mimenix.projectbase.util.SoftKeyboardUtils;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.MainActivity;
import vn.com.mimenix.video.cliptonghop.VideoFragmentBase;

public class FragmentFeedback extends VideoFragmentBase {
    private EditText titleInput;
    private EditText contentInput;
    private Button sendButton;
    /**
     * Snapshots taken in sendFeedback and read later by postFeedback when it builds the
     * parameters, so edits made after tapping send are not posted.
     */
    private String titleText;
    private String contentText;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_feedback;
    }

    @Override
    protected void initViewObject() {
        ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.feedback), true);
        titleInput = (EditText) root.findViewById(R.id.edit_title);
        contentInput = (EditText) root.findViewById(R.id.edit_content);
        sendButton = (Button) root.findViewById(R.id.btn_send_feedback);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });
    }

    private void sendFeedback() {
        titleText = titleInput.getText().toString();
        contentText = contentInput.getText().toString();
        // The && short-circuits, so an empty title stops validation before the content is checked,
        // and only one toast and keyboard prompt appear.
        if (validateInput(titleText, titleInput, getString(R.string.msg_title_empty))
                && validateInput(contentText, contentInput, getString(R.string.msg_content_empty))) {
            // The keyboard is hidden only once both fields pass, just before the request starts.
            hideKeyboard();
            postFeedback();
        }
    }

    private void postFeedback() {
        final NewApiBase<Object> api = new NewApiBase<Object>("media/", Object.class, (MainActivity) getActivity(), this);
        api.xListener = new XListener() {
            @Override
            public void onStartRequest() {
                ((ActivitiBase) getActivity()).showProgressDialog(getActivity().getString(R.string.msg_server_connecting), true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the "connecting" dialog cancels the pending request through
                        // the tag of this fragment.
                        RequestUtil.getInstant().cancelRequest(api.getRequestTag());
                    }
                });

            }

            @Override
            public void onRequestError(String erroNoti) {
                ((MainActivity) getActivity()).hideProgressDialog();
                ((MainActivity) getActivity()).showToast(erroNoti);
            }

            @Override
            public void onFinish(boolean isSuccess, String notification, VegaJson vegaJson) {
                ((MainActivity) getActivity()).hideProgressDialog();
                // On success the server's own notification text is shown. On failure that text is
                // ignored and a fixed message is shown instead.
                if (isSuccess) {
                    ((MainActivity) getActivity()).showToast(notification);
                } else {
                    ((MainActivity) getActivity()).showToast("Gửi nội dung không thành công");
                }
            }
        };
        // For title "Hi" and content "Ok", the parameters are type=feedback, title=Hi and
        // content=Ok.
        api.paras = RequestUtil.buildPara(ParaItem.buildItem("type", "feedback"),
                ParaItem.buildItem("title", titleText),
                ParaItem.buildItem("content", contentText));
        api.needCache = false;
        api.xRequest();

    }

    /**
     * TextUtils.isEmpty is true only for null or "", so a field holding just spaces passes. On
     * failure, the keyboard is opened on the offending field so the user can type right away.
     */
    private boolean validateInput(String input, EditText editText, String errorMsg) {
        if (TextUtils.isEmpty(input)) {
            getActivityBase().showToast(errorMsg);
            SoftKeyboardUtils.showSoftKeyboard(getActivity(), editText);
            return false;
        } else {
            return true;
        }
    }

    private void hideKeyboard() {
        // If no view has focus, there is no window token to use, so nothing is hidden.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Reapplies the feedback title whenever the fragment resumes.
     */
    @Override
    public void onResume() {
        ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.feedback), true);
        super.onResume();
    }

}
