/*
 * Binds a video's title and thumbnail in a home-screen cell. Tapping the thumbnail opens the
 * video's detail through its own showDetail.
 */
package vn.com.mimenix.video.cliptonghop.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.customview.AutoResizeImageView;
import vn.com.mimenix.projectbase.util.ImageLoaderUtil;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.MainActivity;
import vn.com.mimenix.video.cliptonghop.model.VideoObject;

public class VideoHomeViewHolder extends BaseViewHolder<VideoObject> {

    public VideoHomeViewHolder(View v) {
        super(v);
        title = (TextView) v.findViewById(R.id.txtChanel);
        thumb = (AutoResizeImageView) v.findViewById(R.id.imgChanel);
    }

    @Override
    public void bindView(final VideoObject item) {
        // Set on every bind, so a recycled cell always clips titles to two lines with a trailing
        // ellipsis.
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setMaxLines(2);
        title.setText(item.title);
        ImageLoader.getInstance().displayImage(item.large_thumb_url, thumb, ImageLoaderUtil.genDisplayImageOptions(R.drawable.bg_video_default, getContext()));
        // Only the thumbnail is clickable. The context must be a MainActivity for the cast to
        // succeed.
        thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.showDetail(((MainActivity) getContext()));
            }
        });
    }
}
