package com.syrodex.sdk.ui.mediator;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;

import com.syrodex.util.RFMLog;

/**
 * Class containing the sdk screen metrics.
 */
class ScreenDisplayMetrics {

	/**
	 * Display metrics of the device.
	 */
	private DisplayMetrics displayMetrics;

	/**
	 * Status bar height of the device in pixels.
	 */
	private int statusBarHeight;

	/**
	 * Title bar height of the device in pixels.
	 */
	private int titleBarHeight;

	/**
	 * Top of the window's content view in pixels, or 0 when it could not be read.
	 */
	private int viewYCoordinate;

	/**
	 * Flag to know weather app is in full screen mode or not.
	 */
	private boolean appInFullScreen;

	/**
	 * Constructor, fills the display metrics.
	 * 
	 * @param context
	 */
	public ScreenDisplayMetrics(Context context) {
		displayMetrics = RFMMediatorUtils.getDisplayMetrics(context);
		statusBarHeight = RFMMediatorUtils.getStatusBarHeight(context);
		// The context must be an Activity. Otherwise the cast throws, titleBarHeight becomes 0 and
		// viewYCoordinate keeps its default of 0.
		try {
			Window win = ((Activity)context).getWindow();
			viewYCoordinate = win.findViewById(Window.ID_ANDROID_CONTENT).getTop();
			// The content top includes the status bar. For example, a top of 123 with a 63 px
			// status bar gives a 60 px title bar. A top of 0, as before layout, gives 0.
			if (viewYCoordinate > 0) {
				titleBarHeight = viewYCoordinate - statusBarHeight;
			} else {
				titleBarHeight = 0;
			}
		} catch (Exception e) {
			if (RFMLog.canLogVerbose()) {
				e.printStackTrace();
			}
			
			titleBarHeight = 0;
		}
		appInFullScreen = RFMMediatorUtils.isAppInFullScreenMode(context);

		if (RFMLog.canLogVerbose()) {
			Log.v("ScreenDisplayMetrics", "Device Screen details in pixels, width= " + displayMetrics.widthPixels 
					 	+ ", height= " + displayMetrics.heightPixels
					 	+ ", density= " + displayMetrics.density
					 	+ ", Full Screen App= " + appInFullScreen
					 	+ ", Status Bar Height= " + statusBarHeight + 
					 	", titleBar Height=" + titleBarHeight);
		}
	}

	/**
	 * @return density of the device.
	 */
	public float getDensity() {
		return displayMetrics.density;
	}

	/**
	 * @return screen width in pixels.
	 */
	public int getScreenWidthInPixels() {
		return displayMetrics.widthPixels;
	}

	/**
	 * @return screen height in pixels.
	 */
	public int getScreenHeightInPixels() {
		return displayMetrics.heightPixels;
	}

	/**
	 * @return screen width in density-independent pixels.
	 */
	public int getScreenWidthInDpr() {
		// When density is not positive, the raw pixel count is returned. Otherwise 1080 px at
		// density 3.0 gives 360.
		int size = displayMetrics.widthPixels; // fall back in size
		if (displayMetrics.density > 0) {
			size = (int) (displayMetrics.widthPixels / displayMetrics.density);
		}
		return size;
	}

	/**
	 * @return screen height in density-independent pixels.
	 */
	public int getScreenHeightInDpr() {
		int size = displayMetrics.heightPixels; // fall back in size
		if (displayMetrics.density > 0) {
			size = (int) (displayMetrics.heightPixels / displayMetrics.density);
		}
		return size;
	}

	/**
	 * @return whether the app is in full screen mode or not.
	 */
	public boolean isAppInFullScreen() {
		return appInFullScreen;
	}

	/**
	 * Bottom edge of the usable area: the content top plus the maximum height.
	 */
	public int getMaxYCoordinateOnDevice () {
		return viewYCoordinate + getMaxHeightInPixels();
	}
	/**
	 * @return maximum height in pixels that the app can occupy in none resized mode.
	 */
	public int getMaxHeightInPixels() {
		int size;
		if (appInFullScreen) {
			size = displayMetrics.heightPixels;
		} else {
			// In full-screen mode the whole height counts. Otherwise both bars are removed, e.g.
			// 1920 - 63 - 60 = 1797.
			size = displayMetrics.heightPixels - statusBarHeight - titleBarHeight;
		}
		return size;
	}

	/**
	 * @return maximum height in density-independent pixels that the app can occupy in none resized mode.
	 */
	public int getMaxHeightInDpr() {
		int size;
		if (appInFullScreen) {
			if (displayMetrics.density > 0) {
				size = (int) (displayMetrics.heightPixels / displayMetrics.density);
			} else {
				size = displayMetrics.heightPixels;
			}
		} else {
			if (displayMetrics.density > 0) {
				// Bars are subtracted in pixels before dividing. For example, (1920 - 63 - 60) /
				// 3.0 gives 599. The int cast truncates.
				size = (int) ((displayMetrics.heightPixels - statusBarHeight - titleBarHeight) / displayMetrics.density);
			} else {
				size = displayMetrics.heightPixels - statusBarHeight - titleBarHeight;
			}
		}
		return size;
	}

}
