/*
 * A one-method factory from configuration to ad unit; the generic implementation returns null when
 * creation fails.
 */
package com.zenrolio.foundation.advertising.provider;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;

public interface IAdUnitFactory {
	IAdUnit create(AdUnitConfiguration config);
}
