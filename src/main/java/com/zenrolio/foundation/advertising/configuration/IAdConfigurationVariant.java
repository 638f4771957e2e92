/*
 * Declares the hooks a variant implements to register ad providers and to build a mediator
 * configuration for a requested size and size class.
 */
package com.zenrolio.foundation.advertising.configuration;

import com.zenrolio.foundation.layout.Size;

public interface IAdConfigurationVariant {
	public void registerProviders();
	public AdMediatorConfiguration getAdConfiguration(final Size requestedSize, final AdSizeClass adSizeClass);
}
