/*
 * Loads the hot-tag row's content once per holder instead of taking it from the bound object.
 * bindView starts loadListHotTag only while no tags are held and no load is in flight. The request
 * asks "media/" for type "hottags". A non-empty result fills the grid with a new adapter. A failed
 * or empty result removes this row from its owning list. The isLoading flag is set by the start
 * callback and cleared by both end callbacks.
 */
package vn.com.mimenix.video.cliptonghop.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import vn.com.mimenix.projectbase.ActivitiBase;
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.adapter.ListViewAdapterLoadMoreRebuild;
import vn.com.mimenix.projectbase.adapter.RecyleViewAdapterLoadMoreReBuild;
import vn.com.mimenix.projectbase.customview.VegaGridView;
import vn.com.mimenix.projectbase.network.VegaJson;
import vn.com.mimenix.projectbase.network.api.ListObjectRequestListener;
import vn.com.mimenix.projectbase.network.api.NewApiBase;
import vn.com.mimenix.projectbase.network.api.ParaItem;
import vn.com.mimenix.projectbase.network.api.RequestUtil;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.model.HomeHotTagObject;
import vn.com.mimenix.video.cliptonghop.model.HotTagObject;

public class HomeHotTagHolder extends BaseViewHolder<HomeHotTagObject> {
    public VegaGridView listHotTag;
    public LinearLayout layoutHottags;
    public ArrayList<HotTagObject> arrHottag;
    /**
     * Set in onStartRequest rather than when the call is made, so the guard in bindView depends on
     * that callback firing.
     */
    public boolean isLoading = false ;

    public HomeHotTagHolder(View itemView) {
        super(itemView);
        listHotTag = (VegaGridView) itemView.findViewById(R.id.gridHotTag);
        layoutHottags = (LinearLayout) itemView.findViewById(R.id.layout_hottags);
        arrHottag = new ArrayList<>();
    }

    public void loadListHotTag(final ActivitiBase activity) {
        // The response is parsed into HotTagObject items.
        final NewApiBase request = new NewApiBase<>("media/", HotTagObject.class, activity, activity);
        request.listObjectRequestListener = new ListObjectRequestListener<HotTagObject>() {

            @Override
            public void onStartRequest() {
                isLoading = true ;
            }

            @Override
            public void onRequestError(String errorMsg) {
                activity.showToast(errorMsg);
                // After an error the row stays, and arrHottag is still empty. The next bind
                // therefore tries the request again.
                isLoading = false ;
            }

            @Override
            public void onFinshRequestListObject(boolean success, String message, ArrayList<HotTagObject> data, VegaJson veResponse) {
                if (success && data.size() > 0) {
                    // The holder now holds a non-empty list, so later binds skip loading and keep
                    // the grid as it is.
                    arrHottag = data;
                    ListViewAdapterLoadMoreRebuild adapter = new ListViewAdapterLoadMoreRebuild(getContext(), arrHottag);
                    listHotTag.setAdapter(adapter);
                } else {
                    ((RecyleViewAdapterLoadMoreReBuild) getAdapter()).removeItem(getAdapterPosition());
                    getAdapter().notifyItemChanged(getAdapterPosition());
                }
                isLoading = false ;
            }
        };

        request.setPara(RequestUtil.buildPara(ParaItem.buildItem("type", "hottags")));
        request.loadListObject();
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
    public void bindView(HomeHotTagObject object) {
        // The request is made only when both conditions hold: no tags yet and no load under way.
        if (arrHottag.size() <= 0 && !isLoading){
            loadListHotTag((ActivitiBase) getContext());
        }
    }
}
