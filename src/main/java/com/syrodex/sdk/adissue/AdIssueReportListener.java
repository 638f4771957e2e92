package com.syrodex.sdk.adissue;

/**
 * Hears an ad-issue report start and end.
 */
public interface AdIssueReportListener {
	/**
	 * Heard before uploadDataEnded of the same report.
	 */
	void uploadDataStarted();

	/**
	 * @param status true when the event and the snapshots were saved
	 * @param msg "no errors", or the server's msg on failure ("" when it gave none)
	 */
	void uploadDataEnded(boolean status, String msg);
}
