// Stand-in for the MoPub SDK's MoPubView: a banner view that asks the stand-in ad server (AdClient,
// network "mopub") for its unit's line items and walks them in order: a direct ad shows a
// placeholder, a mediation entry runs a CustomEventBanner by class name with the entry's extras,
// no fill fails. Not part of the app.
package com.mopub.mobileads;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import adserver.AdClient;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoPubView extends FrameLayout {
    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private String adUnitId;
    private String keywords;
    private Map<String, Object> localExtras = new HashMap<>();
    private BannerAdListener listener;
    /** Counts loads; an answer or callback for an older load is dropped. */
    private int load;
    private boolean destroyed;
    private CustomEventBanner running;
    private CustomEventBanner shown;

    public MoPubView(Context context) {
        super(context);
    }

    /** The stand-in loads only when loadAd is called, so this has nothing to switch. */
    public void setAutorefreshEnabled(boolean enabled) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setLocalExtras(Map<String, Object> localExtras) {
        this.localExtras = localExtras == null ? new HashMap<>() : localExtras;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (destroyed) {
            return;
        }
        final int thisLoad = ++load;
        invalidate(running);
        running = null;
        Log.d("MoPubView", "Loading " + adUnitId + " with keywords " + keywords);
        AdClient.lineItems("mopub", adUnitId, keywords, new AdClient.Answer() {
            @Override
            public void onItems(JSONArray items) {
                if (thisLoad == load && !destroyed) {
                    next(items, 0, thisLoad);
                }
            }

            @Override
            public void onError(String message) {
                if (thisLoad == load && !destroyed && listener != null) {
                    System.out.println("MoPubView: " + message);
                    listener.onBannerFailed(MoPubView.this, MoPubErrorCode.SERVER_ERROR);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        load++;
        invalidate(running);
        invalidate(shown);
        running = null;
        shown = null;
        removeAllViews();
    }

    /** Shows the ad's view in place of the old one. */
    protected void setAdContentView(View view) {
        removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view);
    }

    /** Tries line item index and on; the end of the list, or a "nofill" item, is no fill. */
    private void next(JSONArray items, int index, int thisLoad) {
        JSONObject item = items.optJSONObject(index);
        String type = item == null ? "nofill" : item.optString("type");
        if ("ad".equals(type)) {
            show(AdClient.placeholder(getContext(), "mopub", item.optInt("width", 320), item.optInt("height", 50)), null);
        } else if ("mediation".equals(type)) {
            mediate(items, index, thisLoad, item);
        } else if ("nofill".equals(type)) {
            if (listener != null) {
                listener.onBannerFailed(this, MoPubErrorCode.NETWORK_NO_FILL);
            }
        } else {
            next(items, index + 1, thisLoad);
        }
    }

    private void mediate(JSONArray items, int index, int thisLoad, JSONObject item) {
        CustomEventBanner banner;
        try {
            Constructor<?> constructor = Class.forName(item.getString("class")).getDeclaredConstructor();
            constructor.setAccessible(true);
            banner = (CustomEventBanner) constructor.newInstance();
        } catch (Exception | LinkageError e) {
            System.out.println("MoPubView: cannot create custom event " + item.optString("class") + ": " + e);
            next(items, index + 1, thisLoad);
            return;
        }
        Map<String, String> serverExtras = new HashMap<>();
        JSONObject extras = item.optJSONObject("extras");
        if (extras != null) {
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                serverExtras.put(key, extras.optString(key));
            }
        }
        running = banner;
        // There is no timeout here, so a custom event that never calls back holds the load. MoPub
        // fails such a load after a timeout.
        banner.loadBanner(getContext(), new CustomEventBanner.CustomEventBannerListener() {
            private boolean current() {
                return thisLoad == load && !destroyed && running == banner;
            }

            @Override
            public void onBannerLoaded(View view) {
                if (current()) {
                    show(view, banner);
                }
            }

            @Override
            public void onBannerFailed(MoPubErrorCode errorCode) {
                if (current()) {
                    running = null;
                    banner.onInvalidate();
                    next(items, index + 1, thisLoad);
                }
            }

            @Override
            public void onBannerClicked() {
                if (!destroyed && (banner == running || banner == shown) && listener != null) {
                    listener.onBannerClicked(MoPubView.this);
                }
            }
        }, localExtras, serverExtras);
    }

    /** Shows the ad view; banner is the custom event that made it, if any. */
    private void show(View view, CustomEventBanner banner) {
        if (shown != banner) {
            invalidate(shown);
        }
        shown = banner;
        running = null;
        setAdContentView(view);
        if (listener != null) {
            listener.onBannerLoaded(this);
        }
    }

    private static void invalidate(CustomEventBanner banner) {
        if (banner != null) {
            banner.onInvalidate();
        }
    }
}
