/*
 * Configures the provider registered as AolBanner with a placement ID and one of two banner sizes.
 * bestSizeFor picks between the sizes by width alone, and show-rate reconfiguration returns a new
 * instance with the same size.
 */
package com.zenrolio.foundation.advertising.configuration;

import com.zenrolio.foundation.core.StringHelper;
import com.zenrolio.foundation.layout.Size;

@AdUnitProvider(name = "AolBanner")
public class AolBannerAdUnitConfiguration extends AdUnitConfiguration {
    private final AdSize adSize;

    public static final String APP_NAME = "Example Studio Android";

    public enum AdSize {
        AD_SIZE_320x50(320, 50),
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

        public float getAspectRatio() {
            return (float) width / (float) height;
        }

        /**
         * Builds a new Size on each call from the enum's width and height.
         */
        public Size getSize() {
            return new Size(width, height);
        }
    }

    public AolBannerAdUnitConfiguration(String placementId, AdSize adSize) {
        this(placementId, adSize, AdUnitOptions.Default);
    }

    /**
     * Only code inside this class can reach this constructor, so custom options enter only through
     * reconfigureWithShowRate.
     */
    private AolBannerAdUnitConfiguration(String placementId, AdSize adSize, AdUnitOptions options) {
        super(placementId, options);
        // Checked after super, so a missing factory registration throws first.
        if (adSize == null) {
            throw new UnsupportedOperationException("Cannot have null ad size");
        }
        this.adSize = adSize;
    }

    /**
     * Gets ad size used by this configuration
     */
    public final AdSize getAdSize() {
        return adSize;
    }

    /**
     * Gets best ad size for specified allocated space.
     */
    public static AdSize bestSizeFor(Size allocatedSpace) {
        // Height is not considered; for example, 728x50 gives 728x90 and 727x200 gives 320x50.
        return allocatedSpace.width >= 728 ? AdSize.AD_SIZE_728x90 : AdSize.AD_SIZE_320x50;
    }

    /**
     * Reconfigures existing ad unit configuration with specified show rate and soft timeout.
     */
    @Override
    public AdUnitConfiguration reconfigureWithShowRate(float showRate, int softTimeoutSeconds) {
        return new AolBannerAdUnitConfiguration(
                getAdUnitId(),
                adSize,
                reconfigureWithOptions(showRate, softTimeoutSeconds)
        );
    }

    /**
     * Unique identifier of the ad unit configuration.
     */
    @Override
    public String getId() {
        // Builds the ID from the width and height, so the two sizes get different IDs.
        return StringHelper.concat("Aol ", adSize.getWidth(), "x", adSize.getHeight());
    }

    /**
     * Actual banner ad size in DP.
     */
    @Override
    public Size getActualAdSize() {
        return adSize.getSize();
    }
}
