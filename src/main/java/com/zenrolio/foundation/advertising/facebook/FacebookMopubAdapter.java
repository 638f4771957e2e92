/*
 * Lets a MoPub mediation banner be served by Facebook. The base class calls createAdRequest, which
 * builds a wrapper with a new listener adapter and returns it inside a cacheable request. The
 * request object then sets the lifecycle: start loads the ad, listeners added later are forwarded
 * to the adapter, handleReceivedAd passes the AdView to the caller, and destroy releases it.
 */
package com.zenrolio.foundation.advertising.facebook;

import android.content.Context;

import com.zenrolio.foundation.advertising.configuration.FacebookBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.mopub.mediation.CustomMoPubMediationBaseBanner;
import com.zenrolio.foundation.advertising.provider.IAdUnitListener;
import com.zenrolio.foundation.advertising.cache.AdRequestListener;
import com.zenrolio.foundation.advertising.cache.CacheableAdRequest;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;
import com.zenrolio.foundation.layout.Size;
import com.facebook.ads.AdSize;

public class FacebookMopubAdapter extends CustomMoPubMediationBaseBanner {

    private static final Logger log = LoggerFactory.createLogger("FacebookMopubAdapter");

    public FacebookMopubAdapter() {
        super(log);
    }

    @Override
    protected Class getMediatedAdType() {
        return FacebookBannerAdUnitConfiguration.class;
    }

    @Override
    protected CacheableAdRequest createAdRequest(Context context, Size adSize, String adUnitId, Size availableSize) {
        // Only the requested height picks the size: 90 or more gives BANNER_HEIGHT_90, and
        // anything lower, such as 50 or 89, gives BANNER_HEIGHT_50; the requested width is not
        // used.
        AdSize nativeAdSize = adSize.height >= 90 ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50 ;

        FacebookListenerAdapter facebookAdListener = new FacebookListenerAdapter();
        FacebookAdWrapper facebookAdWrapper = FacebookAdWrapper.create(context, adUnitId, nativeAdSize);
        // The listener is attached before the request is returned, so callbacks caused by start
        // reach the adapter even before addListener is called.
        facebookAdWrapper.setAdListener(facebookAdListener);

        return new AdRequest(facebookAdWrapper, facebookAdListener);
    }

    private static class AdRequest implements CacheableAdRequest {

        private final FacebookAdWrapper facebookAdWrapper;
        private final FacebookListenerAdapter facebookListenerAdapter;

        public AdRequest(FacebookAdWrapper facebookAdWrapper, FacebookListenerAdapter facebookListenerAdapter) {
            this.facebookAdWrapper = facebookAdWrapper;
            this.facebookListenerAdapter = facebookListenerAdapter;
        }

        @Override
        public void destroy() {
            facebookAdWrapper.destroy();
        }

        @Override
        public void handleReceivedAd(AdRequestListener adRequestListener)
        {
            adRequestListener.onReceivedAd(facebookAdWrapper.getView());
        }

        @Override
        public void start()
        {
            facebookAdWrapper.loadAd();
        }

        @Override
        public void addListener(IAdUnitListener listener) {
            facebookListenerAdapter.addListener(listener);
        }
    }
}
