/*
 * Saves and removes PNG snapshots of ad views in an "adissueimages" folder inside the app cache
 * directory, using one fixed file name per ad format. setImageCacheDir must run first, because the
 * path getters, captureSnapshot and cleanSnapshotDir all read the static imageCacheDir it sets.
 * captureSnapshot copies a view's drawing cache into a bitmap, creates the folder if needed and
 * writes the bitmap as a PNG under the given name. It returns true only when the file has been
 * written and closed.
 */
package com.syrodex.sdk.adissue;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.syrodex.util.RFMLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class AdIssueUtil {

	public static final String BANNER_IMG = "banner.png";
	public static final String INTERSTITIAL_IMG = "interstitial.png";
	public static final String FULLSCREEN_IMG = "fullscreen.png";
	private static File imageCacheDir;
	private static  String logTag = "AdIssueUtil";

	private static  String imageDirName = "adissueimages";

	public static void setImageCacheDir(Context context) {
		imageCacheDir = new File(context.getCacheDir().getAbsolutePath(),
				imageDirName);
	}

	public static String getBannerSnapshotPath() {
		return imageCacheDir.getAbsolutePath() + File.separator + BANNER_IMG;
	}

	public static String getInterstitialSnapshotPath() {
		return imageCacheDir.getAbsolutePath() + File.separator
				+ INTERSTITIAL_IMG;
	}

	public static String getFullscreenSnapshotPath() {
		return imageCacheDir.getAbsolutePath() + File.separator + FULLSCREEN_IMG;
	}

	/**
	 * Synchronized on the class, so captures from different threads write their files one at a
	 * time.
	 */
	public synchronized static boolean captureSnapshot(ViewGroup root,
			String imageToCapture) {
		if(RFMLog.canLogVerbose())
		{
			RFMLog.v(logTag,"adQuality","Into captureSnapshot for image Id  = "+imageToCapture);
		}
		if (root == null) {
			if(RFMLog.canLogVerbose())
			{
				RFMLog.v(logTag,"adQuality","No view available for a snapshot");
			}
			return false;
		}
		root.setDrawingCacheEnabled(true);
		Bitmap memBitmap = null;
		try {
			// Copying the cache bitmap keeps the image valid after the drawing cache is turned off
			// below. A null drawing cache makes createBitmap throw, and that case ends here as a
			// null bitmap.
			memBitmap = Bitmap.createBitmap(root.getDrawingCache(true));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(memBitmap == null)
		{
			if(RFMLog.canLogVerbose())
			{
				RFMLog.v(logTag,"adQuality","Bitmap is null, running low in memory");
			}
			root.setDrawingCacheEnabled(false);
			return false;
		}
		root.setDrawingCacheEnabled(false);
		if (!(imageCacheDir.exists())) {
			if(RFMLog.canLogVerbose()){
				RFMLog.v(logTag,"adQuality","Into captureSnapshot Image Dir does not exists");
			}
			// mkdir makes only the last folder, which is enough because the cache directory
			// already exists. If it fails, the code carries on, and opening the file below fails
			// and returns false.
			if (imageCacheDir.mkdir()) {
				if(RFMLog.canLogVerbose()){
					RFMLog.v(logTag,"adQuality","Into captureSnapshot Image Dir created successfully");
				}
			} else {
				if(RFMLog.canLogVerbose()){
					RFMLog.v(logTag,"adQuality","Into captureSnapshot Image Dir creation failed!");
				}
			}
		}
		else
		{
			if(RFMLog.canLogVerbose())
			{
				RFMLog.v(logTag,"adQuality","Into captureSnapshot Image Dir exists");
			}
		}

		// Writing a name that already exists replaces the earlier snapshot, so each ad format
		// keeps only its latest image.
		String fileNameStr = imageCacheDir + File.separator + imageToCapture;

		File myImage = new File(fileNameStr);
		if(RFMLog.canLogVerbose())
		{
			RFMLog.v(logTag,"adQuality","Saving file to fileNameStr = "+fileNameStr);
		}
		OutputStream fout;
		try {
			fout = new FileOutputStream(myImage);
			if (memBitmap != null) {
				// PNG is lossless, so the quality value of 90 has no effect on the output.
				memBitmap.compress(Bitmap.CompressFormat.PNG, 90, fout);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		try {
			// A flush or close failure returns false even though part of the file may already be
			// on disk.
			fout.flush();
			fout.close();
			if(RFMLog.canLogVerbose())
			{
				RFMLog.v(logTag,"adQuality","SUCCESS: Saving file to fileNameStr = "+fileNameStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public static void cleanSnapshotDir() {
		deleteRecursively(imageCacheDir);
	}
	/**
	 * Children are deleted first because File.delete fails on a directory that is not empty. A
	 * path that does not exist is neither a directory nor deletable, so nothing happens.
	 */
	private static void deleteRecursively(File file) {
		if (file.isDirectory())
			for (File child : file.listFiles())
				deleteRecursively(child);
		file.delete();
	}
}
