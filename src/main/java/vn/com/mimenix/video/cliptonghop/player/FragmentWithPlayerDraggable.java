/*
 * Base for detail screens whose layout holds a video view inside a DraggableView that can be
 * minimized, maximized or swiped away, with an info list below. Subclasses supply player; while it
 * is null, full-screen checks answer false and drag callbacks skip MainActivity's mini-player
 * updates. updateBundle resizes the draggable top view for the full_screen and nomal_screen flags
 * that FragmentPlayer also sends.
 */
package vn.com.mimenix.video.cliptonghop.player;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.github.pedrovgs.DraggableListener;
import com.github.pedrovgs.DraggableView;

import vn.com.mimenix.projectbase.util.DeviceUtil;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.MainActivity;
import vn.com.mimenix.video.cliptonghop.VideoFragmentBase;

public abstract class FragmentWithPlayerDraggable extends VideoFragmentBase {

    protected DraggableView dragableView;

    /**
     * Set by subclasses; every use here checks it first, directly or through isFullScreen.
     */
    protected FragmentPlayer player;
    protected RecyclerView listInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_detail;
    }

    /**
     * False whenever no player is set.
     */
    public boolean isFullScreen() {
        if (player != null && player.vegaVideoView.isFullScreen()) {
            return true;
        }
        return false;
    }

    /**
     * Leaves full screen only when in it; otherwise nothing changes.
     */
    public void changeToPotraitScreen() {
        if (isFullScreen()) {
            player.showNomalScreen();
        }
    }

    /** Once the device has turned, the player takes the new screen's sizes. */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In normal mode the 16:9 top height is recomputed from the new width through
        // updateBundle.
        if (isFullScreen()) {
            player.showFullScreen();
        } else if (player != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("nomal_screen", true);
            updateBundle(bundle);
        }
    }

    @Override
    public void onDetach() {
        // Leaving this screen returns the activity to portrait, also when it was left in landscape
        // full screen.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onDetach();
    }

    @Override
    protected void initViewObject() {
        listInfo = (RecyclerView) root.findViewById(R.id.list_video_infor);
        dragableView = (DraggableView) root.findViewById(R.id.draggable_view);
        dragableView.setDraggableListener(draggableListener);
        // A tap on the minimized video expands it; while maximized the tap does nothing here.
        dragableView.findViewById(R.id.video_view).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dragableView.isMinimized()) {
                    dragableView.maximize();
                }
            }
        });
    }

    public boolean isFragmentMaximized() {
        return dragableView.isMaximized();
    }

    public boolean isFragmentMinimized() {
        return dragableView.isMinimized();
    }

    public void maximized() {
        dragableView.maximize();
    }

    public void minimize() {
        // Finds the player through the child fragment manager rather than the player field, hides
        // its view, then minimizes and lets MainActivity recheck its notification view.
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.video_view);
        if (fragment != null && fragment instanceof FragmentPlayer) {
            ((FragmentPlayer) fragment).vegaVideoView.hide();
        }
        dragableView.minimize();
        ((MainActivity) getActivity()).checkViewShowNotification();
    }

    @Override
    public boolean updateBundle(Bundle extras) {

        boolean needReLoadBundle = false;
        // Full screen fills the parent and disables dragging, so a swipe cannot minimize the
        // video. Returns true only for the "full_screen" and "nomal_screen" keys. The draggable
        // view lays its top view out at the height it is given (else the first one it measured).
        if (extras.getBoolean("full_screen")) {
            dragableView.setTopViewHeight(DeviceUtil.getScreenHeight(getActivity()));
            dragableView.findViewById(R.id.video_view).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            dragableView.findViewById(R.id.video_view).getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            dragableView.setEnabled(false);
            needReLoadBundle = true;
        } else if (extras.getBoolean("nomal_screen")) {
            // Integer 16:9 height from the width: a 1080 width gives 1080 * 9 / 16 = 607, with the
            // fraction dropped.
            dragableView.setTopViewHeight(DeviceUtil.getScreenWidth(getActivity()) * 9 / 16);
            dragableView.findViewById(R.id.video_view).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            dragableView.findViewById(R.id.video_view).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dragableView.setEnabled(true);
            needReLoadBundle = true;
        }
        return needReLoadBundle;
    }

    /**
     * Tells MainActivity whether the player is minimized; a swipe off either side removes this
     * fragment and reports it as not minimized.
     */
    private DraggableListener draggableListener = new DraggableListener() {

        @Override
        public void onMaximized() {
            if (player != null) {
                ((MainActivity) getActivity()).onPlayerMini(false);
            }
        }

        @Override
        public void onMinimized() {
            if (player != null) {
                player.vegaVideoView.hide();
                ((MainActivity) getActivity()).onPlayerMini(true);
            }
        }

        @Override
        public void onClosedToLeft() {
            getActivityBase().getSupportFragmentManager().beginTransaction().remove(FragmentWithPlayerDraggable.this)
                    .commit();
            if (player != null) {
                ((MainActivity) getActivity()).onPlayerMini(false);
            }
        }

        @Override
        public void onClosedToRight() {
            getActivityBase().getSupportFragmentManager().beginTransaction().remove(FragmentWithPlayerDraggable.this)
                    .commit();
            if (player != null) {
                ((MainActivity) getActivity()).onPlayerMini(false);
            }
        }

        public void onViewClosed() {

        }

        public void onOffsetDraggedListener(int arg0, int arg1, boolean arg2) {

        }
    };

}
