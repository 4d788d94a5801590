/*
 * Shows an auto-scrolling pager of videos for one category inside a larger list. Binding an item
 * with a nonzero id requests that category's videos from "media/". A non-empty result fills the
 * pager and its circle indicator, and an empty one removes the item from the outer adapter. The
 * holder's context must be an ActivitiBase, which also shows error toasts.
 */
package vn.com.mimenix.video.cliptonghop.viewholder;

import android.view.View;

import com.viewpagerindicator.CirclePageIndicator;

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
import vn.com.mimenix.video.cliptonghop.adapter.VideoSlidePageAdapter;
import vn.com.mimenix.video.cliptonghop.customview.AutoScrollViewPager;
import vn.com.mimenix.video.cliptonghop.model.ChanelVideoSlideObject;
import vn.com.mimenix.video.cliptonghop.model.VideoObject;

public class ChanelVideoSlideHolder extends BaseViewHolder<ChanelVideoSlideObject> {

    private AutoScrollViewPager videoSlideViewPager;
    private CirclePageIndicator pageIndicator;

    public ChanelVideoSlideHolder(View itemView) {
        super(itemView);
        videoSlideViewPager = (AutoScrollViewPager) itemView.findViewById(R.id.home_feature_layout);
        pageIndicator = (CirclePageIndicator) itemView.findViewById(R.id.home_indicator);
    }

    /**
     * idCategory is the item's getIdVideoChanel value. Every call builds a new request, so each
     * bind of a nonzero item loads again.
     */
    public void loadSlide(final ActivitiBase activity, final ChanelVideoSlideObject item, int idCategory) {
        NewApiBase<VideoObject> videoNewApiBase = new NewApiBase<VideoObject>("media/", VideoObject.class, activity, activity);
        videoNewApiBase.listObjectRequestListener = new ListObjectRequestListener<VideoObject>() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onFinshRequestListObject(boolean success, String message, ArrayList<VideoObject> arrData, VegaJson vegaJson) {
                // When success is false nothing changes, and the pager keeps its earlier pages.
                if (success) {
                    if (arrData.size() > 0) {
                        VideoSlidePageAdapter pageAdapter = new VideoSlidePageAdapter(activity, arrData);
                        // Each non-empty response replaces the adapter, returns to the first video
                        // and relinks the indicator before auto-scroll starts, so the dots match
                        // the new page count.
                        videoSlideViewPager.setAdapter(pageAdapter);
                        videoSlideViewPager.setInterval(1000);
                        videoSlideViewPager.setCurrentItem(0);
                        pageIndicator.setViewPager(videoSlideViewPager);
                        videoSlideViewPager.startAutoScroll();
                    } else {
                        // no videos for this category: drop the row of this item, wherever the
                        // holder has moved since
                        RecyleViewAdapterLoadMoreReBuild adapter = (RecyleViewAdapterLoadMoreReBuild) getAdapter();
                        adapter.removeItem(adapter.getListObject().indexOf(item));
                    }
                }
            }

            @Override
            public void onRequestError(String mess) {
                activity.showToast(mess);
            }
        };
        // Sends type=cliphotbycategory and cat_id as text; id 7 gives cat_id "7".
        videoNewApiBase.setPara(RequestUtil.buildPara(ParaItem.buildItem("type", "cliphotbycategory"), ParaItem.buildItem("cat_id", String.valueOf(idCategory))));
        videoNewApiBase.loadListObject();
    }

    @Override
    public void bindView(ChanelVideoSlideObject item) {
        // A zero id makes no request, so the row keeps its previous content.
        if (item.getIdVideoChanel() != 0) {
            loadSlide((ActivitiBase) getContext(), item, item.getIdVideoChanel());
        }
    }
}
