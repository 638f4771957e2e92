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
		// On an Amazon device "kindle_id" wins when present; otherwise "id" is used, and null when
		// neither key exists.
		return DeviceUtils.isAmazon() && serverExtras.containsKey("kindle_id") ? 
				(String) serverExtras.get("kindle_id") : 
				serverExtras.containsKey("id") ? 
						(String) serverExtras.get("id") : 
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
		// A missing key or any value other than "true" (ignoring case) gives false.
		return (serverExtras.containsKey("allow728x90") && Boolean.parseBoolean((String) serverExtras.get("allow728x90")));
	}

	/**
	 * Returns 0.0 when "floor" is absent or not a number; a bad value is logged, not thrown.
	 */
	private double extractFloor(Map serverExtras) {
		// floor price: expected a double value
		if (serverExtras.containsKey("floor")) {
			try {
				return Double.parseDouble((String) serverExtras.get("floor"));
			} catch (NumberFormatException e) {
				log.error("Error parsing Amazon floor price value", e);
			}
		}
		return 0.0;
	}
}
