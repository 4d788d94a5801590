/*
 * One hot collection parsed by Gson, with a string type, a channel number and three thumbnail
 * sizes from the *_thumb_url keys. It is rendered as a HotCollectionObjectHolder on
 * item_hot_collection.
 */
package vn.com.mimenix.video.cliptonghop.model;

import android.view.ViewGroup;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.model.VegaMediaObject;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.viewholder.HotCollectionObjectHolder;

public class HotCollectionObject extends VegaMediaObject implements Serializable{
    public int id;
    /**
     * A string here, unlike the int type in FilmChanelObject and SlideObject, so both text and
     * numbers in the JSON parse into it.
     */
    public String type;
    @SerializedName("small_thumb_url")
    public String smallThumb;
    @SerializedName("medium_thumb_url")
    public String mediumThumb;
    @SerializedName("large_thumb_url")
    public String largeThumb;
    public int channel;

    @Override
    public BaseViewHolder<?> getViewItemViewHolder(int viewType, ViewGroup parent) {
        return new HotCollectionObjectHolder(parent);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_hot_collection;
    }
}
