/*
 * Turns a generic ad unit configuration into a Facebook ad unit, using the Context given at
 * construction for every unit it builds.
 */
package com.zenrolio.foundation.advertising.facebook;

import android.content.Context;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.configuration.FacebookBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.provider.IAdUnit;
import com.zenrolio.foundation.advertising.provider.IAdUnitFactory;
import com.facebook.ads.AdSize;

public class FacebookAdUnitFactory implements IAdUnitFactory {

    private Context context;

    public FacebookAdUnitFactory(Context context) {
        this.context = context;
    }

    @Override
    public IAdUnit create(AdUnitConfiguration config) {
        // The cast selects the typed overload below instead of recursing into this method; a
        // configuration that is not a FacebookBannerAdUnitConfiguration throws ClassCastException
        // here.
        return create((FacebookBannerAdUnitConfiguration)config);
    }

    public IAdUnit create(FacebookBannerAdUnitConfiguration config) {
        AdSize adSize = FacebookAdWrapper.toNativeAdSize(config.getAdSize());
        return FacebookAdUnit.create(context, adSize, config.getAdUnitId());
    }
}
