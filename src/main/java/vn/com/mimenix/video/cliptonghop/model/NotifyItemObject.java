/*
 * A notification entry parsed by Gson that points at some content through contentId and
 * contentType. It is rendered as a NotifyViewHolder on item_notify.
 */
package vn.com.mimenix.video.cliptonghop.model;

import android.view.ViewGroup;

import com.google.gson.annotations.SerializedName;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.model.VegaMediaObject;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.account.NotifyViewHolder;

public class NotifyItemObject extends VegaMediaObject{
    /**
     * Unlike most models here, id and contentType are strings, so Gson accepts both JSON numbers
     * and text for them.
     */
    public String id;
    public String created_time;
    public String type;
    @SerializedName("small_thumb_url")
    public String smallThumb;
    @SerializedName("medium_thumb_url")
    public String mediumThumb;
    @SerializedName("large_thumb_url")
    public String largeThumb;
    /**
     * read_time and created_time keep their JSON spellings, with no annotation.
     */
    public String read_time;
    @SerializedName("content_title")
    public String contentTilte;
    @SerializedName("content_id")
    public String contentId;
    @SerializedName("content_type")
    public String contentType;


    @Override
    public BaseViewHolder<?> getViewItemViewHolder(int viewType, ViewGroup parent) {
        return new NotifyViewHolder(parent);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_notify;
    }
}
