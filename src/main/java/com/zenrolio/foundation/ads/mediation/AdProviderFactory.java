/*
 * Creates an AdProviderContext for a given ad unit type and platform name.
 */
package com.zenrolio.foundation.ads.mediation;

import com.zenrolio.foundation.advertising.provider.IAdUnit;

public interface AdProviderFactory {
	AdProviderContext create(Class<? extends IAdUnit> adUnitType, String platformName);
}
