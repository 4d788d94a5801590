/*
 * A marker item for the home screen's hot-tag block. It carries no data of its own and always
 * renders as a HomeHotTagHolder on home_hot_tag, whatever viewType is passed.
 */
package vn.com.mimenix.video.cliptonghop.model;

import android.view.ViewGroup;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.model.VegaMediaObject;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.viewholder.HomeHotTagHolder;

public class HomeHotTagObject extends VegaMediaObject {

    @Override
    public BaseViewHolder<?> getViewItemViewHolder(int viewType, ViewGroup parent) {
        return new HomeHotTagHolder(parent);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.home_hot_tag;
    }
}
