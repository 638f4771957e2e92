package com.zenrolio.foundation.advertising.configuration;

/**
 * Flags of an AdMediatorConfiguration.
 */
public enum AdSettingsType {
	UseExplicitSettings,
	ShowDiagnostics
}
