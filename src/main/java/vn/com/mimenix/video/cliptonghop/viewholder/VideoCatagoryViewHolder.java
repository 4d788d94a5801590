/*
 * Binds a video's title and large thumbnail into a category cell, using button_film for the
 * image's display options. It sets no click handling.
 */
package vn.com.mimenix.video.cliptonghop.viewholder;

import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.customview.AutoResizeImageView;
import vn.com.mimenix.projectbase.util.ImageLoaderUtil;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.model.VideoObject;

public class VideoCatagoryViewHolder extends BaseViewHolder<VideoObject> {

    public VideoCatagoryViewHolder(View v) {
        super(v);
        // title and thumb are fields inherited from BaseViewHolder, pointed here at the channel
        // views of this layout.
        title = (TextView) v.findViewById(R.id.txtChanel);
        thumb = (AutoResizeImageView) v.findViewById(R.id.imgChanel);
    }

    @Override
    public void bindView(VideoObject item) {
        title.setText(item.title);
        ImageLoader.getInstance().displayImage(item.large_thumb_url, thumb, ImageLoaderUtil.genDisplayImageOptions(R.drawable.button_film, getContext()));
    }
}
