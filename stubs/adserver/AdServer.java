// Stand-in for the ad networks' servers: a small local HTTP server that answers each network's ad
// requests from one line-items JSON file. Not part of the app.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdServer {
    private final HttpServer server;
    private final JSONObject lineItems;

    private AdServer(HttpServer server, JSONObject lineItems) {
        this.server = server;
        this.lineItems = lineItems;
    }

    /**
     * Reads the line-items file, starts on 127.0.0.1 (port: system property adserver.port, else a
     * free one) and sets the system property adserver.url to its address.
     */
    public static AdServer start(String lineItemsPath) {
        JSONObject lineItems;
        HttpServer http;
        try {
            lineItems = new JSONObject(new String(Files.readAllBytes(Paths.get(lineItemsPath)), StandardCharsets.UTF_8));
            int port = Integer.parseInt(System.getProperty("adserver.port", "0"));
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException | org.json.JSONException e) {
            throw new IllegalStateException("Ad server cannot start with " + lineItemsPath + ": " + e, e);
        }
        AdServer adServer = new AdServer(http, lineItems);
        http.createContext("/lineitems", adServer::lineItems);
        http.createContext("/files/", adServer::file);
        http.start();
        String url = "http://127.0.0.1:" + http.getAddress().getPort();
        System.setProperty("adserver.url", url);
        System.out.println("Ad server at " + url + " answers from " + lineItemsPath);
        return adServer;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("adserver.url");
    }

    /** GET /lineitems?network=N&unit=U: the unit's line items in file order, [] when none. */
    private void lineItems(HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod()) || !"/lineitems".equals(exchange.getRequestURI().getPath())) {
            answer(exchange, 404, "{\"error\":\"not found\"}");
            return;
        }
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        JSONObject units = lineItems.optJSONObject(query.getOrDefault("network", ""));
        JSONArray items = units == null ? null : units.optJSONArray(query.getOrDefault("unit", ""));
        answer(exchange, 200, (items == null ? new JSONArray() : items).toString());
    }

    /** GET /files/NAME: the text under NAME in the file's "files" object, 404 when none. */
    private void file(HttpExchange exchange) throws IOException {
        JSONObject files = lineItems.optJSONObject("files");
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        if (files == null || !files.has(name)) {
            answer(exchange, 404, "text/plain", "not found");
        } else {
            answer(exchange, 200, name.endsWith(".xml") ? "text/xml" : "text/plain", files.optString(name));
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        answer(exchange, status, "application/json", json);
    }

    private static void answer(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
