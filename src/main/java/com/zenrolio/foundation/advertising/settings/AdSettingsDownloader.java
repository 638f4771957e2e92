/*
 * Fetches the ad settings document in a deferred task, trying a primary address and then a backup
 * address. It parses the text, checks its version and, when accepted, stores the raw text, primary
 * URL and check time in the key-value store. A version mismatch clears the stored check time and
 * primary URL instead.
 */
package com.zenrolio.foundation.advertising.settings;

import com.zenrolio.foundation.billing.KeyValueStore;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;
import com.zenrolio.foundation.exceptions.ChainedException;
import com.zenrolio.foundation.exceptions.Lookup;
import com.zenrolio.foundation.tasks.TaskExecutorFactory;
import com.zenrolio.foundation.tasks.Task;
import com.zenrolio.foundation.time.Clock;
import com.zenrolio.foundation.xml2.AttributeException;
import com.zenrolio.foundation.xml2.LoaderFactory;

public class AdSettingsDownloader extends BaseAdSettingsDownloader {
    /**
     * Store key for the primary URL read from the last accepted settings; it overrides the
     * property and default on later runs.
     */
    private static final String AD_SETTINGS_PRIMARY_URL = "AdSettingsPrimaryUrl";
    private static final String AD_SETTINGS_URL = "http://settings.example/app-support/ads/v6/settings.xml";
    private static final String BACKUP_AD_SETTINGS_URL = "http://settings2.example/app-support/ads/v6/settings.xml";
    // Settings that give the two addresses; each defaults to the address above.
    public static final String AD_SETTINGS_URL_PROPERTY = "adsettings.url";
    public static final String BACKUP_AD_SETTINGS_URL_PROPERTY = "adsettings.backupurl";
    private static final Logger log = LoggerFactory.createLogger("AdSettingsDownloader");
    /**
     * Applied to each download attempt, primary and backup alike.
     */
    public static final int TIMEOUT_MILLIS = 10000;
    private final Lookup httpDownloader;
    protected final TaskExecutorFactory taskFactory;
    private final LoaderFactory xmlPullParserFactory;


    public AdSettingsDownloader(TaskExecutorFactory taskFactory, KeyValueStore applicationSettings, Clock clock, Lookup httpDownloader, LoaderFactory xmlPullParserFactory) {
        super(applicationSettings, clock, log);
        this.httpDownloader = httpDownloader;
        this.taskFactory = taskFactory;
        this.xmlPullParserFactory = xmlPullParserFactory;
    }

    @Override
    protected void downloadLatest() {
        Task downloadTask = new Task() {
            @Override
            public void run() {
                boolean errorParsingPrimary = false;
                AdSettings primarySettings = null;
                try {
                    // Called only for its side effects, before the reads below: it loads cached
                    // settings into adSettings, and a cached version mismatch clears the check
                    // time and stored primary URL first.
                    getSettings();
                    // 0 when nothing is stored or after settings were cleared.
                    long checkTime = applicationSettings.getLong(AD_SETTINGS_CHECK_TIME, 0L);
                    String uri = applicationSettings.getString(AD_SETTINGS_PRIMARY_URL);
                    if (uri == null) {
                        uri = System.getProperty(AD_SETTINGS_URL_PROPERTY, AD_SETTINGS_URL);
                    }
                    // A null result means the download failed; a result with a null value counts
                    // as unchanged, and then the backup is not tried.
                    PageResult pageContent = getPageContent(uri, TIMEOUT_MILLIS, checkTime);
                    if (pageContent != null && !pageContent.isUnchanged()) {
                        try {
                            primarySettings = parseAdSettings(pageContent.getValue());
                        } catch (Exception e) {
                            errorParsingPrimary = true;
                            // Clearing the result sends control to the backup address below.
                            pageContent = null;
                        }
                    }
                    // Fall back to the backup location when the primary one failed
                    if (pageContent == null) {
                        // The backup text is parsed further down; a parse failure there goes to
                        // the outer catch, and nothing is stored.
                        pageContent = getPageContent(System.getProperty(BACKUP_AD_SETTINGS_URL_PROPERTY, BACKUP_AD_SETTINGS_URL), TIMEOUT_MILLIS, checkTime);
                    }
                    if (pageContent != null) {
                        if (pageContent.isUnchanged()) {
                            log.info("Ad settings have not been changed");
                        } else {
                            log.info("Loading updated ad settings");
                            String value = pageContent.getValue();
                            // Non-null only when the primary text parsed, so the text already
                            // parsed is not parsed again.
                            if (primarySettings == null) {
                                primarySettings = parseAdSettings(value);
                            }
                            if (!primarySettings.getVersion().equals(ADS_VERSION)) {
                                log.error("Downloaded ad settings are out-of-date.   Resetting ads info.");
                                eliminateSettings();
                            } else {
                                // The raw text is stored so that loadCachedSettings can rebuild
                                // the settings later; the check time is set to now.
                                applicationSettings.putString(AD_SETTINGS, value);
                                applicationSettings.putString(AD_SETTINGS_PRIMARY_URL, primarySettings.getPrimaryUrl());
                                applicationSettings.putLong(AD_SETTINGS_CHECK_TIME, System.currentTimeMillis());
                                adSettings = primarySettings;
                            }
                        }
                    }
                } catch (Exception e) {
                    log.error("Failed to read latest settings." + (errorParsingPrimary ? "  (failed to parse primary settings)" : ""), e);
                }
            }
        };
        // Only schedules the task, so this method returns before the download ends, and adSettings
        // changes later.
        taskFactory.executeDeferred(downloadTask, null, "DownloadLatestAdSettings");
    }

    @Override
    protected void eliminateSettings() {
        super.eliminateSettings();
        // Without the stored primary URL, the next run falls back to the system property or the
        // built-in address.
        applicationSettings.putString(AD_SETTINGS_PRIMARY_URL, null);
    }

    @Override
    protected AdSettings parseAdSettings(String adSettingsXml) throws AttributeException {
        return AdSettingsParser.parseAdSettings(xmlPullParserFactory.createLoader(adSettingsXml).load());
    }

    /**
     * Returns null when the download throws ChainedException and logs a warning; otherwise it
     * wraps whatever text was returned.
     */
    private PageResult getPageContent(String url, int timeoutMillis, long checkTime) {
        PageResult pageResult = null;
        try {
            pageResult = new PageResult(httpDownloader.download(url, timeoutMillis, checkTime));
        } catch (ChainedException e) {
            log.warn("Failed to load doc at URL '" + url + "'", e);
        }
        return pageResult;
    }

    private class PageResult {
        private final String value;

        public PageResult(String value) {
            this.value = value;
        }

        /**
         * A null body is read as "not changed since the check time".
         */
        public boolean isUnchanged() {
            return value == null;
        }

        public String getValue() {
            return value;
        }
    }
}
