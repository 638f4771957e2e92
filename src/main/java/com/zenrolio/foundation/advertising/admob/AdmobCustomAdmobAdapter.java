/*
 * AdMob banner used as a custom event under BaseCustomEventBanner, which supplies the sizing and
 * caching around createAdRequest.
 */
package com.zenrolio.foundation.advertising.admob;

import android.app.Activity;

import com.zenrolio.foundation.advertising.admob.mediation.BaseCustomEventBanner;
import com.zenrolio.foundation.advertising.cache.CacheableAdRequest;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;
import com.zenrolio.foundation.layout.Size;

import org.json.JSONException;
import org.json.JSONObject;

public class AdmobCustomAdmobAdapter extends BaseCustomEventBanner {

    private static final Logger log = LoggerFactory.createLogger("AdmobCustomAdmobAdapter");
    /**
     * Empty whatever the params say, so only getDefaultSize offers a size.
     */
    private static final Size[] CANDIDATE_SIZES = new Size[]{ };

    public AdmobCustomAdmobAdapter(){
        super(log);
    }

    @Override
    protected Size[] getCandidateSizes(JSONObject params) {
        return CANDIDATE_SIZES;
    }

    @Override
    protected Size getDefaultSize() {
        return ADSIZE_320x50;
    }

    @Override
    protected CacheableAdRequest createAdRequest(Activity activity, Size size, JSONObject params, Size availableSpace) throws JSONException {
        // Throws JSONException when params has no "id" entry; the rest of params is not read.
        return AdmobCacheableAdRequest.create(activity, params.getString("id"), size);
    }
}
