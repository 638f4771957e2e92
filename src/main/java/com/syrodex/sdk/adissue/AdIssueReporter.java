/*
 * Sends an ad-issue report in two steps inside an AsyncTask. First it posts the issue JSON to the
 * event path. Only if that reply's status is "success" does it upload any existing banner,
 * interstitial and fullscreen snapshot files as a multipart request to the snapshot path, tagged
 * with the tracking id. A progress dialog shown before the work switches to a sent or failed state
 * afterwards. The listener hears of the start when the task is built and of the outcome, with a
 * message, when it finishes. sendReport stores the issue data in a field that uploadReport reads,
 * so a new report replaces the data of the previous one.
 */
package com.syrodex.sdk.adissue;

import android.content.Context;
import android.os.AsyncTask;

import com.syrodex.network.RFMUrlConnection;
import com.syrodex.util.RFMLog;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class AdIssueReporter {
	private String logTag = "AdIssueReporter";
	private Context context = null;
	private AdIssueReportListener reportListener;
	private AdIssueData adIssueData;
	private boolean autoReported;
	/**
	 * Both paths are appended to eventServer() when a report is sent.
	 */
	private final String eventUploadPath = "/eventserver/save/event";
	private final String snapshotUploadPath = "/eventserver/save/snapshot";

	/**
	 * The event server's address: system property adissue.server, read at each report, else
	 * http://events.example:8080.
	 */
	private static String eventServer() {
		return System.getProperty("adissue.server", "http://events.example:8080");
	}

	public AdIssueReporter(Context context,
			AdIssueReportListener reportListener) {
		this.context = context;
		this.reportListener = reportListener;
	}

	/**
	 * The task constructor runs on the caller's thread, so uploadDataStarted fires before
	 * sendReport returns.
	 */
	public void sendReport(AdIssueData adIssueData) {
		this.adIssueData = adIssueData;
		autoReported = isAutoReported();

		new SnapshotUploadTask().execute();
	}

	private class SnapshotUploadTask extends
			AsyncTask<String, Integer, JSONObject> {

		private AdIssueReportProgressDialog progressDialog;

		public SnapshotUploadTask() {
			reportListener.uploadDataStarted();
			// The dialog starts in progress mode. After the upload, showUploadResult switches it
			// to type 2 for sent or type 1 for failed.
			progressDialog = new AdIssueReportProgressDialog(context, 5);
		}

		@Override
		protected void onPreExecute() {
			progressDialog.setTitleText("Reporting Creative");
			progressDialog.show();
		}

		/**
		 * If uploadReport throws, an empty JSONObject is returned. Its missing status then reads
		 * as failure in showUploadResult.
		 */
		protected JSONObject doInBackground(String... params) {
			JSONObject result = new JSONObject();
			try {
				result = uploadReport();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(JSONObject result) {
			showUploadResult(result);
		}

		/**
		 * The status match ignores case, so {"status":"SUCCESS"} counts as sent. A null result or
		 * a missing key yields "" and counts as failed, with an empty message unless the reply has
		 * a "msg". The dialog changes only if it is still showing, but the listener is always
		 * told.
		 */
		protected void showUploadResult(JSONObject result) {
			boolean status = getStringOrEmpty(result, "status")
					.equalsIgnoreCase("success");
			if (progressDialog.isShowing()) {
				progressDialog.setCancelable(true);
				progressDialog.setCanceledOnTouchOutside(true);
				if (status) {
					progressDialog
							.setTitleText("Report Sent")
							.changeAlertType(2);
				} else {
					progressDialog
							.setTitleText("Report Failed")
							.changeAlertType(1);
				}
			}
			if (status) {
				reportListener.uploadDataEnded(status, "no errors");
			} else {
				String msg = getStringOrEmpty(result, "msg");
				reportListener.uploadDataEnded(status, msg);
			}
		}
	}

	/**
	 * Runs the same upload and result handling as SnapshotUploadTask, with the result logic
	 * written inline in onPostExecute.
	 */
	private class AdIssueReporterTask extends
			AsyncTask<String, Integer, JSONObject> {

		private AdIssueReportProgressDialog dialog;

		public AdIssueReporterTask() {
			reportListener.uploadDataStarted();
			dialog = new AdIssueReportProgressDialog(context, 5);
		}

		@Override
		protected void onPreExecute() {
			dialog.setTitleText("Reporting Creative");
			dialog.show();
		}

		protected JSONObject doInBackground(String... params) {
			JSONObject result = new JSONObject();
			try {
				result = uploadReport();

			} catch (Exception e) {
				e.printStackTrace();

			}
			return result;
		}

		protected void onPostExecute(JSONObject result) {
			boolean status = getStringOrEmpty(result, "status")
					.equalsIgnoreCase("success");

			if (dialog.isShowing()) {
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				if (status) {
					dialog.setTitleText("Report Sent").changeAlertType(2);
				} else {
					dialog.setTitleText("Report Failed").changeAlertType(1);
				}
			}
			if (status) {
				reportListener.uploadDataEnded(status, "no errors");
			} else {
				String msg = getStringOrEmpty(result, "msg");
				reportListener.uploadDataEnded(status, msg);
			}

		}
	}

	/**
	 * Returns the event reply when its status is not success, the snapshot reply when both steps
	 * run, and null after any exception, because result is cleared before the snapshot step
	 * begins.
	 */
	private JSONObject uploadReport() {
		JSONObject result = null;
		String upResponseStr = "";
		// The paths come from AdIssueUtil, so setImageCacheDir must have been called before a
		// report is sent.
		File bannerImageFile = new File(AdIssueUtil.getBannerSnapshotPath());
		File interstitialImageFile = new File(
				AdIssueUtil.getInterstitialSnapshotPath());
		File fullScreenImageFile = new File(
				AdIssueUtil.getFullscreenSnapshotPath());
		try {

			String eventResponseStr = new RFMUrlConnection(
					RFMUrlConnection.getUserAgent()).postDataToServer(
					eventServer() + eventUploadPath, adIssueData.getAdIssue());
			result = new JSONObject(eventResponseStr);
			// The status is trimmed here before comparing, so " success " still lets the snapshot
			// step run.
			if (getStringOrEmpty(result, "status").trim()
					.equalsIgnoreCase("success")) {
				if (RFMLog.canLogVerbose()) {
					RFMLog.v(logTag, "adReporting",
							"Successfully posted ad issues to server");
				}
			} else {
				return result;
			}

			// a failed snapshot upload yields no result
			result = null;
			String snapshotUrl = eventServer() + snapshotUploadPath + "?trackingId="
					+ adIssueData.getTrackerId();
			MultipartUtility multi = new MultipartUtility(snapshotUrl, "UTF-8",
					RFMUrlConnection.getUserAgent());
			// Each existing snapshot becomes its own part under the same field name "file". If
			// none exist, the request is still sent with no file parts.
			if (bannerImageFile.exists()) {
				multi.addFilePart("file", bannerImageFile);
			}
			if (interstitialImageFile.exists()) {
				multi.addFilePart("file", interstitialImageFile);
			}
			if (fullScreenImageFile.exists()) {
				multi.addFilePart("file", fullScreenImageFile);
			}

			// Joins what finish returns into one string, which is then parsed as the JSON reply.
			upResponseStr = MultipartUtility.concatStringsWSep(multi.finish(),
					"");
			if(RFMLog.canLogVerbose())
			{
				 RFMLog.v(logTag,"imageupload","Response for image upload "+upResponseStr);
			}
			result = new JSONObject(upResponseStr);

		} catch (IOException e) {
			if(RFMLog.canLogVerbose())
			{

				e.printStackTrace();
			}
			if(RFMLog.canLogErr())
			{
				RFMLog.e(logTag, "error", "Error during image upload "+upResponseStr);
			}
			return result;
		} catch (Exception e1) {
        	if(RFMLog.canLogVerbose())
			{

				e1.printStackTrace();
			}
        	if(RFMLog.canLogErr())
			{
				RFMLog.e(logTag, "error", "Error during image upload "+upResponseStr);
			}
		}
		return result;
	}

	/**
	 * Returns "" for a null object, a missing key, or any exception from getString. Callers can
	 * therefore compare the result without a null check.
	 */
	private String getStringOrEmpty(JSONObject json, String key) {
		String out = "";
		if (json != null) {
			try {
				out = json.getString(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return out;
	}

	/**
	 * True only when the event has an eventSubTyp exactly equal to "auto reported". A non-string
	 * value throws ClassCastException in the cast, which is swallowed, giving false.
	 */
	private boolean isAutoReported() {
		if (!adIssueData.getEvent().has("eventSubTyp")) {
			return false;
		}
		try {
			String eventSubType = (String) adIssueData.getEvent().get(
					"eventSubTyp");
			if (eventSubType.equals("auto reported"))
				return true;

		} catch (Exception e) {
		}

		return false;
	}
}
