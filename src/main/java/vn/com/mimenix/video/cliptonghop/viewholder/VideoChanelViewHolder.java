/*
 * Renders one video channel as a titled row. The row scrolls sideways through the channel's items
 * and ends with a show-more cell. Tapping the title opens FragmentVideoCategory with the channel
 * under the key catagori.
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
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.MainActivity;
import vn.com.mimenix.video.cliptonghop.category.FragmentVideoCategory;
import vn.com.mimenix.video.cliptonghop.model.ShowMoreClipObject;
import vn.com.mimenix.video.cliptonghop.model.VideoChanelObject;

public class VideoChanelViewHolder extends BaseViewHolder<VideoChanelObject> {
    public TextView txtHomeChanel;
    public RecyclerView listHomeChanel;

    public VideoChanelViewHolder(View itemView) {
        super(itemView);
        txtHomeChanel = (TextView) itemView.findViewById(R.id.txtHomeChanel);
        listHomeChanel = (RecyclerView) itemView.findViewById(R.id.listHomeChanel);
    }


    @Override
    public void bindView(final VideoChanelObject item) {
        // A channel with null items or an empty title is not bound at all, so a recycled holder
        // keeps whatever it showed before. The title must be non-null for this check.
        if (item.items != null && !item.title.equals("")) {
            // Left as a raw list because it holds the channel's items and a ShowMoreClipObject
            // together.
            ArrayList list = new ArrayList<>();
            txtHomeChanel.setText(item.title.toUpperCase());
            list.addAll(item.items);
            // The extra last cell wraps this channel, so the row ends with a way to reach the full
            // list.
            list.add(new ShowMoreClipObject(item));
            // A new layout manager and adapter are created on every bind, replacing the previous
            // ones.
            listHomeChanel.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            RecyleViewAdapterLoadMoreReBuild adapter = new RecyleViewAdapterLoadMoreReBuild(getContext(), list);
            adapter.setCanLoadMore(false);
            adapter.setMarginItemAll(0);
            // Applied after setMarginItemAll(0), leaving a right margin of 10 between neighbouring
            // cells.
            adapter.setMarginItemRight(10);
            listHomeChanel.setAdapter(adapter);
            txtHomeChanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("catagori", item);
                    ((MainActivity) getContext()).showDetailScreen(new FragmentVideoCategory(), bundle);
                }
            });
        }
    }
}
