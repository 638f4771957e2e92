package com.zenrolio.foundation.advertising.configuration;

import com.zenrolio.foundation.layout.Size;

/**
 * AdMob IAB and Smart ad configuration.
 */
@AdUnitProvider(name = "AdMobBanner")
public class AdMobBannerAdUnitConfiguration extends MediatorAdUnitConfiguration {
    /**
     * Instances are compared by reference in getId, so only these constants and createSmartSize
     * results are recognised; an equal-sized new AdSize would read as unknown.
     */
    public static class AdSize {
        public static final AdSize BannerAd320x50 = new AdSize(320, 50);
        public static final AdSize BannerAd468x60 = new AdSize(468, 60);
        public static final AdSize BannerAd728x90 = new AdSize(728, 90);

        private final int width;
        private final int height;
        private final boolean smart;

        private AdSize(int width, int height) {
            this(width, height, false);
        }

        private AdSize(int width, int height, boolean smart) {
            this.width = width;
            this.height = height;
            this.smart = smart;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public boolean isSmart() {
            return smart;
        }
    }

    private final AdSize adSize;

    public AdMobBannerAdUnitConfiguration(String adUnitId, AdSize adSize) {
        this(adUnitId, adSize, AdUnitOptions.Default);
    }

    /**
     * Creates AdMob banner ad unit configuration with specified ad unit ID.
     */
    public AdMobBannerAdUnitConfiguration(String adUnitId, AdSize adSize, AdUnitOptions options) {
        super(adUnitId, options);
        this.adSize = adSize;
    }

    /**
     * Reconfigures existing ad unit configuration with specified show rate and soft timeout.
     */
    @Override
    public AdUnitConfiguration reconfigureWithShowRate(float showRate, int softTimeoutSeconds) {
        return new AdMobBannerAdUnitConfiguration(getAdUnitId(), adSize, reconfigureWithOptions(showRate, softTimeoutSeconds));
    }

    /**
     * Gets size of banner ad produced by this provider.
     */
    public AdSize getAdSize() {
        return adSize;
    }

    /**
     * Creates smart ad size with specified size.
     */
    public static AdSize createSmartSize(Size size) {
        // Fractional dimensions are truncated. For example, 320.7 x 50.9 becomes 320 x 50.
        return new AdSize((int) size.width, (int) size.height, true);
    }

    /**
     * Reconfigures existing ad unit configuration with specified settings name.
     */
    @Override
    public MediatorAdUnitConfiguration reconfigureWithName(String settingsName) {
        // Keeps the show rate, timeout and fixed size but replaces the name, which changes the
        // provider name that applySettings matches against.
        AdUnitOptions options = new AdUnitOptions(settingsName, getShowRate(), getSoftTimeoutSeconds(), getFixedSizeDp());
        return new AdMobBannerAdUnitConfiguration(getAdUnitId(), adSize, options);
    }

    /**
     * Id of this ad on the ad publisher.
     */
    @Override
    public String getId() {
        if (adSize == AdMobBannerAdUnitConfiguration.AdSize.BannerAd320x50) {
            return "AdMob Banner";
        } else if (adSize == AdMobBannerAdUnitConfiguration.AdSize.BannerAd468x60) {
            return "AdMob IAB Banner";
        } else if (adSize == AdMobBannerAdUnitConfiguration.AdSize.BannerAd728x90) {
            return "AdMob IAB Leaderboard";
        } else if (adSize.isSmart()) {
            return "AdMob Smart Banner";
        } else {
            return "AdMob Unknown";
        }
    }

    /**
     * Actual banner ad size in DP.
     */
    @Override
    public Size getActualAdSize() {
        return getAdSizeInDp();
    }

    /**
     * Reconfigures existing ad unit configuration with its own ad size as the fixed size.
     */
    @Override
    public AdUnitConfiguration optimizedForSpace(Size size) {
        // Ignores the available space and pins the fixed size to the unit's own dimensions.
        Size adSizeInDp = getAdSizeInDp();

        AdUnitOptions options = reconfigureWithSize(adSizeInDp);
        return new AdMobBannerAdUnitConfiguration(getAdUnitId(), adSize, options);
    }

    private Size getAdSizeInDp() {
        return new Size(adSize.getWidth(), adSize.getHeight());
    }
}
