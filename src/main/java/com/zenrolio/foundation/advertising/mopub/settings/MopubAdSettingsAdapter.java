/*
 * A custom banner event that delivers ad settings rather than an ad. It reads the JSON under
 * "config" in the server extras and passes it to the downloader stored under "downloader" in the
 * local extras. It then reports success with an empty placeholder view.
 */
package com.zenrolio.foundation.advertising.mopub.settings;

import android.content.Context;
import android.view.View;

import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;
import com.mopub.mobileads.CustomEventBanner;

import java.util.Map;

public class MopubAdSettingsAdapter extends CustomEventBanner
{
	private static final Logger log = LoggerFactory.createLogger("MopubAdSettingsAdapter");
	public static final String DOWNLOADER_KEY = "downloader";
	public static final String CONFIG_KEY = "config";

	@Override
	@SuppressWarnings("rawtypes")
	protected void loadBanner(Context context, CustomEventBannerListener listener, Map localExtras, Map serverExtras)
	{
		if(!serverExtras.containsKey(CONFIG_KEY))
		{
			// When the key is missing, the listener is told of neither success nor failure.
			log.error("Settings json does not include '" + CONFIG_KEY + "' key.");
		}
		else
		{
			String json = (String)serverExtras.get(CONFIG_KEY);
			
			// The downloader must be present in localExtras, as MoPubAdSettingsDownloader puts it
			// there before loading.
			MoPubAdSettingsDownloader downloader = (MoPubAdSettingsDownloader)localExtras.get(DOWNLOADER_KEY);
			downloader.saveSettings(json);
				
			View dummyView = new View(context);
			listener.onBannerLoaded(dummyView);
		}
		
	}

	@Override
	protected void onInvalidate()
	{
	}

}
