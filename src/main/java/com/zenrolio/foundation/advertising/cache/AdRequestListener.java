/*
 * Callbacks that an attached request delivers: a click, a failure, or a received ad view.
 */
package com.zenrolio.foundation.advertising.cache;

import android.view.View;

public interface AdRequestListener {
    void onAdClicked();
    void onFailedToReceiveAd();
    void onReceivedAd(View adView);
}
