/*
 * Describes a Metaps ad unit with a size choice and a display mode, mapping each size to a dp size
 * and to an id string that names that same size. The size is fixed at construction and may not be
 * null, while the mode is stored as given, null included. AdMode.getMode turns configuration text
 * into a mode, and reconfigureWithShowRate copies the size and mode into a new instance with
 * updated options.
 */
package com.zenrolio.foundation.advertising.configuration;

import com.zenrolio.foundation.layout.Size;

@AdUnitProvider(name = "MetapsBanner")
public class MetapsBannerAdUnitConfiguration extends AdUnitConfiguration {
	
	public static final AdMode DEFAULT_AD_MODE = AdMode.Banner;
	
	public enum AdSize {
		
		Default,		
		Large,		
		Landscape

	}
	
	public enum AdMode {
		
		Banner,		
		Icon;

		/**
		 * Matching ignores case, so "icon" and "ICON" both give Icon. Any other text, including
		 * null, throws IllegalArgumentException, because equalsIgnoreCase returns false for null.
		 */
		public static AdMode getMode(final String name) {
			if (Banner.name().equalsIgnoreCase(name))
				return Banner;
			if (Icon.name().equalsIgnoreCase(name))
				return Icon;
			
			throw new IllegalArgumentException("No AdMode specified for this string");
		}

	}
	
	private final AdSize adSize;	
	private AdMode mode;

	public MetapsBannerAdUnitConfiguration(final String adUnitId, final AdSize adSize, final AdMode adMode) {
		this(adUnitId, adSize, adMode, AdUnitOptions.Default);
	}
	
	public MetapsBannerAdUnitConfiguration(final String adUnitId, final AdSize adSize, final AdMode mode, final AdUnitOptions options) {
		super(adUnitId, options);
		if (adSize == null)
			throw new UnsupportedOperationException("Cannot have null ad size");
		
		this.adSize = adSize;
		this.mode = mode;
	}

	@Override
	public AdUnitConfiguration reconfigureWithShowRate(final float showRate, final int softTimeoutSeconds) {
		return new MetapsBannerAdUnitConfiguration(getAdUnitId(), adSize, mode, reconfigureWithOptions(showRate, softTimeoutSeconds));
	}

	@Override
	public String getId() {
		return (adSize == AdSize.Default ? "Metaps 320x50 Default" :
				adSize == AdSize.Large ? "Metaps 320x100 Large" :
				adSize == AdSize.Landscape ? "Metaps 480x60 Landscape" : "Metaps Unknown");
	}

	@Override
	public Size getActualAdSize() {
		return getAdSizeInDp();
	}

	private Size getAdSizeInDp() {
		switch (adSize) {
			// Default reuses the shared 320x50 constant, while Large and Landscape build a new
			// Size object on each call.
			case Default: return ADSIZE_320x50;
			case Large: return new Size(320, 100);
			case Landscape: return new Size(480, 60);
			default: return null;
		}
	}

	public AdSize getAdSize() {
		return adSize;
	}

	public AdMode getMode() {
		return mode;
	}
}
