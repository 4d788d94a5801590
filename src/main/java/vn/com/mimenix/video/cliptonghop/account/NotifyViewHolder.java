/*
 * Binds one notification row and turns a tap into a read-mark request plus navigation chosen by
 * the item's type. bindView fills in the thumbnail, title and date, and tints unread rows, where
 * unread means an empty read_time. The click listener starts markAsRead, then dispatches on type
 * to feedback, event detail, clip or film detail, category, collection, channel, search results, a
 * system dialog or the store page. read_time changes only in markAsRead's success callback, which
 * also sends a broadcast and refreshes the row.
 */
package vn.com.mimenix.video.cliptonghop.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.network.VegaJson;
import vn.com.mimenix.projectbase.network.api.NewApiBase;
import vn.com.mimenix.projectbase.network.api.ParaItem;
import vn.com.mimenix.projectbase.network.api.RequestUtil;
import vn.com.mimenix.projectbase.network.api.XListener;
import vn.com.mimenix.projectbase.util.ImageLoaderUtil;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.MainActivity;
import vn.com.mimenix.video.cliptonghop.event.FragmentEventDetail;
import vn.com.mimenix.video.cliptonghop.feedback.FragmentFeedback;
import vn.com.mimenix.video.cliptonghop.model.CategoryObject;
import vn.com.mimenix.video.cliptonghop.model.ChanelObject;
import vn.com.mimenix.video.cliptonghop.model.EventItemObject;
import vn.com.mimenix.video.cliptonghop.model.FilmObject;
import vn.com.mimenix.video.cliptonghop.model.NotifyItemObject;
import vn.com.mimenix.video.cliptonghop.model.VideoObject;
import vn.com.mimenix.video.cliptonghop.search.FragmentSearchResult;
import vn.com.mimenix.video.cliptonghop.utils.Constant;

public class NotifyViewHolder extends BaseViewHolder<NotifyItemObject> {
    /**
     * Only the date view is declared here. thumb and title come from BaseViewHolder and are
     * assigned in the constructor.
     */
    public TextView tvDate;

    public NotifyViewHolder(View itemView) {
        super(itemView);
        this.thumb = (ImageView) itemView.findViewById(R.id.iv_notify_thumb);
        this.title = (TextView) itemView.findViewById(R.id.tv_notify_title);
        this.tvDate = (TextView) itemView.findViewById(R.id.tv_notify_date);
    }

    public void bindView(final NotifyItemObject item) {
        this.thumb.setVisibility(View.VISIBLE);
        // Loads largeThumb through Universal Image Loader, with display options that
        // ImageLoaderUtil builds around bg_video_default.
        ImageLoader.getInstance().displayImage(item.largeThumb, this.thumb, ImageLoaderUtil.genDisplayImageOptions(R.drawable.bg_video_default, getContext()));
        this.title.setText(item.title);
        // An empty read_time marks the notification as unread and gives the row the bg_motify
        // tint. Any other value, including the "haveRead" set by markAsRead, gives a white row.
        // Both branches set a color, so a recycled row never keeps the previous item's background.
        if (item.read_time.equals("")) {
            this.itemView.setBackgroundColor(getContext().getResources().getColor(R.color.bg_motify));
        } else {
            this.itemView.setBackgroundColor(getContext().getResources().getColor(android.R.color.white));
        }
        // A null or empty created_time hides the date line; otherwise the raw string is shown as
        // is.
        if (TextUtils.isEmpty(item.created_time)) {
            this.tvDate.setVisibility(View.GONE);
        } else {
            this.tvDate.setText(item.created_time);
            this.tvDate.setVisibility(View.VISIBLE);
        }
        this.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // markAsRead only starts the request. The navigation below runs at once, without
                // waiting for the reply.
                NotifyViewHolder.this.markAsRead(item);
                if (item.type != null && item.type.equals("feedback")) {
                    ((MainActivity) NotifyViewHolder.this.getContext()).showDetailScreen(new FragmentFeedback(), null);
                } else if (item.type == null || !item.type.equals("event")) {
                    Bundle bundle;
                    // "detail" opens a clip or a film by contentId; any other contentType does
                    // nothing.
                    if (item.type != null && item.type.equals("detail")) {
                        if (item.contentType != null && item.contentType.equals("clip")) {
                            VideoObject video = new VideoObject();
                            // contentId must be a decimal integer here and in the branches below,
                            // or parsing throws NumberFormatException. Example: contentId "123"
                            // gives id 123.
                            video.id = Integer.parseInt(item.contentId);
                            video.showDetail((MainActivity) NotifyViewHolder.this.getContext());
                        } else if (item.contentType != null && item.contentType.equals("film")) {
                            FilmObject film = new FilmObject();
                            film.id = Integer.parseInt(item.contentId);
                            film.showDetail((MainActivity) NotifyViewHolder.this.getContext());
                        }
                    } else if (item.type != null && item.type.equals("category")) {
                        CategoryObject category = new CategoryObject();
                        // A plain category leaves channel unset. The "collection" branch below is
                        // the same, except that it sets channel to Constant.COLLECTION.
                        category.type = item.contentType;
                        category.title = item.contentTilte;
                        category.id = Integer.valueOf(item.contentId);
                        category.showDetail((MainActivity) NotifyViewHolder.this.getContext(), false);
                    } else if (item.type != null && item.type.equals("collection")) {
                        CategoryObject category = new CategoryObject();
                        category.channel = Constant.COLLECTION;
                        category.type = item.contentType;
                        category.title = item.contentTilte;
                        category.id = Integer.valueOf(item.contentId);
                        category.showDetail((MainActivity) NotifyViewHolder.this.getContext(), false);
                    } else if (item.type != null && item.type.equals("channel")) {
                        ChanelObject channel = new ChanelObject();
                        channel.id = Integer.valueOf(item.contentId);
                        channel.type = item.contentType;
                        channel.showDetail((MainActivity) NotifyViewHolder.this.getContext(), false);
                    } else if (item.type != null && item.type.equals("search")) {
                        FragmentSearchResult fragment = new FragmentSearchResult();
                        bundle = new Bundle();
                        // For search, contentId carries the keyword text, not an id. The film flag
                        // is added only for contentType "film". Putting the constant first in
                        // equals also copes with a null contentType.
                        bundle.putString("keyword", item.contentId);
                        if ("film".equals(item.contentType)) {
                            bundle.putBoolean("film", true);
                        }
                        ((MainActivity) NotifyViewHolder.this.getContext()).showDetailScreen(fragment, bundle);
                    } else if (item.type != null && item.type.equals("system")) {
                        NotifyViewHolder.this.showSystemDialog(item);
                    } else if (item.type != null && item.type.equals("updateapp")) {
                        Intent myIntent = new Intent(Intent.ACTION_VIEW);
                        // The store link is built from the running app's package name, so no app
                        // id is written into the code.
                        myIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + NotifyViewHolder.this.getContext().getPackageName()));
                        NotifyViewHolder.this.getContext().startActivity(myIntent);
                    }
                } else {
                    // An event gets a minimal EventItemObject holding id, created time and
                    // thumbnail, passed in serialized form under "event_detail".
                    EventItemObject eventItemObject = new EventItemObject();
                    eventItemObject.id = Integer.valueOf(item.contentId);
                    eventItemObject.created_time = item.created_time;
                    eventItemObject.large_thumb_url = item.largeThumb;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("event_detail", eventItemObject);
                    ((MainActivity) NotifyViewHolder.this.getContext()).showDetailScreen(new FragmentEventDetail(), bundle);
                }
                // This runs right after the tap, while read_time is still unchanged, so the row
                // rebinds with its old background. The color changes later, when markAsRead's
                // success callback notifies again.
                NotifyViewHolder.this.getAdapter().notifyItemChanged(NotifyViewHolder.this.getAdapterPosition());
            }
        });
    }

    /**
     * Shows the notification title above contentTilte as the message. The dialog can be dismissed
     * with Back or with its one negative button, which cancels it.
     */
    private void showSystemDialog(NotifyItemObject item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(item.contentTilte).setTitle(item.title).setCancelable(true).setNegativeButton("Đóng", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    private void markAsRead(final NotifyItemObject item) {
        // getContext() is cast to MainActivity for two constructor arguments, so this holder must
        // live inside a MainActivity.
        NewApiBase api = new NewApiBase("media/", Object.class, (MainActivity) getContext(), (MainActivity) getContext());
        api.xListener = new XListener() {
            public void onStartRequest() {
            }

            public void onFinish(boolean isSuccess, String message, VegaJson json) {
                if (isSuccess) {
                    // On success, a "readed_notification" broadcast is sent and read_time becomes
                    // the non-empty "haveRead", so the rebind below paints the row white.
                    NotifyViewHolder.this.getContext().sendBroadcast(new Intent("readed_notification"));
                    item.read_time = "haveRead";
                    NotifyViewHolder.this.getAdapter().notifyItemChanged(NotifyViewHolder.this.getAdapterPosition());
                }
            }

            // Failures are shown as a toast; read_time stays empty and the row keeps its unread
            // tint.
            public void onRequestError(String errorMsg) {
                ((MainActivity) NotifyViewHolder.this.getContext()).showToast(errorMsg);
            }
        };
        api.paras = RequestUtil.buildPara(ParaItem.buildItem("type", "readnotify"), ParaItem.buildItem("id", item.id));
        api.needCache = false;
        api.xRequest();
    }
}
