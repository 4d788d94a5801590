/*
 * One entry of a film's volume list, rendered as a FilmChapHolder on item_film_chap whatever
 * viewType is passed.
 */
package vn.com.mimenix.video.cliptonghop.model;

import android.view.ViewGroup;

import java.io.Serializable;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.model.VegaMediaObject;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.viewholder.FilmChapHolder;

public class FilmChapObject extends VegaMediaObject implements Serializable{
    public int id;
    public String name;
    public int trailer;
    /**
     * The constructor does not set this, so it starts false until something assigns it.
     */
    public boolean canPlayFilm;

    /**
     * Sets only id, name and trailer. When Gson parses a volume list, it fills these same fields
     * from JSON keys of the same names.
     */
    public FilmChapObject(int id, String name, int trailer){
        this.id = id;
        this.name = name;
        this.trailer = trailer;
    }

    @Override
    public BaseViewHolder<?> getViewItemViewHolder(int viewType, ViewGroup parent) {
        return new FilmChapHolder(parent);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_film_chap;
    }
}
