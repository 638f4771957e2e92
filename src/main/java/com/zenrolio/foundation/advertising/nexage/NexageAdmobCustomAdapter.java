/*
 * An AdMob custom event banner for Nexage that offers two fixed sizes. For each request it builds
 * a Millennial cacheable request for Nexage, taking the ad unit id and DCN from the server
 * parameters JSON.
 */
package com.zenrolio.foundation.advertising.nexage;

import android.app.Activity;

import com.zenrolio.foundation.advertising.admob.mediation.BaseCustomEventBanner;
import com.zenrolio.foundation.advertising.configuration.NexageBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.millennial.MillennialCacheableAdRequest;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;
import com.zenrolio.foundation.layout.Size;
import com.zenrolio.foundation.advertising.cache.CacheableAdRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class NexageAdmobCustomAdapter extends BaseCustomEventBanner {

    private static final Logger log = LoggerFactory.createLogger("NexageAdmobCustomAdapter");

	public static final Size[] CANDIDATE_SIZES_ALL = new Size[] {
		ADSIZE_728x90,
		ADSIZE_320x50
	};

	public NexageAdmobCustomAdapter() {
		super(log);
	}
	
	/**
	 * The same two sizes are returned whatever the server parameters contain.
	 */
	@Override
	protected Size[] getCandidateSizes(JSONObject serverParameters) {
		return CANDIDATE_SIZES_ALL;
	}

	/**
	 * getString throws JSONException when the ad unit id key is missing, and that exception
	 * propagates to the caller. The DCN is optional: optString yields null when the key is absent.
	 */
	@Override
	protected CacheableAdRequest createAdRequest(Activity activity, Size size, JSONObject serverParameters, Size availableSpaceDp) throws JSONException {
		return MillennialCacheableAdRequest.createForNexage(activity, size,
				serverParameters.getString(NexageBannerAdUnitConfiguration.AD_UNIT_ID_KEY), serverParameters.optString(NexageBannerAdUnitConfiguration.DCN_KEY, null));
	}
}
