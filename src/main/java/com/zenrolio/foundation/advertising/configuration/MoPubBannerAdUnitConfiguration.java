/*
 * Describes a MoPub banner ad unit that runs through the mediator base. It pairs an ad unit id
 * with one of four fixed sizes, whose width and height give both the id string and the dp size.
 * reconfigureWithShowRate and reconfigureWithName each return a new instance with the same id and
 * size, differing only in the options they rebuild.
 */
package com.zenrolio.foundation.advertising.configuration;

import com.zenrolio.foundation.layout.Size;

@AdUnitProvider(name = "MoPubBanner")
public class MoPubBannerAdUnitConfiguration extends MediatorAdUnitConfiguration {
	public enum AdSize {
		Banner320x50(320,50),
		Banner728x90(728,90),
		Banner600x90(600,90),
		Banner480x60(480,60);
		
		private int width;
		private int height;
		
		AdSize(final int width, final int height) {
			this.width = width;
			this.height = height;
		}

        public Size getSize() {
            return new Size(width, height);
        }
	}
	
	private final AdSize adSize;	

	public MoPubBannerAdUnitConfiguration(final String adUnitId, final AdSize adSize) {
		this(adUnitId, adSize, AdUnitOptions.Default);
	}
	
	public MoPubBannerAdUnitConfiguration(final String adUnitId, final AdSize adSize, final AdUnitOptions options) {
		super(adUnitId, options);
		if (adSize == null)
			throw new UnsupportedOperationException("Cannot have null ad size");
		
		this.adSize = adSize;
	}

	@Override
	public AdUnitConfiguration reconfigureWithShowRate(final float showRate, final int softTimeoutSeconds) {
		return new MoPubBannerAdUnitConfiguration(getAdUnitId(), adSize, reconfigureWithOptions(showRate, softTimeoutSeconds));
	}

	@Override
	public String getId() {
		// Reads the enum fields directly, so Banner600x90 gives "MoPub 600x90".
		return "MoPub " + adSize.width + "x" + adSize.height;
	}

	@Override
	public Size getActualAdSize() {
		return adSize.getSize();
	}

	public AdSize getAdSize() {
		return adSize;
	}

	@Override
	public MediatorAdUnitConfiguration reconfigureWithName(final String name) {
		AdUnitOptions newOptions = new AdUnitOptions(name, getShowRate(), getSoftTimeoutSeconds(), getFixedSizeDp());
		return new MoPubBannerAdUnitConfiguration(getAdUnitId(), adSize, newOptions);
	}
}
