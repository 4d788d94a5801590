/*
 * A "show more" list item that wraps whichever source it was built from: a generic item, a film
 * channel or a video channel. Each constructor fills one field and leaves the others null. The
 * item always renders as a ShowMoreHolder on item_show_more.
 */
package vn.com.mimenix.video.cliptonghop.model;

import android.view.ViewGroup;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.model.VegaMediaObject;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.viewholder.ShowMoreHolder;

public class ShowMoreClipObject extends VegaMediaObject {
    public VegaMediaObject vegaMediaObject;
    public FilmChanelObject filmChanel;
    public VideoChanelObject videoChanel;

    /**
     * The no-argument form leaves all three sources null.
     */
    public ShowMoreClipObject(){

    }

    public ShowMoreClipObject(VegaMediaObject vegaMediaObject) {
        this.vegaMediaObject = vegaMediaObject;
    }

    public ShowMoreClipObject(FilmChanelObject filmChanel) {
        this.filmChanel = filmChanel;
    }

    public ShowMoreClipObject(VideoChanelObject videoChanel) {
        this.videoChanel = videoChanel;
    }

    @Override
    public BaseViewHolder<?> getViewItemViewHolder(int viewType, ViewGroup parent) {
        return new ShowMoreHolder(parent);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_show_more;
    }
}
