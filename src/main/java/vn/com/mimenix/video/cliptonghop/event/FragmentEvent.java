/*
 * Shows the event list: once the fragment's view exists, the list is bound to a load-more adapter
 * that requests "media/" with type=listevent and turns each result into an EventItemObject row.
 * The action-bar title is set both when the view objects are built and again on every resume.
 */
package vn.com.mimenix.video.cliptonghop.event;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.LinkedHashMap;

import vn.com.mimenix.projectbase.adapter.RecyleViewAdapterLoadMoreReBuild;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.MainActivity;
import vn.com.mimenix.video.cliptonghop.VideoFragmentBase;
import vn.com.mimenix.video.cliptonghop.model.EventItemObject;

public class FragmentEvent extends VideoFragmentBase {
    private RecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.recyclerview_standart;
    }

    @Override
    protected void initViewObject() {
        ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.event), true);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        LinkedHashMap<String, String> paras = new LinkedHashMap<>();
        paras.put("type", "listevent");
        // The adapter is tagged with this fragment as its request tag and shows the event_null
        // text when the server returns no rows.
        RecyleViewAdapterLoadMoreReBuild adapter = new RecyleViewAdapterLoadMoreReBuild(getActivity());
        adapter.setPara(paras)
                .setMethod("media/")
                .setAddRequestTag(this)
                .setClassLoadMoreType(EventItemObject.class)
                .setNoDataMessage(getActivityBase().getString(R.string.event_null))
                .setMarginItemAll(0);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A newly created view normally has no adapter yet; when one is already attached,
        // swapAdapter with true discards the old adapter's views so they are not reused for the
        // new rows.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.swapAdapter(adapter, true);
        }
    }

    /**
     * Sets the title again on each resume, not only when the view is first created.
     */
    @Override
    public void onResume() {
        ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.event), true);
        super.onResume();
    }


}
