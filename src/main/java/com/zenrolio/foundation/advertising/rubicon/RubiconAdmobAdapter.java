/*
 * Serves Rubicon banners through an AdMob custom event. The server extras choose which banner
 * sizes to try, and for the chosen size a cacheable Rubicon request is built from the app id
 * stored under that size's key and the optional account id.
 */
package com.zenrolio.foundation.advertising.rubicon;

import android.app.Activity;

import com.zenrolio.foundation.advertising.admob.mediation.BaseCustomEventBanner;
import com.zenrolio.foundation.advertising.cache.CacheableAdRequest;
import com.zenrolio.foundation.core.StringHelper;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;
import com.zenrolio.foundation.layout.Size;

import org.json.JSONException;
import org.json.JSONObject;

public class RubiconAdmobAdapter extends BaseCustomEventBanner
{
    private static final Logger log = LoggerFactory.createLogger("RubiconAdmobAdapter");
    /**
     * Sizes are listed in try order; the all-sizes list tries the larger banner first.
     */
    public static final Size[] CANDIDATE_SIZES_SMALL = { 
        ADSIZE_320x50 };
    public static final Size[] CANDIDATE_SIZES_LARGE = { 
        ADSIZE_728x90 };
    public static final Size[] CANDIDATE_SIZES_ALL = { 
        ADSIZE_728x90,
        ADSIZE_320x50 };

    public RubiconAdmobAdapter()
    {
        super(log);
    }

    @Override
    protected Size[] getCandidateSizes(JSONObject serverExtras)
    {
        // Both id728x90 and id320x50 present gives 728x90 then 320x50; only id728x90 gives 728x90;
        // any other case, even with no id320x50 key, gives 320x50 alone.
        return serverExtras.has("id728x90") ? serverExtras.has("id320x50") ? CANDIDATE_SIZES_ALL
                : CANDIDATE_SIZES_LARGE : CANDIDATE_SIZES_SMALL;
    }

    @Override
    protected CacheableAdRequest createAdRequest(Activity activity,
            Size adSizeDp, JSONObject serverExtras, Size availableSpaceDp)
            throws JSONException
    {
        // The key is built from the truncated dp size, for example "id320x50"; getString throws
        // JSONException when that key is absent, while the account id is optional.
        return RubiconCacheableAdRequest.create(
                activity,
                serverExtras.getString(StringHelper.concat(
                        "id",
                        (int) adSizeDp.width,
                        "x", 
                        (int) adSizeDp.height)),
                serverExtras.optString(RubiconCacheableAdRequest.ACCOUNT_ID_KEY),
                adSizeDp);
    }
}
