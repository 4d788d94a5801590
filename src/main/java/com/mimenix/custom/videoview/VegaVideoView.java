/*
 * Wraps a VideoViewCustom in a RelativeLayout with its own playback controls: a seek bar, time
 * labels, play/pause, next/previous, full-screen and option buttons, a thumbnail and a loading
 * spinner. setVideoPath installs the view's own prepared, completion and error listeners on the
 * VideoView. onPrepared then starts playback and adds the buffering, seek-complete and info
 * listeners, which drive the spinner. show(timeout) makes the controller bar visible, starts a
 * handler loop that refreshes the progress about once a second, and schedules hide() after the
 * timeout. The pausedByUser flag is shared by start, pause, togglePlayPause, stopPlayback and the
 * listeners, and decides whether prepare or the end of a stall may restart playback. Listeners set
 * by callers are stored in fields and called after the view's own handling.
 */
package com.mimenix.custom.videoview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Method;

import vn.com.mimenix.projectbase.util.VLog;

/**
 * Callers never register MediaPlayer listeners on the VideoView directly, because setVideoPath and
 * onPrepared replace them; the setters below store them, and the view forwards each event after
 * handling it.
 */
public class VegaVideoView extends RelativeLayout {
    private MediaPlayer mediaPlayer;
    private SeekBar seekBar;
    private View controllerView;
    private TextView totalTimeText;
    private TextView currentTimeText;
    private AudioManager audioManager;
    private ProgressBar loadingProgress;
    private ImageButton fullScreenButton;
    private ImageButton nextButton;
    private ImageButton previousButton;
    private ImageButton hideOptionButton;
    private ImageButton shareOptionButton;
    private OnNextListener onNextListener;
    private OnPreviousListener onPreviousListener;
    private OnOptionChosenListener onOptionChosenListener;
    private View.OnClickListener customPlayPauseClickListener;
    private OnHideController onHideController;
    private OnShowController onShowController;
    private OnHiddenListener onHiddenListener;
    private OnShownListener onShownListener;
    private ImageView thumbView;
    /**
     * Starts true because the inflated controller bar is visible at first; hide() only acts while
     * this is true.
     */
    private boolean showing = true;
    /**
     * When true, every drag step seeks and the music stream is muted during the drag; when false,
     * a single seek happens on release.
     */
    private boolean seekOnDrag = true;
    /**
     * Chooses in show() between making this view visible and placing popupWindow below anchorView.
     */
    private boolean inlineMode = false;
    public ViewStub stubTopPlayer;
    /**
     * Last millisecond position passed to seekTo, or -1 before any seek.
     */
    protected int currentPossition = -1;
    /**
     * Set through setIsVideosGroup, which also shows or hides the next and previous buttons.
     */
    boolean isVideosGroup = false;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
    private MediaPlayer.OnInfoListener onInfoListener;

    /**
     * When true, onMeasure forces a 16:9 height from the given width.
     */
    private Boolean autoResize = true;
    /**
     * Set in onPrepared and cleared by setVideoPath and stopPlayback; isVideoPrepared reports it.
     */
    private boolean prepared = false;
    /** True once an error has reloaded the path given last to setVideoPath. */
    private boolean reloadedOnError = false;
    /**
     * Singleton loader that fetches the thumbnail URL into thumbView.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private OnSeekVideoListener onSeekVideoListener;
    /**
     * True after a pause by the user or by code; blocks auto-start on prepare and after a stall,
     * and hides the stall spinner.
     */
    private Boolean pausedByUser = false;
    public ImageButton mPlayPauseButton;
    /**
     * Message 1 hides the controller. Message 2 refreshes the time labels and seek bar, and
     * re-posts itself only while the user is not dragging and the bar is showing, so hide() and a
     * drag both stop the loop.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long pos;
            switch (msg.what) {
                case 1:
                    hide();
                    break;

                case 2:
                    pos = updateProgress();
                    if (!seeking && showing) {
                        msg = obtainMessage(2);
                        // Aligns the next refresh to the next whole second of playback: at
                        // position 4350 ms the delay is 650 ms, so it fires near 5000 ms.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                        updatePlayPauseImage();
                    }
                    break;
            }
        }
    };

    /**
     * Shows the controller for 3 s, keeps the player for getMediaPlayer, marks the video prepared
     * and hides the spinner before any caller listener runs.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            show(3000);
            mediaPlayer = mp;
            updateFullScreenButton();
            prepared = true;
            hideProgress();
            // setVideoPath clears pausedByUser, so a new video starts on its own unless pause() or
            // a toggle happened before prepare finished.
            if (!mp.isPlaying() && !pausedByUser) {
                mp.start();

            }

            // Buffering events are watched only from prepare onward, because this listener is
            // attached to the prepared MediaPlayer itself.
            mp.setOnInfoListener(infoListener);
            mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    // A player that is stopped without a user pause is taken as stalled, so the
                    // spinner shows; otherwise it is hidden.
                    if (!mp.isPlaying() && !pausedByUser)
                        showProgress();
                    else {
                        hideProgress();
                    }
                    // Scales the 0–100 percent to the seek bar's 0–1000 range that updateProgress
                    // also uses: 45% becomes 450.
                    seekBar.setSecondaryProgress(percent * 10);
                    if (onBufferingUpdateListener != null) {
                        onBufferingUpdateListener.onBufferingUpdate(mp, percent);
                    }

                }
            });
            mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    hideProgress();
                    if (onSeekCompleteListener != null) {
                        onSeekCompleteListener.onSeekComplete(mp);
                    }

                }
            });
            // The thumbnail set by setImageViewThumb is only a placeholder until the video is
            // ready.
            thumbView.setVisibility(View.GONE);
            mPlayPauseButton.setVisibility(View.VISIBLE);

            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }

        }
    };
    private VideoViewCustom videoView;

    public VegaVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public VegaVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VegaVideoView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Needs a measured height and explicit pixel sizes in the button's layout params. It keeps the
     * button's aspect ratio: for a 120x80 button in a 360 px tall view, the height becomes 90 and
     * the width 1.5 × 90 = 135.
     */
    public void scalePlaypauseButton() {
        ViewGroup.LayoutParams params = mPlayPauseButton.getLayoutParams();
        // Divided as floats, so a button narrower than it is tall keeps its shape.
        float ratio = (float) params.width / params.height;
        params.height = getMeasuredHeight() / 4;
        params.width = (int) (ratio * params.height);
        mPlayPauseButton.setLayoutParams(params);
    }

    /**
     * Flipped by the full-screen button and set by setFullScreen; the button's selected state is
     * always the inverse.
     */
    private boolean fullScreen = false;
    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    // started only becomes true when a stall begins during playback.
                    if (videoView.isPlaying())
                        started = true;
                    showProgress();
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    // Restarts playback after a stall, unless the user has paused it.
                    if (!videoView.isPlaying() && !pausedByUser)
                        videoView.start();
                    hideProgress();
                    break;
                default:
                    break;
            }
            if (onInfoListener != null)
                onInfoListener.onInfo(mp, what, extra);
            // Returning true marks every info event as handled after it has been forwarded.
            return true;
        }
    };

    public Boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * Converts between the seek bar's 0–1000 progress and milliseconds using the duration that
     * updateProgress caches. Before the first refresh that duration is 0, so any drag maps to
     * position 0.
     */
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            if (!seekOnDrag) {
                // With seeking on release, for example, a 200000 ms video and progress 250 give a
                // seek to 50000 ms.
                seekTo((int) (duration * bar.getProgress() / 1000l));
            }

            if (overlayText != null) {
                overlayText.setText("");
                overlayText.setVisibility(View.GONE);
            }

            show(3000);
            // Remove message to prevent updating while user interact with seekbar
            handler.removeMessages(2);
            // Unmutes even when seekOnDrag is false; in that case the stream was never muted and
            // this changes nothing.
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            seeking = false;

            // Restarts the refresh loop one second later, after the new position has had time to
            // settle.
            handler.sendEmptyMessageDelayed(2, 1000);
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            seeking = true;
            // A one-hour timeout keeps the bar up for the whole drag; onStopTrackingTouch sets it
            // back to 3 s.
            show(3600000);

            // Remove message to prevent updating while user interact with seekbar
            handler.removeMessages(2);
            if (seekOnDrag) {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            }

            if (overlayText != null) {
                overlayText.setText("");
                overlayText.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            // Skips changes made by setProgress in updateProgress, so the refresh loop never
            // triggers a seek.
            if (!fromUser) {
                return;
            }

            // long arithmetic keeps duration × progress from overflowing int for long videos.
            long newPosition = duration * progress / 1000l;
            String time = StringUtil.generateTime(newPosition);
            if (seekOnDrag) {
                seekTo((int) newPosition);
            }
            if (overlayText != null) {
                overlayText.setText(time);
            }
            if (currentTimeText != null) {
                currentTimeText.setText(time);
            }
        }
    };

    private boolean seeking;
    private long duration;
    /**
     * Dispatches by view id. Next and previous call their listeners without a null check, so those
     * listeners must be set before setIsVideosGroup(true) makes the buttons visible.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.mediacontroller_next) {
                onNextListener.OnNext();
            } else if (view.getId() == R.id.mediacontroller_preview) {
                onPreviousListener.OnPrevious();
            } else if (view.getId() == R.id.mediacontroller_full_screen) {
                fullScreen = !fullScreen;
                // Matches updateFullScreenButton: the button is selected only when not in full
                // screen.
                fullScreenButton.setSelected(!fullScreen);
                if (onFullScreenClickListener != null) {
                    onFullScreenClickListener.onClick(view);
                }
            } else if (view.getId() == R.id.mediacontroller_play_pause) {
                // A custom listener replaces the built-in toggle entirely, including the 3-second
                // show.
                if (customPlayPauseClickListener != null) {
                    customPlayPauseClickListener.onClick(view);
                } else {
                    doPauseResumeAndShow();
                }

            } else if (view.getId() == R.id.mediacontroller_option_hide) {
                if (onOptionChosenListener != null) {
                    onOptionChosenListener.onHiddenChosen();
                }

            } else if (view.getId() == R.id.mediacontroller_option_share) {
                if (onOptionChosenListener != null) {
                    onOptionChosenListener.onShareChonsen();
                }

            }


        }
    };
    private Boolean started = false;
    /**
     * show() reopens the controller window only when this anchor is attached to a window.
     */
    private View anchorView;
    private PopupWindow popupWindow;
    private int animationStyle;
    /**
     * Rewinds and pauses at the end. pause() sets pausedByUser, so a later buffering end does not
     * restart playback and the button shows the play image.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {

            seekTo(0);
            pause();
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        }
    };
    private OnTouchListener videoViewTouchListener;
    public RelativeLayout mOptionLayout;
    private OutlineTextView overlayText;
    private String videoPath;
    private View.OnClickListener onFullScreenClickListener;
    private Context context;


    /**
     * Inflates and attaches the layout from getInflaterLayout. An overriding layout must contain
     * every id that findViews casts, or the casts and listener calls fail.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate.inflate(getInflaterLayout(), this, true);
        findViews();
    }

    private void findViews() {
        videoView = (VideoViewCustom) findViewById(R.id.mediacontroller_video_view);
        stubTopPlayer = (ViewStub) findViewById(R.id.view_stub);
        mPlayPauseButton = (ImageButton) findViewById(R.id.mediacontroller_play_pause);
        currentTimeText = (TextView) findViewById(R.id.mediacontroller_time_current);
        totalTimeText = (TextView) findViewById(R.id.mediacontroller_time_total);
        seekBar = (SeekBar) findViewById(R.id.mediacontroller_progress);
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        controllerView = findViewById(R.id.mediacontroller);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        loadingProgress = (ProgressBar) findViewById(R.id.progressbar_loading_video);
        fullScreenButton = (ImageButton) findViewById(R.id.mediacontroller_full_screen);
        nextButton = (ImageButton) findViewById(R.id.mediacontroller_next);
        previousButton = (ImageButton) findViewById(R.id.mediacontroller_preview);
        mOptionLayout = (RelativeLayout) findViewById(R.id.mediacontroller_option_layout);
        hideOptionButton = (ImageButton) findViewById(R.id.mediacontroller_option_hide);
        shareOptionButton = (ImageButton) findViewById(R.id.mediacontroller_option_share);
        thumbView = (ImageView) findViewById(R.id.mediacontroller_thumb);

        nextButton.setOnClickListener(buttonClickListener);
        previousButton.setOnClickListener(buttonClickListener);
        fullScreenButton.setOnClickListener(buttonClickListener);
        mPlayPauseButton.setOnClickListener(buttonClickListener);
        hideOptionButton.setOnClickListener(buttonClickListener);
        shareOptionButton.setOnClickListener(buttonClickListener);

        // Any touch on the bar other than a move, including the first down, hides it; returning
        // true consumes the gesture.
        controllerView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() != MotionEvent.ACTION_MOVE) {
                    hide();
                }
                return true;
            }
        });

        ((ViewGroup) videoView.getParent()).setClickable(true);
        ((ViewGroup) videoView.getParent()).setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (videoViewTouchListener == null || !videoViewTouchListener.onTouch(v, event)) {
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_UP) {
                        show(3000);
                    }
                }
                return true;
            }
        });
        updateFullScreenButton();

    }

    public ImageView getImageViewThumb() {
        return thumbView;
    }

    /**
     * onPrepared hides the thumbnail again once the video can play.
     */
    public void setImageViewThumb(String url) {
        thumbView.setVisibility(View.VISIBLE);
        imageLoader.displayImage(url, thumbView);
    }

    public void doPauseResumeAndShow() {
        togglePlayPause();
        show(3000);
    }

    /**
     * The window part runs only when the bar is hidden and anchorView has a window token. Every
     * call then shows the bar, notifies listeners and starts the refresh loop. A timeout of 0
     * schedules no hide and leaves any pending hide message in place; any other value replaces it.
     */
    public void show(int timeout) {
        if (!showing) {
            if (anchorView != null && anchorView.getWindowToken() != null) {
                if (mPlayPauseButton != null) {
                    mPlayPauseButton.requestFocus();
                }
                updatePlayPauseEnabled();
                if (inlineMode) {
                    setVisibility(View.VISIBLE);
                } else {
                    int[] location = new int[2];
                    anchorView.getLocationOnScreen(location);
                    Rect anchorRect = new Rect(location[0], location[1],
                            location[0] + anchorView.getWidth(), location[1]
                            + anchorView.getHeight());
                    popupWindow.setAnimationStyle(animationStyle);
                    setWindowLayoutType();
                    popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY,
                            anchorRect.left, anchorRect.bottom);
                }
                showing = true;
            }
        }
        controllerView.setVisibility(View.VISIBLE);
        // isShown also requires every ancestor to be visible, so the button stays hidden while the
        // spinner is up.
        if (!loadingProgress.isShown() && seekBar.isShown()) {
            mPlayPauseButton.setVisibility(View.VISIBLE);
        }
        updateFullScreenButton();
        showing = true;
        if (onShowController != null) {
            onShowController.show();
        }
        if (onShownListener != null) {
            onShownListener.onShown();
        }
        updatePlayPauseImage();
        handler.sendEmptyMessage(2);
        if (timeout != 0) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, timeout);
        }
    }

    /**
     * Cancels only the pending auto-hide; the refresh loop keeps running.
     */
    public void stopHide() {
        if (handler != null) {
            handler.removeMessages(1);
        }
    }

    private void updateFullScreenButton() {
        if (isFullScreen()) {
            fullScreenButton.setSelected(false);
        } else {
            fullScreenButton.setSelected(true);
        }
    }

    public void show() {
        show(3000);
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Stops the refresh loop before hiding the bar; listeners are notified only on a real change
     * from showing to hidden.
     */
    public void hide() {

        if (showing) {
            try {
                handler.removeMessages(2);
                controllerView.setVisibility(View.GONE);
            } catch (IllegalArgumentException ex) {
                Log.d("MediaController", "MediaController already removed");
            }
            showing = false;
            if (onHideController != null) {
                onHideController.hide();
            }
            if (onHiddenListener != null) {
                onHiddenListener.onHidden();
            }
        }
    }

    /**
     * Returns the current position in ms, or 0 while dragging so the handler loop stops. For
     * example, 30000 ms of 120000 ms sets the progress to 250. A duration of 0 or less leaves the
     * bar unchanged but is still cached.
     */
    private long updateProgress() {
        if (videoView == null || seeking) {
            return 0;
        }

        long position = videoView.getCurrentPosition();
        long duration = videoView.getDuration();
        if (seekBar != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                seekBar.setProgress((int) pos);
            }
        }
        // Cached for the seek bar listener's progress-to-time conversions.
        this.duration = duration;
        if (totalTimeText != null) {
            totalTimeText.setText(StringUtil.generateTime(this.duration));
        }
        if (currentTimeText != null) {
            currentTimeText.setText(StringUtil.generateTime(position));
        }

        return position;
    }

    /**
     * Besides showing or hiding next and previous, this decides whether their click handlers can
     * be reached.
     */
    public void setIsVideosGroup(boolean videosgroup) {
        isVideosGroup = videosgroup;
        if (isVideosGroup) {
            nextButton.setVisibility(View.VISIBLE);
            previousButton.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.GONE);
            previousButton.setVisibility(View.GONE);
        }
    }

    /**
     * Update the state of play/pause image.
     */
    private void updatePlayPauseImage() {

        if (videoView.isPlaying()) {
            mPlayPauseButton.setImageResource(R.drawable.mediacontroller_pause_button);
        } else {
            mPlayPauseButton.setImageResource(R.drawable.mediacontroller_play_button);
        }
    }

    /**
     * Records the user's choice in pausedByUser so that onPrepared and the end of a stall respect
     * it.
     */
    private void togglePlayPause() {

        if (videoView.isPlaying()) {
            videoView.pause();
            pausedByUser = true;
        } else {
            videoView.start();
            pausedByUser = false;
        }
        updatePlayPauseImage();
    }

    /**
     * Hides the navigation bar on the anchor, then looks up PopupWindow's setWindowLayoutType by
     * reflection and invokes it. Any exception, including a null popupWindow, is logged and
     * ignored.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setWindowLayoutType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                anchorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                Method setWindowLayoutType = PopupWindow.class.getMethod(
                        "setWindowLayoutType", new Class[]{int.class});
                setWindowLayoutType.invoke(popupWindow,
                        WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
            } catch (Exception e) {
                Log.e("setWindowLayoutType", e.getMessage());
            }
        }
    }

    /**
     * Sets both controls first; updatePlayPauseEnabled may then disable play/pause again when the
     * video cannot pause.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (mPlayPauseButton != null) {
            mPlayPauseButton.setEnabled(enabled);
        }
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
        updatePlayPauseEnabled();
        super.setEnabled(enabled);
    }

    /**
     * Can only disable the button, never enable it; an IncompatibleClassChangeError from canPause
     * is swallowed.
     */
    private void updatePlayPauseEnabled() {
        try {
            if (mPlayPauseButton != null && !videoView.canPause()) {
                mPlayPauseButton.setEnabled(false);

            }
        } catch (IncompatibleClassChangeError ex) {

        }
    }

    public void setAnimationStyle(int animation) {
        animationStyle = animation;
    }

    /**
     * Shows the spinner and resets the prepared state. It also clears pausedByUser, so the new
     * video starts when prepared.
     */
    public void setVideoPath(String path) {
        showProgress();
        prepared = false;
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnCompletionListener(completionListener);
        // The first error reloads the current path and starts it again; returning true keeps the
        // completion listener from being called for it. An error after that reload stops the
        // spinner, and false lets the VideoView show its own can't-play dialog, whose button
        // reports completion.
        reloadedOnError = false;
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (reloadedOnError) {
                    hideProgress();
                    return false;
                }
                setVideoPath(videoPath);
                // Set after the recursive call, because setVideoPath clears this flag and would
                // otherwise undo it.
                reloadedOnError = true;
                start();
                return true;
            }
        });
        pausedByUser = false;
        videoView.setVideoPath(path);
        // Stored after the VideoView call; the error listener reloads this path.
        this.videoPath = path;
    }

    public boolean isVideoPrepared() {
        return prepared;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /**
     * The spinner stays until a buffering update during playback, a buffering end or a completed
     * seek hides it.
     */
    public void start() {
        showProgress();
        pausedByUser = false;
        videoView.start();
    }

    public void pause() {
        pausedByUser = true;
        videoView.pause();
    }

    /**
     * Detaches this view's listeners first, so no prepare, completion or error callback arrives
     * after the stop; pausedByUser blocks any auto-start.
     */
    public void stopPlayback() {
        if (videoView != null) {
            prepared = false;
            pausedByUser = true;
            videoView.setOnPreparedListener(null);
            videoView.setOnCompletionListener(null);
            videoView.setOnErrorListener(null);
            videoView.stopPlayback();
        }
    }

    /**
     * Used by the seek bar, by completion and by startSpekTo; each call records the target and
     * notifies onSeekVideoListener.
     */
    public void seekTo(int msec) {
        videoView.seekTo(msec);
        this.currentPossition = msec;
        if (onSeekVideoListener != null)
            onSeekVideoListener.onVideoSeeked();
    }

    public void setOnPrepareListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
    }

    public void setOnCompletionListener(
            MediaPlayer.OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    public void setOnBufferingUpdateListener(
            MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener) {
        this.onBufferingUpdateListener = onBufferingUpdateListener;
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener onSeekCompleteListener) {
        this.onSeekCompleteListener = onSeekCompleteListener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener onInfoListener) {
        this.onInfoListener = onInfoListener;
    }


    public interface OnPreviousListener {
        void OnPrevious();
    }

    public interface OnNextListener {
        void OnNext();
    }

    public void setOnFullScreenClick(OnClickListener onFullScreenClickListener) {
        this.onFullScreenClickListener = onFullScreenClickListener;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void showProgress() {

        loadingProgress.setVisibility(View.VISIBLE);
        mPlayPauseButton.setVisibility(View.INVISIBLE);

    }

    public void hideProgress() {
        loadingProgress.setVisibility(View.GONE);
        if (seekBar.isShown()) {
            mPlayPauseButton.setVisibility(View.VISIBLE);
        } else {
            mPlayPauseButton.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Forces a 16:9 box: a width of 1080 gives 1080 × 9 / 16 = 607 after integer division.
     * Children are measured against that exact height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (autoResize) {
            int newWidth = MeasureSpec.getSize(widthMeasureSpec);
            int newHeight = newWidth * 9 / 16;

            setMeasuredDimension(newWidth, newHeight);
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY));
            VLog.e("videoview Onmeasure" + newWidth + " " + newHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            VLog.e("videoview Onmeasure" + MeasureSpec.getSize(widthMeasureSpec) + " " + MeasureSpec.getSize(heightMeasureSpec));
        }

    }

    public void setDimensions(int w, int h) {
    }

    public VideoViewCustom getVideoView() {
        return videoView;
    }

    /**
     * The hide and share option buttons do nothing while no listener is set.
     */
    public void setOnOptionChosenListenr(
            OnOptionChosenListener onOptionChosenListener) {
        this.onOptionChosenListener = onOptionChosenListener;
    }

    public interface OnShownListener {
        public void onShown();
    }

    public interface OnHiddenListener {
        public void onHidden();
    }

    public void setOnShowController(OnShowController onShowController) {
        this.onShowController = onShowController;
    }

    public void setOnHideController(OnHideController onHideController) {
        this.onHideController = onHideController;
    }

    public interface OnHideController {
        public void hide();
    }

    public interface OnShowController {
        public void show();
    }

    public interface OnOptionChosenListener {
        public void onHiddenChosen();

        public void onShareChonsen();
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setOnNextListener(OnNextListener nextListener) {
        this.onNextListener = nextListener;
    }

    public void setOnPreviousListener(OnPreviousListener previousListener) {
        this.onPreviousListener = previousListener;
    }

    public OnNextListener getOnNextListener() {
        return onNextListener;
    }

    public void setAutoResize(Boolean autoResize) {
        this.autoResize = autoResize;
    }

    /**
     * Becomes true the first time buffering starts while the video plays; nothing in this class
     * sets it back to false.
     */
    public boolean isStarted() {
        return started;
    }

    public Boolean isPlaying() {
        return videoView.isPlaying();
    }

    /**
     * Called from the constructors through initView, so an override runs before the subclass's own
     * fields are initialized.
     */
    public int getInflaterLayout() {
        return R.layout.vega_video_view;
    }

    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    public int getDuration() {
        return videoView.getDuration();
    }

    public void setVideoViewTouchListener(OnTouchListener onTouchClickListener) {
        this.videoViewTouchListener = onTouchClickListener;
    }

    /**
     * Seeks and starts directly on the VideoView, unlike start(), which also shows the spinner and
     * clears pausedByUser.
     */
    public void startSpekTo(int pos) {
        seekTo(pos);
        videoView.start();
    }

    public interface OnSeekVideoListener {
        public void onVideoSeeked();
    }

    public void setOnSeekVideoListener(OnSeekVideoListener onSeekVideoListener) {
        this.onSeekVideoListener = onSeekVideoListener;

    }

    /**
     * When set, a play/pause click calls this instead of the built-in toggle.
     */
    public void setCustomPlaypauseClicListener(OnClickListener onClickListener) {
        this.customPlayPauseClickListener = onClickListener;
    }

}
