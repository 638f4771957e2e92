/*
 * Translates Facebook ad callbacks into the shared listener base. A load becomes onReceivedAd, an
 * error becomes onFailedToReceiveAd with the SDK's error message, and a click is only logged.
 */
package com.zenrolio.foundation.advertising.facebook;

import com.zenrolio.foundation.advertising.provider.AdUnitListenerAdapterBase;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class FacebookListenerAdapter extends AdUnitListenerAdapterBase implements AdListener {

    private static final Logger log = LoggerFactory.createLogger("FacebookListenerAdapter");

    @Override
    public void onError(Ad ad, AdError adError) {
        // The debug log keeps the numeric error code, which the failure message passed on does not
        // carry.
        log.debug("onError. Error: " + adError.getErrorCode() + " - " + adError.getErrorMessage());
        onFailedToReceiveAd(FacebookAdWrapper.formatFailureMessage(adError));
    }

    @Override
    public void onAdLoaded(Ad ad) {
        log.debug("onAdLoaded");
        onReceivedAd();
    }

    @Override
    public void onAdClicked(Ad ad) {
        log.debug("onAdClicked");
    }
}
