// Stand-in for Google Mobile Ads' AdView: a banner view that asks the stand-in ad server (AdClient,
// network "admob") for its unit's line items and walks them in order: a direct ad shows a
// placeholder, a mediation entry runs a legacy CustomEventBanner by class name, no fill fails.
// Not part of the app.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import adserver.AdClient;

import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventExtras;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdView extends FrameLayout {
    private static final int ERROR_CODE_NETWORK_ERROR = 2;
    private static final int ERROR_CODE_NO_FILL = 3;

    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    /** Counts loads; an answer or callback for an older load is dropped. */
    private int load;
    private boolean destroyed;
    private CustomEventBanner running;
    private CustomEventBanner shown;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        // In this stub the unit id can be replaced at any time, unlike Google Mobile Ads, where
        // setting it a second time on the same AdView throws IllegalStateException.
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Empty in this stub, unlike Google Mobile Ads, where pause and resume stop and restart the
     * view's own background work such as refresh.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void loadAd(AdRequest request) {
        // This stub loads without an ad size or unit id set, unlike Google Mobile Ads, which
        // throws IllegalStateException when either is missing.
        if (destroyed) {
            return;
        }
        final int thisLoad = ++load;
        if (running != null) {
            running.destroy();
            running = null;
        }
        AdClient.lineItems("admob", adUnitId, null, new AdClient.Answer() {
            @Override
            public void onItems(JSONArray items) {
                if (thisLoad == load && !destroyed) {
                    next(request, items, 0, thisLoad);
                }
            }

            @Override
            public void onError(String message) {
                if (thisLoad == load && !destroyed && adListener != null) {
                    adListener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        load++;
        if (running != null) {
            running.destroy();
        }
        if (shown != null) {
            shown.destroy();
        }
        running = null;
        shown = null;
        removeAllViews();
    }

    /** Tries line item index and on; the end of the list, or a "nofill" item, is no fill. */
    private void next(AdRequest request, JSONArray items, int index, int thisLoad) {
        JSONObject item = items.optJSONObject(index);
        String type = item == null ? "nofill" : item.optString("type");
        if ("ad".equals(type)) {
            int[] size = sizeDp();
            show(AdClient.placeholder(getContext(), "admob", size[0], size[1]), null);
        } else if ("mediation".equals(type)) {
            mediate(request, items, index, thisLoad, item);
        } else if ("nofill".equals(type)) {
            if (adListener != null) {
                adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        } else {
            next(request, items, index + 1, thisLoad);
        }
    }

    private void mediate(AdRequest request, JSONArray items, int index, int thisLoad, JSONObject item) {
        CustomEventBanner banner;
        try {
            banner = (CustomEventBanner) Class.forName(item.getString("class")).getConstructor().newInstance();
        } catch (Exception | LinkageError e) {
            System.out.println("AdView: cannot create custom event " + item.optString("class") + ": " + e);
            next(request, items, index + 1, thisLoad);
            return;
        }
        running = banner;
        String label = item.optString("label", null);
        CustomEventExtras extras = request == null ? null : request.getNetworkExtras(CustomEventExtras.class);
        Context context = getContext();
        banner.requestBannerAd(new CustomEventBannerListener() {
            private boolean current() {
                return thisLoad == load && !destroyed && running == banner;
            }

            @Override
            public void onReceivedAd(View view) {
                if (current()) {
                    show(view, banner);
                }
            }

            @Override
            public void onFailedToReceiveAd() {
                if (current()) {
                    running = null;
                    next(request, items, index + 1, thisLoad);
                }
            }

            @Override
            public void onClick() {
                if (!destroyed && (banner == running || banner == shown) && adListener != null) {
                    adListener.onAdOpened();
                    adListener.onAdLeftApplication();
                }
            }
        }, context instanceof Activity ? (Activity) context : null, label, item.optString("parameter", null),
                new com.google.ads.AdSize(), new MediationAdRequest(),
                extras == null || label == null ? null : extras.getExtra(label));
    }

    /** Shows the ad view in place of the old one; banner is the custom event that made it, if any. */
    private void show(View view, CustomEventBanner banner) {
        if (shown != null && shown != banner) {
            shown.destroy();
        }
        shown = banner;
        running = null;
        removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view);
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    /** The ad size in dp; a smart banner is the available width by 50. */
    private int[] sizeDp() {
        if (adSize == null) {
            return new int[] {320, 50};
        }
        if (!adSize.isFullWidth() && !adSize.isAutoHeight()) {
            return new int[] {adSize.getWidth(), adSize.getHeight()};
        }
        float density = getResources().getDisplayMetrics().density;
        int widthPx = getWidth() > 0 ? getWidth()
                : getParent() instanceof View && ((View) getParent()).getMeasuredWidth() > 0 ? ((View) getParent()).getMeasuredWidth()
                : getResources().getDisplayMetrics().widthPixels;
        // The stub always gives a smart banner 50 dp of height, unlike Google Mobile Ads, where
        // the smart banner's height depends on the screen's height.
        return new int[] {Math.round(widthPx / density), 50};
    }
}
