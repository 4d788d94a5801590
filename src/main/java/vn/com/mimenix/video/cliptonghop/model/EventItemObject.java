/*
 * An event entry whose field names are its JSON keys as they stand, with no renaming annotations.
 * Every instance renders as an EventViewHolder on the item_event layout, whatever viewType is
 * asked for.
 */
package vn.com.mimenix.video.cliptonghop.model;

import android.view.ViewGroup;

import java.io.Serializable;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.model.VegaMediaObject;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.viewholder.EventViewHolder;

public class EventItemObject extends VegaMediaObject implements Serializable {
public int id;
public String large_thumb_url;
public String medium_thumb_url;
public String small_thumb_url;
public String created_time;
public String brief;

@Override
public BaseViewHolder<?> getViewItemViewHolder(int viewType, ViewGroup parent) {
    return new EventViewHolder(parent);
}

@Override
public int getItemLayoutId(int viewType) {
    return R.layout.item_event;
}
}
