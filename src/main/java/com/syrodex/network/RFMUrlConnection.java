package com.syrodex.network;

import android.content.Context;

import com.syrodex.sdk.RFMPvtUtils;

import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * RFMNetworkConnector over HttpURLConnection: POST sends the params as a url-encoded form, GET
 * appends them as the query; redirects are followed and both timeouts are 30 s.
 */
public class RFMUrlConnection implements RFMNetworkConnector {

	private String userAgent;
	/**
	 * Each request replaces the connection, so only the last one is kept, and close() disconnects
	 * only that one.
	 */
	private HttpURLConnection connection;

	public RFMUrlConnection(String userAgent) {
		this.userAgent = userAgent;
	}

	/** The platform's http.agent, or "RFMSDK" when it has none. */
	public static String getUserAgent() {
		String agent = System.getProperty("http.agent");
		return agent != null ? agent : "RFMSDK";
	}

	public static boolean isNetworkAvailable(Context context) {
		return RFMPvtUtils.checkNetworkStatus(context);
	}

	/**
	 * @param userAgent sent as the User-Agent header; when null, the one given to the constructor
	 */
	@Override
	public String getHttpResponseForURL(String url, HTTPMETHOD method, List params, String userAgent) throws Exception {
		// A null params list gives an empty query, and a POST then sends an empty body.
		String query = params == null ? "" : URLEncodedUtils.format(params, "UTF-8");
		if (method == HTTPMETHOD.GET && query.length() > 0) {
			// Joins with "&" when the address already has a query, e.g. "a?x=1" and "y=2" give
			// "a?x=1&y=2".
			url = url + (url.contains("?") ? "&" : "?") + query;
		}
		open(url, userAgent != null ? userAgent : this.userAgent);
		if (method == HTTPMETHOD.POST) {
			post(query.getBytes("UTF-8"), "application/x-www-form-urlencoded");
		}
		// getResponseCode sends the request itself when nothing was posted, as for a GET.
		int status = connection.getResponseCode();
		// A status of 400 or more throws before the body is read, so an error page never comes
		// back as a response.
		if (status >= 400) {
			throw new Exception("HTTP status " + status + " for " + url);
		}
		return readBody(connection.getInputStream());
	}

	/**
	 * POSTs the JSON as the body (application/json) and gives back the answer's text.
	 *
	 * @throws IOException when the server cannot be reached or answers with a status of 400 or more
	 */
	public String postDataToServer(String url, JSONObject body) throws IOException {
		open(url, userAgent);
		post(body.toString().getBytes("UTF-8"), "application/json; charset=utf-8");
		// No status check here, because getInputStream throws an IOException for a status of 400
		// or more.
		return readBody(connection.getInputStream());
	}

	/** Opens the connection, with redirects followed and 30 s timeouts, and the User-Agent if any. */
	private void open(String url, String agent) throws IOException {
		connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setInstanceFollowRedirects(true);
		connection.setConnectTimeout(30000);
		connection.setReadTimeout(30000);
		if (agent != null) {
			connection.setRequestProperty("User-Agent", agent);
		}
	}

	/** Sends the body as a POST of the given content type. */
	private void post(byte[] body, String contentType) throws IOException {
		// The method, the output flag and the headers must all be set before getOutputStream
		// connects.
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", contentType);
		// Sends the exact byte count as Content-Length instead of buffering the whole body.
		connection.setFixedLengthStreamingMode(body.length);
		OutputStream out = connection.getOutputStream();
		out.write(body);
		out.close();
	}

	private static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream response = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) != -1) {
			response.write(buffer, 0, read);
		}
		in.close();
		// Decoded as UTF-8 whatever charset the server names.
		return response.toString("UTF-8");
	}

	@Override
	public void close() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}
}
