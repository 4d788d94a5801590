/*
 * A home-screen row that wraps one channel or category, always rendered as a HomeChanelHolder on
 * item_home_chanel.
 */
package vn.com.mimenix.video.cliptonghop.model;

import android.view.ViewGroup;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.model.VegaMediaObject;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.viewholder.HomeChanelHolder;

public class HomeChanelObject extends VegaMediaObject {
    /**
     * Declared as the base type, so any VegaMediaObject can be stored here.
     */
    public VegaMediaObject channelOrCategory;
    @Override
    public BaseViewHolder<?> getViewItemViewHolder(int viewType, ViewGroup parent) {
        return new HomeChanelHolder(parent);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_home_chanel;
    }
}
