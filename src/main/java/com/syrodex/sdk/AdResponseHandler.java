package com.syrodex.sdk;

/**
 * Receives an ad request's response text, the id of the view that asked, and any error text.
 */
public interface AdResponseHandler {
	/**
	 * adViewId lets one handler serve requests from several ad views.
	 */
	void processAdResponse(String response, long adViewId, String errorMessage);
}
