/*
 * Holds the publisher id, ad space id and fixed size for a banner unit registered under the
 * provider name SmaatoBanner. The size it reports as actual is the configured one, and a show-rate
 * change returns a new configuration instead of changing this one.
 */
package com.zenrolio.foundation.advertising.configuration;

import com.zenrolio.foundation.core.StringHelper;
import com.zenrolio.foundation.layout.Size;

@AdUnitProvider(name = "SmaatoBanner")
public class SmaatoAdUnitConfiguration extends AdUnitConfiguration {

    private final Size adSize;
    private final String publisherId;
    private final String adSpaceId;

    public SmaatoAdUnitConfiguration(String publisherId, String adSpaceId, Size adSize) {
        this(publisherId, adSpaceId, adSize, AdUnitOptions.Default);
    }

    public SmaatoAdUnitConfiguration(String publisherId, String adSpaceId, Size adSize, AdUnitOptions adUnitOptions) {
        super(publisherId, adUnitOptions);
        this.adSize = adSize;
        this.publisherId = publisherId;
        this.adSpaceId = adSpaceId;
    }

    @Override
    public Size getActualAdSize() {
        return adSize;
    }

    @Override
    public AdUnitConfiguration reconfigureWithShowRate(float showRate, int softTimeoutSeconds) {
        return new SmaatoAdUnitConfiguration(publisherId, adSpaceId, adSize, reconfigureWithOptions(showRate, softTimeoutSeconds));
    }

    @Override
    public String getId() {
        // Dimensions are cast to int, truncating fractions: a 320.0 x 50.0 size gives "Smaato
        // 320x50", and a width of 320.7 still gives 320.
        return StringHelper.concat("Smaato ", (int) adSize.width,  "x",  (int) adSize.height);
    }

    public Size getAdSize() {
        return adSize;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public String getAdSpaceId() {
        return adSpaceId;
    }
}
