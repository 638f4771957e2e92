/*
 * MoPub mediation banner that serves AdMob ads, by building AdmobCacheableAdRequest objects for
 * the size and id it is given.
 */
package com.zenrolio.foundation.advertising.admob;

import android.content.Context;

import com.zenrolio.foundation.advertising.configuration.AdMobBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.cache.CacheableAdRequest;
import com.zenrolio.foundation.advertising.mopub.mediation.CustomMoPubMediationBaseBanner;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;
import com.zenrolio.foundation.layout.Size;

public class AdmobMopubAdapter extends CustomMoPubMediationBaseBanner {

    private static final Logger log = LoggerFactory.createLogger("AdmobMopubAdapter");

    protected AdmobMopubAdapter(){
        super(log);
    }

    @Override
    protected Class getMediatedAdType() {
        // Reports the AdMob banner configuration class as its mediated type.
        return AdMobBannerAdUnitConfiguration.class;
    }

    @Override
    protected CacheableAdRequest createAdRequest(Context context, Size size, String id, Size availableSpace) {
        return AdmobCacheableAdRequest.create(context, id, size);
    }
}
