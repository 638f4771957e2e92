package com.syrodex.sdk.vast.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syrodex.sdk.RFMPvtUtils;
import com.syrodex.util.RFMLog;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

/**
 * A view containing controls for a MediaPlayer. Typically contains the buttons like "Play/Pause" and a progress
 * slider. It takes care of synchronizing the controls with the state of the MediaPlayer.
 * 
 */
public class VASTLinearCreativeController extends FrameLayout {
	private MediaPlayerControl mediaPlayer;
	private View anchorView;
	private ImageButton playPauseButton;
	private ImageButton rewindButton;
	private ImageButton forwardButton;
	private ImageButton nextButton;
	private ImageButton prevButton;
	private ImageButton fullScreenButton;
	private ProgressBar progressBar;
	private TextView endTimeView;
	private TextView currentTimeView;
	private boolean showing;
	private boolean dragging;
	private boolean prevNextVisibleByDefault;
	private boolean prevNextListenersSet;
	StringBuilder formatBuilder;
	Formatter formatter;
	private View.OnClickListener prevListener;
	private View.OnClickListener nextListener;
	/**
	 * Held weakly so the controller does not keep the context alive. createLayout reads it through
	 * get() each time.
	 */
	private WeakReference contextRef;
	/**
	 * The handler holds the controller weakly, so messages that arrive after it is collected are
	 * dropped.
	 */
	private Handler messageHandler = new ControllerHandler(this);
	private String backgroundColor = "#80000000";
	/**
	 * True in case full screen button has to be shown on VAST video player
	 */
	private boolean fullScreenAllowed;
	/**
	 * True in case fullScreen mode is set without user's interactin.
	 */
	private boolean autoFullScreen;
	private static final int FADE_OUT = 1;
	private static final int SHOW_PROGRESS = 2;
	/**
	 * These ids must match the setId calls in createLayout, because bindControls looks the
	 * controls up by them.
	 */
	private static final int PLAY_PAUSE_BUTTON = 0x2712;
	private static final int CURRENT_TIME = 0x2713;
	private static final int END_TIME = 0x2715;
	private static final int PROGRESSBAR = 0x2717;
	private static final int FULLSCREEN_BUTTON = 0x2716;

	private OnClickListener playPauseClickListener = new OnClickListener() {
		public void onClick(View v) {
			togglePlayPause();
			show(5000);
		}
	};
	
	private OnClickListener fullScreenClickListener = new OnClickListener() {
		public void onClick(View v) {
			// The button passes false, while bindControls passes true in the automatic case. The
			// flag is interpreted by MediaPlayerControl.
			toggleFullScreen(false);
			show(5000);
		}
	};

	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		public void onStartTrackingTouch(SeekBar bar) {
			// One hour, so the controls stay visible for the whole drag.
			show(3600000);

			dragging = true;

			// By removing these pending progress messages we make sure
			// that a) we won't update the progress while the user adjusts
			// the slider and b) once the user is done dragging the thumb
			// we will post one of these messages to the queue again and
			// this ensures that there will be exactly one message queued up.
			messageHandler.removeMessages(SHOW_PROGRESS);
		}

		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			if (mediaPlayer == null) {
				return;
			}

			// The player is not moved when it can seek in neither direction.
			if (!mediaPlayer.canSeekBackward() && !mediaPlayer.canSeekForward()) {
				return;
			}

			// Only changes made by the user seek the player.
			if (fromuser) {
				long duration = mediaPlayer.getDuration();
				// Progress runs 0..1000, as set by setMax(1000). For example, 250 of a 30000 ms
				// duration seeks to 7500 ms.
				long newposition = (duration * progress) / 1000L;
				mediaPlayer.seekTo((int) newposition);
				if (currentTimeView != null) {
					currentTimeView.setText(formatTime((int) newposition));
				}
			}
		}

		public void onStopTrackingTouch(SeekBar bar) {
			dragging = false;
			updateProgress();
			updatePausePlay();
			show(5000);

			// Ensure that progress is properly updated in the future,
			// the call to show() does not guarantee this because it is a
			// no-op if we are already showing.
			messageHandler.sendEmptyMessage(SHOW_PROGRESS);
		}
	};

	private OnClickListener rewindClickListener = new OnClickListener() {
		public void onClick(View v) {
			if (mediaPlayer == null) {
				return;
			}

			int pos = mediaPlayer.getCurrentPosition();
			// Rewind steps back 5 s, and forward steps ahead 15 s.
			pos -= 5000; // milliseconds
			mediaPlayer.seekTo(pos);
			updateProgress();

			show(5000);
		}
	};

	private OnClickListener forwardClickListener = new OnClickListener() {
		public void onClick(View v) {
			if (mediaPlayer == null) {
				return;
			}

			int pos = mediaPlayer.getCurrentPosition();
			pos += 15000; // milliseconds
			mediaPlayer.seekTo(pos);
			updateProgress();

			show(5000);
		}
	};

	/**
	 * fullScreenAllowed shows the full-screen button only when autoFullScreen is false.
	 */
	public VASTLinearCreativeController(Context context, boolean fullScreenAllowed, boolean autoFullScreen) {
		super(context);
		contextRef = new WeakReference(context);
		this.fullScreenAllowed = fullScreenAllowed; 
		this.autoFullScreen = autoFullScreen;
	}

	public VASTLinearCreativeController(Context context) {
		// Both flags are true by default, so the full-screen button stays hidden.
		this(context, true, true);
	}

	/**
	 * Inflated instances get automatic full screen with the button disallowed, and prev/next
	 * visible by default.
	 */
	public VASTLinearCreativeController(Context context, AttributeSet attrs) {
		super(context, attrs);

		contextRef = new WeakReference(context);
		autoFullScreen = true;
		
		prevNextVisibleByDefault = true;
	}

	/**
	 * Left empty because the controls are built in setAnchorView, not by inflation.
	 */
	@Override
	public void onFinishInflate() {
	}

	/**
	 * Updates the buttons at once, but that does nothing until setAnchorView has created them.
	 */
	public void setMediaPlayer(MediaPlayerControl player) {
		mediaPlayer = player;
        updatePausePlay();
        updateFullScreen();
	}

	/**
	 * Set the view that acts as the anchor for the control view. This can for example be a VideoView, or your
	 * Activity's main view.
	 * 
	 * @param view
	 *            The view to which to anchor the controller when it is visible.
	 */
	public void setAnchorView(View view) {
		// Any previous controls are replaced with a freshly built layout. The controller joins the
		// anchor only in show().
		anchorView = view;

		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		removeAllViews();
		addView(createLayout(), frameParams);
	}

	/**
	 * Clear the anchor view and remove the controls.
	 * 
	 */
	public void removeAnchorView() {
		anchorView = null;
		removeAllViews();
	}

	/**
	 * Create the view that holds the widgets that control playback. Derived classes can override this to create their
	 * own.
	 * 
	 * @return The controller view.
	 */
	@SuppressLint("InflateParams")
	protected View createLayout() {
		LinearLayout parentLayout = new LinearLayout((Context)contextRef.get());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		parentLayout.setLayoutParams(layoutParams);
		parentLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Ids are set so bindControls can find each control with findViewById.
		parentLayout.setId(0x2711);
		parentLayout.setBackgroundColor(Color.parseColor(backgroundColor));

		/*
		 * View creation
		 */
		LinearLayout.LayoutParams playPauseLLParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		playPauseLLParams.gravity = Gravity.BOTTOM;

		LinearLayout.LayoutParams centerLLParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		centerLLParams.gravity = Gravity.CENTER_VERTICAL;

		LinearLayout.LayoutParams seekBarLLParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		seekBarLLParams.weight = 1.0f;
		seekBarLLParams.gravity = Gravity.CENTER_VERTICAL;
		
		LinearLayout.LayoutParams timeLabelsLLParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A 3 dp margin in pixels, e.g. 6 px at density 2.0.
		int padding=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                ((Context) contextRef.get()).getResources().getDisplayMetrics());
		timeLabelsLLParams.setMargins(padding,padding,padding,padding);
		timeLabelsLLParams.gravity = Gravity.CENTER_VERTICAL;
		
		ImageButton playPause = new ImageButton((Context) contextRef.get());
		playPause.setBackgroundColor(Color.TRANSPARENT);
		playPause.setId(PLAY_PAUSE_BUTTON);
		playPause.setImageBitmap((RFMPvtUtils.getBitmap((Context) contextRef.get(),
				"bitmaps/ic_media_pause", false)));
		
		TextView currentTimeV = new TextView((Context) contextRef.get());
		currentTimeV.setTextColor(Color.WHITE);
		currentTimeV.setId(CURRENT_TIME);

		SeekBar seekBar = new SeekBar((Context) contextRef.get());
		seekBar.setId(PROGRESSBAR);
		seekBar.setBackgroundColor(Color.TRANSPARENT);

		TextView endTimeV = new TextView((Context) contextRef.get());
		endTimeV.setTextColor(Color.WHITE);
		endTimeV.setId(END_TIME);
		
		ImageButton fsButton = new ImageButton((Context) contextRef.get());
		fsButton.setBackgroundColor(Color.TRANSPARENT);
		fsButton.setId(FULLSCREEN_BUTTON);
		fsButton.setImageBitmap((RFMPvtUtils.getBitmap((Context) contextRef.get(),
				"bitmaps/ic_media_fullscreen_stretch", false)));

		/*
		 * View inclusion
		 */
		parentLayout.addView(playPause, playPauseLLParams);
		parentLayout.addView(currentTimeV, centerLLParams);
		parentLayout.addView(seekBar, seekBarLLParams);
		parentLayout.addView(endTimeV, timeLabelsLLParams);
		parentLayout.addView(fsButton, centerLLParams);
		// Must run after the children are added, because controls are found by id inside
		// parentLayout.
		bindControls(parentLayout);

		return parentLayout;
	}

	private void bindControls(View v) {

		playPauseButton = (ImageButton) v.findViewById(PLAY_PAUSE_BUTTON);
		if (playPauseButton != null) {
			playPauseButton.requestFocus();
			playPauseButton.setOnClickListener(playPauseClickListener);
		}

		// Automatic full screen is requested at bind time. It takes effect only if a media player
		// is already set, because toggleFullScreen returns without one.
		if (autoFullScreen) {
			toggleFullScreen(true);
		}
		
		// The full-screen button is shown only when full screen is allowed and not automatic. In
		// every other case it is hidden.
		if (!autoFullScreen && fullScreenAllowed) {
			fullScreenButton = (ImageButton) v.findViewById(FULLSCREEN_BUTTON);
			if (fullScreenButton != null) {
				fullScreenButton.setVisibility(View.VISIBLE);
				fullScreenButton.requestFocus();
				fullScreenButton.setOnClickListener(fullScreenClickListener);
			}

		} else {
			fullScreenButton = (ImageButton) v.findViewById(FULLSCREEN_BUTTON);
			if (fullScreenButton != null)
				fullScreenButton.setVisibility(View.GONE);
		}

		progressBar = (ProgressBar) v.findViewById(PROGRESSBAR);
		if (progressBar != null) {
			if (progressBar instanceof SeekBar) {
				((SeekBar) progressBar).setOnSeekBarChangeListener(seekBarChangeListener);
			}
			progressBar.setMax(1000);
		}

		endTimeView = (TextView) v.findViewById(END_TIME);
		currentTimeView = (TextView) v.findViewById(CURRENT_TIME);
		formatBuilder = new StringBuilder();
		// The formatter writes into formatBuilder, which formatTime clears before each use.
		formatter = new Formatter(formatBuilder, Locale.getDefault());

		updatePrevNextButtons();
	}



	/**
	 * Show the controller on screen. It will go away automatically after 5 seconds of inactivity.
	 */
	public void show() {
		show(5000);
	}

	private void updateButtonStates() {
		if (mediaPlayer == null)
			return;
		try {
			// This only disables the buttons. setEnabled sets them first and then calls this.
			if (rewindButton != null && !mediaPlayer.canSeekBackward()) {
				rewindButton.setEnabled(false);
			}

			if (forwardButton != null && !mediaPlayer.canSeekForward()) {
				forwardButton.setEnabled(false);
			}
		} catch (IncompatibleClassChangeError ex) {
			// The buttons are left as they are in this case.
		}
	}

	/**
	 * Show the controller on screen. It will go away automatically after 'timeout' milliseconds of inactivity.
	 * 
	 * @param timeout
	 *            The timeout in milliseconds. Use 0 to show the controller until hide() is called.
	 */
	public void show(int timeout) {
		// Add the controller on initial open only once.
		if (!showing && anchorView != null) {
			// Only the first show attaches the controller to the bottom of the anchor. The anchor
			// must be a ViewGroup, or the cast throws.
			updateProgress();

			if (playPauseButton != null) {
				playPauseButton.requestFocus();
			}
			updateButtonStates();

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

			((ViewGroup) anchorView).addView(this, params);
			showing = true;
		}

		updatePausePlay();
		updateFullScreen();

		// cause the progress bar to be updated
		messageHandler.sendEmptyMessage(SHOW_PROGRESS);

		// A nonzero timeout replaces any pending fade-out, so each call restarts the countdown.
		Message msg = messageHandler.obtainMessage(FADE_OUT);
		if (timeout != 0) {
			messageHandler.removeMessages(FADE_OUT);
			messageHandler.sendMessageDelayed(msg, timeout);
		}
	}

	public boolean isShowing() {
		return showing;
	}

	/**
	 * Remove the controller from the screen.
	 */
	public void hide() {
		if (anchorView == null) {
			return;
		}

		// showing is cleared even if removing the view throws.
		try {
			((ViewGroup) anchorView).removeView(this);
			messageHandler.removeMessages(SHOW_PROGRESS);
		} catch (IllegalArgumentException ex) {
            if (RFMLog.canLogDebug()) {
                RFMLog.e("RFMMediaController", "error", "Failed to hide Video view");
            }
		}
		showing = false;
	}

	private String formatTime(int timeMillis) {
		// For example, 3725000 ms gives "1:02:05". Under an hour only minutes and seconds are
		// shown, e.g. 125000 gives "02:05".
		int totalSeconds = timeMillis / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		formatBuilder.setLength(0);
		if (hours > 0) {
			return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
		} else {
			return formatter.format("%02d:%02d", minutes, seconds).toString();
		}
	}

	private int updateProgress() {
		// Returns 0 while dragging or without a player. The handler then schedules the next tick
		// after 1000 ms.
		if (mediaPlayer == null || dragging) {
			return 0;
		}

		int position = mediaPlayer.getCurrentPosition();
		int duration = mediaPlayer.getDuration();
		if (progressBar != null) {
			if (duration > 0) {
				// use long to avoid overflow
				long pos = 1000L * position / duration;
				progressBar.setProgress((int) pos);
			}
			int percent = mediaPlayer.getBufferPercentage();
			// Buffer percentage 0..100 is scaled to the 0..1000 bar range.
			progressBar.setSecondaryProgress(percent * 10);
		}

		if (endTimeView != null)
			endTimeView.setText(formatTime(duration));
		if (currentTimeView != null)
			currentTimeView.setText(formatTime(position));

		return position;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch is consumed and restarts the 5 s hide timer.
		show(5000);
		return true;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		show(5000);
		// Trackball events show the controls but are not consumed.
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Without a player every key is consumed and none is handled.
		if (mediaPlayer == null) {
			return true;
		}

		int keyCode = event.getKeyCode();
		// Only the first ACTION_DOWN acts. Repeats and key-ups of the handled keys are still
		// consumed.
		final boolean uniqueDown = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
		if (keyCode ==  KeyEvent.KEYCODE_HEADSETHOOK
				|| keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
				|| keyCode == KeyEvent.KEYCODE_SPACE) {
			if (uniqueDown) {
				togglePlayPause();
				show(5000);
				if (playPauseButton != null) {
					playPauseButton.requestFocus();
				}
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
			if (uniqueDown && !mediaPlayer.isPlaying()) {
				mediaPlayer.start();
				updatePausePlay();
				show(5000);
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
			if (uniqueDown && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				updatePausePlay();
				show(5000);
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP 
				|| keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
			// don't show the controls for volume adjustment
			return super.dispatchKeyEvent(event);
		} else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			// Back and menu only hide the controls and are not passed to the parent.
			if (uniqueDown) {
				hide();
			}
			return true;
		}

		// All other keys restart the 5 s timer and then get the default dispatch.
		show(5000);
		return super.dispatchKeyEvent(event);
	}

	/**
	 * To update the state of the play/pause button based on mediaplayer state 
	 */
	public void updatePausePlay() {
		if (playPauseButton == null || mediaPlayer == null) {
			return;
		}

		if (mediaPlayer.isPlaying()){
			playPauseButton.setImageBitmap(RFMPvtUtils.getBitmap(getContext(),
					"bitmaps/ic_media_pause", false));
		}
		else{
			playPauseButton.setImageBitmap(RFMPvtUtils.getBitmap(getContext(),
					"bitmaps/ic_media_play", false));
		}
			
	}

	/**
	 * To update the state of the fullScreen button based on mediaplayer state 
	 */
	public void updateFullScreen() {
		if (fullScreenButton == null || mediaPlayer == null) {
			return;
		}

		if (mediaPlayer.isFullScreen()){
			fullScreenButton.setImageBitmap(RFMPvtUtils.getBitmap(getContext(),
					"bitmaps/ic_media_fullscreen_shrink", false));
		}
		else{
			fullScreenButton.setImageBitmap(RFMPvtUtils.getBitmap(getContext(),
					"bitmaps/ic_media_fullscreen_stretch", false));
		}
			
	}

	private void togglePlayPause() {
		if (mediaPlayer == null) {
			return;
		}

		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		} else {
			mediaPlayer.start();
		}
		updatePausePlay();
	}
	
	private void toggleFullScreen(boolean isFullScreen) {
		if (mediaPlayer == null) {
			return;
		}

		mediaPlayer.toggleFullScreen(isFullScreen);
	}

	@Override
	public void setEnabled(boolean enabled) {
		if (forwardButton != null) {
			forwardButton.setEnabled(enabled);
		}
		if (rewindButton != null) {
			rewindButton.setEnabled(enabled);
		}
		if (prevButton != null) {
			prevButton.setEnabled(enabled && prevListener != null);
		}
		if (nextButton != null) {
			nextButton.setEnabled(enabled && nextListener != null);
		}
		if (progressBar != null) {
			progressBar.setEnabled(enabled);
		}
		updateButtonStates();
		super.setEnabled(enabled);
	}

	private void updatePrevNextButtons() {
		if (prevButton != null) {
			prevButton.setOnClickListener(prevListener);
			prevButton.setEnabled(prevListener != null);
		}

		if (nextButton != null) {
			nextButton.setOnClickListener(nextListener);
			nextButton.setEnabled(nextListener != null);
		}
	}

	/**
	 * Set the previous and next buttons listeners.
	 * 
	 * @param prev
	 *            The View.OnClickListener for the previous button
	 * @param next
	 *            The View.OnClickListener for the next button
	 */
	public void setPrevNextListeners(OnClickListener prev, OnClickListener next) {
		prevListener = prev;
		nextListener = next;
		prevNextListenersSet = true;
		updatePrevNextButtons();
		if (prevButton != null && !prevNextVisibleByDefault) {
			prevButton.setVisibility(View.VISIBLE);
		}
		if (nextButton != null && !prevNextVisibleByDefault) {
			nextButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Positions and durations are in milliseconds, as the seek math and formatTime use them.
	 */
	public interface MediaPlayerControl {
		void start();

		void pause();

		int getDuration();

		int getCurrentPosition();

		void seekTo(int pos);

		boolean isPlaying();

		int getBufferPercentage();

		boolean canPause();

		boolean canSeekBackward();

		boolean canSeekForward();

		void toggleFullScreen(boolean isFullScreen);

		boolean isFullScreen();
	}

	private static class MessageHandler extends Handler {
		private final WeakReference controllerRef;

		MessageHandler(VASTLinearCreativeController controller) {
			controllerRef = new WeakReference(controller);
		}

		@Override
		public void handleMessage(Message msg) {
			VASTLinearCreativeController controller = (VASTLinearCreativeController) controllerRef.get();
			if (controller == null || controller.mediaPlayer == null) {
				return;
			}
			int pos;
			switch (msg.what) {
			case FADE_OUT:
				controller.hide();
				break;
			case SHOW_PROGRESS:
				pos = controller.updateProgress();
				if (!controller.dragging && controller.showing && controller.mediaPlayer.isPlaying()) {
					sendMessageDelayed(obtainMessage(SHOW_PROGRESS), 1000 - (pos % 1000));
				}
				break;
			}
		}
	}

	private static class ControllerHandler extends Handler {
		private final WeakReference controllerRef;

		ControllerHandler(VASTLinearCreativeController controller) {
			controllerRef = new WeakReference(controller);
		}

		@Override
		public void handleMessage(Message msg) {
			VASTLinearCreativeController controller = (VASTLinearCreativeController) controllerRef.get();
			// FADE_OUT is also ignored when no player is set, so the controls stay up.
			if (controller == null || controller.mediaPlayer == null) {
				return;
			}
			int pos;
			switch (msg.what) {
			case FADE_OUT:
				controller.hide();
				break;
			case SHOW_PROGRESS:
				pos = controller.updateProgress();
				if (!controller.dragging && controller.showing && controller.mediaPlayer.isPlaying()) {
					msg = obtainMessage(SHOW_PROGRESS);
					// The next tick is aligned to the next whole second, e.g. position 7300 gives
					// a delay of 700 ms. Ticks stop while dragging, hidden or paused.
					sendMessageDelayed(msg, 1000 - (pos % 1000));
				}
				break;
			}
		}
	}
}
