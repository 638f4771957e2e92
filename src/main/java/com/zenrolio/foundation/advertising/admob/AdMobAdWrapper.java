/*
 * Owns one AdView, sizes it and hooks it into AdViewRegistry on creation, and forwards lifecycle
 * and load calls to it.
 */
package com.zenrolio.foundation.advertising.admob;

import android.content.Context;
import android.os.Build;

import com.zenrolio.foundation.android.advertising.placement.AdViewRegistry;
import com.zenrolio.foundation.layout.Size;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdMobAdWrapper {

    private AdView adView;

    public AdMobAdWrapper(Context context, String adUnitId, Size visibleSize) {

        this.adView = new AdView(context);
        this.adView.setAdUnitId(adUnitId);
        // Dimensions are rounded with Size.round because AdSize takes whole numbers.
        this.adView.setAdSize(new AdSize(Size.round(visibleSize.width), Size.round(visibleSize.height)));

        AdViewRegistry.installHierarchyListener(adView);
    }

    public AdView getView() {
        return adView;
    }

    public void pause() {
        adView.pause();
    }

    public void resume() {
        adView.resume();
    }

    public void destroy() {
        adView.destroy();
    }

    /**
     * Loads a plain request with no extras, unlike AdMobAdUnit's mediated request.
     */
    public void loadAd() {
        AdRequest request = createAdRequestBuilder().build();
        loadAd(request);
    }
    public void loadAd(AdRequest request) {

        // On API level 13 (HONEYCOMB_MR2), a NoClassDefFoundError from loading is rethrown as a
        // RuntimeException carrying the error's text, so callers see an exception rather than an
        // Error.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR2) {

            try {
                adView.loadAd(request);
            }
            catch (NoClassDefFoundError ex) {

                throw new RuntimeException(ex.toString());
            }
        }
        else {

            adView.loadAd(request);
        }
    }

    public static AdRequest.Builder createAdRequestBuilder()
    {
        return new AdRequest.Builder();
    }
}
