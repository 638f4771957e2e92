// Stand-in for the Amazon ad SDK's web request: a blocking HTTP POST of the bid request's JSON to
// <bid server>/bid, the bid server being the configuration's address or the host set on it. Not
// the real SDK.
package com.amazon.device.ads;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class WebRequest {
    private final String body;
    private String host = Configuration.getInstance().getBidServer();
    private QueryStringParameters parameters = new QueryStringParameters();
    private boolean disconnectEnabled = true;

    WebRequest(String body) {
        this.body = body;
    }

    void setDisconnectEnabled(boolean disconnectEnabled) {
        this.disconnectEnabled = disconnectEnabled;
    }

    void setHost(String host) {
        this.host = host;
    }

    void setQueryStringParameters(QueryStringParameters parameters) {
        this.parameters = parameters;
    }

    WebResponse makeCall() throws WebRequestException {
        if (host == null) {
            throw new WebRequestException("No bid server is set", null);
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(host + "/bid" + parameters).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new WebResponse(status, text);
        } catch (IOException e) {
            throw new WebRequestException("Bid request to " + host + " failed", e);
        } finally {
            if (connection != null && disconnectEnabled) {
                connection.disconnect();
            }
        }
    }

    static class QueryStringParameters {
        private final Map<String, String> values = new LinkedHashMap<>();

        /** The value is sent as given, without URL encoding. */
        void putUnencoded(String key, String value) {
            values.put(key, value);
        }

        int size() {
            return values.size();
        }

        @Override
        public String toString() {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> value : values.entrySet()) {
                query.append(query.length() == 0 ? "?" : "&")
                        .append(URLEncoder.encode(value.getKey(), StandardCharsets.UTF_8)).append('=').append(value.getValue());
            }
            return query.toString();
        }
    }

    static class WebResponse {
        private final int status;
        private final String text;

        WebResponse(int status, String text) {
            this.status = status;
            this.text = text;
        }

        boolean isHttpStatusCodeOK() {
            return status == HttpURLConnection.HTTP_OK;
        }

        ResponseReader getResponseReader() {
            return new ResponseReader(text);
        }
    }

    static class ResponseReader {
        private final String text;

        ResponseReader(String text) {
            this.text = text;
        }

        JSONObject readAsJSON() throws JSONException {
            return new JSONObject(text);
        }
    }

    static class WebRequestException extends Exception {
        WebRequestException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
