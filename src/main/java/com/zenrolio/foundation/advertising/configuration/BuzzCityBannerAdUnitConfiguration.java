/*
 * Configures the provider registered as BuzzCityBanner with either a fixed 320x50 banner or a
 * custom size. The enum value chosen at construction determines both the ID string and the
 * reported DP size, and show-rate reconfiguration returns a new instance with the same enum value.
 */
package com.zenrolio.foundation.advertising.configuration;

import com.zenrolio.foundation.layout.Size;

@AdUnitProvider(name = "BuzzCityBanner")
public class BuzzCityBannerAdUnitConfiguration extends AdUnitConfiguration {
    public static enum AdSize {
        BannerAd320x50,
        /**
         * Carries no dimensions of its own and maps to a 0x0 size in getAdSizeInDp.
         */
        BannerAdSizeCustom,
    }

    private final AdSize adSize;

    public BuzzCityBannerAdUnitConfiguration(String adUnitId, AdSize adSize) {
        this(adUnitId, adSize, AdUnitOptions.Default);
    }

    public BuzzCityBannerAdUnitConfiguration(String adUnitId, AdSize adSize, AdUnitOptions options) {
        super(adUnitId, options);

        // The null check also keeps the switch in getAdSizeInDp from receiving null.
        if (adSize == null) {
            throw new UnsupportedOperationException("Cannot have null ad size");
        }
        this.adSize = adSize;
    }

    /**
     * Reconfigure existing ad unit configuration with specified show rate and soft timeout.
     */
    @Override
    public AdUnitConfiguration reconfigureWithShowRate(float showRate, int softTimeoutSeconds) {
        return new BuzzCityBannerAdUnitConfiguration(getAdUnitId(), adSize, reconfigureWithOptions(showRate, softTimeoutSeconds));
    }

    /**
     * Unique identifier of ad unit configuration.
     */
    @Override
    public String getId() {
        if (adSize == BuzzCityBannerAdUnitConfiguration.AdSize.BannerAd320x50) {
            return "BuzzCity 320x50";
        } else if (adSize == BuzzCityBannerAdUnitConfiguration.AdSize.BannerAdSizeCustom) {
            return "BuzzCity Custom";
        } else {
            return "BuzzCity Unknown";
        }
    }

    @Override
    public Size getActualAdSize() {
        return getAdSizeInDp();
    }

    public AdSize getAdSize() {
        return this.adSize;
    }

    private Size getAdSizeInDp() {
        Size size = null;

        // Both constants are handled, so a non-null adSize always yields a non-null size.
        switch (adSize) {
            case BannerAd320x50:
                size = AdUnitConfiguration.ADSIZE_320x50;
                break;
            case BannerAdSizeCustom:
                // A 0x0 size passes fitsInSpace for any space of non-negative width and height.
                size = new Size(0, 0);
                break;
        }

        return size;
    }
}
