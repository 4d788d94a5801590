/*
 * Binds a film header row from a FilmObject and drives the purchase of that film. bindView fills
 * the title, the HTML description and the category, then calls checkView. checkView reads only the
 * first volume's canPlayFilm flag and either shows the price panel or the horizontal chapter list.
 * The buy button has two paths. A logged-in user gets a confirmation dialog, and confirming it
 * calls buyFilm, which sends a "buyfilm" request. On success it reveals the chapters and opens the
 * film detail screen. A guest first has the player collapsed and is then sent to the login screen.
 * The account captured at bind time and the isInforShown flag are shared by these steps and
 * persist across binds of a recycled holder.
 */
package vn.com.mimenix.video.cliptonghop.viewholder;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import vn.com.mimenix.projectbase.ActivitiBase;
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.adapter.RecyleViewAdapterLoadMoreReBuild;
import vn.com.mimenix.projectbase.model.VegaMediaObject;
import vn.com.mimenix.projectbase.network.VegaJson;
import vn.com.mimenix.projectbase.network.api.NewApiBase;
import vn.com.mimenix.projectbase.network.api.ParaItem;
import vn.com.mimenix.projectbase.network.api.RequestUtil;
import vn.com.mimenix.projectbase.network.api.XListener;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.MainActivity;
import vn.com.mimenix.video.cliptonghop.MainApplication;
import vn.com.mimenix.video.cliptonghop.account.FragmentLogin;
import vn.com.mimenix.video.cliptonghop.detail.FragmentFilmDetail;
import vn.com.mimenix.video.cliptonghop.model.AccountObject;
import vn.com.mimenix.video.cliptonghop.model.FilmObject;
import vn.com.mimenix.video.cliptonghop.player.FragmentWithPlayerDraggable;

public class FilmInforHolder extends BaseViewHolder<FilmObject> {
    public TextView txtFilmTitle, txtFilmChanel, txtFilmInfor;
    public Button btnBuyFilm;
    public TextView vCoin;
    public View vPrice;
    /**
     * Backing list handed to the chapter adapter. It is cleared and refilled in place, so an
     * adapter built from it always sees this same list object.
     */
    public ArrayList<VegaMediaObject> arrListFilmChap;
    public RecyclerView listFilmChap;
    public View btnShowPopupFilm;
    public ImageView imgShowHideFilm;
    /**
     * Starts true and is never reset in bindView. A recycled holder therefore keeps the collapsed
     * or expanded state left by its earlier bind.
     */
    boolean isInforShown = true;
    /**
     * Read from MainApplication on each bind. checkView and the buy listener use this captured
     * value, so a login made after the bind is not seen until the row is bound again.
     */
    public AccountObject account;

    public FilmInforHolder(View itemView) {
        super(itemView);
        txtFilmTitle = (TextView) itemView.findViewById(R.id.txt_film_title);
        txtFilmChanel = (TextView) itemView.findViewById(R.id.txt_film_chanel);
        txtFilmInfor = (TextView) itemView.findViewById(R.id.txt_film_infor);
        vPrice = itemView.findViewById(R.id.v_film_price);
        btnBuyFilm = (Button) itemView.findViewById(R.id.btn_buy_film);
        vCoin = (TextView) itemView.findViewById(R.id.txt_film_coin);
        listFilmChap = (RecyclerView) itemView.findViewById(R.id.list_film_chap);
        btnShowPopupFilm = itemView.findViewById(R.id.btnShowPopupFilm);
        imgShowHideFilm = (ImageView) itemView.findViewById(R.id.imgShowHideFilm);
        arrListFilmChap = new ArrayList<>();
    }

    @Override
    public void bindView(final FilmObject film) {
        // checkView reads volume.get(0), so a film must have at least one volume. With a null film
        // or no volumes nothing is bound, and the views keep the text and listeners of the
        // previous bind.
        if (film != null && film.volume.size() > 0) {
            txtFilmTitle.setText(film.title);
            txtFilmInfor.setText(Html.fromHtml(film.description));
            txtFilmChanel.setText(film.categoryName);
            // The account has to be set before checkView, because checkView picks the price
            // message by whether account is null.
            account = MainApplication.getInstance().account;
            // check view
            checkView(film);
            // Each tap flips isInforShown. It hides or shows the description and the chapter list
            // together and swaps the arrow drawable to match.
            btnShowPopupFilm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isInforShown) {
                            txtFilmInfor.setVisibility(View.GONE);
                            listFilmChap.setVisibility(View.GONE);
                            imgShowHideFilm.setBackgroundResource(R.drawable.show_infor_film);
                            isInforShown = false;
                    } else if (!isInforShown) {
                        txtFilmInfor.setVisibility(View.VISIBLE);
                        listFilmChap.setVisibility(View.VISIBLE);
                        imgShowHideFilm.setBackgroundResource(R.drawable.hide_infor_film);
                        isInforShown = true;
                    }
                }
            });
            // When the host list uses a staggered grid, this row is given the full span so the
            // header covers every column. Under a linear layout the params are left unchanged.
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            // Check for staggered grid vs linear layout
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                // Staggered grid.
                StaggeredGridLayoutManager.LayoutParams sglp = (StaggeredGridLayoutManager.LayoutParams) lp;
                sglp.setFullSpan(true);
            }

            // The listener reads account as captured at bind time. If it is null, the player is
            // first reduced so the login screen opens with the "start play video film" flag set to
            // true.
            btnBuyFilm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (account != null) {
                        showDialog(film);
                    } else {
                        showDetailCollection();
                        Bundle b = new Bundle();
                        b.putBoolean("start play video film", true);
                        ((MainActivity) getContext()).showDetailScreen(new FragmentLogin(), b);
                    }
                }
            });
        }
    }

    /**
     * Looks up the fragment in top_fragment and makes only one step per call. A full-screen player
     * is turned to portrait, not minimized. A maximized player is minimized. Any other fragment,
     * or none, is left alone.
     */
    public void showDetailCollection() {
        Fragment playerFragment = ((MainActivity) getContext()).getSupportFragmentManager().findFragmentById(R.id.top_fragment);
        if (playerFragment != null && playerFragment instanceof FragmentWithPlayerDraggable) {
            if (((FragmentWithPlayerDraggable) playerFragment).isFullScreen()) {
                ((FragmentWithPlayerDraggable) playerFragment).changeToPotraitScreen();
            } else if (((FragmentWithPlayerDraggable) playerFragment).isFragmentMaximized()) {
                ((FragmentWithPlayerDraggable) playerFragment).minimize();
            }
        }
    }

    /**
     * The message fills the film_content_price format with the title first and streaming_price
     * second. Only the positive button calls buyFilm. Since the dialog is cancelable, back or an
     * outside tap dismisses it without buying.
     */
    public void showDialog(final FilmObject film) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(String.format(getContext().getString(R.string.film_content_price), film.title, film.streaming_price))
                .setCancelable(true)
                .setPositiveButton("Xác nhận", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        buyFilm(film);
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

    protected void checkView(FilmObject film) {
        // check view
        if (!film.volume.get(0).canPlayFilm) {
            vPrice.setVisibility(View.VISIBLE);
            listFilmChap.setVisibility(View.GONE);

            if (account != null) {
                // streaming_price is concatenated as it stands. For example, 5000 yields a message
                // ending in "5000 VNĐ".
                vCoin.setText("Để xem video này bạn cần mua với giá " + film.streaming_price + " VNĐ");
            } else {
                vCoin.setText("Bạn cần đăng nhập để xem video này ");
            }
        } else {
            listFilmChap.setVisibility(View.VISIBLE);
            vPrice.setVisibility(View.GONE);
            // The adapter is built only when the film's chapters are not those shown. A later bind
            // of the same chapters keeps the adapter and the chapter chosen in it.
            if (!arrListFilmChap.equals(film.volume)) {
                arrListFilmChap.clear();
                arrListFilmChap.addAll(film.volume);
                // Every margin is zeroed first, and then small standard padding is set on the left
                // and right only. Load-more is off because the full chapter list is already in
                // hand, and the adapter's currentPosition is set to 0.
                RecyleViewAdapterLoadMoreReBuild adapter = new RecyleViewAdapterLoadMoreReBuild<>(getContext(), arrListFilmChap);
                adapter.setMarginItemAll(0);
                adapter.setMarginItemRight((int) getContext().getResources().getDimension(R.dimen.padding_standart_small));
                adapter.setMarginItemLeft((int) getContext().getResources().getDimension(R.dimen.padding_standart_small));
                adapter.setCanLoadMore(false);
                adapter.currentPosition = 0;
                // A fresh horizontal layout manager is set each time the adapter is rebuilt,
                // before the adapter is attached.
                listFilmChap.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                listFilmChap.setAdapter(adapter);
            }
        }
    }

    protected void buyFilm(final FilmObject film) {
        // The response class is Object, so no typed body is read. The context must be an
        // ActivitiBase, since it is cast here and in every callback.
        final NewApiBase request = new NewApiBase("media/", Object.class, (ActivitiBase) (getContext()), (ActivitiBase) (getContext()));
        request.xListener = new XListener() {
            @Override
            public void onStartRequest() {
                ((ActivitiBase) getContext()).showProgressDialog(getContext().getString(R.string.msg_server_connecting), true, new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        // Dismissing the progress dialog cancels the request by its tag, which
                        // aborts the purchase call while it is still in flight.
                        RequestUtil.getInstant().cancelRequest(request.getRequestTag());
                    }
                });
            }

            @Override
            public void onRequestError(String errorMsg) {
                ((ActivitiBase) getContext()).hideProgressDialog();
                ((ActivitiBase) getContext()).showToast(errorMsg);
            }

            @Override
            public void onFinish(boolean success, String message, VegaJson ve) {
                ((ActivitiBase) getContext()).hideProgressDialog();
                // On success the server message is toasted. The price panel gives way to the
                // chapter list, and FragmentFilmDetail opens in the top screen with "start play"
                // set to true.
                if (success) {
                    ((ActivitiBase) getContext()).showToast(message);
                    // Show detail
                    Bundle b = new Bundle();
                    b.putBoolean("start play", true); // start play video
                    vPrice.setVisibility(View.GONE);
                    listFilmChap.setVisibility(View.VISIBLE);
                    ((MainActivity) getContext()).showTopScreen(new FragmentFilmDetail(), b);
                } else {
                    // On failure the server message is toasted, or a fixed warning resource is
                    // shown if the message is empty.
                    if (TextUtils.isEmpty(message)) {
                        ((ActivitiBase) getContext()).showToast(R.string.warning_buy_film_not_available);
                    } else {
                        ((ActivitiBase) getContext()).showToast(message);
                    }
                }

            }
        };

        // Caching is off, so every purchase goes to the server. The film id is sent as its decimal
        // string along with type and os.
        request.setNeedCache(false);
        request.setPara(RequestUtil.buildPara(ParaItem.buildItem("type", "buyfilm"), ParaItem.buildItem("film_id", String.valueOf(film.id)), ParaItem.buildItem("os", "android")));
        // xListener is assigned before xRequest, so every callback, including onStartRequest,
        // reaches this holder.
        request.xRequest();
    }


}
