/*
 * Connects the MoPub banner SDK to a mediation banner base class. Server extras decide which
 * banner sizes are offered. For a chosen size, an ad unit ID is read from the extras and a
 * MoPubWrapper view is built, registered with its size and given a listener adapter. The result is
 * returned as a cacheable request that the caller starts, reads and destroys.
 */
package com.zenrolio.foundation.advertising.mopub;

import android.app.Activity;

import com.zenrolio.foundation.advertising.admob.mediation.BaseCustomEventBanner;
import com.zenrolio.foundation.advertising.provider.IAdUnitListener;
import com.zenrolio.foundation.advertising.cache.AdRequestListener;
import com.zenrolio.foundation.advertising.cache.CacheableAdRequest;
import com.zenrolio.foundation.android.advertising.placement.AdViewRegistry;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;
import com.zenrolio.foundation.core.StringHelper;
import com.zenrolio.foundation.layout.Size;

import org.json.JSONException;
import org.json.JSONObject;

public class MoPubAdmobAdapter extends BaseCustomEventBanner {

    private static final Logger log = LoggerFactory.createLogger("MoPubAdmobAdapter");

    public static final Size[] CANDIDATE_SIZES_SMALL = new Size[]{ADSIZE_320x50};
    public static final Size[] CANDIDATE_SIZES_LARGE = new Size[]{ADSIZE_728x90};
    public static final Size[] CANDIDATE_SIZES_ALL = new Size[]{ADSIZE_728x90, ADSIZE_320x50};

    public MoPubAdmobAdapter() {
        super(log);
    }

    @Override
    protected Size[] getCandidateSizes(JSONObject serverExtras) {
        // Only the presence of the keys decides. With both id728x90 and id320x50, both sizes are
        // offered; with only id728x90, the large size. Whenever id728x90 is missing, the small
        // size is offered, even if id320x50 is absent too.
        if (serverExtras.has("id728x90")) {
            if (serverExtras.has("id320x50")) {
                return CANDIDATE_SIZES_ALL;
            } else {
                return CANDIDATE_SIZES_LARGE;
            }
        }
        else {
            return CANDIDATE_SIZES_SMALL;
        }
    }

    @Override
    protected CacheableAdRequest createAdRequest(Activity activity, Size size, JSONObject serverExtras, Size availableSpaceDp) throws JSONException {
        // The key is built from the size truncated to integers, so a 320x50 size reads "id320x50".
        // When that key is missing, getString throws JSONException and it propagates to the
        // caller.
        String adUnitId = serverExtras.getString(StringHelper.concat("id", (int) size.width, "x", (int) size.height));
        MoPubWrapper wrapper = new MoPubWrapper(activity, adUnitId, getUserTargetingInformation(), size);
        AdViewRegistry.putSize(wrapper, size);
        MoPubAdListenerAdapter adListener = new MoPubAdListenerAdapter(wrapper);
        // The listener adapter is attached here, before start() can call loadAd, so banner events
        // from the first load reach it.
        wrapper.setBannerAdListener(adListener);
        return new AdRequest(wrapper, adListener);
    }

    /**
     * Pairs one wrapper with its listener adapter. start() begins loading, handleReceivedAd passes
     * the wrapper view itself to the listener as the received ad, and destroy() tears the wrapper
     * down.
     */
    private static class AdRequest implements CacheableAdRequest {

        private final MoPubWrapper moPubWrapper;
        private final MoPubAdListenerAdapter moPubAdListenerAdapter;

        public AdRequest(MoPubWrapper moPubWrapper, MoPubAdListenerAdapter moPubAdListenerAdapter) {
            this.moPubWrapper = moPubWrapper;
            this.moPubAdListenerAdapter = moPubAdListenerAdapter;
        }

        @Override
        public void destroy() {
            moPubWrapper.destroy();
        }

        @Override
        public void handleReceivedAd(AdRequestListener listener) {
            listener.onReceivedAd(moPubWrapper);
        }

        @Override
        public void start() {
            moPubWrapper.loadAd();
        }

        @Override
        public void addListener(IAdUnitListener listener) {
            moPubAdListenerAdapter.addListener(listener);
        }
    }

}
