/*
 * Shows the user's notification list. Once the view is built, it sets the action bar title and
 * attaches a load-more adapter. The adapter calls the "media/" method with type "listnotify" and
 * maps the results to NotifyItemObject rows.
 */
package vn.com.mimenix.video.cliptonghop.account;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import vn.com.mimenix.projectbase.adapter.RecyleViewAdapterLoadMoreReBuild;
import vn.com.mimenix.projectbase.network.api.ParaItem;
import vn.com.mimenix.projectbase.network.api.RequestUtil;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.MainActivity;
import vn.com.mimenix.video.cliptonghop.VideoFragmentBase;
import vn.com.mimenix.video.cliptonghop.model.NotifyItemObject;

public class FragmentNotification extends VideoFragmentBase {
    private RecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.recyclerview_standart;
    }

    @Override
    public boolean updateBundle(Bundle bundle) {
        // Accepts any bundle by returning true. The bundle itself is not read.
        return true;
    }

    @Override
    protected void initViewObject() {
        ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.notify), true);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // recyclerView and its layout manager must be set first, because loadNotifications
        // attaches the adapter to that view.
        loadNotifications();
    }

    private void loadNotifications() {
        RecyleViewAdapterLoadMoreReBuild adapter = new RecyleViewAdapterLoadMoreReBuild(getActivity());
        // The adapter holds the whole request setup, tagged with this fragment. The fragment keeps
        // no reference to it apart from the RecyclerView.
        adapter.setMethod("media/").setPara(RequestUtil.buildPara(ParaItem.buildItem("type", "listnotify")))
                .setClassLoadMoreType(NotifyItemObject.class).setAddRequestTag(this)
                .setNoDataMessage(getActivityBase().getString(R.string.event_null))
                .setMarginItemAll(0);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Sets the title again on every resume, so it comes back after the user returns from another
     * screen.
     */
    public void onResume() {
        ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.notify), true);
        super.onResume();
    }
}
