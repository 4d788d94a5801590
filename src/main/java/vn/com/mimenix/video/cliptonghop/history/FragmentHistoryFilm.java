/*
 * Shows the user's film history as a two-column vertical staggered grid. The grid is filled by a
 * load-more adapter that calls the "media/" method with type "historyfilm" and parses each row as
 * a FilmObject. getLayoutId names the screen layout. initViewObject finds the RecyclerView in
 * root, configures the adapter completely, and only then attaches it.
 */
package vn.com.mimenix.video.cliptonghop.history;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import java.util.LinkedHashMap;

import vn.com.mimenix.projectbase.adapter.RecyleViewAdapterLoadMoreReBuild;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.VideoFragmentBase;
import vn.com.mimenix.video.cliptonghop.model.FilmObject;

public class FragmentHistoryFilm extends VideoFragmentBase {
    private RecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.recyclerview_standart;
    }

    @Override
    protected void initViewObject() {
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("type", "historyfilm");
        RecyleViewAdapterLoadMoreReBuild adapter = new RecyleViewAdapterLoadMoreReBuild<FilmObject>(getActivity());
        // The request tag is this fragment, and the no-data text is shown when the history request
        // returns nothing.
        adapter.setPara(map)
                .setMethod("media/")
                .setAddRequestTag(this)
                .setClassLoadMoreType(FilmObject.class)
                .setItemViewTypeMoreType(R.string.type_film)
                .setNoDataMessage(getActivityBase().getString(R.string.history_film_null));
        adapter.setMarginItemAll(0);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL));
        // A second initViewObject on the same view finds the previous adapter, so swapAdapter
        // replaces it; passing true recycles the old adapter's item views instead of reusing them.
        if (recyclerView.getAdapter() == null)
            recyclerView.setAdapter(adapter);
        else
            recyclerView.swapAdapter(adapter, true);
    }
}
