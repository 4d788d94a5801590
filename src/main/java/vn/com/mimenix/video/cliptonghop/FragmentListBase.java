/*
 * Base for fragments that show a single RecyclerView: it uses the shared recycler layout, and in
 * initViewObject it finds the list and applies the layout manager and the adapter that the
 * subclass supplies.
 */
package vn.com.mimenix.video.cliptonghop;

import android.support.v7.widget.RecyclerView;

import vn.com.mimenix.vclip.R;

public abstract class FragmentListBase extends VideoFragmentBase {

	protected RecyclerView listData;
	protected abstract RecyclerView.LayoutManager getLayoutManager(); 
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_recycleview;
	}

	@Override
	protected void initViewObject() {
		listData = (RecyclerView) root.findViewById(R.id.list_data);
		listData.setLayoutManager(getLayoutManager());
		listData.setAdapter(getAdapter());
	}
	
	protected abstract  RecyclerView.Adapter<?> getAdapter();
	
}
