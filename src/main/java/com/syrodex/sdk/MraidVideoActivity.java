/*
 * Full-screen activity that plays one video URL. createVideoIntent builds the launch intent
 * carrying the URL under VIDEO_URL. onCreate then builds an MraidVideoView from the intent extras,
 * and that view calls back through this class's BaseVideoViewControllerListener methods to set the
 * content view, change orientation, start other activities or finish. Lifecycle events are
 * forwarded to the view, each guarded against a view that was never created.
 */
package com.syrodex.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.syrodex.util.RFMLog;

public class MraidVideoActivity extends Activity implements BaseVideoViewControllerListener {

	/**
	 * Must match MraidVideoView.VIDEO_URL, the key the view reads the URL from; both are
	 * "video_url".
	 */
	public static final String VIDEO_URL = "video_url";

	private MraidVideoView videoView;

	/**
	 * Activity lifecyle methods *
	 */

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to come before any content is set; the content is set later,
		// inside showVideo through onSetContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		try {
			videoView = createVideoView();
		} catch (IllegalStateException e) {
			finish();
			return;
		} // showing video
		videoView.showVideo();
	}

	@Override
	protected void onPause() {
		if (videoView != null) {
			videoView.onPause();
		}

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (videoView != null) {
			videoView.onResume();
		}
	}

	@Override
	protected void onDestroy() {
		if (videoView != null) {
			videoView.onDestroy();
		}

		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (videoView != null) {
			// Back closes the activity only when the view allows it; otherwise the key press is
			// ignored.
			if (videoView.backButtonEnabled()) {
				super.onBackPressed();
			}
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (videoView != null) {
			videoView.handleActivityResult(requestCode, resultCode, data);
		}
	}

	private MraidVideoView createVideoView() {
		return new MraidVideoView(this, getIntent().getExtras(), this);
	}

	/**
	 * Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
	 * Context such as an application context.
	 */
	public static Intent getStartActivityIntent(final Context context, final Class clazz, final Bundle extras) {
		final Intent intent = new Intent(context, clazz);

		// We need to enable this option in case we are not called from an
		// Activity context.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		if (extras != null) {
			intent.putExtras(extras);
		}
		return intent;
	}

	/**
	 * BaseVideoViewControllerListener
	 **/

	@Override
	public void onSetContentView(final View view) {
		setContentView(view);
	}

	@Override
	public void onSetRequestedOrientation(final int requestedOrientation) {
		setRequestedOrientation(requestedOrientation);
	}

	@Override
	public void onFinish() {
		finish();
	}

	@Override
	public void onStartActivityForResult(final Class clazz, final int requestCode, final Bundle extras) {
		// A null class is ignored, and a missing activity is only logged at debug level rather
		// than thrown.
		if (clazz != null) {
			Intent intent = MraidVideoActivity.getStartActivityIntent(this, clazz, extras);
			try {
				startActivityForResult(intent, requestCode);
			} catch (ActivityNotFoundException e) {
				if (RFMLog.canLogDebug()) {
					RFMLog.d("MraidVideoActivity", "playvideo", "Activity " + clazz.getName() + " not found. Did you declare it in your AndroidManifest.xml?");
				}
			}
		}
	}

	/* Starts the MraidVideoPlayer Activity. */
	public static void startMraid(final Context context, final String videoUrl) {
		// A missing activity declaration is logged at debug level instead of propagating
		// ActivityNotFoundException to the caller.
		Intent intent = MraidVideoActivity.createVideoIntent(context, videoUrl);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			if (RFMLog.canLogDebug()) {
				RFMLog.d("MraidVideoActivity", "playvideo", "Activity MraidVideoPlayerActivity not found. Did you declare it in your AndroidManifest.xml?");
			}
		}
	}

	/* Creates and returns an intent for this class. */
	static Intent createVideoIntent(final Context context, final String videoUrl) {
		Intent intent = new Intent(context, MraidVideoActivity.class);
		// setFlags replaces any existing flags; NEW_TASK is set unconditionally so any Context can
		// launch it, and SINGLE_TOP reuses an instance already at the top of the stack instead of
		// stacking a second.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(VIDEO_URL, videoUrl);

		return intent;
	}

}
