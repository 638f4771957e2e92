/*
 * Configures the provider registered as AmazonBanner, which requires 30 seconds of display time,
 * with one of three fixed banner sizes. The static helpers bestSizeFor and selectBestSize pick a
 * size for a given space. optimizedForSpace keeps the chosen enum size but records a fixed DP size
 * scaled to its aspect ratio. Every reconfiguration returns a new instance.
 */
package com.zenrolio.foundation.advertising.configuration;

import com.zenrolio.foundation.core.StringHelper;
import com.zenrolio.foundation.layout.Size;

/**
 * Amazon banner ad configuration.
 */
@AdUnitProvider(
        name = "AmazonBanner",
        requiredDisplayTime = 30
)
public class AmazonBannerAdUnitConfiguration extends AdUnitConfiguration {
    /**
     * Never null once construction completes, because the constructor rejects null.
     */
    private final AdSize adSize;

    public enum AdSize {
        AD_SIZE_320x50(320, 50),
        AD_SIZE_600x90(600, 90),
        AD_SIZE_728x90(728, 90);

        private int width;
        private int height;

        private AdSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public final int getWidth() {
            return width;
        }

        public final int getHeight() {
            return height;
        }

        /**
         * Width over height; for example, 320x50 gives 6.4 and 600x90 gives about 6.67.
         */
        public float getAspectRatio() {
            return (float) width / (float) height;
        }
    }


    public AmazonBannerAdUnitConfiguration(String adUnitId, AdSize adSize) {
        this(adUnitId, adSize, AdUnitOptions.Default);
    }


    /**
     * Creates config with specified ad unit ID and size
     */
    public AmazonBannerAdUnitConfiguration(String adUnitId, AdSize adSize, AdUnitOptions options) {
        // Runs before the null check, so a missing factory registration is reported ahead of a
        // null size.
        super(adUnitId, options);

        if (adSize == null) {
            throw new UnsupportedOperationException("Cannot have null ad size");
        }
        this.adSize = adSize;
    }

    /**
     * Gets ad size used by this configuration
     */
    public final AdSize getAdSize() {
        return this.adSize;
    }

    /**
     * Gets best ad size for specified allocated space.
     */
    public static AdSize bestSizeFor(Size allocatedSpace) {
        AdSize adSize;
        // For example, a 540x100 space gives 600x90 even though 600 exceeds 540, while an 800x80
        // space gives 320x50 because it is under 90 high; 728x90 is never returned.
        if (allocatedSpace.height >= 90 && allocatedSpace.width >= 533) {
            adSize = AdSize.AD_SIZE_600x90;
        } else {
            adSize = AdSize.AD_SIZE_320x50;
        }

        return adSize;
    }

    /**
     * Reconfigures existing ad unit configuration with specified show rate and soft timeout.
     */
    @Override
    public AdUnitConfiguration reconfigureWithShowRate(float showRate, int softTimeoutSeconds) {
        return new AmazonBannerAdUnitConfiguration(getAdUnitId(), adSize,
                reconfigureWithOptions(showRate, softTimeoutSeconds));
    }

    /**
     * Unique identifier of the ad unit configuration.
     */
    @Override
    public String getId() {
        return StringHelper.concat("Amazon ", adSize.getWidth(), "x", adSize.getHeight());
    }

    /**
     * Returns modified configuration which fills allotted space available.
     */
    @Override
    public AdUnitConfiguration optimizedForSpace(Size sizeAvailable) {
        // The enum size stays the same; only the fixed DP size is recomputed from the available
        // space and the enum's aspect ratio.
        Size adSizeDp = sizeAvailable.fitToAspect(adSize.getAspectRatio());
        return new AmazonBannerAdUnitConfiguration(getAdUnitId(), adSize, reconfigureWithSize(adSizeDp));
    }

    /**
     * Actual banner ad size in DP.
     */
    @Override
    public Size getActualAdSize() {
        // Reports the enum's nominal size, not the fixed size set by optimizedForSpace.
        return new Size(adSize.getWidth(), adSize.getHeight());
    }

    /**
     * Selects best Amazon ad size from a list.
     */
    public static Size selectBestSize(Size sizeAvailable, Size... adSizes) {
        Size bestSize = null;

        // Only a space at least 90 high considers the 90-high sizes.
        if (sizeAvailable.height >= 90) {
            for (Size adSize : adSizes) {
                // The first 90-high size is taken as it is. A later one replaces it if it is wider
                // and still narrower than the space, or if the current pick is wider than both it
                // and the space. For example, a 700x100 space with 728x90 then 600x90 ends on
                // 600x90.
                if (adSize.height != 90 || bestSize != null && (bestSize.width >= adSize.width || adSize.width >= sizeAvailable.width) && (bestSize.width <= adSize.width || bestSize.width <= sizeAvailable.width)) {
                    continue;
                }

                bestSize = adSize;
            }
        }

        // Falls back to the base selection when the space is under 90 high or no 90-high size is
        // listed; that selection returns null if nothing qualifies.
        if (bestSize == null) {
            bestSize = AdUnitConfiguration.selectBestSize(sizeAvailable, adSizes);
        }

        return bestSize;
    }
}
