package vn.com.mimenix.projectbase.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import vn.com.mimenix.projectbase.model.VegaMediaObject;

/**
 * Each item picks its own layout and holder through its getViewType.
 */
public class ListViewAdapterLoadMoreRebuild<T extends VegaMediaObject> extends ArrayAdapter<T> {

    private View.OnClickListener onClickListener;

    public ListViewAdapterLoadMoreRebuild(Context context, ArrayList<T> datarray) {
        // The resource ids are 0 because getView inflates views itself.
        super(context, 0,0,datarray);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T data = getItem(position);

        BaseViewHolder holder;
        View view;
        // The holder is kept with its view type as the view tag. A recycled convertView is reused
        // only for an item of the same view type; the list may hand in a row of another type.
        if (convertView == null || !((Pair) convertView.getTag()).first.equals(data.getViewType())) {
            view = LayoutInflater.from(getContext()).inflate(data.getItemLayoutId(data.getViewType()),
                    parent, false);
            holder = data.getViewItemViewHolder(data.getViewType(), (ViewGroup) view);
            view.setTag(Pair.create(data.getViewType(), holder));
        } else {
            holder = (BaseViewHolder) ((Pair) convertView.getTag()).second;
            view = convertView;
        }
        holder.bindView(data);
        // If the listener is null, any listener set earlier stays on the recycled item view.
        if (onClickListener!=null){
            holder.itemView.setOnClickListener(onClickListener);
        }
        return view;
    }

    public void setOnClickListener(View.OnClickListener listener){
        onClickListener = listener;
    }


}
