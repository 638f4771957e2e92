package com.syrodex.util;

import android.webkit.WebResourceResponse;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

/**
 * The SDK side of the rfm_js bridge. Requests to the rfm_js.rfm.rubiconproject host never reach
 * the network: any of them is answered with a small script that defines window.rfm_js, and the
 * one whose path is /getDeviceInfo is also a command, run through the RFMJSCommandHandler. The
 * device info goes back to the creative through the script from getDeviceInfoScript.
 */
public class RFMJSSDKBridge {

	/**
	 * The script's query string still matches, since requests are matched by prefix.
	 */
	private static final String GET_DEVICE_INFO_URL = "http://rfm_js.rfm.rubiconproject/getDeviceInfo";

	/**
	 * Kept to ASCII, so its bytes are the same in any default charset and agree with the declared
	 * UTF-8. The || keeps any rfm_js the page already has; the timestamp makes each getDeviceInfo
	 * call request a different url; platHandleEvent is defined only when the page has none.
	 */
	private static final String RFM_JS = "window.rfm_js = window.rfm_js || {};\n"
			+ "rfm_js.getDeviceInfo = function(callback) {\n"
			+ "  rfm_js.onDeviceInfo = callback;\n"
			+ "  new Image().src = '" + GET_DEVICE_INFO_URL + "?t=' + new Date().getTime();\n"
			+ "};\n"
			+ "rfm_js.setDeviceInfo = function(info) {\n"
			+ "  rfm_js.deviceInfo = info;\n"
			+ "  if (typeof rfm_js.onDeviceInfo == 'function') rfm_js.onDeviceInfo(info);\n"
			+ "};\n"
			+ "if (typeof window.platHandleEvent != 'function') window.platHandleEvent = function(event) {};\n";

	/** Runs the commands that creatives send through the bridge. */
	public interface RFMJSCommandHandler {
		/** Starts a device info lookup; true when it was started. */
		boolean processGetDeviceInfo(HashMap params);
	}

	private RFMJSCommandHandler handler;

	public RFMJSSDKBridge(RFMJSCommandHandler handler) {
		this.handler = handler;
	}

	/**
	 * Runs the command the url names, if any; true when a command was run.
	 */
	public boolean processRFMJSRequest(String url) {
		// A null handler makes every request report false; the command always gets an empty map.
		if (url != null && url.startsWith(GET_DEVICE_INFO_URL) && handler != null) {
			return handler.processGetDeviceInfo(new HashMap());
		}
		return false;
	}

	/**
	 * A javascript: url that hands info (null for none) to the creative's function named callback,
	 * or to rfm_js.setDeviceInfo when callback is empty.
	 */
	public String getDeviceInfoScript(HashMap info, String callback) {
		// Example: a map holding only os=android, with callback "", gives
		// javascript:rfm_js.setDeviceInfo({"os":"android"});
		String json = info == null ? "{}" : new JSONObject(info).toString();
		String function = callback == null || callback.length() == 0 ? "rfm_js.setDeviceInfo" : callback;
		return "javascript:" + function + "(" + json + ");";
	}

	/** The bridge script, served in place of any rfm_js request. */
	public static WebResourceResponse getWebResourceResponseForRFMJS(String url) {
		// The url is not read; every rfm_js request gets the same script.
		return new WebResourceResponse("text/javascript", "UTF-8",
				new ByteArrayInputStream(RFM_JS.getBytes()));
	}
}
