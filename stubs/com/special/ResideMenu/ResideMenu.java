/*
 * Stand-in for the ResideMenu library (com.special.ResideMenu), which can't be had. A small working
 * side menu with only the members MainActivity calls: it wraps the activity's content, lists the
 * menu items in a RecyclerView through the project's own RecyleViewAdapterLoadMoreReBuild, opens
 * by scaling the content aside and closes again. There are no swipe gestures.
 */
package com.special.ResideMenu;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

import vn.com.mimenix.projectbase.adapter.RecyleViewAdapterLoadMoreReBuild;
import vn.com.mimenix.projectbase.model.VegaMediaObject;
import vn.com.mimenix.video.cliptonghop.menu.VideoMenuObject;

public class ResideMenu extends FrameLayout {
    private final RecyclerView menuList;
    private RecyleViewAdapterLoadMoreReBuild<VegaMediaObject> adapter;
    private View content;
    private float scaleValue = 0.5f;
    private boolean opened = false;

    public ResideMenu(Activity activity, ArrayList<VideoMenuObject> menuItems) {
        super(activity);
        menuList = new RecyclerView(activity);
        menuList.setLayoutManager(new LinearLayoutManager(activity));
        menuList.setVisibility(GONE);
        updateMenuData(menuItems);
    }

    /**
     * Moves the decor view's content into this layout, with the menu above it.
     */
    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        addView(menuList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        decor.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Scale of the content while the menu is open; the menu takes the width that it frees.
     */
    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
    }

    /**
     * Swipe gestures are not supported, so every direction is already disabled.
     */
    public void setSwipeDirectionDisable(int direction) {
    }

    public void setBackground(int resId) {
        setBackgroundResource(resId);
    }

    /**
     * Shows the menu on the left and shrinks the content towards the right edge.
     */
    public void openMenu(int direction) {
        opened = true;
        content.setPivotX(getWidth());
        content.setPivotY(getHeight() / 2f);
        content.setScaleX(scaleValue);
        content.setScaleY(scaleValue);
        ((LayoutParams) menuList.getLayoutParams()).rightMargin = (int) (getWidth() * scaleValue);
        menuList.setVisibility(VISIBLE);
        menuList.requestLayout();
    }

    public void closeMenu() {
        opened = false;
        menuList.setVisibility(GONE);
        content.setScaleX(1f);
        content.setScaleY(1f);
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * Rebuilds the adapter over a copy of the given items.
     */
    public void updateMenuData(ArrayList<VideoMenuObject> menuItems) {
        adapter = new RecyleViewAdapterLoadMoreReBuild<VegaMediaObject>(getContext(),
                new ArrayList<VegaMediaObject>(menuItems));
        adapter.setCanLoadMore(false).setShowWarningNodata(false).setShowErrorWhenloadingFail(false)
                .setMarginItemAll(0);
        adapter.setIsListVertical(true);
        menuList.setAdapter(adapter);
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * While the menu is open, a touch on the content beside it closes the menu and goes no further.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (opened && ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && ev.getX() >= getWidth() * (1 - scaleValue)) {
            closeMenu();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
