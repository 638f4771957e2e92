/*
 * Builds AT&T ad units from banner configurations, using the Context supplied at construction.
 */
package com.zenrolio.foundation.advertising.att;

import android.content.Context;

import com.zenrolio.foundation.advertising.configuration.ATandTBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.provider.IAdUnit;
import com.zenrolio.foundation.advertising.provider.IAdUnitFactory;

public class ATandTAdUnitFactory implements IAdUnitFactory {
	private final Context context;

	@Override
	public IAdUnit create(AdUnitConfiguration config) {
		// Any other configuration type fails with ClassCastException; ATandTAdProvider pairs this
		// factory only with ATandTBannerAdUnitConfiguration.
		return create((ATandTBannerAdUnitConfiguration) config);
	}

	public ATandTAdUnitFactory(Context context) {
		this.context = context;
	}
	
	public IAdUnit create(ATandTBannerAdUnitConfiguration config) {
		return ATandTAdUnit.create(context, config.getAdUnitId(), config.getAppSecret(), config.getUdid(), config.getAdCategory());
	}
}
