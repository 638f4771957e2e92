package com.syrodex.sdk;

import android.os.Bundle;
import android.view.View;

/**
 * What a video view asks of the activity that hosts it.
 */
public interface BaseVideoViewControllerListener {
	void onSetContentView(View view);

	void onSetRequestedOrientation(int requestedOrientation);

	void onFinish();

	/**
	 * Asks the host to start clazz for a result under requestCode, with the given extras.
	 */
	void onStartActivityForResult(Class clazz, int requestCode, Bundle extras);
}
