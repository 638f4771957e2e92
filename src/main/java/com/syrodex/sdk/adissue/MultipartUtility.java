package com.syrodex.sdk.adissue;

import com.syrodex.util.RFMLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class MultipartUtility {

	final private String logTag = "MultipartUtility";
	final private String boundary;
	private String charset;
	private HttpURLConnection connection;
	private OutputStream outputStream;
	private PrintWriter writer;

	/**
	 * This constructor initializes a new HTTP POST request with content type is
	 * set to multipart/form-data
	 * 
	 * @param requestURL
	 *            URL the request is posted to
	 * @param charset
	 *            charset used for the form fields
	 * @param userAgent
	 *            User-Agent header value, or null to leave it unset
	 * @throws IOException
	 */
	public MultipartUtility(String requestURL, String charset, String userAgent)
			throws IOException {
		this.charset = charset;
		// The boundary is derived from the current time, e.g. "---1700000000000---", so two
		// instances made in the same millisecond share the same boundary.
		boundary = "---" + System.currentTimeMillis() + "---";
		URL url = new URL(requestURL);
		connection = (HttpURLConnection) url.openConnection();
		connection.setUseCaches(false);
		connection.setDoOutput(true); // indicates POST method
		connection.setDoInput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type",
				"multipart/form-data; boundary=" + boundary);
		if(userAgent != null){
			connection.setRequestProperty("User-Agent", userAgent);
		}
		// Opening the output stream here starts the request, so every request property must be set
		// before this line.
		outputStream = connection.getOutputStream();
		writer = new PrintWriter(new OutputStreamWriter(outputStream, charset),
				true);
	}

	/**
	 * Adds a form field to the request
	 * 
	 * @param name
	 *            field name
	 * @param value
	 *            field value
	 */
	public void addFormField(String name, String value) {
		writer.append("--" + boundary).append("\r\n");
		writer.append("Content-Disposition: form-data; name=\"" + name + "\"")
				.append("\r\n");
		writer.append("Content-Type: text/plain; charset=" + charset).append("\r\n");
		writer.append("\r\n");
		writer.append(value).append("\r\n");
		writer.flush();
	}

	/**
	 * Adds a upload file section to the request
	 * 
	 * @param fieldName
	 *            name attribute in <input type="file" name="..." />
	 * @param uploadFile
	 *            a File to be uploaded
	 * @throws IOException
	 */
	public void addFilePart(String fieldName, File uploadFile)
			throws IOException {
		String fileName = uploadFile.getName();
		writer.append("--" + boundary).append("\r\n");
		writer.append(
				"Content-Disposition: form-data; name=\"" + fieldName
						+ "\"; filename=\"" + fileName + "\"").append("\r\n");
		writer.append(
				"Content-Type: "
						+ URLConnection.guessContentTypeFromName(fileName))
				.append("\r\n");
		writer.append("Content-Transfer-Encoding: binary").append("\r\n");
		writer.append("\r\n");
		writer.flush();

		// File bytes go straight to the raw stream, bypassing the writer; the writer is flushed
		// first so the part headers precede the data.
		FileInputStream inputStream = new FileInputStream(uploadFile);
		try {
			byte[] buffer = new byte[4096];
			int bytesRead = -1;
			while ((bytesRead = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, bytesRead);
			}
			outputStream.flush();
		} finally {
			inputStream.close();
		}

		// The CRLF after the file data separates it from the next boundary line.
		writer.append("\r\n");
		writer.flush();
	}

	/**
	 * Adds a header field to the request.
	 * 
	 * @param name
	 *            - name of the header field
	 * @param value
	 *            - value of the header field
	 */
	public void addHeaderField(String name, String value) {
		// This writes into the body at the current position, not into the HTTP headers, so it must
		// be called where a part header line is expected.
		writer.append(name + ": " + value).append("\r\n");
		writer.flush();
	}

	/**
	 * Completes the request and receives response from the server.
	 * 
	 * @return a list of Strings as response in case the server returned
	 *         status OK, otherwise an exception is thrown.
	 * @throws IOException
	 */
	public List finish() throws IOException {
		List response = new ArrayList();

		// The closing boundary "--boundary--" follows the CRLF that ended the last part and ends
		// the body; closing the writer also closes the connection's output stream.
		writer.append("--" + boundary + "--").append("\r\n");
		writer.close();

		// checks server's status code first
		int status = connection.getResponseCode();
		if (status == HttpURLConnection.HTTP_OK) {
			if(RFMLog.canLogVerbose())
			RFMLog.v(logTag, "serverresponse", "Success");
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			String line = null;
			while ((line = reader.readLine()) != null) {
				response.add(line);
			}
			reader.close();
			connection.disconnect();
		} else {
			if(RFMLog.canLogVerbose())
			RFMLog.v(logTag, "serverresponse", "Server returned non-OK status: "
					+ status);
			connection.disconnect();
			throw new IOException("Server returned non-OK status: " + status);
		}

		return response;
	}
	
	/**
	 * Joins the items with the separator between them only, e.g. ["a","b","c"] with "," gives
	 * "a,b,c"; an empty iterable gives "". Every element must be a String or the cast fails.
	 */
	public static String concatStringsWSep(Iterable strings, String separator) {
	    StringBuilder sb = new StringBuilder();
	    String sep = "";
	    for(String s: (Iterable<String>) strings) {
	        sb.append(sep).append(s);
	        sep = separator;
	    }
	    return sb.toString();
	}
}
