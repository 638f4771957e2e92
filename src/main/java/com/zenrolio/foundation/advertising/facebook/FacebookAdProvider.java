/*
 * Links the Facebook banner configuration type to two things: FacebookAdUnitFactory, which builds
 * ad units from it, and the Facebook AdView class, registered with AdMediatorView as its view
 * type.
 */
package com.zenrolio.foundation.advertising.facebook;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.configuration.FacebookBannerAdUnitConfiguration;
import com.zenrolio.foundation.ads.mediation.AdMediatorView;
import com.facebook.ads.AdView;

public final class FacebookAdProvider {

    public static void register()
    {
        AdUnitConfiguration.registerProvider(FacebookBannerAdUnitConfiguration.class, FacebookAdUnitFactory.class);
        AdMediatorView.registerAdViewMapping(FacebookBannerAdUnitConfiguration.class, AdView.class);
    }
}
