/*
 * Bridge object exposed to page script. logMessage writes non-null messages to the verbose log,
 * and getSmartTagContent passes content, api and content type to the callback given at
 * construction, when that callback is non-null.
 */
package com.syrodex.sdk;

import android.webkit.JavascriptInterface;

import com.syrodex.util.RFMLog;

public class SmartTagJavaScript {

	private SmartTagJSCallback callback = null;

	public SmartTagJavaScript(SmartTagJSCallback cb) {
		callback = cb;
	}

	@JavascriptInterface
	public void logMessage(String message) {
		if (RFMLog.canLogVerbose() && message != null) {
			RFMLog.v("SmartTagJavascriptInterface", "jsinterfacelog", message);
		}
	}

	@JavascriptInterface
	public void getSmartTagContent(String message, String api, String cType) {
		if (callback != null)
			callback.processJavaScript(message, api, cType);
	}

}
