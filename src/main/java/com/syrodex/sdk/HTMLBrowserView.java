package com.syrodex.sdk;

import android.app.Activity;

/**
 * The SDK's in-app browser; a broadcast with the close action closes it.
 */
public class HTMLBrowserView extends Activity {
	public static String getCloseIntentAction() {
		return HTMLBrowserView.class.getName() + ".CLOSE";
	}
}
