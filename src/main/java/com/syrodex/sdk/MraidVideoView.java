/*
 * Video player view hosted by MraidVideoActivity. The constructor reads the URL from the bundle
 * under VIDEO_URL, attaches a MediaController and registers a callback. That callback finishes the
 * host on completion or error and hides the spinner once the video is prepared. showVideo must be
 * called after construction: it places this view in a RelativeLayout, hands the layout to the
 * listener as content, adds the close button and spinner, and starts playback.
 */
package com.syrodex.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.syrodex.sdk.video.BaseVideoPlayer;
import com.syrodex.sdk.video.VideoPlayer;
import com.syrodex.util.RFMLog;

import java.lang.ref.WeakReference;

public class MraidVideoView extends BaseVideoPlayer {

	private ProgressBar progressBar;
	/**
	 * Weak so the view does not keep the hosting Context alive; used only to build the close
	 * button.
	 */
	private final WeakReference contextRef;
	private BaseVideoViewControllerListener listener;
	private final RelativeLayout layout;
	public final static String VIDEO_URL = "video_url";

	public boolean backButtonEnabled() {
		return true;
	}

	public MraidVideoView(final Context context, final Bundle savedInstanceBundle, final BaseVideoViewControllerListener listener) {
		super(context);
		this.contextRef = new WeakReference(context);
		this.listener = listener;

		layout = new RelativeLayout(context);

		setMediaController(new MediaController(context));

		// Reads the URL that createVideoIntent stored in the launching intent's extras.
		setVideoURI(Uri.parse(savedInstanceBundle.getString(VIDEO_URL)));

		addPlayerCallback(new VideoPlayer.PlayerCallback() {
			@Override
			public void onCompleted() {
				(MraidVideoView.this.listener).onFinish();
			}

			@Override
			public void onError(final int what, final int extra) {
				RFMLog.i("MraidVideoView", "MraidVideoView", "error  what: " + what + " extra: " + extra);
				(MraidVideoView.this.listener).onFinish();
			}

			@Override
			public void onInfo(final int what, final int extra) {
			}

			@Override
			public void onPause() {
			}

			@Override
			public void onPlay() {
			}

			@Override
			public void onPrepared() {
				// progressBar is still null if preparation finishes before showVideo adds the
				// spinner.
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}

			}

			@Override
			public void onResume() {
			}
		});
	}

	protected void showVideo() {

		final RelativeLayout.LayoutParams bLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Index 0 puts the video first in drawing order, so the close button and spinner added
		// afterwards sit on top of it.
		layout.addView(this, 0, bLayout);

		// this should be set once the layout has been set... which should be
		// done by on create
		listener.onSetContentView(layout);

		addCloseButton();
		addProgressBar();
		this.start();
	}

	void handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
	}

	/**
	 * Activity lifecycle methods *
	 **/

	public void onPause() {
		super.pause();
	}

	public void onResume() {
		// Each resume replaces the spinner with a new one before restarting playback.
		addProgressBar();
		super.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void addProgressBar() {
		try {
			if (progressBar != null) {
				// Removing the old spinner first keeps repeated resumes from stacking several
				// spinners in the layout.
				layout.removeView(progressBar);
			}
			progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleLarge);
			RelativeLayout.LayoutParams bLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			bLayout.addRule(RelativeLayout.CENTER_IN_PARENT);

			// Any failure here is ignored and playback proceeds without a spinner.
			layout.addView(progressBar, bLayout);
		} catch (Exception ex) {
		}
	}

	private void addCloseButton() {
		try {
			ImageButton closeButton = new ImageButton((Context) contextRef.get());

			RFMPvtUtils.getDisplayMetrics((Context) contextRef.get());
			// getBitmap picks a density-specific asset; for example, at density 2.0 it loads
			// bitmaps/close_indicator2x.png.
			closeButton.setImageBitmap(RFMPvtUtils.getBitmap(getContext(), "bitmaps/close_indicator", true));
			closeButton.setBackgroundColor(Color.WHITE);
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					listener.onFinish();
				}
			});
			RelativeLayout.LayoutParams bLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Pinned to the top-right corner, since RelativeLayout places children at the top
			// unless told otherwise.
			bLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layout.addView(closeButton, bLayout);
		} catch (Exception ex) {
		}
	}
}
