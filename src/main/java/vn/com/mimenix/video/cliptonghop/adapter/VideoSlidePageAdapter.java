/*
 * Feeds a ViewPager with up to five VideoObject pages, each an inflated home_slide layout whose
 * image comes from the video's large_thumb_url. Tapping a page passes that video to
 * MainActivity.showTopScreen along with a new FragmentVideoDetail. instantiateItem builds,
 * attaches and returns each page view as its key. isViewFromObject matches views against that key,
 * and destroyItem detaches them.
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
import vn.com.mimenix.video.cliptonghop.detail.FragmentVideoDetail;
import vn.com.mimenix.video.cliptonghop.model.VideoObject;

public class VideoSlidePageAdapter extends PagerAdapter {

    /**
     * Held by reference; getCount reads its size on every call.
     */
    private List<VideoObject> videos;
    public static final String TYPE_LINK = "link";
    public static final String TYPE_BOOK = "book";
    /**
     * Reassigned on each instantiateItem call, so it only holds the image of the last page built.
     */
    private  ImageView thumbnailView;
    /**
     * Cast to MainActivity when a page is tapped, so the adapter must be given that activity.
     */
    private Context context;

    public VideoSlidePageAdapter(Context context, List<VideoObject> slides) {
        this.context = context;
        this.videos = slides;
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        final VideoObject video = getVideo(position);

        // Inflated without a parent because the pager view is added explicitly below.
        View v = LayoutInflater.from(context).inflate(R.layout.home_slide, null);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();

                // The tapped video goes under "video_detail".
                bundle.putSerializable("video_detail", videos.get(position));

                ((MainActivity) VideoSlidePageAdapter.this.context).showTopScreen(new FragmentVideoDetail(),bundle);

            }
        });

        thumbnailView = (ImageView)  v.findViewById(R.id.iv_thumbnai);

        // Loads the thumbnail into this page's ImageView, with bg_slide_default passed to the
        // display options helper.
        ImageLoader.getInstance().displayImage(video.large_thumb_url, thumbnailView, ImageLoaderUtil.genDisplayImageOptions(R.drawable.bg_slide_default, context));

        ((ViewPager) container).addView(v);
        // The returned view is the page key used by isViewFromObject and destroyItem.
        return v;
    }

    private VideoObject getVideo(int pos) {
        return videos.get(pos);
    }

    @Override
    public int getCount() {
        // Caps the pager at five pages: 9 videos give positions 0 to 4, 2 give 2 pages, so
        // getVideo never goes past the list.
        return Math.min(videos.size(), 5);
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        // The cast expects the home_slide root to be a RelativeLayout.
        return v == ((RelativeLayout) o);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }

}
