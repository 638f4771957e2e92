/*
 * Interface for getting an ad mediator configuration for a size and size class, plus a
 * configuration ad unit id.
 */
package com.zenrolio.foundation.advertising.settings;

import com.zenrolio.foundation.advertising.configuration.AdMediatorConfiguration;
import com.zenrolio.foundation.advertising.configuration.AdSizeClass;
import com.zenrolio.foundation.layout.Size;

public interface IAdConfiguration {
    AdMediatorConfiguration getAdConfiguration(Size size, AdSizeClass adSizeClass);

    String getMoPubConfigurationAdUnitId();
}
