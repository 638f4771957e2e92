// Stand-in for the ad networks' servers: a small local HTTP server that answers each network's ad
// requests from one line-items JSON file. Not part of the app.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdServer {
    private final HttpServer server;
    private final JSONObject lineItems;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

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
        http.createContext("/bid", adServer::bid);
        http.createContext("/ad_request", adServer::adRequest);
        http.createContext("/track", adServer::track);
        http.createContext("/image", adServer::image);
        http.createContext("/eventserver/save/event", adServer::event);
        http.createContext("/eventserver/save/snapshot", adServer::snapshot);
        http.start();
        String url = adServer.url();
        System.setProperty("adserver.url", url);
        System.setProperty("rubicon.server", url + "/");
        System.setProperty("adissue.server", url);
        System.out.println("Ad server at " + url + " answers from " + lineItemsPath);
        return adServer;
    }

    /**
     * The requests answered so far: "network unit keywords" for line items, "bid <body>" for bids,
     * "rubicon <app> <form>" for the bundled SDK's ad requests, "event <body>" and "snapshot
     * <trackingId> <name=filename(type) ...>" for its ad-issue reports, "track <query>" and
     * "image <query>" for tracking hits and image fetches.
     */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("adserver.url");
        System.clearProperty("rubicon.server");
        System.clearProperty("adissue.server");
    }

    /** GET /lineitems?network=N&unit=U: the unit's line items in file order, [] when none. */
    private void lineItems(HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod()) || !"/lineitems".equals(exchange.getRequestURI().getPath())) {
            answer(exchange, 404, "{\"error\":\"not found\"}");
            return;
        }
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        requests.add(query.get("network") + " " + query.get("unit") + " " + query.getOrDefault("keywords", ""));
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

    /**
     * POST /bid with Amazon DTB's bid request {"app", "slots": [{"size": "WxH", ...}]}: the app's
     * items under "dtb" of type "bid" ({"size", "pricePoint", "bidId"}) bid on the requested sizes,
     * giving errorCode "200" and ads keyed by price point ({"sz", "b"}); none gives errorCode "204",
     * a request without app or slots errorCode "400".
     */
    private void bid(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add("bid " + body);
        JSONObject answer = new JSONObject();
        try {
            JSONObject request = new JSONObject(body);
            JSONArray slots = request.optJSONArray("slots");
            JSONObject apps = lineItems.optJSONObject("dtb");
            JSONArray items = apps == null ? null : apps.optJSONArray(request.optString("app"));
            if (request.optString("app").isEmpty() || slots == null || slots.length() == 0) {
                answer.put("errorCode", "400");
            } else {
                JSONObject ads = new JSONObject();
                for (int i = 0; items != null && i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    for (int j = 0; j < slots.length(); j++) {
                        if ("bid".equals(item.optString("type")) && item.optString("size").equals(slots.getJSONObject(j).optString("size"))) {
                            ads.put(item.getString("pricePoint"), new JSONObject().put("sz", item.getString("size")).put("b", item.getString("bidId")));
                        }
                    }
                }
                answer.put("errorCode", ads.length() > 0 ? "200" : "204");
                if (ads.length() > 0) {
                    answer.put("ads", ads);
                }
            }
        } catch (org.json.JSONException e) {
            answer = new JSONObject(Map.of("errorCode", "400"));
        }
        answer(exchange, 200, answer.toString());
    }

    /**
     * POST /ad_request with the bundled SDK's form (pub, app, width, height, ...): the app's items
     * under "rubicon", in order until an ad: {"type": "ad", "api": "rfm" | "html" | "revv" |
     * "image", "creative": markup or image address, "contentType", "clickUrl", "trackingUrl",
     * "customTrackingUrl"} answers {"ads": [that ad]}, with "${adserver}" in it replaced by the
     * server's address; "nofill" or no item answers {"ads": []}.
     */
    private void adRequest(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = query(body);
        requests.add("rubicon " + form.get("app") + " " + body);
        JSONObject apps = lineItems.optJSONObject("rubicon");
        JSONArray items = apps == null ? null : apps.optJSONArray(form.getOrDefault("app", ""));
        JSONArray ads = new JSONArray();
        for (int i = 0; items != null && i < items.length() && ads.length() == 0; i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null && "nofill".equals(item.optString("type"))) {
                break;
            }
            if (item != null && "ad".equals(item.optString("type"))) {
                ads.put(item);
            }
        }
        String answer = new JSONObject(Map.of("ads", ads)).toString().replace("${adserver}", url());
        System.out.println("Ad server: ad_request " + body + " -> " + answer);
        answer(exchange, 200, answer);
    }

    /** GET /track?...: a tracking pixel's hit, recorded as "track <query>"; answers 200. */
    private void track(HttpExchange exchange) throws IOException {
        requests.add("track " + exchange.getRequestURI().getRawQuery());
        answer(exchange, 200, "text/plain", "");
    }

    /**
     * GET /image?width=W&height=H: a placeholder image ad, one solid colour (teal), as PNG;
     * recorded as "image <query>".
     */
    private void image(HttpExchange exchange) throws IOException {
        requests.add("image " + exchange.getRequestURI().getRawQuery());
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        BufferedImage image = new BufferedImage(Integer.parseInt(query.getOrDefault("width", "320")),
                Integer.parseInt(query.getOrDefault("height", "50")), BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0, 137, 123));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    /**
     * POST /eventserver/save/event with the bundled SDK's ad-issue event: answers the file's
     * "eventserver" object if it has one (e.g. {"status": "failed", "msg": "..."}), else
     * {"status":"success","msg":"saved"}.
     */
    private void event(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add("event " + body);
        JSONObject answer = lineItems.optJSONObject("eventserver");
        answer(exchange, 200, answer == null ? "{\"status\":\"success\",\"msg\":\"saved\"}" : answer.toString());
    }

    /**
     * POST /eventserver/save/snapshot?trackingId=T with multipart/form-data: each part is recorded
     * as name=filename(type), the type being what the part's first bytes show (null when they show
     * none); answers {"status":"success","msg":"uploaded"}.
     */
    private void snapshot(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        StringBuilder parts = new StringBuilder();
        for (String part : body.split(Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(end < 0 ? "" : part.substring(0, end));
            if (name.find()) {
                byte[] data = part.substring(end + 4).getBytes(StandardCharsets.ISO_8859_1);
                parts.append(' ').append(name.group(1)).append('=').append(name.group(3))
                        .append('(').append(URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(data))).append(')');
            }
        }
        requests.add("snapshot " + query(exchange.getRequestURI().getRawQuery()).get("trackingId") + parts);
        answer(exchange, 200, "{\"status\":\"success\",\"msg\":\"uploaded\"}");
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
