/*
 * Registers the Rubicon configuration type with the configuration layer, tied to its unit factory,
 * and with the mediator view, tied to the SDK's ad view class.
 */
package com.zenrolio.foundation.advertising.rubicon;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.configuration.RubiconAdUnitConfiguration;
import com.zenrolio.foundation.ads.mediation.AdMediatorView;
import com.syrodex.sdk.RFMAdView;

public final class RubiconAdProvider
{
	public static void register()
	{
	    AdUnitConfiguration.registerProvider(RubiconAdUnitConfiguration.class, RubiconAdUnitFactory.class);
	    AdMediatorView.registerAdViewMapping(RubiconAdUnitConfiguration.class, RFMAdView.class);
	}
}
