/*
 * Describes a Millennial banner ad unit built from three fixed sizes, and ranks those sizes for an
 * available space. sortBestSizes keeps each size that is force-included or passes isGoodFit and
 * orders them largest area first, and bestSizeFor takes the head of that ranking. Instances are
 * immutable: reconfigureWithShowRate and optimizedForSpace both return new configurations with the
 * same ad unit id and size.
 */
package com.zenrolio.foundation.advertising.configuration;

import com.zenrolio.foundation.layout.Size;

import java.util.ArrayList;
import java.util.List;

@AdUnitProvider(name = "MillennialBanner")
public class MillennialBannerAdUnitConfiguration extends AdUnitConfiguration {
	
	public enum AdSize {
		SIZE_728x90(728,90),
		SIZE_480x60(480,60),
		SIZE_320x50(320,50, false);

		private final int width;
		private final int height;
        /**
         * sortBestSizes keeps a size with this flag set without consulting isGoodFit. Every
         * constant here passes false.
         */
        private final boolean forceInclude;
		
		AdSize(final int width, final int height) {
            this(width, height, false);
		}
		
		AdSize(final int width, final int height, final boolean forceInclude) {
			this.width = width;
			this.height = height;
            this.forceInclude = forceInclude;
		}
		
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

        public Size getSize() {
            return new Size(width, height);
        }
	}
	
	private final AdSize adSize;	

	public MillennialBannerAdUnitConfiguration(final String adUnitId, final AdSize adSize) {
		this(adUnitId, adSize, AdUnitOptions.Default);
	}
	
	public MillennialBannerAdUnitConfiguration(final String adUnitId, final AdSize adSize, final AdUnitOptions options) {
		super(adUnitId, options);
		if (adSize == null)
			throw new UnsupportedOperationException("Cannot have null ad size");
		
		this.adSize = adSize;
	}

	public final AdSize getAdSize() {
		return adSize;
	}
	
	@Override
	public AdUnitConfiguration reconfigureWithShowRate(final float showRate, final int softTimeoutSeconds) {
		return new MillennialBannerAdUnitConfiguration(getAdUnitId(), adSize, reconfigureWithOptions(showRate, softTimeoutSeconds));
	}

	@Override
	public String getId() {
		return "Millennial " + adSize.getWidth() + "x" + adSize.getHeight();
	}
	
	/**
	 * Returns null rather than throwing when the ranking is empty.
	 */
	public static AdSize bestSizeFor(final Size space) {
		AdSize[] sizes = sortBestSizes(space);
		return (sizes.length > 0) ? sizes[0] : null;
	}
	
	/**
	 * Insertion keeps the list largest first: a qualifying size goes before the first entry with a
	 * smaller area, and ties stay in enum order. Example: if 480x60 (28800) and 320x50 (16000)
	 * both qualify, 320x50 passes over 28800 and lands at index 1.
	 */
	public static AdSize[] sortBestSizes(final Size space) {
		List<AdSize> sizes = new ArrayList<AdSize>();
		for (final AdSize size : AdSize.values()) {
			if (size.forceInclude || isGoodFit(size.getSize(), space)) {
				int adSizeArea = size.getArea();
				int index = 0;
				while (index < sizes.size() && adSizeArea <= sizes.get(index).getArea())
					++index;
				sizes.add(index, size);
			}
		}

		AdSize[] result = new AdSize[sizes.size()];
		for (int i = 0; i < sizes.size(); ++i)
			result[i] = sizes.get(i);
		
		return result;
	}	

	@Override
	public AdUnitConfiguration optimizedForSpace(final Size space) {
		Size optimizedSize = new Size(adSize.getWidth(), adSize.getHeight());
		return new MillennialBannerAdUnitConfiguration(getAdUnitId(), adSize, reconfigureWithSize(optimizedSize));
	}

	@Override
	public Size getActualAdSize() {
		return new Size(adSize.getWidth(), adSize.getHeight());
	}
}
