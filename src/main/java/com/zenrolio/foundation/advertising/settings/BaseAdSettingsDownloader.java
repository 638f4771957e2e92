/*
 * Shared base for ad settings downloaders: it rate-limits download requests, lazily loads the
 * cached settings text from the key-value store through the subclass's parser, and rejects
 * settings whose version differs from ADS_VERSION. Subclasses supply the download and the parser.
 */
package com.zenrolio.foundation.advertising.settings;

import com.zenrolio.foundation.billing.KeyValueStore;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.settings.SettingsException;
import com.zenrolio.foundation.time.Clock;
import com.zenrolio.foundation.time.TimePoint;
import com.zenrolio.foundation.xml2.AttributeException;

public abstract class BaseAdSettingsDownloader implements IAdSettingsDownloader {
    public static final String ADS_VERSION = "6";
    protected static final String AD_SETTINGS = "AdSettings";
    protected static final String AD_SETTINGS_CHECK_TIME = "AdSettingsCheckTime";
    /**
     * Static, so the hourly limit is shared by every downloader instance in the process.
     */
    private static TimePoint lastDownloadTime;
    protected AdSettings adSettings;
    protected final KeyValueStore applicationSettings;
    private final Clock clock;
    private Logger log;

    protected abstract void downloadLatest();

    protected abstract AdSettings parseAdSettings(String adSettingsText) throws SettingsException, AttributeException;

    public BaseAdSettingsDownloader(KeyValueStore applicationSettings, Clock clock, Logger log) {
        this.applicationSettings = applicationSettings;
        this.clock = clock;
        this.log = log;
    }

    @Override
    public final void tryDownloadLatest() {
        // Download at most once per hour
        if (lastDownloadTime == null || clock.now().plus(-3600000).compareTo(lastDownloadTime) > 0) {
            lastDownloadTime = clock.now();
            downloadLatest();
        }
    }

    @Override
    public AdSettings getSettings() {
        // Loads from the cache only until a setting is held; after that the held object is
        // returned without rereading the store.
        if (adSettings == null) {
            AdSettings loadedSettings = loadCachedSettings();
            if (loadedSettings != null) {
                if (loadedSettings.getVersion().equals(ADS_VERSION)) {
                    adSettings = loadedSettings;
                } else {
                    // A cached version mismatch leaves adSettings null and resets the check time,
                    // so the next download fetches in full.
                    eliminateSettings();
                }
            }
        }
        return adSettings;
    }

    protected AdSettings loadCachedSettings() {
        AdSettings newAdSettings = null;
        try {
            String savedSettings = applicationSettings.getString(AD_SETTINGS);
            if (savedSettings == null) {
                log.warn("Ad Settings in Preferences is null");
            } else {
                log.debug("Ad Settings in Preferences: %s", savedSettings);
                newAdSettings = parseAdSettings(savedSettings);
            }
        } catch (Exception e) {
            log.error("Error loading cached settings.", e);
            eliminateSettings();
        }
        return newAdSettings;
    }

    protected void eliminateSettings() {
        applicationSettings.putLong(AD_SETTINGS_CHECK_TIME, 0L);
    }
}
