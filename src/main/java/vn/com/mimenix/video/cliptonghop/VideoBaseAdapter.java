/*
 * Adapter whose overrides are all stubs: binding does nothing, the layout id and view type count
 * are 0, and the view holder factory returns null. The constructor is protected, so only
 * subclasses or classes in this package can create it.
 */
package vn.com.mimenix.video.cliptonghop;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import vn.com.mimenix.projectbase.adapter.RecyleViewAdapterLoadMore;

public class VideoBaseAdapter extends RecyleViewAdapterLoadMore{

	protected VideoBaseAdapter(Context context) {
		super(context);
	}

	@Override
	public void onBindView(RecyclerView.ViewHolder viewHolder, int position) {

	}

	@Override
	public int getLayoutItemId(int viewType) {
		return 0;
	}

	@Override
	public RecyclerView.ViewHolder iniItemViewHolder(ViewGroup parent, int viewType) {
		return null;
	}

	@Override
	public int getTotalViewType() {
		return 0;
	}
	
}
