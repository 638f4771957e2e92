// Stand-in for Google Play services' advertising id lookup, which cannot be had here: it never
// finds advertising info. Not the real SDK.
package com.syrodex.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Looks up the advertising info; here there is never any, so callers fall back to their own ids.
 */
public class GooglePlayServicesTask {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Runnable delivery;

	private GooglePlayServicesTask() {
	}

	/** The advertising info, or null when there is none (always, here). */
	public static HashMap fetchAdvertisingInfo(Context context) {
		return null;
	}

	/**
	 * Hands the (null) advertising info to the handler on the main thread, as the lookup's result
	 * would be; close() before then drops it.
	 */
	public static GooglePlayServicesTask fetchAdvertisingInfoAsTask(final GooglePlayServiceHandler handler,
			final Context context, final String caller) {
		GooglePlayServicesTask task = new GooglePlayServicesTask();
		task.delivery = new Runnable() {
			@Override
			public void run() {
				handler.sendAdvertisingInfo(null, context, caller);
			}
		};
		task.mainHandler.post(task.delivery);
		return task;
	}

	public void close() {
		mainHandler.removeCallbacks(delivery);
	}
}
