/*
 * Chooses which video file of a VAST inline ad to play, and hides, shows or checks the host
 * activity's action bar. For action bar work, each method first uses the platform ActionBar on
 * Honeycomb or later. It then calls getSupportActionBar by reflection in case the activity class
 * defines it, and ignores any failure there. A static flag records the last hide or show that
 * reached a bar, and every activity shares that flag.
 */
package com.syrodex.sdk.vast.views;

import android.app.ActionBar;
import android.app.Activity;
import android.net.Uri;
import android.os.Build;

import com.syrodex.sdk.vast.elements.InLine;
import com.syrodex.sdk.vast.elements.MediaFile;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Utility class for vast video
 *
 */
public class VASTUtils 
{
	/**
	 * Stays false until a hide succeeds on either bar; a show resets it only when a bar was
	 * reached.
	 */
	private static boolean actionBarHidden = false;
	
	public static Uri getBestMatchedMediaFileUri(InLine inLine, int width, int height) 
	{
		Uri uri = null;
		MediaFile mediaFile = null;

		// Only the final list is checked for null; each earlier link in this chain must be present
		// or the call throws.
		List<MediaFile> mediaFiles = inLine.getCreatives()
				.getLinearCreative().getLinear().getMediaFiles()
				.getMediaFileList();
		
		if (mediaFiles != null) 
		{
			for (MediaFile item : mediaFiles) 
			{
				String mediaType = item.getType();
				// Other MIME types are skipped. The first match is kept and is replaced only by a
				// strictly closer ratio, so ties keep the earlier file.
				if ("video/mp4".equals(mediaType) || "video/webm".equals(mediaType))
				{
					if(mediaFile == null)
					{
						mediaFile = item;
					}
					else
					{
						// Example: target 1280x720 gives 1.78; current 640x480 gives 1.33, off by
						// 0.45; an 854x480 item gives 1.78, so it replaces the current file.
						float targetRatio = (float)width/(float)height;
						float currentRatio = (float)mediaFile.getWidth()/(float)mediaFile.getHeight();
						float itemRatio = (float)item.getWidth()/(float)item.getHeight();
						
						// keep the file whose aspect ratio is closest to the requested one
						if (Math.abs(itemRatio - targetRatio) < Math.abs(currentRatio - targetRatio))
						{
							mediaFile = item;
						}
					}
				}
			}
		}

		if (mediaFile != null) 
		{
			uri = Uri.parse(mediaFile.getVideoUrl());
		}

		// Null when the list has no mp4 or webm entry.
		return uri;
	}

	/**
	 * @return the actionBarHidden
	 */
	public static boolean isActionBarHidden() {
		return actionBarHidden;
	}
	
	/**
	 * To get the status of ActionBar of the Parent Activity 
	 * @param activity
	 * @return true if it is visible otherwise false.
	 */
	public static boolean isActivityActionBarShowing(Activity activity) {
		
		boolean actionBarShowing = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
		{
			ActionBar actionBar = activity.getActionBar();
			if (actionBar != null && actionBar.isShowing()) {
				actionBarShowing = true;
			}
		}
		// A missing method, a null support bar or a failed cast throws here; the platform result
		// then stands.
		try {
            Method m = activity.getClass().getMethod("getSupportActionBar");
            Object actionBar = m.invoke(activity);
            m = actionBar.getClass().getMethod("isShowing");
            // The result is true if either bar is showing.
            if ((Boolean)m.invoke(actionBar)) {
                actionBarShowing = true;
            }
        }catch(Exception e) {}
		return actionBarShowing;
	}
	
	/**
	 * To Hide the ActionBar of the Parent Activity
	 * @param activity
	 */
	public static void hideActivityActionBar(Activity activity) {
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
		{
			ActionBar actionBar = activity.getActionBar();
			if(actionBar != null) {
				actionBar.hide();
				actionBarHidden = true;
			}
		}
		try {
            Method m = activity.getClass().getMethod("getSupportActionBar");
            Object actionBar = m.invoke(activity);
            m = actionBar.getClass().getMethod("hide");
            m.invoke(actionBar);
            actionBarHidden = true;
        }catch(Exception e) {}
	}
	
	/**
	 * To Show the ActionBar of the Parent Activity
	 * @param activity
	 */
	public static void showActivityActionBar(Activity activity) {
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
		{
			ActionBar actionBar = activity.getActionBar();
			if(actionBar != null) {
				actionBar.show();
				actionBarHidden = false;
			}
		}
		try {
            Method m = activity.getClass().getMethod("getSupportActionBar");
            Object actionBar = m.invoke(activity);
            m = actionBar.getClass().getMethod("show");
            m.invoke(actionBar);
            actionBarHidden = false;
        }catch(Exception e) {}
	}
}
