/*
 * Serves Millennial banners through the AdMob custom event base class. It offers a fixed set of
 * sizes and builds a cacheable Millennial request from the server parameters.
 */
package com.zenrolio.foundation.advertising.millennial;

import android.app.Activity;

import com.zenrolio.foundation.advertising.admob.mediation.BaseCustomEventBanner;
import com.zenrolio.foundation.advertising.cache.CacheableAdRequest;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;
import com.zenrolio.foundation.layout.Size;

import org.json.JSONException;
import org.json.JSONObject;

public class MillennialAdmobCustomAdapter extends BaseCustomEventBanner {

    private static final Logger log = LoggerFactory.createLogger("MillennialAdmobCustomAdapter");

    public static final Size[] CANDIDATE_SIZES_ALL = new Size[] { ADSIZE_728x90, ADSIZE_320x50 };

    public MillennialAdmobCustomAdapter() {
        super(log);
    }

    @Override
    protected Size[] getCandidateSizes(JSONObject serverParameter) {
        return CANDIDATE_SIZES_ALL;
    }

    @Override
    protected CacheableAdRequest createAdRequest(Activity activity, Size adSize, JSONObject serverParameter, Size availableSpaceDp) throws JSONException {
        // The ad unit id is read from the id key of the server parameter JSON. A missing key
        // throws JSONException to the caller.
        return MillennialCacheableAdRequest.createForMillennial(activity, adSize, serverParameter.getString("id"));
    }
}
