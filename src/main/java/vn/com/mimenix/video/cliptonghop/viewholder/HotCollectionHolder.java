/*
 * Shows a sideways-scrolling strip of hot collections inside one row of a parent list. The strip
 * loads its own contents instead of reading them from the bound item. bindView sends one request
 * to "media/" with type gethotcollection, but only while nothing has been loaded and no request is
 * pending. The loading flag and hotCollections list share that guard with the request listener. A
 * successful, non-empty response gets a fresh adapter of HotCollectionObject cells. A failed or
 * empty result removes this holder's row from the parent adapter.
 */
package vn.com.mimenix.video.cliptonghop.viewholder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import vn.com.mimenix.projectbase.ActivitiBase;
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.adapter.RecyleViewAdapterLoadMoreReBuild;
import vn.com.mimenix.projectbase.network.VegaJson;
import vn.com.mimenix.projectbase.network.api.ListObjectRequestListener;
import vn.com.mimenix.projectbase.network.api.NewApiBase;
import vn.com.mimenix.projectbase.network.api.ParaItem;
import vn.com.mimenix.projectbase.network.api.RequestUtil;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.model.HotCollection;
import vn.com.mimenix.video.cliptonghop.model.HotCollectionObject;

public class HotCollectionHolder extends BaseViewHolder<HotCollection> {
    private RecyclerView listHotCollection;
    /**
     * Stays empty until a successful, non-empty response arrives. bindView checks its size so that
     * a rebound holder does not fetch again.
     */
    private ArrayList<HotCollectionObject> hotCollections;
    /**
     * Set by onStartRequest and cleared on error or finish, so a rebind while a request is pending
     * does not start a second one.
     */
    private boolean loading = false;

    public HotCollectionHolder(View itemView) {
        super(itemView);
        this.listHotCollection = (RecyclerView) itemView.findViewById(R.id.list_hot_collection);
        // Horizontal and not reversed, so the collections scroll sideways within this single
        // parent row.
        listHotCollection.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        hotCollections = new ArrayList<>();
    }

    /**
     * Only builds and sends the request; the result arrives later in the listener, which writes
     * loading, hotCollections and the strip's adapter.
     */
    private void loadHotCollections(final ActivitiBase activity) {
        NewApiBase requestApi = new NewApiBase<>("media/", HotCollectionObject.class, activity, activity);
        requestApi.listObjectRequestListener = new ListObjectRequestListener<HotCollectionObject>() {
            @Override
            public void onStartRequest() {
                loading = true;
            }

            @Override
            public void onRequestError(String error) {
                activity.showToast(error);
                loading = false;
            }

            @Override
            public void onFinshRequestListObject(boolean isSuccess, String message, ArrayList<HotCollectionObject> response, VegaJson json) {
                // A failed request and an empty list both take the else branch, so an empty
                // hot-collection set removes the row instead of leaving a blank strip.
                if (isSuccess && response.size() > 0) {
                    hotCollections = response;
                    // The adapter gets its own list object, so adding or removing cells does not
                    // change hotCollections; the elements themselves are shared.
                    ArrayList<HotCollectionObject> list = new ArrayList<>();
                    list.addAll(response);
                    RecyleViewAdapterLoadMoreReBuild adapter = new RecyleViewAdapterLoadMoreReBuild(activity, list);
                    // Load-more is off because the whole set comes in one response.
                    adapter.setCanLoadMore(false).setClassLoadMoreType(HotCollectionObject.class);
                    adapter.setMarginItemAll(0);
                    listHotCollection.setAdapter(adapter);
                } else {
                    ((RecyleViewAdapterLoadMoreReBuild) getAdapter()).removeItem(getAdapterPosition());
                }
                // Cleared on both outcomes. After success the non-empty hotCollections still
                // blocks a refetch; after an empty result the row has already been removed.
                loading = false;
            }
        };
        requestApi.setPara(RequestUtil.buildPara(
                ParaItem.buildItem("type", "gethotcollection")));
        requestApi.loadListObject();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindown() {
        super.onDetachedFromWindown();
    }

    @Override
    public void bindView(final HotCollection item) {
        // The item argument is not read. Only a bind that finds nothing loaded and nothing pending
        // triggers a fetch; later binds keep the strip already built.
        if (hotCollections.size() <= 0 && !loading) {
            loadHotCollections(((ActivitiBase) getContext()));
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            // In a staggered grid, full span makes this row cover every column instead of one
            // cell; other layout params are left untouched.
            if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) params;
                lp.setFullSpan(true);
            }
        }
    }
}
