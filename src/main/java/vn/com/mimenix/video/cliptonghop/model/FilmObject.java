/*
 * A film parsed by Gson that can render in several list styles and open its own detail page.
 * getThumb picks the largest non-empty thumbnail, and the two view-type switches map each viewType
 * to a holder and a layout in step. showDetail passes the film itself in a Bundle under
 * "film_detail" to a FragmentFilmDetail shown on the top screen.
 */
package vn.com.mimenix.video.cliptonghop.model;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.model.VegaMediaObject;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.MainActivity;
import vn.com.mimenix.video.cliptonghop.detail.FragmentFilmDetail;
import vn.com.mimenix.video.cliptonghop.viewholder.FilmHomeViewHolder;
import vn.com.mimenix.video.cliptonghop.viewholder.FilmInforHolder;

public class FilmObject extends VegaMediaObject implements Serializable {
    public int id;
    public String duration;
    @SerializedName("small_thumb_url")
    public String smallThumb;
    @SerializedName("medium_thumb_url")
    public String mediumThumb;
    @SerializedName("large_thumb_url")
    public String largeThumbUrl;
    @SerializedName("category_name")
    public String categoryName;
    public int content_type;
    public ArrayList<FilmChapObject> volume;
    public String play_expired_time;
    public int streaming_price;

    /**
     * TextUtils.isEmpty treats null and "" alike, so an empty large URL falls through to the
     * medium one. When all three are empty, smallThumb is returned as it is, possibly null.
     */
    @Override
    public String getThumb() {
        if(!TextUtils.isEmpty(largeThumbUrl)){
            return largeThumbUrl;
        }else
        if(!TextUtils.isEmpty(mediumThumb)){
            return mediumThumb;
        }else {
            return smallThumb;
        }
    }

    @Override
    public BaseViewHolder<?> getViewItemViewHolder(int viewType, ViewGroup parent) {
        BaseViewHolder<FilmObject> holder;
        // type_film and type_film_category both get a FilmHomeViewHolder, as does any unknown
        // type. Only type_film_infor gets a FilmInforHolder.
        switch (viewType){
            case R.string.type_film:
                holder = new FilmHomeViewHolder(parent);
                break;
            case R.string.type_film_infor:
                holder = new FilmInforHolder(parent);
                break;
            case R.string.type_film_category:
                holder = new FilmHomeViewHolder(parent);
                break;
            default:
                holder = new FilmHomeViewHolder(parent);
        }
        return holder;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // The starting value matches the default branch, so an unknown type such as 0 lands on
        // item_home_film_chanel. type_film_category pairs a FilmHomeViewHolder with
        // item_film_category rather than item_category_film.
        int layoutId = R.layout.item_home_film_chanel;
        switch (viewType){
            case R.string.type_film:
                layoutId = R.layout.item_category_film;
                break;
            case R.string.type_film_infor:
                layoutId = R.layout.item_film_infor;
                break;
            case R.string.type_film_category:
                layoutId = R.layout.item_film_category;
                break;
            default:
                layoutId = R.layout.item_home_film_chanel;
        }
        return layoutId;
    }


    public void showDetail(MainActivity activity) {
        Bundle args = new Bundle();
        args.putSerializable("film_detail", this);
        activity.showTopScreen(new FragmentFilmDetail(), args);
    }
}
