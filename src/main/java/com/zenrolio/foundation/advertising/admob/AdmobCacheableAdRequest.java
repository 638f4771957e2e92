/*
 * Adapts an AdMob view to the ad cache's request interface. create builds the wrapper, records the
 * size in AdViewRegistry and attaches a listener adapter. start loads a plain request, and
 * handleReceivedAd hands the loaded view to the next unit.
 */
package com.zenrolio.foundation.advertising.admob;

import android.content.Context;

import com.zenrolio.foundation.advertising.cache.AdRequestListener;
import com.zenrolio.foundation.advertising.cache.CacheableAdRequest;
import com.zenrolio.foundation.advertising.provider.IAdUnitListener;
import com.zenrolio.foundation.android.advertising.placement.AdViewRegistry;
import com.zenrolio.foundation.layout.Size;

public class AdmobCacheableAdRequest implements CacheableAdRequest {

    private final AdMobAdWrapper adMobAdWrapper;
    private final AdmobAdListenerAdapter admobAdListenerAdapter;

    public static CacheableAdRequest create(Context context, String id, Size size) {

        final AdMobAdWrapper adMobAdWrapper = new AdMobAdWrapper(context, id, size);

        // Records the requested size against the view in AdViewRegistry as soon as the view
        // exists.
        AdViewRegistry.putSize(adMobAdWrapper.getView(), size);

        final AdmobAdListenerAdapter admobAdListenerAdapter = new AdmobAdListenerAdapter(adMobAdWrapper.getView());
        return new AdmobCacheableAdRequest(adMobAdWrapper, admobAdListenerAdapter);
    }

    private AdmobCacheableAdRequest(AdMobAdWrapper adMobAdWrapper, AdmobAdListenerAdapter admobAdListenerAdapter){

        this.adMobAdWrapper = adMobAdWrapper;
        this.admobAdListenerAdapter = admobAdListenerAdapter;
    }

    @Override
    public void start() {
        adMobAdWrapper.loadAd();
    }

    @Override
    public void destroy() {
        adMobAdWrapper.destroy();
    }

    @Override
    public void handleReceivedAd(AdRequestListener nextAdUnit) {
        nextAdUnit.onReceivedAd(adMobAdWrapper.getView());
    }

    @Override
    public void addListener(IAdUnitListener adUnitListener) {
        // Listeners are kept by the adapter created with this request, so they receive this view's
        // load events.
        admobAdListenerAdapter.addListener(adUnitListener);
    }
}
