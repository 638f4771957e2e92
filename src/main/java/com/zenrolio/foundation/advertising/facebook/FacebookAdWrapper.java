/*
 * Owns one Facebook AdView and a density converter built from the view's context, and passes load,
 * listener and teardown calls through to the view. Sizing takes the height from the native ad size
 * and the width from either the native size or the available space, then applies the result
 * through AdContainerView. Static helpers map the configuration's size enum to SDK sizes and turn
 * SDK errors into failure messages.
 */
package com.zenrolio.foundation.advertising.facebook;

import android.content.Context;
import android.view.View;

import com.zenrolio.foundation.advertising.configuration.FacebookBannerAdUnitConfiguration;
import com.zenrolio.foundation.android.ads.PixelDensityConverter;
import com.zenrolio.foundation.ads.view.AdContainerView;
import com.zenrolio.foundation.layout.Size;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.ImpressionListener;

public class FacebookAdWrapper {

    private final AdView adView;
    private final PixelDensityConverter sizer;

    private final AdSize adSize;
    private static boolean initialized;

    private FacebookAdWrapper(Context context, String placementId, AdSize adSize) {
        adView = new AdView(context, placementId, adSize);
        this.adSize = adSize;
        // Auto refresh is turned off right away, so a new ad loads only when loadAd is called.
        adView.disableAutoRefresh();

        sizer = new PixelDensityConverter(adView.getContext());
    }

    public static FacebookAdWrapper create(Context context, String placementId, AdSize adSize) {
        ensureInitialized();

        return new FacebookAdWrapper(context, placementId, adSize);
    }

    public static String formatFailureMessage(AdError error) {
        return error.getErrorMessage();
    }

    public static AdSize toNativeAdSize(FacebookBannerAdUnitConfiguration.AdSize adSize) {
        // Each listed enum constant maps to one SDK size; any other value throws
        // UnsupportedOperationException.
        switch (adSize) {
            case Banner320x50:
                return AdSize.BANNER_320_50;

            case BannerHeight50:
                return AdSize.BANNER_HEIGHT_50;

            case BannerHeight90:
                return AdSize.BANNER_HEIGHT_90;

            case BannerInterstitial:
                return AdSize.INTERSTITIAL;

            default:
                throw new UnsupportedOperationException();
        }
    }

    public AdView getView() {
        return adView;
    }

    public void setAdListener(AdListener adListener) {
        adView.setAdListener(adListener);
    }

    public void setImpressionListener(ImpressionListener impressionListener) {
        adView.setImpressionListener(impressionListener);
    }

    public void loadAd() {
        adView.loadAd();
    }

    public void disableAutoRefresh() {
        adView.disableAutoRefresh();
    }

    public void destroy() {
        adView.destroy();
    }

    public void setAvailableSpaceAuto() {
        // Uses the parent view's measured size as the available space
        View parent = (View)adView.getParent();
        if(parent != null)
        {
            setAvailableSpacePixels(new Size(parent.getMeasuredWidth(), parent.getMeasuredHeight()));
        }
    }

    public void setAvailableSpace(Size spaceSize) {
        Size pxSize = sizer.dpToPx(spaceSize);
        setAvailableSpacePixels(pxSize);
    }

    private void setAvailableSpacePixels(Size spaceSize) {
        // Height always comes from the native ad size, converted from dp, and the height of the
        // space is ignored; width comes from the space only when the native width is -1. For
        // example, a native width of -1, a height of 50, a density factor of 2 and 720x1200 px of
        // space give a 720x100 px view.
        float height = sizer.dpToPx(adSize.getHeight());
        float width = spaceSize.width;

        if (adSize.getWidth() != -1) {
            width = sizer.dpToPx(adSize.getWidth());
        }

        AdContainerView.setViewSize(adView, new Size(width, height));
    }

    private static void ensureInitialized() {
        if (initialized) {
            return;
        }

        initialized = true;
    }
}
