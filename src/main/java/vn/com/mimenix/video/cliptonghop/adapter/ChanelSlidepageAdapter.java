/*
 * Feeds a ViewPager with up to five slide pages, each an inflated home_slide layout whose image is
 * loaded from the slide's largeThumb URL. Tapping a page passes that SlideHome to
 * MainActivity.showTopScreen along with a new FragmentFilmDetail. The pager reads getCount for the
 * page total and calls instantiateItem to build and attach each page. It then matches pages
 * through isViewFromObject and detaches them in destroyItem, so the object instantiateItem returns
 * is the page view itself.
 */
package vn.com.mimenix.video.cliptonghop.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import vn.com.mimenix.projectbase.util.ImageLoaderUtil;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.MainActivity;
import vn.com.mimenix.video.cliptonghop.detail.FragmentFilmDetail;
import vn.com.mimenix.video.cliptonghop.model.SlideHome;

public class ChanelSlidepageAdapter extends PagerAdapter {

    /**
     * Held by reference; getCount reads its size on every call.
     */
    private List<SlideHome> slides;
    public static final String TYPE_LINK = "link";
    public static final String TYPE_BOOK = "book";
    /**
     * Overwritten by each instantiateItem call, so it only refers to the image of the page built
     * most recently.
     */
    private  ImageView thumbnailView;
    /**
     * Cast to MainActivity when a page is tapped, so the adapter must be created with that
     * activity.
     */
    private Context context;

    public ChanelSlidepageAdapter(Context context, List<SlideHome> slides) {
        this.context = context;
        this.slides = slides;
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        final SlideHome home = getSlide(position);

        // Inflated without a parent; the view is added to the pager just before it is returned.
        View v = LayoutInflater.from(context).inflate(R.layout.home_slide, null);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();

                // The tapped slide goes under "film_detail".
                bundle.putSerializable("film_detail", slides.get(position));

                ((MainActivity) ChanelSlidepageAdapter.this.context).showTopScreen(new FragmentFilmDetail(), bundle);

            }
        });

        thumbnailView = (ImageView)  v.findViewById(R.id.iv_thumbnai);

        // The image is loaded into this page's own ImageView, with bg_slide_default passed to the
        // display options helper.
        ImageLoader.getInstance().displayImage(home.largeThumb, thumbnailView, ImageLoaderUtil.genDisplayImageOptions(R.drawable.bg_slide_default, context));

        ((ViewPager) container).addView(v);
        // Returning the view makes it the page key, which isViewFromObject compares against and
        // destroyItem removes.
        return v;
    }

    private SlideHome getSlide(int pos) {
        return slides.get(pos);
    }

    @Override
    public int getCount() {
        // Caps the pager at five pages: 8 slides give positions 0 to 4, 3 slides give 3 pages.
        // Positions past the cap are never requested, so getSlide stays in range.
        return Math.min(slides.size(), 5);
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        return v == ((RelativeLayout) o);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }

}
