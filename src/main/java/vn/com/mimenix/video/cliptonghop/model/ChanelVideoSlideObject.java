/*
 * A list item for a video-channel slide, tagged with idVideoChanel. It renders as a
 * ChanelVideoSlideHolder on item_home_auto_slide, sharing that layout with the channel and home
 * slide items.
 */
package vn.com.mimenix.video.cliptonghop.model;

import android.view.ViewGroup;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.model.VegaMediaObject;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.viewholder.ChanelVideoSlideHolder;

public class ChanelVideoSlideObject extends VegaMediaObject{
    public int idVideoChanel;

    public int getIdVideoChanel() {
        return idVideoChanel;
    }

    public void setIdVideoChanel(int idVideoChanel) {
        this.idVideoChanel = idVideoChanel;
    }

    /**
     * Ignores viewType, so the holder is fixed for this item type.
     */
    @Override
    public BaseViewHolder<?> getViewItemViewHolder(int viewType, ViewGroup parent) {
        return new ChanelVideoSlideHolder(parent);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_home_auto_slide;
    }
}
