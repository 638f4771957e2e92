package com.zenrolio.foundation.advertising.rubicon;

import android.content.Context;

import com.zenrolio.foundation.advertising.configuration.RubiconAdUnitConfiguration;
import com.zenrolio.foundation.advertising.mopub.mediation.CustomMoPubMediationBaseBanner;
import com.zenrolio.foundation.advertising.cache.CacheableAdRequest;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;
import com.zenrolio.foundation.layout.Size;

public class RubiconMopubAdapter extends CustomMoPubMediationBaseBanner
{
    private final static Logger log = LoggerFactory.createLogger("RubiconMopubAdapter");

    protected RubiconMopubAdapter() {
        super(log);        
    }

    @Override
    protected Class getMediatedAdType()
    {
        return RubiconAdUnitConfiguration.class;
    }

    @Override
    protected CacheableAdRequest createAdRequest(Context context,
            Size adSize, String adUnitId, Size availableSpace)
    {
        // adUnitId is passed as the app id, and the ad is sized by adSize, not by the available
        // space; the cast fails if the account extra is not a String.
        return RubiconCacheableAdRequest.create(context, adUnitId, (String) getServerExtras().get(RubiconCacheableAdRequest.ACCOUNT_ID_KEY), adSize);
    }

}
