package com.syrodex.sdk.adissue;

import android.content.Context;

/**
 * Ad-issue reporting: the kinds of data an ad view collects for a report, and the manager that
 * keeps the snapshots in the app's cache (so AdIssueUtil.captureSnapshot can write them once a
 * manager exists) and sends reports through AdIssueReporter.
 */
public class AdIssueManager {
	public enum REPORT_TYPE {
		RFM_SDK_REQ, RFM_SERVER_LATENCY, REVV_RESP
	}

	private Context context;

	/** @param context shows the report's dialog, so an Activity */
	public AdIssueManager(Context context) {
		this.context = context;
		// The cache directory is set first, so snapshots captured after this constructor have
		// somewhere to go.
		AdIssueUtil.setImageCacheDir(context);
	}

	/** Posts the event, then the snapshots captured so far, telling the listener and a dialog. */
	public void sendReport(AdIssueData adIssueData, AdIssueReportListener listener) {
		// Each report gets a reporter of its own, built with this manager's context.
		new AdIssueReporter(context, listener).sendReport(adIssueData);
	}
}
