/*
 * Declares the single hook a variant implements to set up its loggers.
 */
package com.zenrolio.foundation.advertising.configuration;

public interface ILoggerConfigurationVariant {
	public void initLoggers();	
}
