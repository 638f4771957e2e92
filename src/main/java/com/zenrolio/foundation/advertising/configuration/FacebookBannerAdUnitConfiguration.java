/*
 * Describes a Facebook banner ad unit by one of four size choices, mapping each choice to an id
 * string and to a size in dp. Instances are immutable, so changing the show rate or timeout builds
 * a new configuration. The static selectBestSize picks a size choice from the available space
 * before a unit is constructed.
 */
package com.zenrolio.foundation.advertising.configuration;

import com.zenrolio.foundation.layout.Size;

@AdUnitProvider(name = "FacebookBanner")
public class FacebookBannerAdUnitConfiguration extends AdUnitConfiguration {
	
	public enum AdSize {
		Banner320x50,
		BannerHeight50,
		BannerHeight90,
		BannerInterstitial
	}
	
	private final AdSize adSize;	

	public FacebookBannerAdUnitConfiguration(final String adUnitId, final AdSize adSize) {
		this(adUnitId, adSize, AdUnitOptions.Default);
	}
	
	public FacebookBannerAdUnitConfiguration(final String adUnitId, final AdSize adSize, final AdUnitOptions options) {
		super(adUnitId, options);
		// Rejecting null here means the switch in getAdSizeInDp never receives a null enum.
		if (adSize == null)
			throw new UnsupportedOperationException("Cannot have null ad size");
		
		this.adSize = adSize;
	}

	@Override
	public AdUnitConfiguration reconfigureWithShowRate(final float showRate, final int softTimeoutSeconds) {
		return new FacebookBannerAdUnitConfiguration(getAdUnitId(), adSize, reconfigureWithOptions(showRate, softTimeoutSeconds));
	}

	@Override
	public String getId() {
		return (adSize == AdSize.Banner320x50 ? "Facebook ad 320x50" :
				adSize == AdSize.BannerHeight50 ? "Facebook ad Height 50" :
				adSize == AdSize.BannerHeight90 ? "Facebook ad Height 90" :
				adSize == AdSize.BannerInterstitial ? "Facebook ad Interstitial" : "Facebook Unknown");
	}

	@Override
	public Size getActualAdSize() {
		return getAdSizeInDp();
	}

	private Size getAdSizeInDp() {
		// BannerHeight50 shares the 320x50 size with Banner320x50. BannerInterstitial falls to the
		// default branch, so getActualAdSize returns null for it.
		switch (adSize) {
			case Banner320x50: return ADSIZE_320x50;
			case BannerHeight50: return ADSIZE_320x50;
			case BannerHeight90: return ADSIZE_600x90;
			default: return null;
		}
	}

	public AdSize getAdSize() {
		return adSize;
	}
	
	/**
	 * Only height is checked: a space 300 wide and 100 high gives BannerHeight90, and one 800x60
	 * gives BannerHeight50. Banner320x50 and BannerInterstitial are never chosen here.
	 */
	public static AdSize selectBestSize(final Size space) {
		return space.height >= 90 ? AdSize.BannerHeight90 : AdSize.BannerHeight50;
	}
}
