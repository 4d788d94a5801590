/*
 * Binds a list of ChanelObject items to RecyclerView rows inflated from item_history_film and
 * shows each item's title in the row's text view. onCreateViewHolder inflates a row, and
 * ViewHolder looks up its views once. onBindViewHolder then sets the text for the row's position.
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
import vn.com.mimenix.video.cliptonghop.model.ChanelObject;

public class HistoryMovieAdapter extends RecyclerView.Adapter<HistoryMovieAdapter.ViewHolder> {
    /**
     * Kept by reference; getItemCount reports its current size, so changes to this list are what
     * the RecyclerView sees.
     */
    private List<ChanelObject> items;

    public HistoryMovieAdapter(List<ChanelObject> items) {
        this.items = items;
    }

    @Override
    public HistoryMovieAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while the parent still
        // supplies layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_history_film, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final HistoryMovieAdapter.ViewHolder holder, int position) {
        // position comes from RecyclerView and lies between 0 and getItemCount minus one.
        final ChanelObject item = items.get(position);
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
         * Both views are found once per row, so rebinding a recycled row does not repeat
         * findViewById.
         */
        public ViewHolder(View v) {
            super(v);
            imgKenh = (AutoResizeImageView) v.findViewById(R.id.imghisChanal);
            txtKenh = (TextView) v.findViewById(R.id.txthisChanal);
        }
    }
}
