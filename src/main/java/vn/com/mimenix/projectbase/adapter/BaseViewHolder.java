/*
 * Base holder for RecyclerView rows bound to a media object: subclasses fill the public views and
 * implement bindView, and can make the row span all columns of a staggered grid by overriding
 * isFullSpan.
 */
package vn.com.mimenix.projectbase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import vn.com.mimenix.projectbase.model.VegaMediaObject;

public abstract class BaseViewHolder<T extends VegaMediaObject>
        extends RecyclerView.ViewHolder {

    /**
     * Held weakly so a holder does not keep its adapter reachable; getAdapter returns null before
     * setRecycleAdapter is called or once the adapter has been collected.
     */
    private WeakReference<RecyclerView.Adapter<?>> adapterRef;

    public TextView title;
    public TextView description;
    public ImageView thumb;

    public BaseViewHolder(View itemView) {
        super(itemView);
        // isFullSpan runs from the constructor, before subclass fields are set, so an override
        // must not read them; the flag takes effect only when the item view already carries
        // staggered-grid layout params.
        if (isFullSpan() && itemView.getLayoutParams()
                instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams())
                    .setFullSpan(true);
        }
    }

    public void setRecycleAdapter(RecyclerView.Adapter<?> adapter) {
        this.adapterRef = new WeakReference<RecyclerView.Adapter<?>>(adapter);
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return adapterRef != null ? adapterRef.get() : null;
    }

    protected boolean isFullSpan() {
        return false;
    }

    /**
     * Function to bind data
     */
    public abstract void bindView(T data);

    public Context getContext() {
        return itemView.getContext();
    }

    public void onAttachedToWindow() {

    }

    public void onDetachedFromWindown() {

    }
}
