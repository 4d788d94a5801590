/*
 * A marker item for the home slide block with no fields of its own. It always renders as a
 * HomeSlideHolder on item_home_auto_slide, a layout shared with the two channel slide items.
 */
package vn.com.mimenix.video.cliptonghop.model;

import android.view.ViewGroup;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.model.VegaMediaObject;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.viewholder.HomeSlideHolder;

public class HomeSlideObject extends VegaMediaObject{

    @Override
    public BaseViewHolder<?> getViewItemViewHolder(int viewType, ViewGroup parent) {
        return new HomeSlideHolder(parent);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_home_auto_slide;
    }
}
