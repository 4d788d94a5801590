/*
 * Binds an event item to a date label, a title and a thumbnail, and opens the event detail screen
 * when the row is tapped.
 */
package vn.com.mimenix.video.cliptonghop.viewholder;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.customview.AutoResizeImageView;
import vn.com.mimenix.projectbase.util.ImageLoaderUtil;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.MainActivity;
import vn.com.mimenix.video.cliptonghop.event.FragmentEventDetail;
import vn.com.mimenix.video.cliptonghop.model.EventItemObject;
import vn.com.mimenix.video.cliptonghop.utils.Constant;

public class EventViewHolder extends BaseViewHolder<EventItemObject> {
    public TextView tvDate;

    public EventViewHolder(View itemView) {
        super(itemView);
        // thumb and title are fields inherited from BaseViewHolder and assigned here from this
        // layout.
        thumb = (AutoResizeImageView) itemView.findViewById(R.id.iv_event);
        tvDate = (TextView) itemView.findViewById(R.id.tv_event_date);
        title = (TextView) itemView.findViewById(R.id.tv_event_title);
    }

    @Override
    public void bindView(final EventItemObject item) {
        // created_time is shown as received, with no date formatting.
        tvDate.setText(item.created_time);
        title.setText(item.title);
        // The image options are built with bg_video_default for this row.
        ImageLoader.getInstance().displayImage(item.large_thumb_url, thumb, ImageLoaderUtil.genDisplayImageOptions(R.drawable.bg_video_default, getContext()));
        // Each bind replaces the listener, so a tap always carries the item bound last.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The item goes in as a Serializable under KEY_EVENT_DETAIL, and the context must
                // be a MainActivity for the cast to succeed.
                bundle.putSerializable(Constant.KEY_EVENT_DETAIL, item);
                ((MainActivity) getContext()).showDetailScreen(new FragmentEventDetail(), bundle);
            }
        });

    }
}
