/*
 * Binds a hot tag's name and image. A tap on the image opens FragmentSearchResult with the tag
 * name as its keyword, plus a film flag when content_type is 2.
 */
package vn.com.mimenix.video.cliptonghop.viewholder;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.customview.AutoResizeImageView;
import vn.com.mimenix.projectbase.util.ImageLoaderUtil;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.MainActivity;
import vn.com.mimenix.video.cliptonghop.model.HotTagObject;
import vn.com.mimenix.video.cliptonghop.search.FragmentSearchResult;

public class HotTagHolder extends BaseViewHolder<HotTagObject> {

    public AutoResizeImageView imgHotTag;
    public TextView txtTitleHotTag;

    public HotTagHolder(View itemView) {
        super(itemView);
        txtTitleHotTag= (TextView) itemView.findViewById(R.id.txtTitle);
        imgHotTag = (AutoResizeImageView) itemView.findViewById(R.id.imgHotTag);
    }

    @Override
    public void bindView(final HotTagObject item) {
        txtTitleHotTag.setText(item.name);
        ImageLoader.getInstance().displayImage(item.img_thum, imgHotTag, ImageLoaderUtil.genDisplayImageOptions(R.drawable.bg_video_default, getContext()));
        // Only the image is clickable; the title text gets no listener. The listener is replaced
        // on each bind, so it always uses the current item.
        imgHotTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("keyword", item.name);
                // For any other content_type the film key is left out of the bundle rather than
                // set to false.
                if (item.content_type==2)
                    bundle.putBoolean("film", true);
                ((MainActivity)getContext()).showDetailScreen(new FragmentSearchResult(), bundle);
            }
        });

    }
}
