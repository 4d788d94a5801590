/*
 * Binds a film to a title of at most two lines and a thumbnail. Tapping the thumbnail opens the
 * film detail screen.
 */
package vn.com.mimenix.video.cliptonghop.viewholder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.customview.AutoResizeImageView;
import vn.com.mimenix.projectbase.util.ImageLoaderUtil;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.MainActivity;
import vn.com.mimenix.video.cliptonghop.detail.FragmentFilmDetail;
import vn.com.mimenix.video.cliptonghop.model.FilmObject;
import vn.com.mimenix.video.cliptonghop.utils.Constant;

public class FilmHomeViewHolder extends BaseViewHolder<FilmObject> {

    public FilmHomeViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.txtFilmChanel);
        thumb = (AutoResizeImageView) itemView.findViewById(R.id.imgFilmChanel);
    }

    @Override
    public void bindView(final FilmObject item) {
        // Titles longer than two lines are cut with an ellipsis at the end.
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setMaxLines(2);
        title.setText(item.title);
        // The image options are built with bg_film_default for film thumbnails.
        ImageLoader.getInstance().displayImage(item.largeThumbUrl, thumb, ImageLoaderUtil.genDisplayImageOptions(R.drawable.bg_film_default, getContext()));
        // Only the thumbnail takes clicks, not the whole row; each bind replaces the listener with
        // one for the current item.
        thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The film goes under KEY_FILM_DETAIL and opens through showTopScreen, and the
                // context must be a MainActivity.
                bundle.putSerializable(Constant.KEY_FILM_DETAIL, item);
                ((MainActivity) getContext()).showTopScreen(new FragmentFilmDetail(), bundle);
            }
        });
    }

}
