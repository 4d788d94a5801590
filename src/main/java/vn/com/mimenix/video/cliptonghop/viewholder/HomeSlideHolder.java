/*
 * Loads the home slideshow once per holder instead of reading slides from the bound object.
 * bindView calls loadSlide only while no slides are held and no load is in flight. The request
 * asks "app/media" for "getHotMediaList". A non-empty result builds the page adapter, binds the
 * circle indicator and starts auto-scrolling. A failed or empty result removes this row from its
 * owning list. isSlideLoading is set by the start callback and cleared by both end callbacks.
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
import vn.com.mimenix.video.cliptonghop.model.HomeSlideObject;
import vn.com.mimenix.video.cliptonghop.model.SlideHome;

public class HomeSlideHolder extends BaseViewHolder<HomeSlideObject>{

  private AutoScrollViewPager slidePager;
  private ArrayList<SlideHome> slides;
  private CirclePageIndicator slideIndicator;
  private boolean isSlideLoading = false;


  public HomeSlideHolder(View itemView) {
    super(itemView);
    slidePager = (AutoScrollViewPager) itemView.findViewById(R.id.home_feature_layout);
    slideIndicator = (CirclePageIndicator) itemView.findViewById(R.id.home_indicator);
    slides = new ArrayList<>();
  }

  public void loadSlide(final ActivitiBase activity, final HomeSlideObject object) {
    final NewApiBase request = new NewApiBase<>("app/media", SlideHome.class, activity, activity);
    request.listObjectRequestListener = new ListObjectRequestListener<SlideHome>() {

      @Override
      public void onStartRequest() {
        isSlideLoading = true;
      }

      @Override
      public void onRequestError(String errorMsg) {
        activity.showToast(errorMsg);
        // After an error the slides list stays empty, so the next bind asks for the slides again.
        isSlideLoading = false;
      }

      @Override
      public void onFinshRequestListObject(boolean success, String message, ArrayList<SlideHome> data, VegaJson veResponse) {
        if (success && data.size() > 0) {
          // The non-empty result replaces the list, so later binds do not reload it.
          slides = data;
          HomeSlidePageAdapter homeSlidePageAdapter = new HomeSlidePageAdapter(activity, slides);
          slidePager.setAdapter(homeSlidePageAdapter);
          // The pager is given an interval of 1000 and reset to the first page before the
          // indicator is attached.
          slidePager.setInterval(1000);
          slidePager.setCurrentItem(0);
          // The indicator reads the pager's adapter, so it is bound only after setAdapter.
          // Auto-scroll starts last, once the pages and indicator are ready.
          slideIndicator.setViewPager(slidePager);
          slidePager.startAutoScroll();
        } else {
          ((RecyleViewAdapterLoadMoreReBuild) getAdapter()).removeItem(getAdapterPosition());
          getAdapter().notifyItemChanged(getAdapterPosition());
        }
        isSlideLoading = false;
      }
    };

    request.setPara(RequestUtil.buildPara(ParaItem.buildItem("type", "getHotMediaList")));
    request.loadListObject();
  }

  @Override
  public void bindView(HomeSlideObject object) {
    // The object is passed on to loadSlide, but the slides come from the request, not from the
    // bound object.
    if (slides.size() <= 0 && !isSlideLoading) {
      loadSlide((ActivitiBase) getContext(), object);
    }
  }

}
