/*
 * Wires the Millennial network into AdMob mediation. register() registers the Millennial ad
 * provider, then gives AdMobAdMediator a factory. For the Millennial banner configuration, that
 * factory adds one network-extras entry and eight custom-extras labels.
 */
package com.zenrolio.foundation.advertising.admob.adapter.millennial;

import com.zenrolio.foundation.advertising.admob.AdMobAdMediator;
import com.zenrolio.foundation.advertising.admob.IExtrasFactory;
import com.zenrolio.foundation.advertising.admob.IExtrasHelper;
import com.zenrolio.foundation.advertising.configuration.MillennialBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.millennial.MillennialAdProvider;
import com.google.ads.mediation.millennial.MillennialAdapterExtras;

public final class MillennialAdmobMediation
{
	public static void register()
	{
		MillennialAdProvider.register();
		
		AdMobAdMediator.registerExtrasFactory(new IExtrasFactory()
		{
			@Override
			public void create(final IExtrasHelper helper)
			{
				// Only the first label, "Millennial", gets this MillennialAdapterExtras object;
				// every later call passes just a label.
				final MillennialAdapterExtras extras = new MillennialAdapterExtras();
				helper.addNetworkExtras(MillennialBannerAdUnitConfiguration.class, "Millennial", extras);
				// Labels Millennial2 through Millennial9 go through addCustomExtras, all keyed by
				// the same configuration class. Supporting another label means adding one more
				// call to this list.
				helper.addCustomExtras(MillennialBannerAdUnitConfiguration.class, "Millennial2");
				helper.addCustomExtras(MillennialBannerAdUnitConfiguration.class, "Millennial3");
				helper.addCustomExtras(MillennialBannerAdUnitConfiguration.class, "Millennial4");
				helper.addCustomExtras(MillennialBannerAdUnitConfiguration.class, "Millennial5");
				helper.addCustomExtras(MillennialBannerAdUnitConfiguration.class, "Millennial6");
				helper.addCustomExtras(MillennialBannerAdUnitConfiguration.class, "Millennial7");
				helper.addCustomExtras(MillennialBannerAdUnitConfiguration.class, "Millennial8");
				helper.addCustomExtras(MillennialBannerAdUnitConfiguration.class, "Millennial9");
			}
		});
	}
}
