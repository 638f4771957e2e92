/*
 * Turns AdMob AdListener callbacks into the base adapter's events: opened counts as a click, a
 * failure becomes a text message with the error code, and a load becomes a received ad.
 */
package com.zenrolio.foundation.advertising.admob;

import com.zenrolio.foundation.advertising.provider.AdUnitListenerAdapterBase;
import com.zenrolio.foundation.core.StringHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

public class AdmobAdListenerAdapter extends AdUnitListenerAdapterBase {

    public AdmobAdListenerAdapter(AdView adView) {
        // Setting the listener replaces any listener already on the view.
        adView.setAdListener(new AdmobAdListenerInner());
    }

    private class AdmobAdListenerInner extends AdListener {

        @Override
        public void onAdOpened() {
            AdmobAdListenerAdapter.this.onAdClicked();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            String error = StringHelper.concat("Error code ", errorCode);
            AdmobAdListenerAdapter.this.onFailedToReceiveAd(error);
        }

        @Override
        public void onAdLoaded() {
            AdmobAdListenerAdapter.this.onReceivedAd();
        }
    }
}
