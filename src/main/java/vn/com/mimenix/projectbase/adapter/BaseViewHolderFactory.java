package vn.com.mimenix.projectbase.adapter;

import android.view.ViewGroup;

import vn.com.mimenix.projectbase.model.VegaMediaObject;

/**
 * Creates the single kind of view holder of a BaseAdapterListContent.
 */
public interface BaseViewHolderFactory<HD extends BaseViewHolder<T>, T extends VegaMediaObject> {
    HD getViewHolder(ViewGroup parent);
}
