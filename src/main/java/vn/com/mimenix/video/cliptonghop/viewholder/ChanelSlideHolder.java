/*
 * Shows an auto-scrolling slide pager for one channel inside a larger list. Binding an item with a
 * nonzero slide-channel id requests that channel's slides from "app/media". A non-empty response
 * fills the pager and its circle indicator. An empty one removes the item from the outer adapter.
 * The holder's context must be an ActivitiBase, which also shows error toasts.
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
import vn.com.mimenix.video.cliptonghop.adapter.HomeSlidePageAdapter;
import vn.com.mimenix.video.cliptonghop.customview.AutoScrollViewPager;
import vn.com.mimenix.video.cliptonghop.model.ChanelSLideObject;
import vn.com.mimenix.video.cliptonghop.model.SlideHome;

public class ChanelSlideHolder extends BaseViewHolder<ChanelSLideObject> {

    private AutoScrollViewPager slideViewPager;
    private CirclePageIndicator pageIndicator;

    public ChanelSlideHolder(View itemView) {
        super(itemView);
        slideViewPager = (AutoScrollViewPager) itemView.findViewById(R.id.home_feature_layout);
        pageIndicator = (CirclePageIndicator) itemView.findViewById(R.id.home_indicator);
    }

    /**
     * Each call creates a new NewApiBase, so every bind of a nonzero item starts its own network
     * load.
     */
    public void loadSlide(final ActivitiBase activity, final ChanelSLideObject item, int idChanel) {
        NewApiBase<SlideHome> newApiBase = new NewApiBase<SlideHome>("app/media", SlideHome.class, activity, activity);
        newApiBase.listObjectRequestListener = new ListObjectRequestListener<SlideHome>() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onFinshRequestListObject(boolean success, String message, ArrayList<SlideHome> arrData, VegaJson vegaJson) {
                // When success is false nothing changes, and the pager keeps its previous content.
                if (success) {
                    if (arrData.size() > 0) {
                        HomeSlidePageAdapter pageAdapter = new HomeSlidePageAdapter(activity, arrData);
                        // A fresh adapter is set per non-empty response. The pager restarts at the
                        // first slide and is linked to the indicator before auto-scroll begins, so
                        // the indicator follows the new pages.
                        slideViewPager.setAdapter(pageAdapter);
                        slideViewPager.setInterval(1000);
                        slideViewPager.setCurrentItem(0);
                        pageIndicator.setViewPager(slideViewPager);
                        slideViewPager.startAutoScroll();
                    } else {
                        // no slides for this channel: drop the row of this item, wherever the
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
        // Sends type=getSlideByChannel and id as the channel number in text; id 12 becomes "12".
        newApiBase.setPara(RequestUtil.buildPara(ParaItem.buildItem("type", "getSlideByChannel"), ParaItem.buildItem("id", String.valueOf(idChanel))));
        newApiBase.loadListObject();
    }

    @Override
    public void bindView(ChanelSLideObject item) {
        // A zero id makes no request, leaving the row as it was.
        if (item.getIdSlideChanel() != 0) {
            loadSlide((ActivitiBase) getContext(), item, item.getIdSlideChanel());
        }

    }
}
