package com.syrodex.sdk.adissue;

/**
 * Ad-issue reporting: the kinds of data an ad view collects for a report.
 */
public class AdIssueManager {
	public enum REPORT_TYPE {
		RFM_SDK_REQ, RFM_SERVER_LATENCY, REVV_RESP
	}
}
