/*
 * Shows the user's clip history as a staggered grid whose column count comes from the
 * num_collum_listview integer resource, so it can differ per device configuration. It follows the
 * same pattern as the film history: a load-more adapter requests "media/" with type "historyclip",
 * parses rows as VideoObject and uses the category item view type. The layout manager is set
 * before the adapter is attached.
 */
package vn.com.mimenix.video.cliptonghop.history;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import java.util.LinkedHashMap;

import vn.com.mimenix.projectbase.adapter.RecyleViewAdapterLoadMoreReBuild;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.VideoFragmentBase;
import vn.com.mimenix.video.cliptonghop.model.VideoObject;

public class FragmentHistoryVideo extends VideoFragmentBase {
    private RecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.recyclerview_standart;
    }

    @Override
    protected void initViewObject() {
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("type", "historyclip");
        // The column count is read from resources here instead of the fixed two columns used for
        // films.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(getResources().getInteger(R.integer.num_collum_listview), LinearLayoutManager.VERTICAL));
        RecyleViewAdapterLoadMoreReBuild adapter = new RecyleViewAdapterLoadMoreReBuild<VideoObject>(getActivity());
        adapter.setPara(map)
                .setMethod("media/")
                .setAddRequestTag(this)
                .setClassLoadMoreType(VideoObject.class)
                .setItemViewTypeMoreType(R.string.type_category)
                .setNoDataMessage(getActivityBase().getString(R.string.history_video_null));


        adapter.setMarginItemAll(0);
        // Reattaching to an existing view swaps out the old adapter and recycles its views rather
        // than stacking a second adapter.
        if (recyclerView.getAdapter() == null)
            recyclerView.setAdapter(adapter);
        else
            recyclerView.swapAdapter(adapter, true);


    }
}
