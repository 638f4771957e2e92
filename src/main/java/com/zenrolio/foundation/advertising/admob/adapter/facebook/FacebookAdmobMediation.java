/*
 * Hooks the Facebook Audience Network into AdMob mediation. register() first registers the
 * Facebook ad provider. It then gives AdMobAdMediator a factory whose create callback attaches a
 * FacebookAdapterExtras to the helper for the Facebook banner configuration.
 */
package com.zenrolio.foundation.advertising.admob.adapter.facebook;

import com.zenrolio.foundation.advertising.admob.AdMobAdMediator;
import com.zenrolio.foundation.advertising.admob.IExtrasFactory;
import com.zenrolio.foundation.advertising.admob.IExtrasHelper;
import com.zenrolio.foundation.advertising.configuration.FacebookBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.facebook.FacebookAdProvider;
import com.google.ads.mediation.facebook.FacebookAdapterExtras;

public final class FacebookAdmobMediation
{
	public static void register()
	{
		FacebookAdProvider.register();

		AdMobAdMediator.registerExtrasFactory(new IExtrasFactory()
		{
			@Override
			public void create(final IExtrasHelper helper)
			{
				// A new extras object is built on each create call, so calls never share an
				// instance.
				final FacebookAdapterExtras extras = new FacebookAdapterExtras();
				helper.addNetworkExtras(FacebookBannerAdUnitConfiguration.class, "Facebook Audience Network", extras);
			}
		});
	}
}
