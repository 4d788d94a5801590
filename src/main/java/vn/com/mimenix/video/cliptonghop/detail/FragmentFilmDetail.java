/*
 * Shows a film's detail screen inside a draggable player fragment. It loads the film by id from
 * the media/ API, puts the first chapter into a child FragmentPlayer as not yet playable, then
 * asks the server whether this device may view it and unlocks the chapter if so. Related films
 * page into a two-column grid below, with one HotCollection block inserted after the first page.
 * updateBundle can replace the film, reload it or switch chapter. The shared filmObject field must
 * be set before loadFilmDetail or checkView runs, since both read its id. An account-change
 * broadcast re-runs the view check.
 */
package vn.com.mimenix.video.cliptonghop.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.mimenix.projectbase.adapter.EndlessListViewAdapter;
import vn.com.mimenix.projectbase.adapter.RecyleViewAdapterLoadMoreReBuild;
import vn.com.mimenix.projectbase.model.VegaMediaObject;
import vn.com.mimenix.projectbase.network.VegaJson;
import vn.com.mimenix.projectbase.network.api.NewApiBase;
import vn.com.mimenix.projectbase.network.api.ParaItem;
import vn.com.mimenix.projectbase.network.api.RequestUtil;
import vn.com.mimenix.projectbase.network.api.XListener;
import vn.com.mimenix.projectbase.util.FragmentTransactionBuilder;
import vn.com.mimenix.projectbase.util.GAAndGCMUtil;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.MainActivity;
import vn.com.mimenix.video.cliptonghop.MainApplication;
import vn.com.mimenix.video.cliptonghop.model.FilmChapObject;
import vn.com.mimenix.video.cliptonghop.model.FilmObject;
import vn.com.mimenix.video.cliptonghop.model.HotCollection;
import vn.com.mimenix.video.cliptonghop.player.FragmentPlayer;
import vn.com.mimenix.video.cliptonghop.player.FragmentWithPlayerDraggable;

public class FragmentFilmDetail extends FragmentWithPlayerDraggable {

    /**
     * Film currently shown. It is replaced by the server copy when detail loads, and
     * loadFilmDetail, checkView and playFilmChap all read it, so it must be non-null before they
     * run.
     */
    public FilmObject filmObject;
    /**
     * Related-films adapter, rebuilt by initFilmAdapter on every successful detail load.
     */
    public RecyleViewAdapterLoadMoreReBuild<FilmObject> adapter;

    @Override
    public boolean updateBundle(Bundle argument) {
        // The base class gets the bundle first; only bundles it rejects are handled here, and
        // false means none of the three keys matched either.
        if (super.updateBundle(argument))
            return true;
        if (argument.getBoolean("start play")) {
            // A start-play request reloads the current film, which also restarts its first chapter
            // in the locked state.
            loadFilmDetail();
        } else if (argument.getSerializable("film_detail") != null) {
            FilmObject object = (FilmObject) argument.getSerializable("film_detail");

            // Opening the film already shown still shows the notice, then falls through and
            // reloads it like any other film.
            if (filmObject != null && filmObject.id == object.id) {
                getActivityBase().showToast("Bạn đang xem film này");
            }
            dragableView.maximize();
            // Storing the film in this fragment's own arguments is what lets initBundle pick it up
            // and reload.
            getArguments().putSerializable("film_detail", object);
            initBundle();
        } else if (argument.getSerializable("film_chap") != null) {
            FilmChapObject object = (FilmChapObject) argument.getSerializable("film_chap");
            // A chapter chosen directly is unlocked at once, unlike the first chapter after a
            // detail load, which waits for checkView.
            object.canPlayFilm = true;
            playFilmChap(object);
        } else
            return false;
        return true;
    }

    /**
     * Sends the film and chapter to the player in R.id.video_view. An existing player is updated
     * in place; otherwise a new one is added with the same bundle. Does nothing when the film or
     * the chapter is null.
     */
    protected void playFilmChap(FilmChapObject chap) {
        if (filmObject != null && chap != null) {
            Bundle argument = new Bundle();
            argument.putSerializable("film_detail", filmObject);
            argument.putSerializable("film_chap", chap);
            player = (FragmentPlayer) getChildFragmentManager().findFragmentById(R.id.video_view);
            if (player != null) {
                player.updateBundle(argument);
            } else {
                player = new FragmentPlayer();
                FragmentTransactionBuilder builder = new FragmentTransactionBuilder(R.id.video_view, getChildFragmentManager(), player);
                builder.setAgument(argument).commit();
            }
        }
    }


    /**
     * Takes the film from the fragment arguments and loads its detail. With no film there, it
     * shows the generic error and removes this fragment.
     */
    public void initBundle() {
        Bundle bundle = getArguments();

        if (bundle != null && bundle.getSerializable("film_detail") != null) {
            filmObject = (FilmObject) bundle.getSerializable("film_detail");
            loadFilmDetail();
        } else {
            getActivityBase().showToast(getString(R.string.show_error));
            ((MainActivity) getActivity()).removeFragment();
        }
    }


    public void loadFilmDetail() {
        // Requests the full film record (type filmdetail) for filmObject.id. Every failure path
        // shows a toast and removes this fragment, so the screen does not stay up without data.
        final NewApiBase base = new NewApiBase<>("media/", Object.class, getActivity(), this);
        base.xListener = new XListener() {
            @Override
            public void onStartRequest() {
                // Pausing the current player keeps the old chapter silent while the new record
                // loads; cancelling the progress dialog removes the fragment.
                if (getChildFragmentManager().findFragmentById(R.id.video_view) != null) {
                    ((FragmentPlayer) getChildFragmentManager().findFragmentById(R.id.video_view)).pause();
                }
                getActivityBase().showProgressDialog(getString(R.string.loading_data), true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        try {
                            ((MainActivity) getActivity()).removeFragment();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onRequestError(String message) {
                getActivityBase().hideProgressDialog();
                // An empty server message falls back to the generic error string.
                if (message.equals("")) {
                    getActivityBase().showToast(getString(R.string.show_error));
                } else {
                    getActivityBase().showToast(message);
                }
                ((MainActivity) getActivity()).removeFragment();
            }

            @Override
            public void onFinish(boolean success, String message, VegaJson result) {
                getActivityBase().hideProgressDialog();
                if (success) {
                    FilmObject result_object = result.to(FilmObject.class);

                    if (result_object == null) {
                        getActivityBase().showToast(getString(R.string.show_error));
                        ((MainActivity) getActivity()).removeFragment();
                    } else {
                        // The server copy replaces the incoming film, so later requests and the
                        // adapter use its data; the view type makes it render as the info header.
                        filmObject = result_object;
                        filmObject.setViewType(R.string.type_film_infor);
                        initFilmAdapter();
                        // The first chapter starts locked and is loaded into the player, and
                        // checkView then asks whether to unlock it. A film with no chapters is
                        // treated as an error.
                        if (filmObject.volume.size() > 0) {
                            filmObject.volume.get(0).canPlayFilm = false;
                            playFilmChap(filmObject.volume.get(0));
                            checkView();
                        } else {
                            getActivityBase().showToast(getString(R.string.show_error));
                            ((MainActivity) getActivity()).removeFragment();
                        }
                    }
                } else {
                    getActivityBase().showToast(getString(R.string.show_error));
                    ((MainActivity) getActivity()).removeFragment();
                }
            }
        };
        base.setPara(RequestUtil.buildPara(
                ParaItem.buildItem("type", "filmdetail")
                , ParaItem.buildItem("id", String.valueOf(filmObject.id))
                , ParaItem.buildItem("os", "android")
        ));
        base.xRequest();
    }

    protected void checkView() {
        // Asks the server (type checkviewfilm) whether this device may watch filmObject, keyed by
        // the device id.
        final NewApiBase base = new NewApiBase<>("media/", Object.class, getActivity(), this);
        XListener listener = new XListener() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onRequestError(String message) {
                // Closes any progress dialog still showing before reporting the failure.
                getActivityBase().hideProgressDialog();
                getActivityBase().showToast(message);
            }

            @Override
            public void onFinish(boolean success, String message, VegaJson result) {
                getActivityBase().hideProgressDialog();
                if (success) {
                    try {
                        int view;
                        JSONObject object = new JSONObject(result.content);
                        // A response without a view key counts as 0, meaning not allowed.
                        if (object.has("view")) {
                            view = object.getInt("view");
                        } else
                            view = 0;
                        // Only view == 1 unlocks: the first chapter is marked playable and re-sent
                        // to the player, and the list is refreshed so the header reflects it. Any
                        // other value shows the server message, or a default warning when that
                        // message is empty.
                        if (view == 1) {
                            try {
                                filmObject.volume.get(0).canPlayFilm = true;
                                playFilmChap(filmObject.volume.get(0));
                                listInfo.getAdapter().notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (TextUtils.isEmpty(message)) {
                                getActivityBase().showToast(R.string.warning_video_view_not_available);
                            } else {
                                getActivityBase().showToast(message);
                            }
                        }
                    } catch (JSONException e1) {
                        // An unparseable body is only logged, and the chapter stays locked.
                        e1.printStackTrace();
                    }
                } else {
                    getActivityBase().showToast(message);
                }
            }
        };
        String device_id = GAAndGCMUtil.getDeviceId(getActivity());
        base.xListener = listener;
        base.setPara(RequestUtil.buildPara(
                ParaItem.buildItem("type", "checkviewfilm")
                , ParaItem.buildItem("id", String.valueOf(filmObject.id))
                , ParaItem.buildItem("device_id", device_id)
        ));
        base.xRequest();
    }

    /**
     * items always has the film itself at position 0, and a HotCollection after the first load, so
     * neither is counted in the related-list offset. With the film plus 10 related films loaded,
     * the next offset is 10.
     */
    private void initFilmAdapter() {
        // items is the adapter's backing list with the film first as header. The same collection
        // instance is kept so getOffsetValue can find it with contains.
        final ArrayList<VegaMediaObject> items = new ArrayList<>();
        items.add(filmObject);
        final HotCollection collection = new HotCollection();
        adapter = new RecyleViewAdapterLoadMoreReBuild<>(getActivity(), items);
        adapter.setMarginItemAll(0);

        // Load-more pages call media/ with type filmrelated for this film and are parsed as
        // FilmObject items of the type_film view type.
        adapter.setMethod("media/").setPara(RequestUtil.buildPara(
                ParaItem.buildItem("type", "filmrelated")
                , ParaItem.buildItem("id", String.valueOf(filmObject.id))
        )).setClassLoadMoreType(FilmObject.class)
                .setItemViewTypeMoreType(R.string.type_film).setAddRequestTag(this).setGetOffsetValue(new RecyleViewAdapterLoadMoreReBuild.GetOffsetValue() {
            @Override
            public int getOffsetValue() {
                // When the real item count is just the film, 1, and no collection has been
                // inserted yet, the offset is 1 - 1 = 0.
                return items.contains(collection) ? adapter.getRealItemCount() - 2 : adapter.getRealItemCount() - 1;
            }
        });

        // Related films use a fixed two-column vertical staggered grid.
        listInfo.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        adapter.setItemLoadPerPage(10);

        adapter.setLoadDataListener(new EndlessListViewAdapter.OnloadDataCallback() {

            @Override
            public void onStartLoad() {
            }

            @Override
            public void onLoadFinish(boolean success, int totalItemLoaded, VegaJson data) {
                // After the first page the collection goes at index 5, after the film and four
                // related films, or at the end when five or fewer items are present. For example,
                // the film plus 3 related films puts it at index 4. It is added whether or not the
                // page loaded.
                if (items.size() <= 5) {
                    items.add(items.size(), collection);
                } else {
                    items.add(5, collection);
                }
                // Clearing the listener means the collection is inserted once, on the first page
                // only.
                adapter.setLoadDataListener(null);

            }
        });
        listInfo.setAdapter(adapter);
    }

    @Override
    protected void initViewObject() {
        super.initViewObject();
        IntentFilter filter = new IntentFilter();
        // Receiver registration and loading both happen only when the activity has a fragment in
        // top_fragment; otherwise nothing is loaded.
        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.top_fragment) != null) {
            filter.addAction("clip_tonghop_changeaccount");
            getActivity().registerReceiver(changeAccountReceiver, filter);
            initBundle();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            getActivity().unregisterReceiver(changeAccountReceiver);
        } catch (IllegalArgumentException e) {
            // Never registered: no fragment was in top_fragment at init.
        }
    }

    private BroadcastReceiver changeAccountReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // With a signed-in account, the view check is repeated, the list is redrawn and the
            // top fragment is maximized.
            if (MainApplication.getInstance().account != null) {
                checkView();
                listInfo.getAdapter().notifyDataSetChanged();
                ((FragmentWithPlayerDraggable) (getActivity().getSupportFragmentManager()
                        .findFragmentById(R.id.top_fragment))).maximized();
            }
        }
    };
}
