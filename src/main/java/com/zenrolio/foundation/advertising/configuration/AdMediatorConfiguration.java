/*
 * Holds the ad unit configurations the mediator picks from, a default refresh interval and a set
 * of AdSettingsType flags. Every public constructor funnels into the private one, which defaults
 * to a 30-second interval and an empty flag set. applySettings filters and reorders the units by
 * an ad segment's provider list and returns a new instance, leaving this one as it was. The stored
 * Iterable is kept as given and is walked again on each isEmpty and applySettings call.
 */
package com.zenrolio.foundation.advertising.configuration;

import com.zenrolio.foundation.advertising.settings.AdSegmentProvider;
import com.zenrolio.foundation.advertising.settings.AdSegmentSettings;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Ad manager configuration.
 */
public class AdMediatorConfiguration {
    private static final Logger log = LoggerFactory.createLogger("AdMediatorConfiguration");
    private static final int DEFAULT_AD_REFRESH_INTERVAL_SECONDS = 30;

    /**
     * Must support repeated iteration, since isEmpty and each provider in applySettings start a
     * fresh iterator.
     */
    private final Iterable adUnitConfigurations;
    private final int adRefreshIntervalSeconds;
    private final EnumSet adSettingsTypes;

    /**
     * Creates ad publisher configuration from specified ad configurations.
     */
    public AdMediatorConfiguration(Iterable adConfigurations) {
        this(adConfigurations, DEFAULT_AD_REFRESH_INTERVAL_SECONDS);
    }

    /**
     * Creates ad publisher configuration from specified ad configurations.
     *
     * @param defaultAdRefreshInterval Default ad refresh interval in seconds.
     */
    public AdMediatorConfiguration(Iterable adConfigurations, int defaultAdRefreshInterval) {
        this(adConfigurations, defaultAdRefreshInterval, EnumSet.noneOf(AdSettingsType.class));
    }

    /**
     * Creates ad publisher configuration from specified ad configurations.
     */
    public AdMediatorConfiguration(Iterable adConfigurations, AdSettingsType adSettingsType, AdSettingsType... adSettingsTypes) {
        // EnumSet.of needs at least one element, which is why the first flag is a separate,
        // required parameter.
        this(adConfigurations, DEFAULT_AD_REFRESH_INTERVAL_SECONDS, EnumSet.of(adSettingsType, adSettingsTypes));
    }

    /**
     * Creates ad publisher configuration from specified ad configurations.
     */
    public AdMediatorConfiguration(Iterable adConfigurations, int adRefreshIntervalSeconds, AdSettingsType adSettingsType, AdSettingsType... adSettingsTypes) {
        this(adConfigurations, adRefreshIntervalSeconds, EnumSet.of(adSettingsType, adSettingsTypes));
    }

    /**
     * Creates ad publisher configuration from specified ad configurations.
     */
    private AdMediatorConfiguration(Iterable adConfigurations, int adRefreshIntervalSeconds, EnumSet adSettingsTypes) {
        this.adUnitConfigurations = adConfigurations;
        this.adRefreshIntervalSeconds = adRefreshIntervalSeconds;
        this.adSettingsTypes = adSettingsTypes;
    }

    /**
     * Checks if configuration has any ad units.
     */
    public boolean isEmpty() {
        // Asks only for the first element, so the cost does not depend on the list size.
        return !adUnitConfigurations.iterator().hasNext();
    }

    /**
     * Returns ad unit configurations.
     */
    public Iterable getAdUnitConfigurations() {
        return adUnitConfigurations;
    }

    public boolean useExplicitSettings() {
        return this.adSettingsTypes.contains(AdSettingsType.UseExplicitSettings);
    }

    public boolean showDiagnostics() {
        return this.adSettingsTypes.contains(AdSettingsType.ShowDiagnostics);
    }

    public int getDefaultAdRefreshIntervalSeconds() {
        return adRefreshIntervalSeconds;
    }

    /**
     * Applies ad segment settings to the configured ad units.
     */
    public AdMediatorConfiguration applySettings(AdSegmentSettings adSegmentSettings) {
        log.info("Applying '%s' ad segment settings.", adSegmentSettings.getName());

        Iterator iterator;
        // Filled in the segment's provider order, so the result follows the settings' ordering
        // rather than the original list's.
        LinkedList adUnitConfigurations = new LinkedList();

        for (AdSegmentProvider provider : (Iterable<AdSegmentProvider>) adSegmentSettings.getProviders()) {
            boolean found = false;

            // Only the first unit whose name matches is taken because of the break below, so a
            // later unit with the same name is dropped; a provider named twice in the settings
            // adds that unit twice.
            for (iterator = this.adUnitConfigurations.iterator(); iterator.hasNext(); ) {
                AdUnitConfiguration configuration = (AdUnitConfiguration) iterator.next();
                // Compares case-insensitively against getSettingsName, which falls back to the
                // annotation's provider name when the options carried no name.
                if (!configuration.getSettingsName().equalsIgnoreCase(provider.getName())) {
                    continue;
                }

                found = true;
                adUnitConfigurations.add(configuration.reconfigureWithShowRate(provider.getShowRate(), provider.getTimeoutSeconds()));
                break;
            }

            // A provider with no matching unit is skipped with a warning rather than causing a
            // failure.
            if (!found) {
                log.warn("Not including ad provider '%s' because it is not available for this device/configuration.", provider.getName());
            }
        }

        // Zero means the settings give no interval, so the current one is kept; for example,
        // settings 0 with a current 30 gives 30, and settings 45 gives 45.
        int refreshIntervalSeconds = adSegmentSettings.getDefaultAdRefreshIntervalSeconds();
        if (refreshIntervalSeconds == 0)
            refreshIntervalSeconds = this.adRefreshIntervalSeconds;

        // The flags carry over unchanged; units that no provider names are left out of the new
        // configuration.
        return new AdMediatorConfiguration(adUnitConfigurations, refreshIntervalSeconds, adSettingsTypes);
    }
}
