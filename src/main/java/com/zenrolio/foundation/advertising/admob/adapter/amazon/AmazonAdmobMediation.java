/*
 * Registers Amazon support with the AdMob mediation layer. It registers the Amazon ad provider,
 * then ties the DTB configuration type to the factory that builds its units. Finally it adds an
 * extras factory that tells the mediator which configuration class to use for each named custom
 * extra.
 */
package com.zenrolio.foundation.advertising.admob.adapter.amazon;

import com.zenrolio.foundation.advertising.admob.AdMobAdMediator;
import com.zenrolio.foundation.advertising.admob.IExtrasFactory;
import com.zenrolio.foundation.advertising.admob.IExtrasHelper;
import com.zenrolio.foundation.advertising.amazon.AmazonAdProvider;
import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.configuration.AmazonBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.configuration.AmazonDTBAdUnitConfiguration;

public final class AmazonAdmobMediation
{
	public static void register()
	{
		AmazonAdProvider.register();
		// A configuration of type AmazonDTBAdUnitConfiguration is turned into a unit by
		// AmazonDTBAdUnitFactory.
		AdUnitConfiguration.registerProvider(AmazonDTBAdUnitConfiguration.class, AmazonDTBAdUnitFactory.class);
		AdMobAdMediator.registerExtrasFactory(new IExtrasFactory()
		{
			@Override
			public void create(IExtrasHelper helper)
			{
				// Six banner names share the banner configuration class, while only AmazonDTB maps
				// to the DTB configuration.
				helper.addCustomExtras(AmazonBannerAdUnitConfiguration.class, "Amazon");

				helper.addCustomExtras(AmazonBannerAdUnitConfiguration.class, "AmazonSF");
				helper.addCustomExtras(AmazonDTBAdUnitConfiguration.class, "AmazonDTB");

				helper.addCustomExtras(AmazonBannerAdUnitConfiguration.class, "Amazon2");
				helper.addCustomExtras(AmazonBannerAdUnitConfiguration.class, "Amazon3");
				helper.addCustomExtras(AmazonBannerAdUnitConfiguration.class, "Amazon4");
				helper.addCustomExtras(AmazonBannerAdUnitConfiguration.class, "Amazon5");
				
			}
		});
	}
}
