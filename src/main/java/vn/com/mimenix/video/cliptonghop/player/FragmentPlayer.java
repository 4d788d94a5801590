/*
 * Plays a film episode or a video in a VegaVideoView and lets the user change quality or screen
 * mode. initBundle reads the media from the fragment arguments, film_chap before video_detail.
 * Playable media start a media/ request whose callback stores streamList, picks the entry matching
 * defaultQuality and sets the video path. Unplayable media are rewound and paused, and their play,
 * quality and full-screen controls show a checkPlayLogin or checkPlayBuy toast instead.
 * Screen-mode changes also send a full_screen or nomal_screen flag to the detail screen through
 * MainActivity.
 */
package vn.com.mimenix.video.cliptonghop.player;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.mimenix.custom.videoview.VegaVideoView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import vn.com.mimenix.projectbase.model.VegaMediaObject;
import vn.com.mimenix.projectbase.network.VegaJson;
import vn.com.mimenix.projectbase.network.api.ListObjectRequestListener;
import vn.com.mimenix.projectbase.network.api.NewApiBase;
import vn.com.mimenix.projectbase.network.api.ParaItem;
import vn.com.mimenix.projectbase.network.api.RequestUtil;
import vn.com.mimenix.projectbase.util.DeviceUtil;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.MainActivity;
import vn.com.mimenix.video.cliptonghop.MainApplication;
import vn.com.mimenix.video.cliptonghop.VideoFragmentBase;
import vn.com.mimenix.video.cliptonghop.detail.FragmentFilmDetail;
import vn.com.mimenix.video.cliptonghop.detail.FragmentVideoDetail;
import vn.com.mimenix.video.cliptonghop.model.FilmChapObject;
import vn.com.mimenix.video.cliptonghop.model.FilmObject;
import vn.com.mimenix.video.cliptonghop.model.UrlStreaming;
import vn.com.mimenix.video.cliptonghop.model.VideoObject;

public class FragmentPlayer extends VideoFragmentBase {

    /**
     * Media from the last initBundle; its runtime type decides which request runs and which detail
     * fragment receives screen-mode flags.
     */
    private VegaMediaObject currentMedia;
    private VegaMediaObject loadedMedia;
    protected VegaVideoView vegaVideoView;
    /**
     * Null until a request succeeds with a non-empty list; the quality dialog does nothing before
     * then.
     */
    private ArrayList<UrlStreaming> streamList;
    /**
     * Position in streamList of the stream now set on the view; reset by each load and changed by
     * the quality dialog.
     */
    private int selectedIndex = 0;
    /**
     * Compared with UrlStreaming.type. If no entry of a new stream list matches, selectedIndex is
     * 0, its first entry.
     */
    private int defaultQuality = 360;
    private String[] qualityLabels;
    private Bundle arguments;
    /**
     * Set by initBundle from the media's play flag; gates the quality and full-screen controls.
     */
    private boolean canPlay = false;
    /**
     * Read from arguments before a film request, which needs its id.
     */
    private FilmObject filmDetail;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_player;
    }

    /**
     * Copies all three keys into the existing arguments, so a key absent from extras overwrites
     * any old value with null; that clears a stale film_chap when a video arrives, since
     * initBundle checks film_chap first. Needs getArguments() to be non-null, and always returns
     * true.
     */
    @Override
    public boolean updateBundle(Bundle extras) {
        this.getArguments().putSerializable("film_chap", extras.getSerializable("film_chap"));
        this.getArguments().putSerializable("film_detail", extras.getSerializable("film_detail"));
        this.getArguments().putSerializable("video_detail", extras.getSerializable("video_detail"));
        initBundle();
        return true;
    }

    /**
     * Needs vegaVideoView already bound, and a currentMedia from an earlier call when neither key
     * is set, because the thumbnail is read from it at the end.
     */
    public void initBundle() {
        arguments = getArguments();
        if (arguments != null && arguments.getSerializable("film_chap") != null) {
            currentMedia = (FilmChapObject) arguments.getSerializable("film_chap");
            // Only an episode flagged canPlayFilm loads streams; otherwise the view is locked
            // below.
            if ((currentMedia instanceof FilmChapObject) && ((FilmChapObject) currentMedia).canPlayFilm) {
                // Drops a toast listener that an earlier unplayable item may have set.
                vegaVideoView.setCustomPlaypauseClicListener(null);
                loadUrltreaming();
                canPlay = true;
            } else {
                canPlay = false;
                // Locked state: rewind and pause whatever was playing, and make the play/pause
                // control show checkPlayLogin when an account exists, checkPlayBuy otherwise.
                vegaVideoView.seekTo(0);
                vegaVideoView.pause();
                vegaVideoView.setCustomPlaypauseClicListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (MainApplication.getInstance().account != null) {
                            getActivityBase().showToast(R.string.checkPlayLogin);
                        } else {
                            getActivityBase().showToast(R.string.checkPlayBuy);
                        }
                    }
                });
            }
        } else if (arguments != null && arguments.getSerializable("video_detail") != null) {
            currentMedia = (VideoObject) arguments.getSerializable("video_detail");
            if ((currentMedia instanceof VideoObject) && ((VideoObject) currentMedia).isCanPlay()) {
                vegaVideoView.setCustomPlaypauseClicListener(null);
                loadUrltreaming();
                canPlay = true;
            } else {
                canPlay = false;
                vegaVideoView.seekTo(0);
                vegaVideoView.pause();
                vegaVideoView.setCustomPlaypauseClicListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (MainApplication.getInstance().account != null) {
                            getActivityBase().showToast(R.string.checkPlayLogin);
                        } else {
                            getActivityBase().showToast(R.string.checkPlayBuy);
                        }
                    }
                });
            }

        }

        vegaVideoView.setImageViewThumb(currentMedia.getThumb());
    }

    /**
     * Dispatches on the runtime type of currentMedia; any other type starts no request. For an
     * episode it refreshes filmDetail only when film_detail is present, and otherwise keeps the
     * previous one.
     */
    public void loadUrltreaming() {
        if (currentMedia instanceof VideoObject) {
            loadUrlVideoStreaming();
        } else if (currentMedia instanceof FilmChapObject) {
            if (arguments.getSerializable("film_detail") != null) {
                this.filmDetail = (FilmObject) arguments.getSerializable("film_detail");
            }
            loadUrlFilmStreaming();
        }
    }

    /**
     * Does nothing before initViewObject has bound the view.
     */
    public void pause() {
        if (vegaVideoView != null)
            vegaVideoView.pause();
    }

    @Override
    protected void initViewObject() {

        vegaVideoView = (VegaVideoView) root.findViewById(R.id.videoView);
        // Must follow the findViewById above, since initBundle uses vegaVideoView.
        initBundle();
        root.findViewById(R.id.mediacontroller_quality).setOnClickListener(controlClickListener);
        vegaVideoView.setOnFullScreenClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Screen mode may change only for playable media. Otherwise it gives the same
                // toast choice as the play button, and the view's toggle is undone.
                vegaVideoView.setFullScreen(canPlay && vegaVideoView.isFullScreen());
                if (canPlay) {

                    if (vegaVideoView.isFullScreen())
                        showFullScreen();
                    else
                        showNomalScreen();
                } else if (MainApplication.getInstance().account != null) {
                    getActivityBase().showToast(R.string.checkPlayLogin);
                } else {
                    getActivityBase().showToast(R.string.checkPlayBuy);
                }
            }
        });
        root.findViewById(R.id.mediacontroller_option_hide).setOnClickListener(controlClickListener);
    }

    /**
     * Shared by the hide and quality buttons, which are told apart by view id.
     */
    private View.OnClickListener controlClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
            case R.id.mediacontroller_option_hide:
                // Hide first leaves full screen; only from normal mode does it act as back.
                if (vegaVideoView.isFullScreen()) {
                    showNomalScreen();
                } else {
                    getActivityBase().onBackPressed();
                }
                break;
            case R.id.mediacontroller_quality:
                // Same login or buy toast choice as the locked play button.
                if (canPlay) {
                    showDialogQuality();
                } else if (MainApplication.getInstance().account != null) {
                    getActivityBase().showToast(R.string.checkPlayLogin);
                } else {
                    getActivityBase().showToast(R.string.checkPlayBuy);
                }
                break;
            }

        }
    };

    /**
     * Sends full_screen to a new detail fragment via showTopScreen, choosing FragmentFilmDetail
     * for anything that is not a VideoObject. It then turns off auto resize, requests sensor
     * landscape, sizes the view to the screen's width and height, and hides system UI.
     * FragmentWithPlayerDraggable calls this again after rotation, so the sizes are read once
     * more.
     */
    public void showFullScreen() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("full_screen", true);
        if (currentMedia instanceof VideoObject) {
            ((MainActivity) getActivity()).showTopScreen(new FragmentVideoDetail(), bundle);
        } else
            ((MainActivity) getActivity()).showTopScreen(new FragmentFilmDetail(), bundle);
        vegaVideoView.setAutoResize(false);
        vegaVideoView.setFullScreen(true);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        ViewGroup.LayoutParams lp = vegaVideoView.getLayoutParams();
        lp.width = DeviceUtil.getScreenWidth(getActivity());
        lp.height = DeviceUtil.getScreenHeight(getActivity());
        vegaVideoView.requestLayout();
        DeviceUtil.makeFullScreen(true, getActivityBase());
        ((MainActivity) getActivity()).hideNotification();
    }

    /**
     * Reverse of showFullScreen: sends nomal_screen and restores auto resize, match-parent width,
     * wrap-content height, portrait orientation and system UI.
     */
    public void showNomalScreen() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("nomal_screen", true);
        if (currentMedia instanceof VideoObject) {
            ((MainActivity) getActivity()).showTopScreen(new FragmentVideoDetail(), bundle);
        } else
            ((MainActivity) getActivity()).showTopScreen(new FragmentFilmDetail(), bundle);
        vegaVideoView.setAutoResize(true);
        vegaVideoView.setFullScreen(false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ViewGroup.LayoutParams lp = vegaVideoView.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        vegaVideoView.requestLayout();
        DeviceUtil.makeFullScreen(false, getActivityBase());
        ((MainActivity) getActivity()).hideNotification();
    }

    /**
     * Requests the streams of one episode with type urlstreamingclipoffilm, film_id from
     * filmDetail, clip_id from the episode, and os android. Needs filmDetail set and currentMedia
     * to be a FilmChapObject. A failed status or an empty list leaves streamList and the view as
     * they were.
     */
    public void loadUrlFilmStreaming() {
        NewApiBase request = new NewApiBase<>("media/", UrlStreaming.class, getActivity(), this);
        request.listObjectRequestListener = new ListObjectRequestListener<UrlStreaming>() {

            @Override
            public void onStartRequest() {

            }

            @Override
            public void onRequestError(String msg) {
                getActivityBase().showToast(msg);
            }

            @Override
            public void onFinshRequestListObject(boolean status, String msg, ArrayList<UrlStreaming> listObject,
                    VegaJson json) {
                if (status && listObject != null && listObject.size() > 0) {
                    streamList = listObject;
                    selectedIndex = 0;
                    // Keeps the last entry whose type equals defaultQuality, else index 0.
                    // Example: types 240, 360, 720 give index 1; types 480, 720 give 0.
                    for (int i = 0; i < listObject.size(); i++) {
                        if (listObject.get(i).type == defaultQuality) {
                            selectedIndex = i;
                        }
                    }
                    vegaVideoView.setVideoPath(streamList.get(selectedIndex).url);
                    loadedMedia = currentMedia;
                }
            }

        };
        LinkedHashMap<String, String> para = RequestUtil.buildPara(ParaItem.buildItem("type", "urlstreamingclipoffilm"),
                ParaItem.buildItem("film_id", String.valueOf(filmDetail.id)), ParaItem.buildItem("clip_id",
                        String.valueOf(((FilmChapObject) currentMedia).id)), ParaItem.buildItem("os", "android"));

        request.setPara(para);
        request.loadListObject();
    }

    /**
     * Same flow as loadUrlFilmStreaming for a video: type urlstreamingclip, id from the
     * VideoObject, os android; needs currentMedia to be a VideoObject.
     */
    public void loadUrlVideoStreaming() {
        NewApiBase request = new NewApiBase<>("media/", UrlStreaming.class, getActivity(), this);
        request.listObjectRequestListener = new ListObjectRequestListener<UrlStreaming>() {

            @Override
            public void onStartRequest() {

            }

            @Override
            public void onRequestError(String msg) {
                getActivityBase().showToast(msg);
            }

            @Override
            public void onFinshRequestListObject(boolean status, String msg, ArrayList<UrlStreaming> listObject,
                    VegaJson json) {
                if (status && listObject != null && listObject.size() > 0) {
                    streamList = listObject;
                    selectedIndex = 0;
                    for (int i = 0; i < listObject.size(); i++) {
                        if (listObject.get(i).type == defaultQuality) {
                            selectedIndex = i;
                        }
                    }
                    vegaVideoView.setVideoPath(listObject.get(selectedIndex).url);
                    loadedMedia = currentMedia;
                }
            }

        };
        LinkedHashMap<String, String> para = RequestUtil.buildPara(ParaItem.buildItem("type", "urlstreamingclip"),
                ParaItem.buildItem("id", String.valueOf(((VideoObject) currentMedia).id)), ParaItem.buildItem("os",
                        "android"));
        request.setPara(para);
        request.loadListObject();
    }

    /**
     * A start of 0 plays from the beginning with no seek; any other value, as read from
     * getCurrentPosition, is handed to startSpekTo.
     */
    public void setVideoStreamPath(String path, int startPosition) {
        vegaVideoView.setVideoPath(path);
        if (startPosition != 0) {
            vegaVideoView.startSpekTo(startPosition);
        }
    }

    /**
     * Tapping an item calls listener without closing the dialog, so the listener decides when to
     * dismiss; Cancel just closes it.
     */
    private void showSingleChoiceDialog(String title, String[] items, DialogInterface.OnClickListener listener,
            int currentIndex) {
        AlertDialog.Builder bd = new AlertDialog.Builder(getActivity());
        bd.setTitle(title);
        bd.setSingleChoiceItems(items, currentIndex, listener);
        bd.setNegativeButton(R.string.cancel, null);
        bd.create().show();
    }

    /**
     * Labels are the type numbers in streamList order, so a dialog index is also a streamList
     * index; the current one is preselected.
     */
    public void showDialogQuality() {
        if (streamList != null) {
            qualityLabels = new String[streamList.size()];
            for (int i = 0; i < streamList.size(); i++) {
                qualityLabels[i] = String.valueOf(streamList.get(i).type);
            }
            DialogInterface.OnClickListener dialogListenner = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int selectIndex) {
                    // Picking the playing quality does nothing and keeps the dialog open.
                    // Otherwise it pauses, keeps the position and resumes the new url there; e.g.
                    // at position 42000 on index 0, picking index 1 loads entry 1, seeks to 42000
                    // and sets selectedIndex to 1.
                    if (selectIndex != selectedIndex) {

                        vegaVideoView.pause();
                        int currentPosition = vegaVideoView.getCurrentPosition();
                        setVideoStreamPath(streamList.get(selectIndex).url, currentPosition);
                        selectedIndex = selectIndex;
                        dialog.dismiss();
                    }
                }
            };
            showSingleChoiceDialog(getString(R.string.quality), qualityLabels, dialogListenner, selectedIndex);
        }
    }

}
