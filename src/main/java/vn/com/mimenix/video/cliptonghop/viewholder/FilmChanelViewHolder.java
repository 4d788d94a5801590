/*
 * Renders a film channel row: an upper-cased title and a horizontal nested list of the channel's
 * items, followed by a show-more entry. A null items list hides the row. Tapping the title opens
 * the film category screen for the whole channel.
 */
package vn.com.mimenix.video.cliptonghop.viewholder;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.adapter.RecyleViewAdapterLoadMoreReBuild;
import vn.com.mimenix.projectbase.model.VegaMediaObject;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.MainActivity;
import vn.com.mimenix.video.cliptonghop.category.FragmentFilmCategory;
import vn.com.mimenix.video.cliptonghop.model.FilmChanelObject;
import vn.com.mimenix.video.cliptonghop.model.ShowMoreClipObject;
import vn.com.mimenix.video.cliptonghop.utils.Constant;

public class FilmChanelViewHolder extends BaseViewHolder<FilmChanelObject> {
    public TextView txtHomeChanel;
    public RecyclerView listHomeChanel;
    public ArrayList<VegaMediaObject> listMediaObjects;

    public FilmChanelViewHolder(View itemView) {
        super(itemView);
        txtHomeChanel = (TextView) itemView.findViewById(R.id.txtHomeChanel);
        listHomeChanel = (RecyclerView) itemView.findViewById(R.id.listHomeChanel);
    }

    @Override
    public void bindView(final FilmChanelObject item) {
        // Visibility is set in both branches, so a recycled row hidden for null items shows again
        // when rebound with items.
        if (item.items != null) {
            itemView.setVisibility(View.VISIBLE);
            txtHomeChanel.setText(item.title.toUpperCase());
            // A fresh list is built on every bind. With 5 items it holds 6 entries, the last being
            // a ShowMoreClipObject that wraps the channel.
            listMediaObjects = new ArrayList<VegaMediaObject>();
            listMediaObjects.addAll(item.items);
            listMediaObjects.add(new ShowMoreClipObject(item));
            listHomeChanel.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            // The nested list's height comes from height_type_film and is set before the adapter
            // is attached.
            listHomeChanel.getLayoutParams().height = (int) getContext().getResources().getDimension(R.dimen.height_type_film);
            RecyleViewAdapterLoadMoreReBuild adapter = new RecyleViewAdapterLoadMoreReBuild(getContext(), listMediaObjects);
            // Load-more is disabled, so the nested list shows only these entries.
            adapter.setCanLoadMore(false);
            adapter.setMarginItemAll(0);
            adapter.setMarginItemRight(10);
            listHomeChanel.setAdapter(adapter);
            txtHomeChanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The whole channel object goes under KEY_CATAGORY, and the context must be a
                    // MainActivity.
                    bundle.putSerializable(Constant.KEY_CATAGORY, item);
                    ((MainActivity) getContext()).showDetailScreen(new FragmentFilmCategory(), bundle);
                }
            });
        } else {
            itemView.setVisibility(View.GONE);
        }
    }
}
