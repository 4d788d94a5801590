/*
 * Binds one video item into a list row that shows its title, category name, HTML description and a
 * paid-video panel. Tapping the popup button shows or hides the description, and the row always
 * spans every column of a staggered grid. The buy button reads the account taken from the
 * application at bind time. With an account, it asks for confirmation and sends a buyclip request.
 * Without one, it moves the player out of full screen or maximized mode and opens the login
 * screen.
 */
package vn.com.mimenix.video.cliptonghop.viewholder;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import vn.com.mimenix.projectbase.ActivitiBase;
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.network.VegaJson;
import vn.com.mimenix.projectbase.network.api.NewApiBase;
import vn.com.mimenix.projectbase.network.api.ParaItem;
import vn.com.mimenix.projectbase.network.api.RequestUtil;
import vn.com.mimenix.projectbase.network.api.XListener;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.MainActivity;
import vn.com.mimenix.video.cliptonghop.MainApplication;
import vn.com.mimenix.video.cliptonghop.account.FragmentLogin;
import vn.com.mimenix.video.cliptonghop.detail.FragmentVideoDetail;
import vn.com.mimenix.video.cliptonghop.model.AccountObject;
import vn.com.mimenix.video.cliptonghop.model.VideoObject;
import vn.com.mimenix.video.cliptonghop.player.FragmentWithPlayerDraggable;

public class VideoInforHolder extends BaseViewHolder<VideoObject> {
    public TextView videoInfor;
    public View btnShowPopup;
    public ImageView imgShowHide;
    /**
     * Per-holder flag for whether the description is showing. It starts true, and both the toggle
     * and an empty category name set it, so its value carries over when the same holder is bound
     * to another item.
     */
    private boolean infoVisible = true;
    public View vPrice;
    public Button btnBuyVideo;
    public TextView vCoin;
    public TextView txtVideoChanel;

    /**
     * Copy of the application's account, taken on each bind; null means logged out. Both checkView
     * and the buy click read this copy, not the live application value.
     */
    public AccountObject account;


    /**
     * Views are looked up once here and reused on every bind; title is a field inherited from
     * BaseViewHolder.
     */
    public VideoInforHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.txt_video_title);
        videoInfor = (TextView) itemView.findViewById(R.id.txt_video_infor);
        btnShowPopup = itemView.findViewById(R.id.btnShowPopup);
        imgShowHide = (ImageView) itemView.findViewById(R.id.imgShowHide);
        vPrice = itemView.findViewById(R.id.v_video_price);
        btnBuyVideo = (Button) itemView.findViewById(R.id.btn_buy_video);
        vCoin = (TextView) itemView.findViewById(R.id.txt_video_coin);
        txtVideoChanel = (TextView) itemView.findViewById(R.id.txt_video_chanel);
    }

    @Override
    public void bindView(final VideoObject videoitem) {

        // A null item changes nothing, so the views and listeners from the previous bind stay in
        // place.
        if (videoitem != null) {
            final VideoObject video = videoitem;
            title.setText(video.title);
            txtVideoChanel.setText(video.categoryName);
            // Html.fromHtml turns the description's markup into styled text rather than showing
            // the raw tags.
            videoInfor.setText(Html.fromHtml(video.description));
            // An empty category name starts the row collapsed, with the show icon. categoryName
            // must be non-null, because equals is called on it.
            if (video.categoryName.equals("")) {
                videoInfor.setVisibility(View.GONE);
                imgShowHide.setBackgroundResource(R.drawable.show_infor_film);
                infoVisible = false;
            }
            // This must come before checkView, which chooses the price message by whether account
            // is null.
            account = MainApplication.getInstance().account;
            checkView(video);
            // Each tap flips the description between GONE with the show icon and VISIBLE with the
            // hide icon, keeping infoVisible in step.
            btnShowPopup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (infoVisible) {
                        videoInfor.setVisibility(View.GONE);
                        imgShowHide.setBackgroundResource(R.drawable.show_infor_film);
                        infoVisible = false;
                    } else if (infoVisible == false) {
                        videoInfor.setVisibility(View.VISIBLE);
                        imgShowHide.setBackgroundResource(R.drawable.hide_infor_film);
                        infoVisible = true;
                    }
                }
            });
            // Only staggered grid rows are widened to full span; other layout params are left
            // alone.
            final ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
            btnBuyVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the account copied at bind time, so a login made after this row was
                    // bound is not seen until the row is bound again.
                    if (account != null) {
                        showDialog(video);
                    } else {
                        // not logged in: open the login screen
                        showDetailCollection();
                        // The player is minimized or returned to portrait first, so the login
                        // screen is not hidden behind a full-screen or maximized player.
                        Bundle extra = new Bundle();
                        extra.putBoolean("start play video film", true);
                        ((MainActivity) getContext()).showDetailScreen(new FragmentLogin(), extra);
                    }
                }
            });
        }
    }

    /**
     * The message is built from a string resource with the title and streaming price. Confirm
     * calls buyClip, cancel or back dismisses, and nothing is sent unless the user confirms.
     */
    public void showDialog(final VideoObject object) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(String.format(getContext().getString(R.string.video_content_price), object.title, object.streaming_price))
                .setCancelable(true)
                .setPositiveButton("Xác nhận", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        buyClip(object);
                    }
                })
                .setNegativeButton("Hủy bỏ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Checks the fragment in top_fragment and takes at most one step: full screen goes to
     * portrait, otherwise a maximized player is minimized. Any other fragment, or none, is left
     * unchanged.
     */
    public void showDetailCollection() {
        Fragment f = ((MainActivity) getContext())
                .getSupportFragmentManager().findFragmentById(R.id.top_fragment);
        if (f != null && f instanceof FragmentWithPlayerDraggable) {
            if (((FragmentWithPlayerDraggable) f).isFullScreen()) {
                ((FragmentWithPlayerDraggable) f).changeToPotraitScreen();
            } else if (((FragmentWithPlayerDraggable) f).isFragmentMaximized()) {
                ((FragmentWithPlayerDraggable) f).minimize();
            }
        }
    }

    /**
     * Sends a buyclip request to the media endpoint with the clip id and os=android. A progress
     * dialog shows while it runs and is hidden on error or when the request finishes.
     */
    protected void buyClip(final VideoObject object) {
        final NewApiBase api = new NewApiBase<Object>("media/", Object.class, (ActivitiBase) getContext(), (ActivitiBase) getContext());
        api.xListener = new XListener() {
            @Override
            public void onStartRequest() {
                ((ActivitiBase) getContext()).showProgressDialog(getContext().getString(R.string.msg_server_connecting), true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Closing the progress dialog cancels the pending request by its tag, so
                        // onFinish is not expected to run afterwards.
                        RequestUtil.getInstant().cancelRequest(api.getRequestTag());
                    }
                });
            }

            @Override
            public void onRequestError(String message) {
                ((ActivitiBase) getContext()).hideProgressDialog();
                ((ActivitiBase) getContext()).showToast(message);
            }

            @Override
            public void onFinish(boolean isSuccess, String message, VegaJson data) {
                ((ActivitiBase) getContext()).hideProgressDialog();
                if (isSuccess) {
                    ((ActivitiBase) getContext()).showToast(message);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("start play", true);
                    // A successful purchase hides the price panel, then opens the detail screen
                    // with "start play" set to true.
                    vPrice.setVisibility(View.GONE);
                    ((MainActivity) getContext()).showTopScreen(new FragmentVideoDetail(), bundle);
                } else {
                    // A failure with no server message falls back to a fixed warning string;
                    // otherwise the server's text is shown.
                    if (TextUtils.isEmpty(message)) {
                        ((ActivitiBase) getContext()).showToast(R.string.warning_buy_video_not_available);
                    } else {
                        ((ActivitiBase) getContext()).showToast(message);
                    }
                }
            }
        };
        // The id is sent as text; for example, id 42 becomes clip_id "42".
        api.setPara(RequestUtil.buildPara(ParaItem.buildItem("type", "buyclip"), ParaItem.buildItem("clip_id", String.valueOf(object.id)),
                ParaItem.buildItem("os", "android")));
        // Sent only after the listener and parameters are set, so every callback and parameter is
        // in place when the request starts.
        api.xRequest();
    }

    /**
     * A video that cannot be played shows the price panel. Logged in, the text gives the price, so
     * a streaming_price of 5000 ends in "5000 VNĐ"; logged out, it asks the user to log in. A
     * playable video hides the panel.
     */
    protected void checkView(VideoObject videoitem) {
        VideoObject object = videoitem;
        if (!object.isCanPlay()) {
            vPrice.setVisibility(View.VISIBLE);
            if (account != null) {
                vCoin.setText("Để xem video này bạn cần mua với giá " + object.streaming_price + " VNĐ");
            } else {
                vCoin.setText("Bạn cần đăng nhập để xem video này ");
            }
        } else {
            vPrice.setVisibility(View.GONE);
        }
    }
}
