/*
 * Fetches ad settings by loading a MoPub banner on a dedicated config ad unit, whose custom event
 * MopubAdSettingsAdapter receives the settings JSON. downloadLatest builds that banner on the UI
 * thread and puts this downloader into the local extras, where the adapter finds it and calls
 * saveSettings. saveSettings parses the JSON. It either stores the JSON with a check time and
 * makes it the current settings, or clears the settings when the version differs from ADS_VERSION.
 */
package com.zenrolio.foundation.advertising.mopub.settings;

import delegates.Action;

import android.app.Activity;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.mopub.MoPubWrapper;
import com.zenrolio.foundation.advertising.settings.AdSettings;
import com.zenrolio.foundation.advertising.settings.AdSettingsParser;
import com.zenrolio.foundation.advertising.settings.BaseAdSettingsDownloader;
import com.zenrolio.foundation.android.json.JsonSettingsParser;
import com.zenrolio.foundation.android.UserTargetingInfo;
import com.zenrolio.foundation.billing.KeyValueStore;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;
import com.zenrolio.foundation.settings.SettingsException;
import com.zenrolio.foundation.time.Clock;
import com.mopub.mobileads.DefaultBannerAdListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.HashMap;
import java.util.Map;

public class MoPubAdSettingsDownloader extends BaseAdSettingsDownloader
{
	private static final Logger log = LoggerFactory.createLogger("MoPubAdSettingsDownloader");
	private final Activity activity;
	private final String configAdUnitId;

	public MoPubAdSettingsDownloader(Activity activity, KeyValueStore applicationSettings, 
		Clock clock, String configAdUnitId)
	{
		super(applicationSettings, clock, log);
		this.configAdUnitId = configAdUnitId;
		this.activity = activity;
	}

	@Override
	protected void downloadLatest()
	{
		// The banner is created and loaded on the UI thread, so downloadLatest can be called from
		// any thread.
		activity.runOnUiThread(new Action()
		{
			@Override
			public void invoke()
			{
				log.debug("Start download latest ad settings from Mopub");
				final MoPubWrapper moPubWrapper = new MoPubWrapper(activity, 
					configAdUnitId, new UserTargetingInfo(activity), 
					AdUnitConfiguration.ADSIZE_320x50);
				
				Map<String, Object> localExtras = new HashMap<String, Object>();
				// The adapter reads this entry back to reach saveSettings on this instance.
				localExtras.put(MopubAdSettingsAdapter.DOWNLOADER_KEY, MoPubAdSettingsDownloader.this);
				moPubWrapper.setLocalExtras(localExtras);
				
				moPubWrapper.setBannerAdListener(new DefaultBannerAdListener()
				{
					@Override
					public void onBannerLoaded(MoPubView banner)
					{
						log.debug("Ad settings Mopub banner loaded successfully");
						// The banner only carries the settings, so it is destroyed whether it
						// loads or fails.
						moPubWrapper.destroy();
					}
					
					@Override
					public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode)
					{
						log.debug("Ad settings Mopub banner failed: " + errorCode);
						moPubWrapper.destroy();
					}
				});
				moPubWrapper.loadAd();
			}
		});

	}

	@Override
	protected AdSettings parseAdSettings(String settings) throws SettingsException
	{
		// Only JSON is accepted; other content gives null, which saveSettings ignores.
		if(!settings.trim().startsWith("{"))
		{
			log.warn("Ignoring old style XML settings.");
			return null;
		}
		return AdSettingsParser.parseAdSettings(new JsonSettingsParser().parse(settings));
	}

	public void saveSettings(String newSettingsJson)
	{
		try
		{
			// Any exception from this read or from the storing steps below is caught by the outer
			// catch and only logged.
			getSettings();

			AdSettings newSettings;
			try
			{
				newSettings = parseAdSettings(newSettingsJson);
			}
			catch(Exception e)
			{
				log.error("Error parsing ad settings", e);
				return;
			}
			// Non-JSON input parses to null and is dropped after the warning, so nothing is
			// stored.
			if(newSettings == null)
			{
				return;
			}

			// A version mismatch clears the settings instead of storing the downloaded ones.
			if(!newSettings.getVersion().equals(ADS_VERSION))
			{
				log.error("Downloaded ad settings are out-of-date. " + "  Resetting ads info.");
				eliminateSettings();
			}
			else
			{
				// The raw JSON text is persisted, together with the current wall-clock time as the
				// last check time, while the parsed form becomes the live settings.
				applicationSettings.putString(AD_SETTINGS, newSettingsJson);
				applicationSettings.putLong(AD_SETTINGS_CHECK_TIME, System.currentTimeMillis());
				adSettings = newSettings;
			}
		}
		catch(Exception e)
		{
			log.error("Failed to read latest settings.", e);
		}

	}

}
