package com.syrodex.network;

import java.util.List;

/**
 * Sends one HTTP request and returns the response body.
 */
public interface RFMNetworkConnector {

	/**
	 * The method also decides where the params go: the form body for POST, the query for GET.
	 */
	enum HTTPMETHOD {
		POST, GET
	}

	/**
	 * @param params name/value pairs (org.apache.http.NameValuePair), sent as the form body for
	 *            POST or as the query for GET
	 * @return the response body
	 * @throws Exception when the request fails or the status is 400 or above
	 */
	String getHttpResponseForURL(String url, HTTPMETHOD method, List params, String userAgent) throws Exception;

	void close();
}
