/*
 * A channel read from JSON, with its snake_case thumbnail keys mapped by Gson, that holds its
 * VideoObject items and always renders as one item_home_chanel row through VideoChanelViewHolder.
 */
package vn.com.mimenix.video.cliptonghop.model;

import android.view.ViewGroup;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.model.VegaMediaObject;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.viewholder.VideoChanelViewHolder;

public class VideoChanelObject extends VegaMediaObject implements Serializable {
	public int id;
	@SerializedName("small_thumb_url")
	public String smallThumb;
	@SerializedName("medium_thumb_url")
	public String mediumThumb;
	@SerializedName("large_thumb_url")
	public String largeThumbUrl;
	public int type;
	public ArrayList<VideoObject> items;

	/**
	 * viewType is ignored here and in getItemLayoutId, so every channel row uses this holder.
	 */
	@Override
	public BaseViewHolder<?> getViewItemViewHolder(int viewType, ViewGroup parent) {
		return new VideoChanelViewHolder(parent);
	}

	@Override
	public int getItemLayoutId(int viewType) {
		return R.layout.item_home_chanel;
	}

}
