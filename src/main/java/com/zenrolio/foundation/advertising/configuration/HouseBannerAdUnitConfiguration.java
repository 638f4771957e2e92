/*
 * Describes a house banner ad unit whose reported size is always 455x55 and whose id is always
 * "House AutoSize", whatever ad unit id is passed. Only the options vary, and
 * reconfigureWithShowRate returns a new instance rather than changing this one.
 */
package com.zenrolio.foundation.advertising.configuration;

import com.zenrolio.foundation.layout.Size;

@AdUnitProvider(name = "HouseBanner")
public class HouseBannerAdUnitConfiguration extends AdUnitConfiguration {
	public HouseBannerAdUnitConfiguration(final String adUnitId) {
		this(adUnitId, AdUnitOptions.Default);
	}
	
	public HouseBannerAdUnitConfiguration(final String adUnitId, final AdUnitOptions options) {
		super(adUnitId, options);
	}
	
	@Override
	public AdUnitConfiguration reconfigureWithShowRate(final float showRate, final int softTimeoutSeconds) {
		return new HouseBannerAdUnitConfiguration(getAdUnitId(), reconfigureWithOptions(showRate, softTimeoutSeconds));
	}

	@Override
	public String getId() {
		return "House AutoSize";
	}

	@Override
	public Size getActualAdSize() {
		return new Size(455, 55);
	}
}
