/*
 * Describes an InMobi banner ad unit chosen from four fixed sizes, each with a numeric id, a
 * width, a height and a force-include flag. The static helpers rank sizes for an available space.
 * sortBestSizes filters the sizes and orders them by area, and selectSizes trims that ranking to
 * the two largest plus any force-included ones. Instances are immutable and report their id and dp
 * size straight from the chosen enum value.
 */
package com.zenrolio.foundation.advertising.configuration;

import com.zenrolio.foundation.layout.Size;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@AdUnitProvider(name = "InMobiBanner")
public class InMobiBannerAdUnitConfiguration extends AdUnitConfiguration {
	
	public enum AdSize {
		SIZE_300x250(10,300,250),
		SIZE_728x90(11,728,90),
		SIZE_468x60(12,468,60),
        SIZE_320x50(15,320,50, true);

		private final int adId;
		private final int width;
		private final int height;
        /**
         * When true, sortBestSizes keeps the size even if it covers little of the requested space,
         * as long as it still fits. Only SIZE_320x50 sets it.
         */
        private final boolean forceInclude;
		
		AdSize(final int adId, final int width, final int height) {
            this(adId, width, height, false);
		}

		AdSize(final int adId, final int width, final int height, final boolean forceInclude) {
			this.adId = adId;
			this.width = width;
			this.height = height;
            this.forceInclude = forceInclude;
		}
		
		public final int getAdId() {
			return adId;
		}
		
		/**
		 * Both edges must fit: 728x90 fits an 800x100 space but not a 700x100 one.
		 */
		public final boolean fitsInSpace(final Size space) {
			return width <= space.width && height <= space.height;
		}		
		
		public final int getArea() {
			return width * height;
		}
		
		public final int getWidth() {
			return width;
		}
		
		public final int getHeight() {
			return height;
		}

        public final boolean forceInclude() {
            return forceInclude;
        }
	}
	
	private final AdSize adSize;	

	public InMobiBannerAdUnitConfiguration(final String adUnitId, final AdSize adSize) {
		this(adUnitId, adSize, AdUnitOptions.Default);
	}
	
	public InMobiBannerAdUnitConfiguration(final String adUnitId, final AdSize adSize, final AdUnitOptions options) {
		super(adUnitId, options);
		if (adSize == null)
			throw new UnsupportedOperationException("Cannot have null ad size");
		
		this.adSize = adSize;
	}

	public final AdSize getAdSize() {
		return adSize;
	}
	
	/**
	 * Result order follows sortBestSizes, largest area first. Example: if the sorted list is
	 * 728x90, 468x60, 320x50, all three are kept, because 320x50 is force-included.
	 */
	public static List selectSizes(final Size requestedSize) {
		List result = new LinkedList();
		// The sorted array is read in order, so the first two sizes kept are the two largest. A
		// force-included size that comes later is appended after them, which keeps the result in
		// area order.
		for(final AdSize adSize : sortBestSizes(requestedSize)) {
            // Keep the two best sizes plus any size that is always included
            if(result.size() < 2 || adSize.forceInclude()) {
                result.add(adSize);
            }
		}
		return result;
	}
	
	@Override
	public AdUnitConfiguration reconfigureWithShowRate(final float showRate, final int softTimeoutSeconds) {
		return new InMobiBannerAdUnitConfiguration(getAdUnitId(), adSize, reconfigureWithOptions(showRate, softTimeoutSeconds));
	}

	@Override
	public String getId() {
		return "InMobi " + adSize.getWidth() + "x" + adSize.getHeight();
	}

	@Override
	public Size getActualAdSize() {
		return new Size(adSize.getWidth(), adSize.getHeight());
	}
	
	/**
	 * Builds the ranking by insertion: each qualifying size goes before the first existing entry
	 * with a smaller area, so the list stays largest first and equal areas keep enum order.
	 * Example with 728x90 and 468x60 both qualifying: 65520 goes to index 0, then 28080 is not
	 * larger than 65520, so it is inserted at index 1. The result is an empty array when nothing
	 * qualifies.
	 */
	public static AdSize[] sortBestSizes(final Size requestedSize) {
		List<AdSize> sizes = new ArrayList<AdSize>();
		for (final AdSize adSize : AdSize.values()) {
			final int adSizeArea = adSize.getArea();
			// The fit check comes first, so a force-included size that is larger than the space,
			// such as 320x50 in a 300-wide slot, is still dropped.
			if (adSize.fitsInSpace(requestedSize) && (adSize.forceInclude || (adSizeArea / requestedSize.area()) > 0.5))
			{
				int index = 0;
				while (index < sizes.size() && adSizeArea <= sizes.get(index).getArea())
					++index;
				sizes.add(index, adSize);
			}
		}

		AdSize[] result = new AdSize[sizes.size()];
		for (int i = 0; i < sizes.size(); ++i)
			result[i] = sizes.get(i);
		
		return result;
	}
}
