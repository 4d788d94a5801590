/*
 * A hot tag parsed by Gson whose Java names mostly repeat the JSON keys, with is_hot and order
 * kept as plain ints. Every tag renders as a HotTagHolder on item_home_hot_tag.
 */
package vn.com.mimenix.video.cliptonghop.model;

import android.view.ViewGroup;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.model.VegaMediaObject;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.viewholder.HotTagHolder;

public class HotTagObject extends VegaMediaObject implements Serializable{
    public int id;
    public String name;
    /**
     * These annotations name the same key as the field, so renaming a field here keeps its JSON
     * mapping.
     */
    @SerializedName("img_thum")
    public String img_thum;
    @SerializedName("content_type")
    public int content_type;
    @SerializedName("is_hot")
    public int is_hot;
    public int order;

    @Override
    public BaseViewHolder<?> getViewItemViewHolder(int viewType, ViewGroup parent) {
        return new HotTagHolder(parent);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_home_hot_tag;
    }
}
