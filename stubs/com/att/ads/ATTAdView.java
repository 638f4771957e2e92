// Stand-in for the AT&T ad SDK's ATTAdView. initOrRefresh asks the stand-in ad server
// (adserver.AdClient, network "att", unit = the app id) for its line items: a direct ad shows a
// placeholder, sized from the item's width and height (320x50 by default) within the view's
// min/max bounds (in dp), and reports its HTML; anything else reports an error. It never refreshes on its
// own. Not the real SDK.
package com.att.ads;

import android.content.Context;
import android.widget.FrameLayout;

import adserver.AdClient;

import com.att.ads.listeners.ATTAdViewListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class ATTAdView extends FrameLayout {
    private final String appId;
    private ATTAdViewListener listener;
    private int minWidth;
    private int maxWidth;
    private int minHeight;
    private int maxHeight;
    /** Counts loads; an answer for a stopped or older load is dropped. */
    private int load;

    public ATTAdView(Context context, String appId, String secret, String udid, String category) {
        super(context);
        this.appId = appId;
    }

    public void setAdViewListener(ATTAdViewListener listener) {
        this.listener = listener;
    }

    /** The stand-in loads only on initOrRefresh, so the period is not kept. */
    public void setAdReloadPeriod(int seconds) {
    }

    public void stopRefresh() {
    }

    public void startRefresh() {
    }

    public void stopLoading() {
        load++;
    }

    public void setMinWidth(int dp) {
        minWidth = dp;
    }

    public void setMaxWidth(int dp) {
        maxWidth = dp;
    }

    public void setMinHeight(int dp) {
        minHeight = dp;
    }

    public void setMaxHeight(int dp) {
        maxHeight = dp;
    }

    public void initOrRefresh() {
        final int thisLoad = ++load;
        AdClient.lineItems("att", appId, null, new AdClient.Answer() {
            @Override
            public void onItems(JSONArray items) {
                if (thisLoad != load) {
                    return;
                }
                JSONObject item = items.optJSONObject(0);
                if (item != null && "ad".equals(item.optString("type"))) {
                    show(item.optInt("width", 320), item.optInt("height", 50));
                } else {
                    fail(new ATTAdViewError(ATTAdViewError.NO_AD, "No ad available", null));
                }
            }

            @Override
            public void onError(String message) {
                if (thisLoad == load) {
                    fail(new ATTAdViewError(ATTAdViewError.NETWORK_ERROR, message, null));
                }
            }
        });
    }

    public void destroy() {
        load++;
        listener = null;
        removeAllViews();
    }

    private void show(int width, int height) {
        // An ad that does not fit the bounds set on the view is not shown; a maximum of 0 (a view
        // not measured yet) sets no bound.
        if (width < minWidth || (maxWidth > 0 && width > maxWidth) || height < minHeight || (maxHeight > 0 && height > maxHeight)) {
            fail(new ATTAdViewError(ATTAdViewError.NO_AD, "No ad of " + width + "x" + height + " fits", null));
            return;
        }
        removeAllViews();
        addView(AdClient.placeholder(getContext(), "att", width, height));
        if (listener != null) {
            listener.onSuccess("<a href=\"about:blank\"><img width=\"" + width + "\" height=\"" + height + "\"/></a>");
        }
    }

    private void fail(ATTAdViewError error) {
        if (listener != null) {
            listener.onError(error);
        }
    }
}
