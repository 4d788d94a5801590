/*
 * Handles taps on a "show more" cell by opening the full screen for whichever source object the
 * cell wraps. Channel and category media objects open through their own showDetail. Film and video
 * channels open a film or video category screen, each with the channel under the key catagori.
 */
package vn.com.mimenix.video.cliptonghop.viewholder;

import android.os.Bundle;
import android.view.View;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.video.cliptonghop.MainActivity;
import vn.com.mimenix.video.cliptonghop.category.FragmentFilmCategory;
import vn.com.mimenix.video.cliptonghop.category.FragmentVideoCategory;
import vn.com.mimenix.video.cliptonghop.model.CategoryObject;
import vn.com.mimenix.video.cliptonghop.model.ChanelObject;
import vn.com.mimenix.video.cliptonghop.model.FilmChanelObject;
import vn.com.mimenix.video.cliptonghop.model.ShowMoreClipObject;
import vn.com.mimenix.video.cliptonghop.model.VideoChanelObject;

public class ShowMoreHolder extends BaseViewHolder<ShowMoreClipObject> {

    public ShowMoreHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindView(final ShowMoreClipObject item) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and the first match wins: vegaMediaObject as
                // ChanelObject, then as CategoryObject, then filmChanel, then videoChanel.
                // instanceof is false for null, so empty fields are skipped, and if nothing
                // matches the tap does nothing.
                if (item.vegaMediaObject instanceof ChanelObject) {
                    ((ChanelObject) item.vegaMediaObject).showDetail(((MainActivity) getContext()), false);
                } else if (item.vegaMediaObject instanceof CategoryObject) {
                    ((CategoryObject) item.vegaMediaObject).showDetail(((MainActivity) getContext()), false);
                }
                else if (item.filmChanel instanceof FilmChanelObject) {
                    // A fresh Bundle is built per tap, so nothing carries over between clicks.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("catagori", item.filmChanel);
                    ((MainActivity) getContext()).showDetailScreen(new FragmentFilmCategory(), bundle);
                }
                else if (item.videoChanel instanceof VideoChanelObject) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("catagori", item.videoChanel);
                    ((MainActivity) getContext()).showDetailScreen(new FragmentVideoCategory(), bundle);
                }
            }
        });
    }
}
