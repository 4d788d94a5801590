/*
 * A compound video player view that inflates a layout holding a VideoView and its own controller
 * overlay: play/pause, seek bar, times, next/previous, full-screen and option buttons, a loading
 * spinner and a thumbnail. MediaPlayer events reach internal listeners, which toggle the spinner
 * and restart stalled playback, and then go on to the optional external listeners. A Handler
 * drives the overlay: message 2 refreshes the seek bar and times once per second while the
 * controller shows and no drag is in progress, and message 1 hides the controller after the
 * timeout given to show. The paused flag records pauses made through this class, so buffering
 * callbacks can tell them apart from stalls.
 */
package com.mimenix.custom.videoview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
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

public class VegaVideoViewDraft extends RelativeLayout {

	/**
	 * Starts true so the first hide() really hides; both the progress loop and hide() check it.
	 */
	private boolean isShowing = true;
	private boolean seekWhileDragging = true;
	private boolean isEmbedded = false;
	/**
	 * Last position in milliseconds passed to seekTo; -1 until a seek goes through that method.
	 */
	protected int currentPossition = -1;
	boolean isVideosGroup = false;
	private View controllerLayout;
	private View anchorView;
	private SeekBar seekBar;
	private TextView currentTimeView;
	private TextView totalTimeView;
	private OutlineTextView dragTimeView;
	private MediaPlayer mediaPlayer;
	private VideoViewCustom videoView;
	private ImageButton playPauseButton;
	private ProgressBar loadingProgressBar;
	private ImageButton nextButton;
	private ImageButton previousButton;
	private PopupWindow popupWindow;
	private AudioManager audioManager;
	/**
	 * Duration in milliseconds, refreshed by updateProgress; the seek bar listener converts its
	 * 0–1000 progress against this value, so it stays 0 until the progress loop has run with a
	 * prepared video.
	 */
	private long duration;
	private Context context;
	private int animationStyle;
	private OnHiddenListener hiddenListener;
	private OnShownListener shownListener;
	/**
	 * Set while the user drags the seek bar; updateProgress and the progress loop then skip their
	 * work so they do not move the thumb under the finger.
	 */
	private boolean isSeeking;
	private ImageButton optionHideButton;
	private ImageButton optionShareButton;
	private RelativeLayout optionLayout;
	/**
	 * When true, onMeasure forces a 16:9 height from the width.
	 */
	private Boolean autoResize = true;

	// Hides the MediaController above the VideoPlayer
	private OnHideController hideController;
	// Shows the MediaController above the VideoPlayer
	private OnShowController showController;
	// Listeners for the buttons inside the MediaController
	private OnNextListener nextListener;
	private OnPreviousListener previousListener;

	private ImageView thumbView;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private String videoPath;
	/** True once an error has reloaded the path given last to setVideoPath. */
	private boolean reloadedOnError = false;

	// PROFILES Content
	private String[] profileNames;
	private String[] profileUrls;
	private int profilePosition = -1;

	/**
	 * True only after a pause made through this class; buffering callbacks use it to keep the
	 * spinner hidden and to avoid restarting a video the user stopped.
	 */
	private Boolean paused = false;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				hide();
				break;
			case 2:
				long pos = updateProgress();
				if (!isSeeking && isShowing) {
					msg = obtainMessage(2);
					// Aligns the next tick to the next whole second of playback: at position 4350
					// ms the delay is 1000 - 350 = 650 ms, so the times change in step with the
					// video. The loop ends once the user drags or the controller is hidden.
					sendMessageDelayed(msg, 1000 - (pos % 1000));
					updatePlayPauseIcon();
				}
				break;
			}

		}

	};

	private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
	private MediaPlayer.OnSeekCompleteListener seekCompleteListener;
	private MediaPlayer.OnInfoListener onInfoListener;
	private MediaPlayer.OnPreparedListener preparedListener;
	private OnClickListener fullScreenClickListener;

	/**
	 * Runs once the video is prepared: shows the controller for 3 s and keeps the player, so
	 * getMediaPlayer returns null before this point. It then hides the spinner and starts playback
	 * if it is not already running.
	 */
	private MediaPlayer.OnPreparedListener internalPreparedListener = new MediaPlayer.OnPreparedListener() {

		public void onPrepared(MediaPlayer mp) {
      show(3000);
			mediaPlayer = mp;
			hideProgress();
			if (!mp.isPlaying())
				mp.start();
      mp.setOnInfoListener(infoListener);

			// Setting internal listeners
			mp.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {

				@Override
				public void onBufferingUpdate(MediaPlayer player, int bufferingProgress) {
					// The spinner shows only when the video neither plays nor was paused by the
					// user, which is taken as a buffering stall.
					if (player.isPlaying() || paused) {
						hideProgress();
					} else {
						showProgress();
					}

					if (bufferingUpdateListener != null)
						bufferingUpdateListener.onBufferingUpdate(player, bufferingProgress);
				}
			});
			mp.setOnSeekCompleteListener(new OnSeekCompleteListener() {

				@Override
				public void onSeekComplete(MediaPlayer player) {
					hideProgress();
					if (seekCompleteListener != null)
						seekCompleteListener.onSeekComplete(player);
				}
			});

			// Removing the thumbnail only here keeps it in place throughout the initial load.
			thumbView.setVisibility(View.GONE);
			playPauseButton.setVisibility(View.VISIBLE);

			// Notify the external prepared listener
			if (preparedListener != null)
				preparedListener.onPrepared(mp);

		}
	};
	private OnCompletionListener completionListener;

	private OnClickListener controllerClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			togglePlayback();
			show(3000);
		}
	};
	/**
	 * Dispatches clicks from the six controller buttons by view id. Next and previous call their
	 * listeners directly, full-screen flips the flag before calling the external listener, and the
	 * option buttons forward only when a listener is set.
	 */
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.mediacontroller_next) {
				nextListener.OnNext();
			} else if (v.getId() == R.id.mediacontroller_preview) {
				previousListener.OnPrevious();
			} else if (v.getId() == R.id.mediacontroller_full_screen) {
				fullScreen = !fullScreen;
				fullScreenButton.setSelected(!fullScreen);
				if (fullScreenClickListener != null)
					fullScreenClickListener.onClick(v);
			} else if (v.getId() == R.id.mediacontroller_play_pause) {
				doPauseResumeAndShow();
			} else if (v.getId() == R.id.mediacontroller_option_hide) {
				if (optionChosenListener != null)
					optionChosenListener.onHiddenChosen();
			} else if (v.getId() == R.id.mediacontroller_option_share) {
				if (optionChosenListener != null)
					optionChosenListener.onShareChonsen();
			}
		}
	};
	private OnOptionChosenListener optionChosenListener;

	private Boolean started = false;

	/**
	 * Buffering start shows the spinner and marks started if the video was playing when the stall
	 * began; buffering end hides the spinner. Returns true after forwarding to the external info
	 * listener.
	 */
	private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {

		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			switch (what) {
        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
          if (videoView.isPlaying()) {
            started = true;
          }
          showProgress();
          break;
        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
          // Resumes playback that stalled while buffering, unless it was paused through this class.
          if (!videoView.isPlaying() && !paused) {
            videoView.start();
          }
          hideProgress();
          break;
			}
			if (onInfoListener != null)
				onInfoListener.onInfo(mp, what, extra);
			return true;
		}
	};
  /**
   * Forwards completion to the external listener; nothing internal happens at the end of the
   * video.
   */
  private MediaPlayer.OnCompletionListener internalCompletionListener = new OnCompletionListener() {

    @Override
    public void onCompletion(MediaPlayer mp) {
      if (completionListener != null) {
        completionListener.onCompletion(mp);
      }
    }
  };

	private Boolean fullScreen = false;

	private ImageButton fullScreenButton;

	/**
	 * The seek bar runs from 0 to 1000, so progress p maps to duration * p / 1000 ms.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStartTrackingTouch(SeekBar bar) {
			isSeeking = true;
			// A one-hour timeout keeps the controller visible for the whole drag, and removing
			// message 2 stops the progress loop so it cannot overwrite the thumb.
			show(3600000);
			handler.removeMessages(2);
			if (seekWhileDragging) {
				// When seeking live during the drag, the music stream is muted so the rapid seeks
				// are silent; onStopTrackingTouch unmutes it.
				audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
			}
			if (dragTimeView != null) {
				dragTimeView.setText("");
				dragTimeView.setVisibility(VISIBLE);
			}
		}

		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			if (!fromuser) {
				// We're not interested in programmatically generated changes to
				// the progress bar's position.
				return;
			}

			// Example: for a 200000 ms video at progress 250, newposition = 200000 * 250 / 1000 =
			// 50000 ms. The multiplication is done in long before the division.
			long newposition = (duration * progress) / 1000;
			String time = StringUtil.generateTime(newposition);
			if (seekWhileDragging) {
				seekTo((int) newposition);
			}
			if (dragTimeView != null)
				dragTimeView.setText(time);
			if (currentTimeView != null)
				currentTimeView.setText(time);
		}

		public void onStopTrackingTouch(SeekBar bar) {
			// Without live seeking, the single seek happens here, on release.
			if (!seekWhileDragging)
				videoView.seekTo((int) ((duration * bar.getProgress()) / 1000));
			if (dragTimeView != null) {
				dragTimeView.setText("");
				dragTimeView.setVisibility(GONE);
			}
			// Restarts the 3 s hide timer and, after one second, the progress loop. isSeeking is
			// cleared before the loop resumes, so updateProgress reads the player again.
			show(3000);
			handler.removeMessages(2);
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
			isSeeking = false;
			handler.sendEmptyMessageDelayed(2, 1000);
		}
	};

	public Boolean isFullScreen() {
		return fullScreen;
	}

	public VegaVideoViewDraft(Context context) {
		super(context);
		init(context);
	}

	public VegaVideoViewDraft(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VegaVideoViewDraft(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Inflates getInflaterLayout() into this view before initViews, because every findViewById
	 * there looks inside that layout; a subclass may return a different layout with the same ids.
	 */
	private void init(Context context) {
		this.context = context;
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflate.inflate(getInflaterLayout(), this, true);
		initViews();
	}

	/**
	 * Finds the child views and registers the internal listeners.
	 */
	private void initViews() {
		videoView = (VideoViewCustom) findViewById(R.id.mediacontroller_video_view);
		playPauseButton = (ImageButton) findViewById(R.id.mediacontroller_play_pause);
		currentTimeView = (TextView) findViewById(R.id.mediacontroller_time_current);
		totalTimeView = (TextView) findViewById(R.id.mediacontroller_time_total);

		seekBar = (SeekBar) findViewById(R.id.mediacontroller_progress);
		seekBar.setOnSeekBarChangeListener(seekBarChangeListener);

		controllerLayout = findViewById(R.id.mediacontroller);

		audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
		loadingProgressBar = (ProgressBar) findViewById(R.id.progressbar_loading_video);

		fullScreenButton = (ImageButton) findViewById(R.id.mediacontroller_full_screen);

		nextButton = (ImageButton) findViewById(R.id.mediacontroller_next);

		previousButton = (ImageButton) findViewById(R.id.mediacontroller_preview);

		optionLayout = (RelativeLayout) findViewById(R.id.mediacontroller_option_layout);
		optionHideButton = (ImageButton) findViewById(R.id.mediacontroller_option_hide);
		optionShareButton = (ImageButton) findViewById(R.id.mediacontroller_option_share);

		thumbView = (ImageView) findViewById(R.id.mediacontroller_thumb);

		// Registering listeners
		nextButton.setOnClickListener(buttonClickListener);
		previousButton.setOnClickListener(buttonClickListener);
		fullScreenButton.setOnClickListener(buttonClickListener);
		playPauseButton.setOnClickListener(buttonClickListener);
		optionHideButton.setOnClickListener(buttonClickListener);
		optionShareButton.setOnClickListener(buttonClickListener);
		// Internal listeners are registered on the VideoView, while external listeners are stored
		// separately and called from them, so the setters below never replace the internal
		// behavior.
		videoView.setOnPreparedListener(internalPreparedListener);
    videoView.setOnCompletionListener(internalCompletionListener);
		// The first error reloads the same path and starts it again, and true stops VideoView from
		// showing its own error dialog. An error after that reload stops the spinner, and false
		// lets VideoView show the dialog, so a source that cannot play is not started again and again.
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (reloadedOnError) {
					hideProgress();
					return false;
				}
				setVideoPath(videoPath);
				reloadedOnError = true;
				start();
				return true;
			}
		});

		// A tap on the controller hides it and a tap on the video shows it for 3 s; ACTION_MOVE is
		// ignored, and returning true consumes every event.
		controllerLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() != MotionEvent.ACTION_MOVE) {
					hide();
				}
				return true;
			}
		});

		videoView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() != MotionEvent.ACTION_MOVE) {
					show(3000);
				}
				return true;
			}
		});

		// Sets the initial full-screen flag from the current display rotation.
		syncFullScreenWithRotation();
	}

	// GETs & SETs
	public ImageView getImageViewThumb() {
		return thumbView;
	}

	/**
	 * Loads the image at the given URI into the thumbnail through the shared ImageLoader.
	 */
	public void setImageViewThumb(String thumb) {
		imageLoader.displayImage(thumb, thumbView);
	}

	public void doPauseResumeAndShow() {
		togglePlayback();
		show(3000);
	}

	/**
	 * The popup branch runs only when the controller is hidden and an anchor view attached to a
	 * window is set. After it, the controller is made visible and the progress loop is started
	 * with an immediate message 2. Unless timeout is 0, any earlier hide timer is replaced by a
	 * new one; timeout 0 schedules no hide and leaves any earlier timer in place.
	 */
	public void show(int timeout) {
		if (!isShowing && anchorView != null && anchorView.getWindowToken() != null) {
			if (playPauseButton != null) {
				playPauseButton.requestFocus();
			}
			updatePauseEnabled();

			if (isEmbedded) {
				setVisibility(VISIBLE);
			} else {
				int[] location = new int[2];

				anchorView.getLocationOnScreen(location);
				Rect anchorRect = new Rect(location[0], location[1], location[0] + anchorView.getWidth(), location[1] + anchorView.getHeight());

				popupWindow.setAnimationStyle(animationStyle);

				setWindowLayoutType();

				popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, anchorRect.left, anchorRect.bottom);
			}
			isShowing = true;
		}
		controllerLayout.setVisibility(View.VISIBLE);
		syncFullScreenWithRotation();
		isShowing = true;
		if (showController != null)
			showController.show();
		if (shownListener != null) {
			shownListener.onShown();
		}
		updatePlayPauseIcon();
		handler.sendEmptyMessage(2);
		if (timeout != 0) {
			handler.removeMessages(1);
			handler.sendMessageDelayed(handler.obtainMessage(1), timeout);
		}
	}

	/**
	 * Landscape rotations (90 or 270 degrees) set fullScreen to true and deselect the button;
	 * portrait sets fullScreen to false and selects it.
	 */
	private void syncFullScreenWithRotation() {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int rotationState = windowManager.getDefaultDisplay().getRotation();

		if (rotationState == Surface.ROTATION_90 || rotationState == Surface.ROTATION_270) {
			fullScreenButton.setSelected(false);
			fullScreen = true;
		} else {
			fullScreenButton.setSelected(true);
			fullScreen = false;
		}
	}

	public void show() {
		show(3000);
	}

	public boolean isShowing() {
		return isShowing;
	}

	/**
	 * Stopping message 2 and clearing isShowing both end the progress loop; the hide callbacks run
	 * only if the controller was showing.
	 */
	public void hide() {
		if (isShowing) {
			try {
				handler.removeMessages(2);
				controllerLayout.setVisibility(View.GONE);
			} catch (IllegalArgumentException ex) {
				Log.d("MediaController", "MediaController already removed");
			}
			isShowing = false;
			if (hideController != null)
				hideController.hide();
			if (hiddenListener != null) {
				hiddenListener.onHidden();
			}
		}

	}

	/**
	 * Reads position and duration from the video unless the user is dragging, and returns the
	 * position in ms (0 while dragging). Example: position 50000 of 200000 ms gives progress 1000
	 * * 50000 / 200000 = 250, and a 40% buffer gives secondary progress 400, both on the 0–1000
	 * scale. Progress is left unchanged while the duration is not positive, which avoids a
	 * division by zero.
	 */
	private long updateProgress() {
		long position = 0;
		if (videoView != null) {
			if (!isSeeking) {
				position = videoView.getCurrentPosition();
				duration = videoView.getDuration();
				if (seekBar != null) {
					if (duration > 0) {
						long pos = 1000L * position / duration;
						seekBar.setProgress((int) pos);
					}
					int percent = videoView.getBufferPercentage();
					seekBar.setSecondaryProgress(percent * 10);
				}
				if (totalTimeView != null) {
					totalTimeView.setText(StringUtil.generateTime(duration));
				}

				if (currentTimeView != null) {
					currentTimeView.setText(StringUtil.generateTime(position));
				}
			}
		}

		return position;
	}

	/**
	 * Shows the next and previous buttons only for a group of videos.
	 */
	public void setIsVideosGroup(boolean isFromList) {
		isVideosGroup = isFromList;
		if (isFromList) {
			nextButton.setVisibility(View.VISIBLE);
			previousButton.setVisibility(View.VISIBLE);
		} else {
			nextButton.setVisibility(View.GONE);
			previousButton.setVisibility(View.GONE);
		}
	}

	private void updatePlayPauseIcon() {
		if (videoView.isPlaying()) {
			playPauseButton.setImageResource(R.drawable.mediacontroller_pause_button);
		} else {
			playPauseButton.setImageResource(R.drawable.mediacontroller_play_button);
		}
	}

	/**
	 * Keeps paused in step with the user's choice, so buffering callbacks neither restart nor show
	 * the spinner over a deliberate pause.
	 */
	private void togglePlayback() {
		if (videoView.isPlaying()) {
			videoView.pause();
			paused = true;
		} else {
			videoView.start();
			paused = false;
		}
		updatePlayPauseIcon();
	}

	/**
	 * SetWindowLayoutType for popWindow if API support
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void setWindowLayoutType() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			try {
				anchorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

				Method setWindowLayoutType = PopupWindow.class.getMethod("setWindowLayoutType", new Class[] { int.class });

				setWindowLayoutType.invoke(popupWindow, WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);

			} catch (Exception e) {
				Log.e("setWindowLayoutType", e.getMessage());
			}
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		if (playPauseButton != null) {
			playPauseButton.setEnabled(enabled);
		}
		if (seekBar != null) {
			seekBar.setEnabled(enabled);
		}
		updatePauseEnabled();
		super.setEnabled(enabled);
	}

	/**
	 * Only ever disables the button; re-enabling happens only through setEnabled.
	 */
	private void updatePauseEnabled() {
		try {
			if (playPauseButton != null && !videoView.canPause()) {
				playPauseButton.setEnabled(false);
			}
		} catch (IncompatibleClassChangeError e) {
			// We were given an old version of the interface, that doesn't have
			// the canPause/canSeekXYZ methods. This is OK, it just means we
			// assume the media can be paused and seeked, and so we don't disable
			// the buttons.
		}
	}

	public void setAnimationStyle(int animationStyle) {
		this.animationStyle = animationStyle;
	}

	/**
	 * Shows the spinner until the video is prepared and re-arms the single reload allowed on
	 * error; the path is kept so the error listener can reload it.
	 */
	public void setVideoPath(String videoPath) {
		showProgress();
		reloadedOnError = false;
		videoView.setVideoPath(videoPath);
		this.videoPath = videoPath;
	}

	/**
	 * Shows the spinner until playback begins and clears paused, so a buffering end may resume
	 * playback.
	 */
	public void start() {
		showProgress();
		videoView.start();
		paused = false;
	}

	public void pause() {
		videoView.pause();
		paused = true;
	}

	public void stopPlayback() {
		if (videoView != null) {
			videoView.stopPlayback();
		}
	}

	/**
	 * Seeks the video and records the target in currentPossition.
	 */
	public void seekTo(int msec) {
		videoView.seekTo(msec);
		currentPossition = msec;
	}

	public void setOnPrepareListener(MediaPlayer.OnPreparedListener listener) {
		preparedListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		completionListener = listener;
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		bufferingUpdateListener = listener;
	}

	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		seekCompleteListener = listener;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
		onInfoListener = listener;
	}

	public void setOnFullScreenClick(View.OnClickListener listener) {
		fullScreenClickListener = listener;
	}

	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}

	/**
	 * The spinner and play button swap places: while loading, the button is INVISIBLE, so it keeps
	 * its space in the layout.
	 */
	public void showProgress() {
		loadingProgressBar.setVisibility(View.VISIBLE);
		playPauseButton.setVisibility(View.INVISIBLE);
	}

	public void hideProgress() {
		loadingProgressBar.setVisibility(View.GONE);
		playPauseButton.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height becomes 9/16 of the given width, measured EXACTLY: width 1080 gives 1080 * 9
		// / 16 = 607 px. The width spec passes through unchanged, so a width of 0 gives a height
		// of 0.
		if (autoResize) {
			int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
			int heightSpecSize = (widthSpecSize * 9) / 16;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSpecSize, MeasureSpec.EXACTLY);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public void setDimensions(int w, int h) {
	}

	public VideoViewCustom getVideoView() {
		return videoView;
	}

	public void setOnOptionChosenListenr(OnOptionChosenListener onOptionChosenListener) {
		optionChosenListener = onOptionChosenListener;
	}

	public void setOnShowController(OnShowController onShowController) {
		this.showController = onShowController;
	}

	public void setOnHideController(OnHideController onHideController) {
		this.hideController = onHideController;
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	public void setOnNextListener(OnNextListener next) {
		nextListener = next;
	}

	public void setOnPreviousListener(OnPreviousListener previous) {
		previousListener = previous;
	}

	public OnNextListener getOnNextListener() {
		return nextListener;
	}

	public void setAutoResize(Boolean autoResize) {
		this.autoResize = autoResize;
	}

	// Listeners
	public interface OnShowController {
		public void show();
	}

	public interface OnHideController {
		public void hide();
	}

	public interface OnNextListener {
		public void OnNext();
	}

	public interface OnPreviousListener {
		public void OnPrevious();
	}

	public interface OnOptionChosenListener {
		public void onHiddenChosen();

		public void onShareChonsen();
	}

	public interface OnHiddenListener {
		public void onHidden();
	}

	public interface OnShownListener {
		public void onShown();
	}

	public boolean isStarted() {
		return started;
	}

	public Boolean isPlaying() {
		return videoView.isPlaying();
	}

	public int getInflaterLayout() {
		return R.layout.vega_video_view;
	}

	public int getCurrentPosition() {
		return videoView.getCurrentPosition();
	}

	/**
	 * Seeks and starts in one call; unlike seekTo and start, it updates neither currentPossition
	 * nor paused and shows no spinner.
	 */
	public void startSpekTo(int seek) {
		videoView.seekTo(seek);
		videoView.start();
	}

	public void setProfileNameArray(String[] profileNames) {
		this.profileNames = profileNames;
	}

	public void setProfileUrlArray(String[] profileUrls) {
		this.profileUrls = profileUrls;
	}

	public void setProfilePostion(int position) {
		this.profilePosition = position;
	}

	/**
	 * The quality label is looked up on each call rather than cached.
	 */
	public void setTextQuality(String text) {
		((TextView) findViewById(R.id.mediacontroller_quality)).setText(text);
	}

	/**
	 * Lists profileNames with profilePosition checked, where -1 checks none. profileNames and
	 * profileUrls are indexed by the same position.
	 */
	public void showProfileDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle("Chất lượng");
		builder.setSingleChoiceItems(profileNames, this.profilePosition, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The position is read before the switch because setVideoPath replaces the source;
				// the new profile starts and then seeks to where the old one was.
				pause();
				int currentPoss = getCurrentPosition();
				profilePosition = which;
				setTextQuality(profileNames[profilePosition]);
				setVideoPath(profileUrls[profilePosition]);
				start();
				seekTo(currentPoss);
				dialog.dismiss();
			}
		});
		builder.setCancelable(true);
		builder.create().setCanceledOnTouchOutside(true);
		builder.show();
	}
}
