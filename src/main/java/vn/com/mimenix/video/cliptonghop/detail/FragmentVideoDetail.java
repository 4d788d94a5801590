/*
 * Shows a clip's detail screen inside a draggable player. It loads the clip by id from the media/
 * API, hands it to a child FragmentPlayer marked not playable, then asks the server whether this
 * device may view it; if so, it marks the clip playable and updates the player. Related clips page
 * into a staggered grid whose column count comes from resources, with a HotCollection block
 * inserted after the first successful page. updateBundle can replace or reload the clip. The
 * shared video field must hold an id before loadVideoDetail or checkView runs. An account-change
 * broadcast reloads the clip from the stored arguments.
 */
package vn.com.mimenix.video.cliptonghop.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import vn.com.mimenix.video.cliptonghop.model.HotCollection;
import vn.com.mimenix.video.cliptonghop.model.VideoObject;
import vn.com.mimenix.video.cliptonghop.player.FragmentPlayer;
import vn.com.mimenix.video.cliptonghop.player.FragmentWithPlayerDraggable;

public class FragmentVideoDetail extends FragmentWithPlayerDraggable {

    /**
     * Clip currently shown. It is replaced by the server copy on load, and its id keys the detail,
     * view-check and related requests.
     */
    protected VideoObject video;
    protected RecyleViewAdapterLoadMoreReBuild<VideoObject> adapter;

    /**
     * An existing player gets a bundle holding just this clip. A newly created player is instead
     * given this fragment's own arguments, so it sees the video_detail stored there.
     */
    protected void playVideo(VideoObject video) {
        if (video != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("video_detail", video);
            player = (FragmentPlayer) getChildFragmentManager().findFragmentById(R.id.video_view);
            if (player != null) {
                player.updateBundle(bundle);
            } else {
                player = new FragmentPlayer();
                FragmentTransactionBuilder builder = new FragmentTransactionBuilder(R.id.video_view, getChildFragmentManager(), player);
                builder.setAgument(getArguments()).commit();
            }
        }
    }

    @Override
    public boolean updateBundle(Bundle argument) {
        // The base class gets the bundle first; false means neither key matched here either.
        if (super.updateBundle(argument))
            return true;
        if (argument.getBoolean("start play")) {
            loadVideoDetail();
        } else if (argument.getSerializable("video_detail") != null) {
            VideoObject videoObject = (VideoObject) argument.getSerializable("video_detail");

            // Opening the clip already shown only shows a notice and reports the bundle as
            // handled, without reloading.
            if (video != null && video.id == videoObject.id) {
                ((MainActivity) getActivity()).showToast(R.string.you_showing_this_video);
                return true;
            }
            dragableView.maximize();
            // Stored in the fragment arguments so that initBundle, and later the account receiver,
            // read this clip.
            getArguments().putSerializable("video_detail", videoObject);
            initBundle();
        } else
            return false;
        return true;
    }

    /**
     * Registers the account receiver and loads the clip from the arguments, but only when
     * top_fragment holds a fragment.
     */
    public void initBundle() {
        Bundle bundle = getArguments();

        IntentFilter filter = new IntentFilter();
        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.top_fragment) != null) {
            filter.addAction("clip_tonghop_changeaccount");
            getActivity().registerReceiver(changeAccountReceiver, filter);

            if (bundle != null && bundle.getSerializable("video_detail") != null) {
                video = (VideoObject) bundle.getSerializable("video_detail");
                loadVideoDetail();
            }
        }
    }

    protected void loadVideoDetail() {
        // Requests the clip record (type clipdetail). A request error shows its message and
        // removes the fragment.
        final NewApiBase base = new NewApiBase<>("media/", Object.class, getActivity(), this);
        base.xListener = new XListener() {
            @Override
            public void onStartRequest() {
                // Pauses any current player and shows a cancellable progress dialog; cancelling
                // removes the fragment.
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
                getActivityBase().showToast(message);
                ((MainActivity) getActivity()).removeFragment();
            }

            @Override
            public void onFinish(boolean success, String message, VegaJson result) {
                getActivityBase().hideProgressDialog();
                if (success) {
                    VideoObject result_object = result.to(VideoObject.class);

                    if (result_object == null) {
                        getActivityBase().showToast(getString(R.string.show_error));
                        ((MainActivity) getActivity()).removeFragment();
                    } else {
                        // The server copy becomes the clip and is sent to the player as not
                        // playable, then checkView and the related list follow. A null parse shows
                        // the generic error and removes the fragment, while an unsuccessful finish
                        // only hides the dialog.
                        video = result_object;
                        video.setViewType(R.string.type_video_infor);
                        video.setCanPlay(false);
                        playVideo(video);
                        checkView();
                        initVideoAdapter();
                    }
                }
            }
        };

        base.setPara(RequestUtil.buildPara(
                ParaItem.buildItem("type", "clipdetail")
                , ParaItem.buildItem("id", String.valueOf(video.id))
                , ParaItem.buildItem("os", "android")
        ));
        base.xRequest();
    }

    protected void checkView() {
        // Asks the server (type checkviewclip) whether this device may watch the clip. Unlike the
        // film version, it leaves any progress dialog alone.
        final NewApiBase base = new NewApiBase<>("media/", Object.class, getActivity(), this);
        XListener listener = new XListener() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onRequestError(String message) {
                getActivityBase().showToast(message);
            }

            @Override
            public void onFinish(boolean success, String message, VegaJson result) {
                if (success) {
                    try {
                        int view;
                        JSONObject object = new JSONObject(result.content);
                        // A missing view key counts as 0.
                        if (object.has("view")) {
                            view = object.getInt("view");
                        } else
                            view = 0;
                        // view == 1 marks the clip playable, re-sends it to the player and
                        // refreshes the list. Any other value shows the server message, or a
                        // default warning when that message is empty.
                        if (view == 1) {
                            try {
                                video.setCanPlay(true);
                                playVideo(video);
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
                        // Parse failures are only logged, and the clip stays not playable.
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
                ParaItem.buildItem("type", "checkviewclip")
                , ParaItem.buildItem("id", String.valueOf(video.id))
                , ParaItem.buildItem("device_id", device_id)
        ));
        base.xRequest();
    }

    /**
     * items always has the clip itself at position 0, and a HotCollection after the first page, so
     * neither is counted in the offset. With the clip plus 10 related clips loaded, the next offset
     * is 10.
     */
    protected void initVideoAdapter() {
        // The clip goes first as the list header. Each HotCollection is a new instance, so the
        // offset counts them by type instead of by identity.
        final ArrayList<VegaMediaObject> items = new ArrayList<>();
        items.add(video);
        adapter = new RecyleViewAdapterLoadMoreReBuild<>(getActivity(), items);

        adapter.setMarginItemAll(0);

        // Pages come from media/ with type cliprelated and are parsed as VideoObject items of the
        // type_category view type, 10 per page.
        adapter.setMethod("media/").setPara(RequestUtil.buildPara(
                ParaItem.buildItem("type", "cliprelated")
                , ParaItem.buildItem("id", String.valueOf(video.id))
        )).setClassLoadMoreType(VideoObject.class)
                .setItemViewTypeMoreType(R.string.type_category).setAddRequestTag(this).setHaveLimitOffset(true);
        adapter.setItemLoadPerPage(10);

        adapter.setGetOffsetValue(new RecyleViewAdapterLoadMoreReBuild.GetOffsetValue() {
            @Override
            public int getOffsetValue() {
                // Starts from the real item count minus the clip header, then drops one per
                // HotCollection. Before any page, a count of 1 gives 0; the clip, one collection
                // and 10 clips (a count of 12) gives 10.
                int offset = adapter.getRealItemCount() - 1;
                for (VegaMediaObject item : items) {
                    if (item instanceof HotCollection) {
                        offset--;
                    }
                }
                return offset;
            }
        });

        // The column count is read from the num_collum_listview integer resource rather than
        // fixed.
        listInfo.setLayoutManager(new StaggeredGridLayoutManager(getResources().getInteger(R.integer.num_collum_listview), StaggeredGridLayoutManager.VERTICAL));
        adapter.setLoadDataListener(new EndlessListViewAdapter.OnloadDataCallback() {

            @Override
            public void onStartLoad() {
            }

            @Override
            public void onLoadFinish(boolean success, int totalItemLoaded, VegaJson data) {
                // The collection is inserted only after a successful first page: at index 5, or at
                // the end when five or fewer items are present.
                if (success) {
                    HotCollection collection = new HotCollection();
                    if (items.size() <= 5) {
                        items.add(items.size(), collection);
                    } else {
                        items.add(5, collection);
                    }
                }
                // Cleared even after a failed page, so a later page never adds the collection.
                adapter.setLoadDataListener(null);
            }
        });
        listInfo.setAdapter(adapter);
    }

    @Override
    protected void initViewObject() {
        super.initViewObject();
        // initBundle decides whether anything loads, based on whether top_fragment holds a
        // fragment.
        initBundle();
    }

    @Override
    public void onDestroy() {
        try {
            getActivity().unregisterReceiver(changeAccountReceiver);
        } catch (IllegalArgumentException e) {
            // Never registered: no fragment was in top_fragment at init.
        }
        super.onDestroy();
    }

    private BroadcastReceiver changeAccountReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // With an account present, the clip is reset from the arguments and reloaded in full.
            // The top fragment is maximized only if it is a FragmentWithPlayerDraggable that is
            // currently minimized.
            if (MainApplication.getInstance().account != null) {
                Bundle bundle = getArguments();
                video = (VideoObject) bundle.getSerializable("video_detail");
                loadVideoDetail();

                Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.top_fragment);
                if (fragment != null && fragment instanceof FragmentWithPlayerDraggable) {
                    if (((FragmentWithPlayerDraggable) fragment).isFragmentMinimized())
                        ((FragmentWithPlayerDraggable) fragment).maximized();
                }
            }
        }
    };
}
