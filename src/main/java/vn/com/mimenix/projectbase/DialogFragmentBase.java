/*
 * Gives dialog fragments a view that is inflated once and kept across view recreations. Subclasses
 * supply the layout id and find their child views in initViewObject.
 */
package vn.com.mimenix.projectbase;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class DialogFragmentBase extends DialogFragment {

    protected View root;

    protected abstract int getLayoutId();

    protected abstract void initViewObject();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (root == null) {
            root = inflater.inflate(getLayoutId(), container, false);
            root.setClickable(true);
            initViewObject();
        } else {
            // Later calls return the same root, first removing it from its previous parent,
            // because a view can have only one parent.
            if (root.getParent() != null) {
                ((ViewGroup) root.getParent()).removeView(root);
            }
        }

        return root;
    }

    public ActivitiBase getActivityBase() {
        FragmentActivity activity = getActivity();
        // The cast throws ClassCastException when the host activity is not an ActivitiBase.
        return activity != null ? (ActivitiBase) activity : null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
