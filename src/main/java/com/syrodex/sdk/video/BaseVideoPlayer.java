package com.syrodex.sdk.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * VideoView that reports its media player's events, and its own start and pause calls, to the
 * callbacks added to it. A start after a pause is reported as a resume.
 */
public class BaseVideoPlayer extends VideoView {

	/**
	 * Callbacks are never removed; each hears every later event, in the order it was added.
	 */
	private final List<VideoPlayer.PlayerCallback> callbacks = new ArrayList<VideoPlayer.PlayerCallback>();
	/**
	 * True only between a pause and the next start; it decides between onResume and onPlay.
	 */
	private boolean paused;

	public BaseVideoPlayer(final Context context) {
		super(context);

		setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(final MediaPlayer mp) {
				for (VideoPlayer.PlayerCallback callback : callbacks) {
					callback.onPrepared();
				}
			}
		});
		setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(final MediaPlayer mp) {
				for (VideoPlayer.PlayerCallback callback : callbacks) {
					callback.onCompleted();
				}
			}
		});
		setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(final MediaPlayer mp, final int what, final int extra) {
				for (VideoPlayer.PlayerCallback callback : callbacks) {
					callback.onError(what, extra);
				}
				// Handled here, so VideoView shows no error dialog of its own.
				return true;
			}
		});
		setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(final MediaPlayer mp, final int what, final int extra) {
				for (VideoPlayer.PlayerCallback callback : callbacks) {
					callback.onInfo(what, extra);
				}
				// False leaves the info marked as not handled by this listener.
				return false;
			}
		});
	}

	public void addPlayerCallback(final VideoPlayer.PlayerCallback callback) {
		callbacks.add(callback);
	}

	@Override
	public void start() {
		// Callbacks hear the event after playback was asked to start.
		super.start();
		for (VideoPlayer.PlayerCallback callback : callbacks) {
			// paused is cleared only after the loop, so every callback hears the same event; a
			// first start, or a start after another start, reports onPlay.
			if (paused) {
				callback.onResume();
			} else {
				callback.onPlay();
			}
		}
		paused = false;
	}

	@Override
	public void pause() {
		super.pause();
		// Set before the callbacks run, so a start made from an onPause callback is reported as a
		// resume.
		paused = true;
		for (VideoPlayer.PlayerCallback callback : callbacks) {
			callback.onPause();
		}
	}

	/**
	 * Stops playback and releases the media player.
	 */
	public void onDestroy() {
		stopPlayback();
	}
}
