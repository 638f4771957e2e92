/*
 * Immutable bundle of a settings name, a show rate, a soft timeout and an optional fixed size in
 * DP, which ad unit configurations copy into their own fields when built.
 */
package com.zenrolio.foundation.advertising.configuration;

import com.zenrolio.foundation.layout.Size;

public class AdUnitOptions {
    /**
     * No name, show rate 1, a 15-second timeout and no fixed size.
     */
    public static final AdUnitOptions Default = new AdUnitOptions(null);
    /**
     * Same as Default except for a show rate of 0.
     */
    public static final AdUnitOptions OffByDefault = new AdUnitOptions(null, 0F, AdUnitConfiguration.DEFAULT_SOFT_TIMEOUT_SECONDS);

    private final float showRate;
    /**
     * Null makes getSettingsName fall back to the provider name from the annotation.
     */
    private final String name;
    private final int softTimeoutSeconds;
    /**
     * Null unless the four-argument constructor sets it, as reconfigureWithSize does.
     */
    private final Size fixedSizeDp;

    public AdUnitOptions(String name) {
        this(name, 1F, AdUnitConfiguration.DEFAULT_SOFT_TIMEOUT_SECONDS);
    }

    public AdUnitOptions(String name, float showRate, int softTimeoutSeconds) {
        this(name, showRate, softTimeoutSeconds, null);
    }

    public AdUnitOptions(String name, float showRate, int softTimeoutSeconds, Size fixedSizeDp) {
        this.showRate = showRate;
        this.name = name;
        this.softTimeoutSeconds = softTimeoutSeconds;
        this.fixedSizeDp = fixedSizeDp;
    }

    public float getShowRate() {
        return showRate;
    }

    public String getName() {
        return name;
    }

    public int getSoftTimeoutSeconds() {
        return this.softTimeoutSeconds;
    }

    public Size getFixedSizeDp() {
        return fixedSizeDp;
    }

}
