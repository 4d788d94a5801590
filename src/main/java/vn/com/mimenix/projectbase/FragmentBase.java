package vn.com.mimenix.projectbase;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import vn.com.mimenix.projectbase.model.VegaMediaObject;
import vn.com.mimenix.projectbase.network.api.AddRequestTag;
import vn.com.mimenix.projectbase.network.api.AddRequestUtil;
import vn.com.mimenix.projectbase.util.SoftKeyboardUtils;

/**
 * Fragment base that keeps its inflated view and owns a request util cancelled on destroy.
 */
public abstract class FragmentBase extends Fragment implements AddRequestTag {

    public AddRequestUtil addRequestUtil;
    protected View root;
    protected int lastType;
    protected VegaMediaObject lastObject;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated once and reused across view recreation. It is detached from its
        // previous parent before being returned again.
        if (root == null) {
            root = inflater.inflate(getLayoutId(), container, false);
            root.setClickable(isFragmentClickAble());
            initViewObject();
        } else {
            if (root.getParent() != null) {
                ((ViewGroup) root.getParent()).removeView(root);
            }
        }

        return root;
    }

    /**
     * dành cho update current bundle
     *
     * @param bundle
     * @return true update successfull otherwishes false
     */
    public boolean updateBundle(Bundle bundle) {
        return false;
    }

    /**
     * dành cho callback lại cho các class trên để cập nhật object nếu có
     * sau khi change type cho object
     *
     * @param object
     * @param newType
     */
    public void changeTypeForMedia(VegaMediaObject object, int newType) {
        changeTypeForMedia(object, newType, true);
    }

    /**
     * @param object      la Media object xachs gui tu ngoai vo
     * @param newType     type moi
     * @param isCacheType true là gán type cũ, còn false là ko gán
     */
    public void changeTypeForMedia(VegaMediaObject object, int newType, boolean isCacheType) {
        // Only the last object and its old type are remembered, and only when isCacheType is true.
        // resetMediaType restores them.
        if (isCacheType) {
            lastType = object.getViewType();
            lastObject = object;
        }
        object.setViewType(newType);
    }

    public boolean isFragmentVisible() {
        return root != null && root.isShown();
    }

    public void setFragmentVisible(boolean isVisible) {
        if (root != null) {
            if (isVisible)
                root.setVisibility(View.VISIBLE);
            else
                root.setVisibility(View.GONE);
        }
    }

    protected boolean isFragmentClickAble() {
        return true;
    }

    /**
     * khi ở màn full, và back ra resetMediaType
     */
    public void resetMediaType() {
        // A lastType of 0 or below is treated as nothing to restore.
        if (lastType > 0 && lastObject != null) {
            lastObject.setViewType(lastType);
        }
    }

    @Override
    public void onDestroy() {
        // Requests are cancelled and the cached media type is restored before super.onDestroy.
        if (addRequestUtil != null) {
            addRequestUtil.cancelAllRequest();
        }
        resetMediaType();
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected abstract void initViewObject();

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

    public ActivitiBase getActivityBase() {
        FragmentActivity activity = getActivity();
        return activity != null ? (ActivitiBase) activity : null;
    }

    /**
     * View whant request softKeyboard
     */
    protected View getViewRequestSoftKeyboard() {
        return null;
    }

    /**
     * return true when show hide Keyboard for some screen
     */
    protected boolean isNeedHandleSoftKeyboardShowHide() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. It shows the keyboard for the returned view, or hides it when that
        // view is null.
        if (!getActivity().isFinishing() && isNeedHandleSoftKeyboardShowHide()) {
            View viewRequestShowSoftKeyboard = getViewRequestSoftKeyboard();
            if (viewRequestShowSoftKeyboard != null) {
                SoftKeyboardUtils.showSoftKeyboard(getActivity(), viewRequestShowSoftKeyboard);
            } else {
                SoftKeyboardUtils.hideSoftKeyboard(getActivity());
            }
        }
    }


    /**
     * call this when even fragment attach from up (not finish when is addToBackStack) or fragment detech from down (not finish)
     */
    public void updateActionBarWhenBackstackChange() {

    }

    /**
     * < pre >
     * <p/>
     * return : false when not handle event back
     * true when you handle event back
     * <p/>
     * < /pre >
     */
    public boolean onBackPress() {
        return false;
    }

    public boolean onNavigationClick() {
        return false;
    }

}
