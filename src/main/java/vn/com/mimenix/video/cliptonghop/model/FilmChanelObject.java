/*
 * A film channel row parsed by Gson, holding its films in items and three thumbnail sizes mapped
 * from the *_thumb_url keys. It always renders as a FilmChanelViewHolder on item_home_chanel, the
 * same layout HomeChanelObject uses.
 */
package vn.com.mimenix.video.cliptonghop.model;

import android.view.ViewGroup;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.model.VegaMediaObject;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.viewholder.FilmChanelViewHolder;

public class FilmChanelObject extends VegaMediaObject implements Serializable {
    public int id;
    /**
     * An int here, unlike the string type of CategoryObject and ChanelObject, so the JSON must
     * give a value Gson can read as an int.
     */
    public int type;
    @SerializedName("small_thumb_url")
    public String smallThumb;
    @SerializedName("medium_thumb_url")
    public String mediumThumb;
    @SerializedName("large_thumb_url")
    public String largeThumbUrl;
    public ArrayList<FilmObject> items;


    @Override
    public BaseViewHolder<?> getViewItemViewHolder(int viewType, ViewGroup parent) {
        return new FilmChanelViewHolder(parent);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_home_chanel;
    }
}
