package com.syrodex.sdk;

import com.syrodex.util.RFMLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad of the ad server's response. The response is JSON: {"ads": [{"creative": markup or image
 * address, "api": "rfm", "html", "revv" (a smart tag) or "image", "contentType", "clickUrl",
 * "trackingUrl", "customTrackingUrl"}]}.
 */
public class AdResponse {
	private final Object creativeCode;
	/**
	 * Not final, unlike the other fields, so a caller can replace the api after parsing.
	 */
	private String creativeApi;
	private final String contentType;
	private final String clickURL;
	private final String trackingURL;
	private final String customTrackingURL;

	AdResponse(Object creativeCode, String creativeApi, String contentType, String clickURL, String trackingURL,
			String customTrackingURL) {
		this.creativeCode = creativeCode;
		this.creativeApi = creativeApi;
		this.contentType = contentType;
		this.clickURL = clickURL;
		this.trackingURL = trackingURL;
		this.customTrackingURL = customTrackingURL;
	}

	/**
	 * The response's ads in order; an empty list when the text is not a response or holds no ad.
	 */
	public static List parseAdResponse(String response) {
		List ads = new ArrayList();
		try {
			// Text that is not a JSON object, or has no "ads" array, goes to the catch below.
			JSONArray items = new JSONObject(response).getJSONArray("ads");
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				// "creative" and "api" are required, so a missing one fails the whole response;
				// the other fields become null when absent.
				ads.add(new AdResponse(item.getString("creative"), item.getString("api"), item.optString("contentType", null),
						item.optString("clickUrl", null), item.optString("trackingUrl", null), item.optString("customTrackingUrl", null)));
			}
		} catch (JSONException e) {
			if (RFMLog.canLogErr()) {
				RFMLog.e("AdResponse", "adresponse", "Failed to parse ad response: " + e.getMessage());
			}
			// Drops the ads parsed before the error, so the result is all of them or none.
			ads.clear();
		}
		return ads;
	}

	/**
	 * Same result as parseAdResponse.
	 */
	public static List processJSONResponse(String response) {
		return parseAdResponse(response);
	}

	public Object getCreativeCode() {
		return creativeCode;
	}

	public String getCreativeApi() {
		return creativeApi;
	}

	public void setCreativeApi(String creativeApi) {
		this.creativeApi = creativeApi;
	}

	public String getContentType() {
		return contentType;
	}

	public String getClickURL() {
		return clickURL;
	}

	public String getTrackingURL() {
		return trackingURL;
	}

	public String getCustomTrackingURL() {
		return customTrackingURL;
	}
}
