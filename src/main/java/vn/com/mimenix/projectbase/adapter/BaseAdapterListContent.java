/*
 * Adapts a list of media objects to a RecyclerView with a single view type: every position uses
 * the layout id passed to the constructor, holders come from the supplied factory, and binding
 * casts the holder to BaseViewHolder and hands it getObject(position).
 */
package vn.com.mimenix.projectbase.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import vn.com.mimenix.projectbase.model.VegaMediaObject;

/**
 * Adapter với một loại item duy nhất, layout cố định và view holder tạo qua factory
 */
public class BaseAdapterListContent<HD extends BaseViewHolder<T>, T extends VegaMediaObject>
        extends RecyleViewAdapterLoadMore<T> {

    private int layoutId;
    private BaseViewHolderFactory<HD, T> viewHolderFactory;

    public BaseAdapterListContent(Context context, @LayoutRes int layoutId,
                                  BaseViewHolderFactory<HD, T> viewHolderFactory) {
        super(context);
        this.layoutId = layoutId;
        this.viewHolderFactory = viewHolderFactory;
    }

    @Override
    public int getTotalViewType() {
        // Only one item type is declared, so every row goes through the same layout and the same
        // factory.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getLayoutItemId(int position) {
        return layoutId;
    }

    @Override
    public void onBindView(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).bindView(getObject(position));
    }

    @Override
    public RecyclerView.ViewHolder iniItemViewHolder(ViewGroup parent, int viewType) {
        // The viewType argument is ignored; the factory builds the holder from the parent alone.
        return viewHolderFactory.getViewHolder(parent);
    }

}
