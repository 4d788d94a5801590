/*
 * A Serializable list item with no data for the hot-collection block, always rendered as a
 * HotCollectionHolder on hot_collection. It differs from HotCollectionObject, which carries one
 * collection's fields and uses item_hot_collection.
 */
package vn.com.mimenix.video.cliptonghop.model;

import android.view.ViewGroup;

import java.io.Serializable;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.model.VegaMediaObject;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.viewholder.HotCollectionHolder;

public class HotCollection extends VegaMediaObject implements Serializable{
    @Override
    public BaseViewHolder<?> getViewItemViewHolder(int viewType, ViewGroup parent) {
        return new HotCollectionHolder(parent);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.hot_collection;
    }
}
