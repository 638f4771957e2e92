/*
 * Adapts Amazon banners to MoPub custom-event mediation. The base class gets the ad unit ID
 * through extractAdUnitId and then calls createAdRequest. That method reads the floor price and
 * the 728x90 permission from the same server extras and builds an Amazon cacheable request from
 * them together with the chosen size and the available space.
 */
package com.zenrolio.foundation.advertising.amazon;

import android.content.Context;

import com.zenrolio.foundation.advertising.configuration.AmazonBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.mopub.mediation.CustomMoPubMediationBaseBanner;
import com.zenrolio.foundation.advertising.cache.CacheableAdRequest;
import com.zenrolio.foundation.android.DeviceUtils;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;
import com.zenrolio.foundation.layout.Size;

import java.util.Map;

public class AmazonMopubAdapter extends CustomMoPubMediationBaseBanner {
	private static final Logger log = LoggerFactory.createLogger("AmazonMopubAdapter");

	public AmazonMopubAdapter() {
		super(log);
	}

	@Override
	protected Class getMediatedAdType() {
		return AmazonBannerAdUnitConfiguration.class;
	}

	@Override
	protected String extractAdUnitId(Map serverExtras) {
		// The Kindle ID wins only on Amazon devices that also carry that key; otherwise the
		// generic ID is used. The result is null when neither key is present, for example on a
		// non-Amazon device whose extras hold only the Kindle key.
		return DeviceUtils.isAmazon() && serverExtras.containsKey(AmazonCacheableAdRequest.AD_UNIT_KINDLE_ID_KEY) ? 
				(String) serverExtras.get(AmazonCacheableAdRequest.AD_UNIT_KINDLE_ID_KEY) : 
				serverExtras.containsKey(AmazonCacheableAdRequest.AD_UNIT_ID_KEY) ? 
						(String) serverExtras.get(AmazonCacheableAdRequest.AD_UNIT_ID_KEY) : 
						null;
	}

	@Override
	protected CacheableAdRequest createAdRequest(Context context,
			Size adSize,
			String adUnitId,
			Size availableSpace) {
		Map serverExtras = getServerExtras();
		return AmazonCacheableAdRequest.create(context, adSize, adUnitId, availableSpace, extractFloor(serverExtras), extractAllow728x90(serverExtras));
	}

	private boolean extractAllow728x90(Map serverExtras) {
		// Only a value that Boolean.parseBoolean reads as true, such as "true" or "TRUE", enables
		// 728x90; a missing key or a value like "yes" gives false.
		return (serverExtras.containsKey(AmazonCacheableAdRequest.AD_ALLOW_728x90_KEY) && Boolean.parseBoolean((String) serverExtras.get(AmazonCacheableAdRequest.AD_ALLOW_728x90_KEY)));
	}

	/**
	 * A missing or unparseable floor falls back to 0.0 after logging the parse error; for example,
	 * "0.25" yields 0.25 and "abc" yields 0.0.
	 */
	private double extractFloor(Map serverExtras) {
		// floor price: expected a double value
		if (serverExtras.containsKey(AmazonCacheableAdRequest.AD_FLOOR)) {
			try {
				return Double.parseDouble((String) serverExtras.get(AmazonCacheableAdRequest.AD_FLOOR));
			} catch (NumberFormatException e) {
				log.error("Error parsing Amazon floor price value", e);
			}
		}
		return 0.0;
	}
}
