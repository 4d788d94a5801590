/*
 * A list item for a channel slide, tagged with an id. It always renders as a ChanelSlideHolder on
 * item_home_auto_slide, a layout also used by ChanelVideoSlideObject and HomeSlideObject.
 */
package vn.com.mimenix.video.cliptonghop.model;

import android.view.ViewGroup;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.model.VegaMediaObject;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.viewholder.ChanelSlideHolder;

public class ChanelSLideObject extends VegaMediaObject{
    public int idSlideChanel;

    public int getIdSlideChanel() {
        return idSlideChanel;
    }

    public void setIdSlideChanel(int idSlideChanel) {
        this.idSlideChanel = idSlideChanel;
    }

    /**
     * The viewType argument is ignored, so this item gets one holder whatever the list asks for.
     */
    @Override
    public BaseViewHolder<?> getViewItemViewHolder(int viewType, ViewGroup parent) {
        return new ChanelSlideHolder(parent);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_home_auto_slide;
    }
}
