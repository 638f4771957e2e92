package com.syrodex.util;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fires a GET at the url in params[0], such as a tracking pixel, and drops the response; failures
 * are only logged.
 */
public class GenericAsyncTask extends AsyncTask {

	private String userAgent;

	/**
	 * @param userAgent sent as the User-Agent header; null leaves the platform's default
	 */
	public GenericAsyncTask(String userAgent) {
		this.userAgent = userAgent;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// params[0] must be a String url; the cast comes before the try, so a wrong argument is
		// not caught here.
		String url = (String) params[0];
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setInstanceFollowRedirects(true);
			// 30000 ms, that is 30 seconds, for connecting and again for reading.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			if (userAgent != null) {
				connection.setRequestProperty("User-Agent", userAgent);
			}
			// Reading the status sends the request; the body is never read.
			int status = connection.getResponseCode();
			// The status is only logged, and only at verbose level (5).
			if (RFMLog.canLogVerbose()) {
				RFMLog.v("GenericAsyncTask", "request", url + " returned " + status);
			}
		} catch (Exception e) {
			if (RFMLog.canLogErr()) {
				RFMLog.e("GenericAsyncTask", "error", "Failed to fire " + url + ": " + e.getMessage());
			}
		} finally {
			if (connection != null) {
				// Runs on success and failure alike, so the connection is released either way.
				connection.disconnect();
			}
		}
		return null;
	}
}
