/*
 * Binds a list of VideoObject items to RecyclerView rows, using the item_history_video row layout,
 * and shows each video's title. ViewHolder looks up the row's image and text views once at
 * creation. onBindViewHolder sets the title for each position RecyclerView asks for.
 */
package vn.com.mimenix.video.cliptonghop.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import vn.com.mimenix.projectbase.customview.AutoResizeImageView;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.model.VideoObject;

public class SearchVideoAdapter extends RecyclerView.Adapter<SearchVideoAdapter.ViewHolder> {
    /**
     * Held by reference; getItemCount returns its size whenever RecyclerView asks.
     */
    private List<VideoObject> items;

    public SearchVideoAdapter(List<VideoObject> items) {
        this.items = items;
    }

    @Override
    public SearchVideoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the history video row layout, so the view ids below must match that layout.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_history_video, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SearchVideoAdapter.ViewHolder holder, int position) {
        // position is between 0 and getItemCount minus one.
        final VideoObject item = items.get(position);
        holder.txtKenh.setText(item.title);
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public AutoResizeImageView imgKenh;
        public TextView txtKenh;

        /**
         * Finds both views once, so binding a recycled row is just a text update.
         */
        public ViewHolder(View v) {
            super(v);
            imgKenh = (AutoResizeImageView) v.findViewById(R.id.imgVideoChanal);
            txtKenh = (TextView) v.findViewById(R.id.txtVideoChanal);
        }
    }
}
