package com.zenrolio.foundation.advertising.settings;

/**
 * Fetches the ad settings and hands back the latest ones known.
 */
public interface IAdSettingsDownloader {
	/**
	 * Returns nothing; the outcome is read through getSettings.
	 */
	void tryDownloadLatest();

	AdSettings getSettings();
}
