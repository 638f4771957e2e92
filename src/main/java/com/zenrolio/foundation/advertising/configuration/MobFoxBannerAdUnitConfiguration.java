/*
 * Describes a MobFox banner ad unit with two fixed sizes and an auto-size choice, and exposes a
 * fixed request endpoint and a size chooser. The chosen size drives both the id string and the dp
 * size. The configuration is immutable, and reconfigureWithShowRate returns a copy with new
 * options.
 */
package com.zenrolio.foundation.advertising.configuration;

import com.zenrolio.foundation.core.StringHelper;
import com.zenrolio.foundation.layout.Size;

@AdUnitProvider(name = "MobFoxBanner")
public class MobFoxBannerAdUnitConfiguration extends AdUnitConfiguration {
	public enum AdSize {
		AD_SIZE_320x50(320, 50),
		AD_SIZE_600x90(600, 90),
		DEFAULT();
		
		private int width;
		private int height;
		
		private boolean isAuto;
		
		AdSize(int width, int height) {
			this.width = width;
			this.height = height;
			this.isAuto = false;
		}
		
		/**
		 * DEFAULT sets no width or height, so both stay at the int default of zero and
		 * getActualAdSize reports 0x0 for it.
		 */
		AdSize() {
			this.isAuto = true;
		}
		
		public final int getWidth() {
			return width;
		}
		
		public final int getHeight() {
			return height;
		}
		
		public boolean isAuto() {
			return isAuto;
		}
	}
	
	private static final String REQUEST_URL = "http://my.mobfox.com/request.php";
	
	private final AdSize adSize;
	
	/**
	 * Only height is checked: a 320x100 space gives AD_SIZE_600x90 even though it is narrower than
	 * 600. DEFAULT is never returned here.
	 */
	public static AdSize bestSizeFor(final Size space) {
		return space.height >= 90 ? AdSize.AD_SIZE_600x90 : AdSize.AD_SIZE_320x50;
	}
	
	public MobFoxBannerAdUnitConfiguration(final String adUnitId, final AdSize adSize) {
		this(adUnitId, adSize, AdUnitOptions.Default);
	}
	
	public MobFoxBannerAdUnitConfiguration(final String adUnitId, final AdSize adSize, final AdUnitOptions options) {
		super(adUnitId, options);
		if (adSize == null)
			throw new UnsupportedOperationException("Cannot have null ad size");
		
		this.adSize = adSize;		
	}
	
	public String getRequestUrl() {
		return REQUEST_URL;
	}

	public final AdSize getAdSize() {
		return adSize;
	}
	
	@Override
	public AdUnitConfiguration reconfigureWithShowRate(final float showRate, final int softTimeoutSeconds) {
		return new MobFoxBannerAdUnitConfiguration(getAdUnitId(), adSize, reconfigureWithOptions(showRate, softTimeoutSeconds));
	}	

	@Override
	public String getId() {
		// The auto size is tested first, because its zero dimensions would otherwise produce
		// "MobFox 0x0".
		return adSize.isAuto() ? "MobFox AutoSize" : StringHelper.concat("MobFox ", adSize.getWidth(), "x", adSize.getHeight());	
	}

	@Override
	public Size getActualAdSize() {
		return new Size(adSize.getWidth(), adSize.getHeight());
	}	
}
