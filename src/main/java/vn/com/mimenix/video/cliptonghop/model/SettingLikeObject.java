/*
 * A like-setting row with an id and an int status, rendered as a LikeViewHolder on
 * item_setting_like whatever viewType is passed. No JSON names are remapped.
 */
package vn.com.mimenix.video.cliptonghop.model;

import android.view.ViewGroup;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.model.VegaMediaObject;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.account.LikeViewHolder;

public class SettingLikeObject extends VegaMediaObject{
public int id;
    public int status;

    @Override
    public BaseViewHolder<?> getViewItemViewHolder(int viewType, ViewGroup parent) {
        return new LikeViewHolder(parent);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_setting_like;
    }
}
