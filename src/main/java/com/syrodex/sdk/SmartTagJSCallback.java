package com.syrodex.sdk;

/**
 * Receives what a smart tag's script hands back: the content, its creative api and content type.
 */
public interface SmartTagJSCallback {
	/**
	 * response is the tag's content, not the ad server's response text.
	 */
	void processJavaScript(String response, String api, String cType);
}
