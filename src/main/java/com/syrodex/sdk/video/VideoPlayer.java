package com.syrodex.sdk.video;

/**
 * Holds the callback through which a video player reports its playback events.
 */
public interface VideoPlayer {

	/**
	 * Receives the events of a video player: those of its media player and its own start and pause
	 * calls.
	 */
	interface PlayerCallback {
		void onCompleted();

		/**
		 * what and extra are the media player's codes, passed on unchanged.
		 */
		void onError(int what, int extra);

		void onInfo(int what, int extra);

		void onPause();

		void onPlay();

		void onPrepared();

		/**
		 * Sent in place of onPlay for a start that follows a pause.
		 */
		void onResume();
	}
}
