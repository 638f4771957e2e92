package com.syrodex.sdk;

/**
 * Receives a pre-processed smart tag: its content (null when there is none), creative api and
 * content type.
 */
public interface SmartTagResponseHandler {
	/**
	 * RFMMediationManager keeps the ad response's api and type when these are null.
	 */
	void processSmartTag(String content, String api, String cType);
}
