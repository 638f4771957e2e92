package com.syrodex.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Receives an image fetched for a url; the bitmap is null when the fetch failed.
 */
public interface ImageResponseHandler {

	/**
	 * url is the one requested, so a handler can tell responses apart.
	 */
	void sendResponse(String url, Bitmap bitmap);

	/** The context whose Activity, if it is one, the response is posted to. */
	Context getContext();
}
