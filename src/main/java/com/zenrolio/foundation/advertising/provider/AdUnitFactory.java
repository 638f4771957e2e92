/*
 * Creates ad units by resolving the configuration's own factory class through the service resolver
 * and delegating to it. Failures are logged and turned into a null result.
 */
package com.zenrolio.foundation.advertising.provider;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.logging.ILogger;
import com.zenrolio.foundation.container.resolver.ServiceResolver;

public class AdUnitFactory implements IAdUnitFactory {
	private ILogger usageLogger;
	private ServiceResolver serviceResolver;

	public AdUnitFactory(ILogger usageLogger, ServiceResolver serviceResolver) {
		this.usageLogger = usageLogger;
		this.serviceResolver = serviceResolver;
	}

	@Override
	public IAdUnit create(AdUnitConfiguration config) {
		try {
			// The resolved service must implement IAdUnitFactory; otherwise the cast throws
			// ClassCastException, which is caught below like any other runtime exception.
			return ((IAdUnitFactory) serviceResolver.resolve(config.getFactoryClass())).create(config);
		}
		catch (RuntimeException exc) {
			usageLogger.warn("ErrorInitializing" + config.getSettingsName(), exc);
		}
		catch (Error error) {
			usageLogger.warn("ErrorInitializing" + config.getSettingsName(), error);
		}
		// Reached only after a caught RuntimeException or Error, each logged as a warning tagged
		// "ErrorInitializing" plus the settings name; the caller gets null instead of a unit.
		return null;
	}

}
