/*
 * Serves Millennial banners through the MoPub custom mediation base class, reporting the
 * Millennial banner configuration as its mediated type and building cacheable Millennial requests.
 */
package com.zenrolio.foundation.advertising.millennial;

import android.content.Context;

import com.zenrolio.foundation.advertising.configuration.MillennialBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.mopub.mediation.CustomMoPubMediationBaseBanner;
import com.zenrolio.foundation.advertising.cache.CacheableAdRequest;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;
import com.zenrolio.foundation.layout.Size;

public class MillennialMopubAdapter extends CustomMoPubMediationBaseBanner {

    private static final Logger log = LoggerFactory.createLogger("MillennialMopubAdapter");

    protected MillennialMopubAdapter() {
        super(log);
    }

    @Override
    protected Class getMediatedAdType() {
        return MillennialBannerAdUnitConfiguration.class;
    }

    @Override
    protected CacheableAdRequest createAdRequest(Context context, Size adSize, String serverParameter, Size availableSpace) {
        // The whole server parameter string is used directly as the Millennial ad unit id.
        return MillennialCacheableAdRequest.createForMillennial(context, adSize, serverParameter);
    }
}
