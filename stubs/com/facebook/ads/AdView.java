// Stand-in for Facebook Audience Network's banner AdView. It asks the stand-in ad server
// (adserver.AdClient) for the placement's line items and shows a placeholder for the first direct
// ad. Not the real SDK.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

import adserver.AdClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    /** The stand-in never refreshes on its own, so there is nothing to turn off. */
    public void disableAutoRefresh() {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** The stand-in reports no impressions; the listener is not kept. */
    public void setImpressionListener(ImpressionListener impressionListener) {
    }

    public void loadAd() {
        AdClient.lineItems("facebook", placementId, null, new AdClient.Answer() {
            @Override
            public void onItems(JSONArray items) {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    if (item != null && "ad".equals(item.optString("type"))) {
                        showAd();
                        return;
                    }
                }
                fail(new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
            }

            @Override
            public void onError(String message) {
                fail(new AdError(AdError.NETWORK_ERROR_CODE, "Network error: " + message));
            }
        });
    }

    public void destroy() {
        destroyed = true;
        adListener = null;
        removeAllViews();
    }

    private void showAd() {
        if (destroyed) {
            return;
        }
        // A width of -1 takes the view's own width in dp, or 320 while the view has none.
        int width = adSize.getWidth();
        if (width < 0) {
            width = getWidth() > 0 ? Math.round(getWidth() / getResources().getDisplayMetrics().density) : 320;
        }
        removeAllViews();
        addView(AdClient.placeholder(getContext(), "facebook", width, adSize.getHeight()));
        if (adListener != null) {
            adListener.onAdLoaded(this);
        }
    }

    private void fail(AdError error) {
        if (!destroyed && adListener != null) {
            adListener.onError(this, error);
        }
    }
}
