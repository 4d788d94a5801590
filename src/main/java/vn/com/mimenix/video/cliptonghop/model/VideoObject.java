/*
 * A video read from JSON that picks its list row for a given view type and opens its detail screen
 * by passing itself in a Bundle. The view type keys are string resource ids, and any unknown key
 * falls back to the home rows.
 */
package vn.com.mimenix.video.cliptonghop.model;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.model.VegaMediaObject;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.MainActivity;
import vn.com.mimenix.video.cliptonghop.detail.FragmentVideoDetail;
import vn.com.mimenix.video.cliptonghop.viewholder.VideoHomeViewHolder;
import vn.com.mimenix.video.cliptonghop.viewholder.VideoInforHolder;

public class VideoObject extends VegaMediaObject implements Serializable {
	public int id;
	public int duration;
	@SerializedName("category_name")
	public String categoryName;
	public String large_thumb_url;
	public String small_thumb_url;
	public String medium_thumb_url;
	@SerializedName("content_type")
	public int contentType;
	public int streaming_price;
	public boolean canPlay;

	/**
	 * Returns the first of the large, medium and small thumbnails that is neither null nor empty;
	 * when all are empty it returns small_thumb_url as it is.
	 */
	@Override
	public String getThumb() {
		if (!TextUtils.isEmpty(large_thumb_url)) {
			return large_thumb_url;
		} else if (!TextUtils.isEmpty(medium_thumb_url)) {
			return medium_thumb_url;
		} else {
			return small_thumb_url;
		}
	}

	/**
	 * Shares its keys with getItemLayoutId, so a new row type needs a case in both; type_category
	 * and the default share VideoHomeViewHolder but get different layouts.
	 */
	@Override
	public BaseViewHolder<?> getViewItemViewHolder(int viewType, ViewGroup parent) {
		BaseViewHolder<VideoObject> holder;
		switch (viewType) {
		case R.string.type_category:
			holder = new VideoHomeViewHolder(parent);
			break;
		case R.string.type_video_infor:
			holder = new VideoInforHolder(parent);
			break;
		default:
			holder = new VideoHomeViewHolder(parent);
			break;
		}
		return holder;
	}

	@Override
	public int getItemLayoutId(int viewType) {
		int id = 0;
		switch (viewType) {
		case R.string.type_category:
			id = R.layout.item_list_video_catagory;
			break;
		case R.string.type_video_infor:
			id = R.layout.item_video_infor;
			break;
		default:
			id = R.layout.item_home_video_chanel;
			break;
		}
		return id;
	}

	/**
	 * Stores this object under video_detail, the key FragmentPlayer reads for videos, then shows a
	 * new FragmentVideoDetail on top.
	 */
	public void showDetail(MainActivity activity) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("video_detail", this);
		activity.showTopScreen(new FragmentVideoDetail(), bundle);
	}

	public boolean isCanPlay() {
		return canPlay;
	}

	public void setCanPlay(boolean canPlay) {
		this.canPlay = canPlay;
	}

}
