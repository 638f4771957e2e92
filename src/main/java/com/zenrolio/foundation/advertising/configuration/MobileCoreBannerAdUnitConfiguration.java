/*
 * Describes a MobileCore banner ad unit that stores any Size as its reported ad size, with no null
 * check, and always uses the id "MobileCore Default". The two-argument constructor applies this
 * class's own options, named "MobileCore", rather than AdUnitOptions.Default.
 */
package com.zenrolio.foundation.advertising.configuration;

import com.zenrolio.foundation.layout.Size;

@AdUnitProvider(name = "MobileCoreBanner", requiredDisplayTime = 5)
public class MobileCoreBannerAdUnitConfiguration extends AdUnitConfiguration {
	public static final AdUnitOptions Default = new AdUnitOptions("MobileCore");
	private Size adSize; 
	public MobileCoreBannerAdUnitConfiguration(final String adUnitId, final Size adSize) {
		super(adUnitId, Default);
		this.adSize = adSize;
	}
	
	public MobileCoreBannerAdUnitConfiguration(final String adUnitId, final Size adSize, final AdUnitOptions options) {
		super(adUnitId, options);
		this.adSize = adSize;
	}

	@Override
	public AdUnitConfiguration reconfigureWithShowRate(final float showRate, final int softTimeoutSeconds) {
		return new MobileCoreBannerAdUnitConfiguration(getAdUnitId(), adSize, reconfigureWithOptions(showRate, softTimeoutSeconds));
	}

	@Override
	public String getId() {
		return "MobileCore Default"; 
	}

	@Override
	public Size getActualAdSize() {
		// Returns the stored Size itself, so a null passed to a constructor comes back here as
		// null.
		return adSize;
	}	
}
