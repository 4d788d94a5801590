/*
 * Provides a list screen built on a RecyclerView inside a SwipeRefreshLayout, with subclasses
 * supplying the adapter and layout manager. initViewObject wires these views when the root is
 * first inflated. Pull-to-refresh stays disabled unless isEnablePullToRefresh returns true, and a
 * refresh reloads only adapters of type RecyleViewAdapterLoadMoreReBuild.
 */
package vn.com.mimenix.projectbase;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import vn.com.mimenix.projectbase.adapter.RecyleViewAdapterLoadMoreReBuild;

public abstract class FragmentListBase extends FragmentBase {


    private TextView titleView;
    protected RecyclerView listData;

    /**
     * Set title for list and show
     */
    public void setTitleList(String title) {
        // A null or empty title leaves the title view unchanged. titleView is assigned in
        // initViewObject, so call this only after the view exists.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    protected abstract RecyclerView.Adapter<?> getAdapter();

    protected abstract RecyclerView.LayoutManager getLayoutManager();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recycleview_have_pull_to_refresh;
    }

    @Override
    protected void initViewObject() {
        titleView = (TextView) root.findViewById(R.id.title_list);
        listData = (RecyclerView) root.findViewById(R.id.list_data);
        listData.setLayoutManager(getLayoutManager());
        listData.setAdapter(getAdapter());
        if (isEnablePullToRefresh()) {
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.view_pull_to_refresh);
            addPullToRefresh(swipeRefreshLayout,listData);
        } else {
            // A disabled layout ignores swipe gestures, so the list scrolls without ever starting
            // a refresh.
            root.findViewById(R.id.view_pull_to_refresh).setEnabled(false);
        }
    }

    public void addPullToRefresh(final SwipeRefreshLayout refreshLayout, RecyclerView recycleView) {
        // Returns without doing anything when either view is missing.
        if(refreshLayout == null || recycleView == null)
        	return;
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.background_progress_pull_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                doRefresh();
                // The spinner is cleared as soon as doRefresh returns, not when the reloaded data
                // arrives.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Reloads the list content when the adapter is a RecyleViewAdapterLoadMoreReBuild
     */
    protected void doRefresh() {
        // Any other adapter type, or no adapter at all, makes a refresh do nothing.
        if (listData.getAdapter() != null && listData.getAdapter() instanceof RecyleViewAdapterLoadMoreReBuild) {
            ((RecyleViewAdapterLoadMoreReBuild) listData.getAdapter()).reloadContent();
        }
    }

    /**
     * < pre >
     * Default is false
     * through when support Refresh:
     * - release swipeRefreshLayout
     * - implement doRefresh for your list
     * < /pre >
     */
    protected boolean isEnablePullToRefresh() {
        return false;
    }
}
