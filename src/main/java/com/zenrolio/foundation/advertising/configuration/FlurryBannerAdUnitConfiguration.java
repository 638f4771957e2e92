/*
 * Describes a Flurry banner ad unit with a single size choice, 320x50, which is reported both as
 * an id string and as a size in dp. The configuration is immutable: reconfigureWithShowRate
 * returns a copy with the same id and size, and with options rebuilt by the inherited
 * reconfigureWithOptions.
 */
package com.zenrolio.foundation.advertising.configuration;

import com.zenrolio.foundation.layout.Size;

@AdUnitProvider(name = "FlurryBanner")
public class FlurryBannerAdUnitConfiguration extends AdUnitConfiguration {
	
	public enum AdSize {
		BannerAd320x50
	}
	
	private final AdSize adSize;	

	public FlurryBannerAdUnitConfiguration(final String adUnitId, final AdSize adSize) {
		this(adUnitId, adSize, AdUnitOptions.Default);
	}
	
	public FlurryBannerAdUnitConfiguration(final String adUnitId, final AdSize adSize, final AdUnitOptions options) {
		super(adUnitId, options);
		// Rejecting null keeps the switch in getAdSizeInDp from throwing on a null enum.
		if (adSize == null)
			throw new UnsupportedOperationException("Cannot have null ad size");
		
		this.adSize = adSize;
	}

	@Override
	public AdUnitConfiguration reconfigureWithShowRate(final float showRate, final int softTimeoutSeconds) {
		return new FlurryBannerAdUnitConfiguration(getAdUnitId(), adSize, reconfigureWithOptions(showRate, softTimeoutSeconds));
	}

	@Override
	public String getId() {
		return (adSize == AdSize.BannerAd320x50 ? "Flurry 320x50" : "Flurry Unknown");
	}

	@Override
	public Size getActualAdSize() {
		return getAdSizeInDp();
	}

	private Size getAdSizeInDp() {
		switch (adSize) {
			case BannerAd320x50: return ADSIZE_320x50;
			default: return null;
		}
	}

	public AdSize getAdSize() {
		return adSize;
	}
}
