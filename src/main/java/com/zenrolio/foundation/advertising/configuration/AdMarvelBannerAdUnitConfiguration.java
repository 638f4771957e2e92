/*
 * Describes an ad unit for the provider registered as AdMarvelBanner. The site ID serves as the
 * base ad unit ID, and a partner ID and a size in DP are passed in alongside it.
 */
package com.zenrolio.foundation.advertising.configuration;

import com.zenrolio.foundation.core.StringHelper;
import com.zenrolio.foundation.layout.Size;

@AdUnitProvider(name = "AdMarvelBanner")
public class AdMarvelBannerAdUnitConfiguration extends AdUnitConfiguration {
    private final Size adSizeDp;
    private final String partnerId;

    public AdMarvelBannerAdUnitConfiguration(String partnerId, String siteId, Size adSizeDp) {
        this(partnerId, siteId, adSizeDp, AdUnitOptions.Default);
    }

    /**
     * Only code inside this class can reach this constructor, so options other than Default come
     * in only through reconfigureWithShowRate.
     */
    private AdMarvelBannerAdUnitConfiguration(String partnerId, String siteId, Size adSizeDp, AdUnitOptions options) {
        // siteId becomes the base ad unit ID, which is why reconfigureWithShowRate passes
        // getAdUnitId() back in the siteId position.
        super(siteId, options);

        this.partnerId = partnerId;
        this.adSizeDp = adSizeDp;
    }

    @Override
    public AdUnitConfiguration reconfigureWithShowRate(float showRate, int softTimeoutSeconds) {
        return new AdMarvelBannerAdUnitConfiguration(
                getPartnerId(),
                getAdUnitId(),
                adSizeDp,
                reconfigureWithOptions(showRate, softTimeoutSeconds));
    }

    @Override
    public String getId() {
        return StringHelper.concat("AdMarvel ", getAdUnitId());
    }

    @Override
    public Size getActualAdSize() {
        // Returns the size given at construction unchanged, with no check that it matches a
        // standard banner size.
        return adSizeDp;
    }

    public String getPartnerId() {
        return partnerId;
    }
}
