/*
 * Builds AdMob custom-event banners from Amazon DTB requests. This class gives the base class a
 * fixed list of candidate sizes, a size-selection rule taken from the Amazon banner configuration,
 * and 320x50 as its default size. From those, createAdRequest receives the chosen size and turns
 * the slot UUID and app ID from the server extras into a cacheable request.
 */
package com.zenrolio.foundation.advertising.amazon;

import android.app.Activity;

import com.zenrolio.foundation.advertising.admob.adapter.amazon.AmazonDTBCacheableAdRequest;
import com.zenrolio.foundation.advertising.admob.mediation.BaseCustomEventBanner;
import com.zenrolio.foundation.advertising.configuration.AmazonBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.cache.CacheableAdRequest;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;
import com.zenrolio.foundation.layout.Size;

import org.json.JSONException;
import org.json.JSONObject;

public class AmazonDTBAdmobAdapter extends BaseCustomEventBanner {
	private static final Logger log = LoggerFactory.createLogger("AmazonDTBAdmobAdapter");

	/**
	 * Returned unchanged for every request, whatever the server extras hold, with 600x90 listed
	 * before 320x50.
	 */
	public static final Size[] CANDIDATE_SIZES = {
		ADSIZE_600x90,
		ADSIZE_320x50
	};

	public AmazonDTBAdmobAdapter() {
		super(log);
	}

	@Override
	protected Size[] getCandidateSizes(JSONObject serverExtras) {
		return CANDIDATE_SIZES;
	}

	@Override
	protected Size selectBestSize(Size idealSpaceDp, Size[] candidateSizes) {
		return AmazonBannerAdUnitConfiguration.selectBestSize(idealSpaceDp, candidateSizes);
	}

	@Override
	protected Size getDefaultSize() {
		return ADSIZE_320x50;
	}

	@Override
	protected CacheableAdRequest createAdRequest(Activity activity, Size adSize, JSONObject serverExtras, Size availableSpaceDp) throws JSONException {		
		// JSONObject.getString throws JSONException when the key is absent, so the slot UUID and
		// the app ID must both be present or no request is built.
		String slot = serverExtras.getString(AmazonDTBCacheableAdRequest.SLOT_UUID_KEY);
		String app = serverExtras.getString(AmazonDTBCacheableAdRequest.APP_ID_KEY);

		return AmazonDTBCacheableAdRequest.create(activity, adSize, app, slot);
	}
}
