/*
 * Renders one chapter button, numbered by its position and highlighted when that position matches
 * the adapter's shared currentPosition. A tap on a different chapter moves the highlight and opens
 * the film detail screen for it.
 */
package vn.com.mimenix.video.cliptonghop.viewholder;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.adapter.RecyleViewAdapterLoadMoreReBuild;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.MainActivity;
import vn.com.mimenix.video.cliptonghop.detail.FragmentFilmDetail;
import vn.com.mimenix.video.cliptonghop.model.FilmChapObject;
import vn.com.mimenix.video.cliptonghop.utils.Constant;

public class FilmChapHolder extends BaseViewHolder<FilmChapObject> {

    public TextView txtTitleFilmChap;

    public FilmChapHolder(View itemView) {
        super(itemView);
        txtTitleFilmChap = (TextView) itemView.findViewById(R.id.txt_title_chap_film);
    }

    @Override
    public void bindView(final FilmChapObject item) {
        // Labels are one-based: position 0 shows "1".
        String titleChap = String.valueOf(getAdapterPosition() + 1);
        txtTitleFilmChap.setText(titleChap);
        // The adapter must be a RecyleViewAdapterLoadMoreReBuild, whose currentPosition marks the
        // selected chapter for every holder.
        if (getAdapterPosition() == ((RecyleViewAdapterLoadMoreReBuild) getAdapter()).currentPosition) {
            txtTitleFilmChap.setBackgroundResource(R.drawable.button_film_licked);
        } else {
            txtTitleFilmChap.setBackgroundResource(R.drawable.button_film);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the chapter that is already current does nothing.
                if (getAdapterPosition() != ((RecyleViewAdapterLoadMoreReBuild) getAdapter()).currentPosition) {
                    // currentPosition is updated before both notifications, so the rebound rows
                    // read the new value. If 2 is current and 4 is tapped, row 2 rebinds plain and
                    // row 4 highlighted.
                    int lastItemChanged = ((RecyleViewAdapterLoadMoreReBuild) getAdapter()).currentPosition;
                    ((RecyleViewAdapterLoadMoreReBuild) getAdapter()).currentPosition = getAdapterPosition();
                    getAdapter().notifyItemChanged(lastItemChanged);
                    getAdapter().notifyItemChanged(getAdapterPosition());
                    Bundle bundle = new Bundle();
                    // The chapter goes under KEY_FILM_CHAP and opens through showTopScreen.
                    bundle.putSerializable(Constant.KEY_FILM_CHAP, item);
                    ((MainActivity) getContext()).showTopScreen(new FragmentFilmDetail(), bundle);
                }
            }
        });
    }

}
