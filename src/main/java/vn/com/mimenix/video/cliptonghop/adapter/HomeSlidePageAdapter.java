/*
 * Feeds a ViewPager with up to five promotional slides, each an inflated home_slide page whose
 * image comes from the slide's largeThumb URL. A tap routes by the slide's type. Feedback and
 * event open fixed screens, and detail opens a clip or film by contentId. Category, collection and
 * channel build a model object and call its showDetail, and search opens a results screen with the
 * slide's content as the keyword. instantiateItem builds, attaches and returns the view as the
 * page key, isViewFromObject matches it, and destroyItem detaches it.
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
import vn.com.mimenix.video.cliptonghop.event.FragmentEvent;
import vn.com.mimenix.video.cliptonghop.feedback.FragmentFeedback;
import vn.com.mimenix.video.cliptonghop.model.CategoryObject;
import vn.com.mimenix.video.cliptonghop.model.ChanelObject;
import vn.com.mimenix.video.cliptonghop.model.FilmObject;
import vn.com.mimenix.video.cliptonghop.model.SlideHome;
import vn.com.mimenix.video.cliptonghop.model.VideoObject;
import vn.com.mimenix.video.cliptonghop.search.FragmentSearchResult;
import vn.com.mimenix.video.cliptonghop.utils.Constant;

public class HomeSlidePageAdapter extends PagerAdapter {

    private List<SlideHome> slides;
    public static final String TYPE_LINK = "link";
    public static final String TYPE_BOOK = "book";
    private  ImageView thumbnailView;
    /**
     * Cast to MainActivity for every navigation, so it must be that activity.
     */
    private Context context;

    public HomeSlidePageAdapter(Context context, List<SlideHome> slides) {
        this.context = context;
        this.slides = slides;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Final so the click listener keeps the slide this page was built for.
        final SlideHome home = getSlide(position);

        View v = LayoutInflater.from(context).inflate(R.layout.home_slide, null);

        thumbnailView = (ImageView)  v.findViewById(R.id.iv_thumbnai);
        ImageLoader.getInstance().displayImage(home.largeThumb, thumbnailView, ImageLoaderUtil.genDisplayImageOptions(R.drawable.bg_slide_default, context));

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every branch tests type for null first; a null type, or one matching no branch,
                // makes the tap do nothing.
                if (home.type!=null&&home.type.equals("feedback")) {
                    ((MainActivity) HomeSlidePageAdapter.this.context).showDetailScreen(new FragmentFeedback(), null);
                } else if (home.type!=null&&home.type.equals("event")) {
                    ((MainActivity) HomeSlidePageAdapter.this.context).showDetailScreen(new FragmentEvent(), null);
                } else if (home.type!=null&&home.type.equals("detail")) {
                    // Only clip and film are handled under detail; any other contentType leaves
                    // the tap without effect.
                    if (home.contentType!=null&&home.contentType.equals("clip")) {
                        VideoObject videoObject = new VideoObject();
                        // contentId is a string and is parsed here; a non-numeric value throws
                        // NumberFormatException inside the click handler.
                        videoObject.id = Integer.parseInt(home.contentId);
                        videoObject.showDetail((MainActivity) HomeSlidePageAdapter.this.context);
                    } else if (home.contentType!=null&&home.contentType.equals("film")) {
                        FilmObject filmObject = new FilmObject();
                        filmObject.id = Integer.parseInt(home.contentId);
                        filmObject.showDetail((MainActivity) HomeSlidePageAdapter.this.context);
                    }
                } else if (home.type!=null&&(home.type.equals("category")|| home.type.equals("collection"))) {
                    CategoryObject categoryObject = new CategoryObject();
                    // For these types contentType is copied into the category's type instead of
                    // choosing a screen.
                    categoryObject.type = home.contentType;
                    // Integer.valueOf also throws NumberFormatException on a non-numeric
                    // contentId.
                    categoryObject.id = Integer.valueOf(home.contentId);
                    categoryObject.title = home.title;
                    if (home.type.equals("collection")) categoryObject.channel = Constant.COLLECTION;
                    categoryObject.showDetail((MainActivity) context,false);
                } else if (home.type!=null&&home.type.equals("channel")) {
                    // A channel slide carries its id, title and contentType into a ChanelObject,
                    // which opens its own detail screen.
                    ChanelObject channelObject = new ChanelObject();
                    channelObject.id = Integer.valueOf(home.contentId);
                    channelObject.title = home.title;
                    channelObject.type = home.contentType;
                    channelObject.showDetail((MainActivity) HomeSlidePageAdapter.this.context,false);
                } else if (home.type!=null&&home.type.equals("search")) {
                    Bundle bundle = new Bundle();
                    // The slide's content text becomes the search keyword; a film contentType adds
                    // a true "film" flag, and otherwise the key is left out of the bundle.
                    bundle.putString("keyword",home.content);
                    // Calling equals on the literal keeps a null contentType from throwing.
                    if ("film".equals(home.contentType)) {
                        bundle.putBoolean("film",true);
                    }
                    ((MainActivity) HomeSlidePageAdapter.this.context).showDetailScreen(new FragmentSearchResult(),bundle );
                }
            }
        });


        ((ViewPager) container).addView(v);
        return v;
    }

    private SlideHome getSlide(int pos) {
        return slides.get(pos);
    }

    @Override
    public int getCount() {
        // Same five-page cap: 2 slides give 2 pages and 12 give 5, which keeps getSlide within the
        // list.
        return Math.min(slides.size(), 5);
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        // The cast expects the page root inflated from home_slide to be a RelativeLayout.
        return v == ((RelativeLayout) o);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }

}
