/*
 * A MoPub mediation banner for Nexage. It reports the Nexage configuration as its mediated type
 * and names the key that holds the ad unit id. It builds Millennial cacheable requests from the
 * server parameter plus a DCN read from the server extras.
 */
package com.zenrolio.foundation.advertising.nexage;

import android.content.Context;

import com.zenrolio.foundation.advertising.configuration.NexageBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.millennial.MillennialCacheableAdRequest;
import com.zenrolio.foundation.advertising.mopub.mediation.CustomMoPubMediationBaseBanner;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;
import com.zenrolio.foundation.layout.Size;
import com.zenrolio.foundation.advertising.cache.CacheableAdRequest;

public class NexageMopubAdapter extends CustomMoPubMediationBaseBanner {

	private static final Logger log = LoggerFactory.createLogger("NexageMopubAdapter");
	
	protected NexageMopubAdapter() {
		super(log);
	}

	@Override
	protected Class getMediatedAdType() {
		return NexageBannerAdUnitConfiguration.class;
	}

	@Override
	protected String getAdUnitIdKey() {
		return NexageBannerAdUnitConfiguration.AD_UNIT_ID_KEY;
	}
	
	/**
	 * serverParameter is passed as the ad unit id, and the DCN is taken from the server extras.
	 * Because the DCN is cast to String, a value of another type there throws ClassCastException.
	 */
	@Override
	protected CacheableAdRequest createAdRequest(Context context, Size size, String serverParameter, Size availableSpace) {
		return MillennialCacheableAdRequest.createForNexage(context, size,
				serverParameter,
				(String) getServerExtras().get(NexageBannerAdUnitConfiguration.DCN_KEY));
	}
}
