/*
 * Supplies the MoPub configuration ad unit id and builds the mediator configuration by delegating
 * to a new AdProviderRegistry on each call, passing the screen size and size class through
 * unchanged.
 */
package com.zenrolio.period.ads;

import com.zenrolio.foundation.advertising.configuration.AdMediatorConfiguration;
import com.zenrolio.foundation.advertising.configuration.AdSizeClass;
import com.zenrolio.foundation.advertising.settings.IAdConfiguration;
import com.zenrolio.foundation.layout.Size;

public class PeriodAdConfiguration implements IAdConfiguration {
    @Override
    public String getMoPubConfigurationAdUnitId() {
        return "YOUR_MOPUB_CONFIGURATION_AD_UNIT_ID";
    }

    @Override
    public AdMediatorConfiguration getAdConfiguration(Size screenSize, AdSizeClass adSizeClass) {
        // A fresh registry, with its own AdUnitIds, is built on every call, so no configuration
        // state is kept between requests.
        return new AdProviderRegistry().getAdConfiguration(screenSize, adSizeClass);
    }
}
