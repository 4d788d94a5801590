/*
 * A thin VideoView subclass: onMeasure and setOnErrorListener defer to VideoView, and
 * setDimensions pins the surface buffer to a given size.
 */
package com.mimenix.custom.videoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

public class VideoViewCustom extends VideoView {

	private int videoWidth;
	private int videoHeight;

	public VideoViewCustom(Context context) {
		super(context);
	}

	public VideoViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoViewCustom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Stores the size, fixes the surface holder to w by h pixels and requests a fresh layout and
	 * redraw.
	 */
	public void setDimensions(int w, int h) {
		this.videoWidth = w;
		this.videoHeight = h;
		this.getHolder().setFixedSize(w, h);
		this.forceLayout();
		this.invalidate();
	}

	@Override
	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		super.setOnErrorListener(l);
	}

}
