// Stand-in for the ad SDKs' network clients: asks the stand-in ad server (AdServer) for a unit's
// line items, and draws the plain placeholder ad the stand-in SDK views show. Not part of the app.
package adserver;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;

public final class AdClient {
    public interface Answer {
        void onItems(JSONArray items);

        void onError(String message);
    }

    private AdClient() {
    }

    /**
     * Asks the stand-in ad server (system property adserver.url) for a unit's line items on a
     * background thread; answers on the main thread. Without the property, or on an HTTP/parse
     * failure, answers onError.
     */
    public static void lineItems(String network, String unit, String keywords, Answer answer) {
        Handler main = new Handler(Looper.getMainLooper());
        String server = System.getProperty("adserver.url");
        if (server == null) {
            main.post(() -> answer.onError("No ad server: system property adserver.url is not set"));
            return;
        }
        Thread thread = new Thread(() -> {
            try {
                String url = server + "/lineitems?network=" + encode(network) + "&unit=" + encode(unit)
                        + (keywords == null ? "" : "&keywords=" + encode(keywords));
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                try {
                    int status = connection.getResponseCode();
                    if (status != 200) {
                        main.post(() -> answer.onError("Ad server answered HTTP " + status + " for " + url));
                        return;
                    }
                    JSONArray items;
                    try (InputStream in = connection.getInputStream()) {
                        items = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    }
                    main.post(() -> answer.onItems(items));
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                main.post(() -> answer.onError("Ad server request failed: " + e));
            }
        }, "AdClient " + network);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * A plain placeholder ad: a TextView with one solid background colour per network and readable
     * text "<network> <w>x<h>".
     */
    public static View placeholder(Context context, String network, int widthDp, int heightDp) {
        TextView view = new TextView(context);
        int background;
        int text = Color.WHITE;
        switch (network) {
            case "admob": background = Color.rgb(46, 125, 50); break;       // green
            case "mopub": background = Color.rgb(21, 101, 192); break;      // blue
            case "amazon": background = Color.rgb(255, 153, 0); text = Color.BLACK; break; // orange
            case "facebook": background = Color.rgb(26, 35, 126); break;   // dark blue
            case "millennial": background = Color.rgb(106, 27, 154); break; // purple
            case "att": background = Color.rgb(0, 105, 92); break;          // teal
            default: background = Color.DKGRAY; break;
        }
        view.setBackgroundColor(background);
        view.setTextColor(text);
        view.setGravity(Gravity.CENTER);
        view.setText(network + " " + widthDp + "x" + heightDp);
        float density = context.getResources().getDisplayMetrics().density;
        view.setLayoutParams(new FrameLayout.LayoutParams(Math.round(widthDp * density), Math.round(heightDp * density), Gravity.CENTER));
        return view;
    }

    private static String encode(String value) {
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }
}
