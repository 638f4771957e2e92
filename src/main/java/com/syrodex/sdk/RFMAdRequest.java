package com.syrodex.sdk;

import android.content.Context;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Parameters of one ad request: the ad server, the publisher, the app and the ad's size, sent to
 * the server's ad_request as name/value pairs.
 */
public class RFMAdRequest {
	private String serverName;
	private String pubId;
	private String appId;
	/**
	 * Kept as floats and rounded in the request, e.g. 320.5 gives 321 and 49.4 gives 49.
	 */
	private float adWidth;
	private float adHeight;

	public void setRFMParams(String serverName, String pubId, String appId) {
		this.serverName = serverName;
		this.pubId = pubId;
		this.appId = appId;
	}

	public void setAdDimensionParams(float width, float height) {
		adWidth = width;
		adHeight = height;
	}

	public String getRFMServerName() {
		return serverName;
	}

	public String getRFMPubId() {
		return pubId;
	}

	public String getRFMAppId() {
		return appId;
	}

	/** Requests made through setRFMParams are for banners. */
	public boolean isAdInterstitial() {
		return false;
	}

	/** The ad_request address with the request's parameters, for logs and listeners. */
	public String getDebugUrl() {
		// serverName is joined to "ad_request" with no separator, so it must end in "/".
		StringBuilder url = new StringBuilder(serverName + "ad_request");
		char separator = '?';
		// The context is not read while the list is built, so null is passed here.
		for (Object pair : createRFMRequestParamsList(null, false)) {
			// Appends each pair as name=value without encoding, e.g.
			// "?pub=p&app=a&width=320&height=50&cacheable=false".
			url.append(separator).append(pair);
			separator = '&';
		}
		return url.toString();
	}

	/** The request's name/value pairs: pub, app, width, height and whether a cacheable ad is wanted. */
	public List createRFMRequestParamsList(Context context, boolean cacheable) {
		List params = new ArrayList();
		params.add(new BasicNameValuePair("pub", pubId));
		params.add(new BasicNameValuePair("app", appId));
		params.add(new BasicNameValuePair("width", Integer.toString(Math.round(adWidth))));
		params.add(new BasicNameValuePair("height", Integer.toString(Math.round(adHeight))));
		params.add(new BasicNameValuePair("cacheable", Boolean.toString(cacheable)));
		return params;
	}

	/** The advertising info as name/value pairs; null when there is none. */
	public static List getAdvertisingInfoAsParams(Map info) {
		// A null map gives null, not an empty list; an empty map gives an empty list.
		if (info == null) {
			return null;
		}
		List params = new ArrayList();
		for (Object entry : info.entrySet()) {
			Map.Entry pair = (Map.Entry) entry;
			// String.valueOf turns a null key or value into the text "null".
			params.add(new BasicNameValuePair(String.valueOf(pair.getKey()), String.valueOf(pair.getValue())));
		}
		return params;
	}

	/**
	 * Custom requests, which AdManager recognises by their class, run themselves here; a request
	 * made through setRFMParams never comes this way.
	 */
	protected void performRequest(AdResponseHandler handler, int requestId) {
	}
}
