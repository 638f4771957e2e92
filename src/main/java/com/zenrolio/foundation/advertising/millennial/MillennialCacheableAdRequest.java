/*
 * Packages a Millennial or Nexage ad view with its listener adapter as a cacheable request.
 * Calling start fetches an ad, listeners attach to the adapter, a received ad is handed over as
 * the view itself, and destroy clears the view. The static factories choose between the Millennial
 * and the Nexage view depending on whether a dcn is present.
 */
package com.zenrolio.foundation.advertising.millennial;

import android.app.Activity;
import android.content.Context;

import com.zenrolio.foundation.advertising.configuration.NexageBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.nexage.NexageAdWrapper;
import com.zenrolio.foundation.advertising.provider.IAdUnitListener;
import com.zenrolio.foundation.advertising.cache.AdRequestListener;
import com.zenrolio.foundation.advertising.cache.CacheableAdRequest;
import com.zenrolio.foundation.layout.Size;

public class MillennialCacheableAdRequest implements CacheableAdRequest {

    private final MillennialAdWrapper millennialAdWrapper;
    private final MillennialAdListenerAdapter millennialListenerAdapter;

    public MillennialCacheableAdRequest(MillennialAdWrapper adWrapper, MillennialAdListenerAdapter listenerAdapter) {
        this.millennialAdWrapper = adWrapper;
        this.millennialListenerAdapter = listenerAdapter;
    }

    @Override
    public void destroy() {
        millennialAdWrapper.destroy();
    }

    @Override
    public void handleReceivedAd(AdRequestListener adRequestListener) {
        // The wrapper view itself is what the listener receives as the ad.
        adRequestListener.onReceivedAd(millennialAdWrapper);
    }

    @Override
    public void start() {
        millennialAdWrapper.getAd();
    }

    @Override
    public void addListener(IAdUnitListener listener) {
        millennialListenerAdapter.addListener(listener);
    }

    public static CacheableAdRequest createForMillennial(Context context, Size adSize, String millennialAdUnitId) {
        return create(context, adSize, millennialAdUnitId, null);
    }

    public static CacheableAdRequest createForNexage(Context context, Size adSize, String position, String dcn) {
        // AUTO_POSITION resolves by height: a 728x90 slot becomes LEADER_POSITION, while a 320x50
        // slot becomes BANNER_POSITION.
        if (position.equals(NexageBannerAdUnitConfiguration.AUTO_POSITION)) {
            if (adSize.height >= 90) {
                position = NexageBannerAdUnitConfiguration.LEADER_POSITION;
            } else {
                position = NexageBannerAdUnitConfiguration.BANNER_POSITION;
            }
        }

        if (dcn == null) {
            // A missing dcn falls back to the global one. If that is also null, create takes the
            // Millennial branch with the position as the ad unit id.
            dcn = NexageBannerAdUnitConfiguration.getGlobalDcn();
        }

        // The size comes from the resolved position, not from the adSize passed in, and the
        // position itself is passed on as the ad unit id.
        return create(context, NexageBannerAdUnitConfiguration.getSizeFromPosition(position), position, dcn);
    }

    private static CacheableAdRequest create(Context context, Size adSize, String adUnitID, String dcn) {
        // The context must be an Activity for this cast to succeed.
        MMSDKHelper.initializeIfNeed((Activity) context);

        final MillennialAdWrapper millennialAdWrapper;

        // using Nexage if dcn is specified
        if (dcn == null) {
            millennialAdWrapper = MillennialAdWrapper.createMillennial(context, adUnitID, adSize);
        } else {
            millennialAdWrapper = NexageAdWrapper.createNexage(context, adUnitID, dcn);
        }

        // The adapter is attached before any listeners are added to it. setListener wraps the
        // adapter, so its callbacks are posted through the wrapper's handler.
        MillennialAdListenerAdapter millennialAdListenerAdapter = new MillennialAdListenerAdapter();
        millennialAdWrapper.setListener(millennialAdListenerAdapter);
        millennialAdWrapper.setTag("MillennialNexage Ads");

        return new MillennialCacheableAdRequest(millennialAdWrapper, millennialAdListenerAdapter);
    }

}
