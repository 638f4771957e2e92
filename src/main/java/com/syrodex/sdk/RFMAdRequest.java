package com.syrodex.sdk;

/**
 * Parameters of one ad request: the ad server, the publisher, the app and the ad's size. The request
 * that reads them comes with the SDK's own issue.
 */
public class RFMAdRequest {
	private String serverName;
	private String pubId;
	private String appId;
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
}
