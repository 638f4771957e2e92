/*
 * Calling register links the Nexage banner configuration class to two things: the factory that
 * builds its ad units, and the wrapper view class that the ad mediator view uses for it.
 */
package com.zenrolio.foundation.advertising.nexage;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.configuration.NexageBannerAdUnitConfiguration;
import com.zenrolio.foundation.ads.mediation.AdMediatorView;

public final class NexageAdProvider {

	public static void register() {
		AdUnitConfiguration.registerProvider(NexageBannerAdUnitConfiguration.class, NexageAdUnitFactory.class);
		AdMediatorView.registerAdViewMapping(NexageBannerAdUnitConfiguration.class, NexageAdWrapper.class);
	}
}
