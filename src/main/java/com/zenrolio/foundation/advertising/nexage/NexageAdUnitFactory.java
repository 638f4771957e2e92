/*
 * Creates Nexage ad units bound to the activity given at construction, reading only the position
 * from each configuration.
 */
package com.zenrolio.foundation.advertising.nexage;

import android.app.Activity;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.configuration.NexageBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.provider.IAdUnit;
import com.zenrolio.foundation.advertising.provider.IAdUnitFactory;

public class NexageAdUnitFactory implements IAdUnitFactory {
	private final Activity activity;

	public NexageAdUnitFactory(Activity activity) {
		this.activity = activity;
	}

	@Override
	public IAdUnit create(AdUnitConfiguration config) {
		// The cast throws ClassCastException for any configuration that is not a Nexage banner
		// configuration; the overload then reads just its position.
		return create((NexageBannerAdUnitConfiguration) config);
	}

	public IAdUnit create(NexageBannerAdUnitConfiguration config) {
		return NexageAdUnit.create(activity, config.getPosition());
	}
}
