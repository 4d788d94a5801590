package vn.com.mimenix.projectbase.model;

import android.view.ViewGroup;

import java.util.HashMap;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;

/**
 * Base media item for list adapters; subclasses supply the view holder, layout, images and detail
 * screen by overriding the defaults below.
 */
public class VegaMediaObject extends VegaObject {
	public String title;
	public String description;
	public String vegaContent;

	/** ViewType of this item in a list; 0 means not computed yet */
	private int viewType = 0;

	/** Default ViewType of each subclass, computed from its class name */
	protected static HashMap<String, Integer> mapDefaultType;
	protected String thumbUrl;

	/** Binding ViewHolder */
	public BaseViewHolder<?> getViewItemViewHolder(int viewType, ViewGroup parent) {
		return null;
	}

	/** Get Layout ID for the item view */
	public int getItemLayoutId(int viewType) {
		return 0;
	}

	/**
	 * Get ViewType to distinguish diff media they on the same Media list
	 */
	public int getViewType() {
		// A value of 0 means not computed yet, so calling setViewType(0) makes the next call fall
		// back to the class default again.
		if (viewType == 0) {
			synchronized (getClass()) {
				if (viewType == 0) {
					viewType = getTypeDefault();
				}
			}
		}
		return viewType;
	}

	/* Compute default type as the sum of the characters of the class name, unique per class */
	protected int getTypeDefault() {
		if (mapDefaultType == null) {
			synchronized (VegaMediaObject.class) {
				if (mapDefaultType == null)
					mapDefaultType = new HashMap<String, Integer>();
			}
		}

		if (!mapDefaultType.containsKey(this.getClass().getName())) {
			synchronized (this.getClass()) {
				if (!mapDefaultType.containsKey(this.getClass().getName())) {
					String name = this.getClass().getName();
					int sum = 0;
					for (int i = 0; i < name.length(); i++) {
						sum += name.charAt(i);
					}
					// A sum that another class already has moves on to the next free value, so
					// each class keeps its own type.
					while (mapDefaultType.containsValue(sum)) {
						sum++;
					}

					mapDefaultType.put(this.getClass().getName(), sum);
				}
			}
		}

		// The key is the runtime class name, so each subclass gets its own default.
		return mapDefaultType.get(this.getClass().getName());
	}

	public VegaMediaObject setViewType(int viewType) {
		this.viewType = viewType;
		return this;
	}

	public String getThumb() {
		return thumbUrl;
	}

	public String getBanner() {
		return getThumb();
	}

	public String getPoster() {
		return getThumb();
	}

	/**
	 * Show detail of this object
	 */
	public void showDetail(vn.com.mimenix.projectbase.homescreen.HomeActivityBase activityBase) {
	}

	public void showDetail(vn.com.mimenix.projectbase.homescreenV1.HomeActivityBase activityBase) {
	}
}
