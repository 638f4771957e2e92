// Stand-in for Amazon Mobile Ads' AdLayout: a banner view that asks the stand-in ad server
// (AdClient, network "amazon") for the app's line items and shows a placeholder for a direct ad.
// The unit asked for is the request's "appId" advanced option, else AdRegistration's app key.
// Not part of the app.
package com.amazon.device.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import adserver.AdClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdLayout extends FrameLayout implements Ad {
    private final AdSize adSize;
    private AdListener listener;
    /** Counts loads; an answer for an older load is dropped. */
    private int load;
    private boolean destroyed;

    public AdLayout(Activity activity, AdSize adSize) {
        super(activity);
        this.adSize = adSize;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public boolean loadAd() {
        return loadAd(new AdTargetingOptions());
    }

    /** Starts a request; false when the view is destroyed. */
    public boolean loadAd(AdTargetingOptions options) {
        if (destroyed) {
            return false;
        }
        final int thisLoad = ++load;
        String appId = options == null ? null : options.getAdvancedOptions().get("appId");
        String unit = appId != null ? appId : AdRegistration.getAppKey();
        AdClient.lineItems("amazon", unit, null, new AdClient.Answer() {
            @Override
            public void onItems(JSONArray items) {
                if (thisLoad == load && !destroyed) {
                    answer(items);
                }
            }

            @Override
            public void onError(String message) {
                if (thisLoad == load && !destroyed && listener != null) {
                    listener.onAdFailedToLoad(AdLayout.this, new AdError(AdError.ErrorCode.NETWORK_ERROR, message));
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        load++;
        removeAllViews();
    }

    /** The first "ad" or "nofill" item decides; other item types are skipped. */
    private void answer(JSONArray items) {
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            String type = item == null ? "" : item.optString("type");
            if ("ad".equals(type)) {
                removeAllViews();
                addView(AdClient.placeholder(getContext(), "amazon", adSize.getWidth(), adSize.getHeight()));
                if (listener != null) {
                    listener.onAdLoaded(this, new AdProperties());
                }
                return;
            }
            if ("nofill".equals(type)) {
                break;
            }
        }
        if (listener != null) {
            listener.onAdFailedToLoad(this, new AdError(AdError.ErrorCode.NO_FILL, "No ad for this app key"));
        }
    }
}
