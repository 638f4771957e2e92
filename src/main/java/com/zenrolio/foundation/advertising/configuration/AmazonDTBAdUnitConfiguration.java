package com.zenrolio.foundation.advertising.configuration;

import com.zenrolio.foundation.layout.Size;

@AdUnitProvider(name = "AmazonDTB")
public class AmazonDTBAdUnitConfiguration extends AdUnitConfiguration {
    private final String slotUUID;
    private final Size adSizeDp;

    public AmazonDTBAdUnitConfiguration(String adUnitId, String slotUUID, Size adSizeDp) {
        // Always uses the default options, so there is no settings name or fixed size.
        super(adUnitId, AdUnitOptions.Default);
        this.slotUUID = slotUUID;
        this.adSizeDp = adSizeDp;
    }

    /**
     * Unique identifier of the ad unit configuration.
     */
    @Override
    public String getId() {
        return "AmazonDTB";
    }

    /**
     * Actual banner ad size in DP.
     */
    @Override
    public Size getActualAdSize() {
        return adSizeDp;
    }

    /**
     * Reconfiguring with a show rate is not supported; returns this configuration unchanged.
     */
    @Override
    public AdUnitConfiguration reconfigureWithShowRate(float showRate, int softTimeoutSeconds) {
        return this;
    }

    public String getSlotUUID() {
        return this.slotUUID;
    }
}
