/*
 * Runs one ad request off the UI thread and hands the response string back on the UI thread.
 * doInBackground passes the task's params to requestAd: params[0] is the request URL and params[1]
 * is a mutable List of name-value pairs. requestAd appends either advertising-info pairs or a
 * device id to that list, posts it through an RFMUrlConnection and returns the body. onPostExecute
 * then calls deliverResponse, which reports to the handler only while running is set, together
 * with taskId and errorMessage. close() clears running and the handler, so a result that arrives
 * later is dropped.
 */
package com.syrodex.sdk;

import android.content.Context;
import android.os.AsyncTask;

import com.syrodex.network.RFMNetworkConnector;
import com.syrodex.network.RFMUrlConnection;
import com.syrodex.util.GooglePlayServicesTask;
import com.syrodex.util.RFMLog;

import java.lang.ref.WeakReference;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HttpContext;

public class AdRequestTask extends AsyncTask {

	/**
	 * Receives processAdResponse; set to null after one delivery or by close(), after which
	 * results have nowhere to go.
	 */
	private AdResponseHandler responseHandler;
	private String userAgent;
	/**
	 * contextRef.get() may return null once the Context is collected; that value is passed as-is
	 * to the advertising-info and device-id lookups.
	 */
	private WeakReference contextRef;
	/**
	 * Created fresh for each request, then closed and cleared in requestAd's finally block.
	 */
	private RFMNetworkConnector connector = null;
	/**
	 * Set while the task may still deliver its response; close() clears it.
	 */
	private boolean running = false;

	/**
	 * Set to "INVALID_REQUEST" for a missing URL or to the exception's message on failure, and
	 * handed to the handler alongside the response.
	 */
	String errorMessage = null;

	/**
	 * Echoed back to the handler with each response so results can be told apart.
	 */
	private long taskId;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Object response) {
		// AsyncTask runs this on the UI thread with doInBackground's return value, which is a
		// String or null.
		deliverResponse((String) response);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Object doInBackground(Object[] params) {

		// make a request to the network
		return requestAd(params);

	}

	public AdRequestTask(AdResponseHandler adResponseHandler, String userAgent, WeakReference contextRef, long taskId) {
		responseHandler = adResponseHandler;
		this.userAgent = userAgent;
		this.contextRef = contextRef;
		this.taskId = taskId;
	}

	/**
	 * Returns the response body, an empty string when the URL is missing or empty, or null when
	 * the request throws; params[1] must accept additions because pairs are appended to it.
	 */
	protected String requestAd(Object... params) {
		String response = new String();

		// Set before any work so that deliverResponse passes on this result unless close() clears
		// the flag first.
		running = true;
		// Installs a process-wide default cookie handler only when none is set, so the app's own
		// handler and the cookies it holds stay.
		if (CookieHandler.getDefault() == null) {
			CookieHandler.setDefault(new CookieManager());
		}
		// Both objects are lazily created statics in RFMPvtUtils, so every task binds the same
		// cookie store into the same context.
		CookieStore cs = RFMPvtUtils.getCookieStoreInstance();
		HttpContext hc = RFMPvtUtils.getHttpContextInstance();
		hc.setAttribute(ClientContext.COOKIE_STORE, cs);
		String adRequestUrl = (String) params[0];
		// Returns before any network work, leaving the response as the empty string with
		// errorMessage set.
		if (adRequestUrl == null || adRequestUrl.length() == 0) {
			errorMessage = "INVALID_REQUEST";
			return response;
		}

		List urlParams = (List) params[1];

		connector = null;
		try {

			// first try google playservices to pick up advertizing Info
			List advInfo = null;
			try {
				// Any exception from the lookup is logged and the request continues without
				// advertising pairs.
				advInfo = RFMAdRequest.getAdvertisingInfoAsParams(GooglePlayServicesTask.fetchAdvertisingInfo((Context) contextRef.get()));
				if (advInfo != null && advInfo.size() > 0) {
					urlParams.addAll(advInfo);
					if (RFMLog.canLogDebug()) {
						RFMLog.d("AdRequestTask", "adRequestStatus", "Advertizing Info will be sent with Ad request");
					}
				}
			} catch (Exception ge) {
				RFMLog.e("AdRequestTask", "error", "Error while trying to get google advertisizing info," + ge.getMessage());
			}

			// now send device Id as advertizing Id
			try {
				// The "udid" pair is added only when no advertising pairs were added, including
				// when the lookup threw.
				if (advInfo == null || advInfo.size() == 0) {

					if (RFMLog.canLogInfo()) {
						RFMLog.i("AdRequestTask", "googleplayservices", "Google Advertizing Id not found, adding Device Id to AdRequest");
					}
					urlParams.add(new BasicNameValuePair("udid", RFMPvtUtils.fetchDeviceId((Context) contextRef.get())));

				}
			} catch (Exception e) {
				RFMLog.e("AdRequestTask", "error", "Error occurred while trying to get deviceId info, " + e.getMessage() + e.getCause());
			}

			// preparing ad request url
			connector = new RFMUrlConnection(userAgent);

			// decodeUrl strips up to five layers of percent-encoding and returns the input
			// unchanged if decoding fails.
			String url = RFMPvtUtils.decodeUrl(adRequestUrl);

			response = connector.getHttpResponseForURL(url, RFMNetworkConnector.HTTPMETHOD.POST, urlParams, userAgent);

		} catch (Exception e) {
			if (RFMLog.canLogVerbose()) {
				e.printStackTrace();
			}

			RFMLog.e("AdRequestTask", "error", "Failed to request ad, could not establish network connection: " + e.getMessage());
			// A failed request yields null rather than an empty string, so the handler sees null
			// plus the exception text.
			response = null;
			errorMessage = e.getLocalizedMessage();
		} finally {
			// Runs on both success and failure once the try is entered; the early return for an
			// empty URL happens before any connector exists.
			if (connector != null) {
				connector.close();
			}
			connector = null;
		}
		return response;
	}

	protected void deliverResponse(String response) {
		// After close() or an earlier delivery, running is false and the response is silently
		// dropped.
		if (running) {
			if (responseHandler != null) {
				responseHandler.processAdResponse(response, taskId, errorMessage);
			} else {
				if (RFMLog.canLogDebug()) {
					RFMLog.d("AdRequestTask", "adRequest", "Failed to read response from RFM Server");
				}
			}
			// Clearing both makes any repeated call a no-op.
			responseHandler = null;
			running = false;
		}

	}

	public void close() {
		// cancel(false) lets a doInBackground that has started run to its end, but AsyncTask then
		// calls onCancelled instead of onPostExecute; clearing running also blocks delivery if
		// onPostExecute still runs.
		synchronized (this) {
			running = false;
			responseHandler = null;
			try {
				if (!isCancelled())
					cancel(false);
			} catch (Exception e) {
				RFMLog.e("AdRequestTask", "error", "Failed to clean up Ad request tasks");
			}
		}
	}

	public long getTaskId() {
		return taskId;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}

	public String getUserAgent() {
		return userAgent;
	}
}
