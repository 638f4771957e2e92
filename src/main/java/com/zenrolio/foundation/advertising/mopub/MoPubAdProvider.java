package com.zenrolio.foundation.advertising.mopub;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.configuration.MoPubBannerAdUnitConfiguration;
import com.zenrolio.foundation.ads.mediation.AdMediatorView;
import com.mopub.mobileads.HtmlBannerWebView;

/**
 * Registers MoPub factory and adapter classes in the ad provider infrastructure.
 */
public final class MoPubAdProvider {

    /**
	 * Registers MoPub ad provider classes.
	 */
	public static void register() {
        // Ties banner configurations to the factory that builds their ad units.
        AdUnitConfiguration.registerProvider(MoPubBannerAdUnitConfiguration.class, MoPubAdUnitFactory.class);
        AdMediatorView.registerAdViewMapping(MoPubBannerAdUnitConfiguration.class, MoPubWrapper.class);
        // The HTML banner view gets the same mapping, so either view type found in the hierarchy
        // resolves to the MoPub banner configuration.
        AdMediatorView.registerAdViewMapping(MoPubBannerAdUnitConfiguration.class, HtmlBannerWebView.class);
	}
}
