/*
 * Builds the ad mediator configuration for an ad space. It starts from the base configuration for
 * the actual size and size class. Unless that configuration asks for explicit settings, it
 * overlays the downloaded settings for the segment that best fits this device. Subclasses supply
 * the device type, device model and application info used as segment criteria. updateSettings asks
 * the downloader to fetch newer settings, and getAdConfiguration uses whatever getSettings returns
 * at the time it is called.
 */
package com.zenrolio.foundation.advertising;

import com.zenrolio.foundation.advertising.configuration.AdMediatorConfiguration;
import com.zenrolio.foundation.advertising.configuration.AdSizeClass;
import com.zenrolio.foundation.advertising.settings.AdSegmentSettings;
import com.zenrolio.foundation.advertising.settings.AdSettings;
import com.zenrolio.foundation.advertising.settings.IAdConfiguration;
import com.zenrolio.foundation.advertising.settings.IAdConfigurator;
import com.zenrolio.foundation.advertising.settings.IAdSettingsDownloader;
import com.zenrolio.foundation.advertising.settings.SegmentCriterion;
import com.zenrolio.foundation.billing.config.ProductInfo;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;
import com.zenrolio.foundation.layout.Size;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class BaseAdConfigurator implements IAdConfigurator {
	
	private static final Logger log = LoggerFactory.createLogger("BaseAdConfigurator");

	private final IAdConfiguration adConfiguration;
	private final IAdSettingsDownloader adSettingsDownloader;

	public BaseAdConfigurator(IAdConfiguration adConfiguration, IAdSettingsDownloader adSettingsDownloader) {
		this.adConfiguration = adConfiguration;
		this.adSettingsDownloader = adSettingsDownloader;
	}

	public abstract String getDeviceType();

	public abstract String getDeviceModel();

	public abstract ProductInfo getRawApplicationInfo();

	@Override
	public AdMediatorConfiguration getAdConfiguration(Size actualSize, AdSizeClass sizeClass) {
		AdMediatorConfiguration adConfig = adConfiguration.getAdConfiguration(actualSize, sizeClass);
		// An empty configuration is only logged; it still goes through the settings step and is
		// returned.
		if (adConfig.isEmpty())
			log.warn("No ad configurations found suitable for the space %s", actualSize);
		
		if (!adConfig.useExplicitSettings())
		{
			// downloaded settings are applied only when the ad config does not use explicit settings
	
			try
			{
				// Any exception from reading settings, building the criteria or applying them is
				// logged, and the configuration obtained so far is returned.
				AdSettings settings = adSettingsDownloader.getSettings();
				if (settings != null)
				{
					AdSegmentSettings segmentSettings = settings.findForSegment(createSegmentCriteria(sizeClass));
					if (segmentSettings != null)
						adConfig = adConfig.applySettings(segmentSettings);
				}
			}
			catch (Exception e)
			{
				log.error("Failed to get latest ad configuration", e);
			}
		}
		
		return adConfig;
	}

	/**
	 * Each criterion pairs a current value with a weight: ad size 5000, store 1000, app id 500,
	 * language 100, country 50, and device type and model 1 each. How these weights are combined
	 * is left to findForSegment.
	 */
	private Map createSegmentCriteria(AdSizeClass sizeClass) {
		
		// The default locale is read on each call, so a locale change shows up in the next
		// configuration.
		Locale locale = Locale.getDefault();
		ProductInfo appInfo = getRawApplicationInfo();
		
		Map criteria = new HashMap();
		criteria.put("adsize", new SegmentCriterion(sizeClass.getName(), 5000));
		criteria.put("language", new SegmentCriterion(locale.getLanguage(), 100));
		criteria.put("country", new SegmentCriterion(locale.getCountry(), 50));
		criteria.put("store", new SegmentCriterion(appInfo.getName().toLowerCase(), 1000));
		criteria.put("appid", new SegmentCriterion(appInfo.getProductId(), 500));
		criteria.put("devicetype", new SegmentCriterion(getDeviceType(), 1));
		criteria.put("devicemodel", new SegmentCriterion(getDeviceModel(), 1));
		
		return criteria;
	}

	/**
	 * Runs the process of re-obtaining the ad settings.
	 */
	@Override
	public void updateSettings() {
		adSettingsDownloader.tryDownloadLatest();
	}
}
