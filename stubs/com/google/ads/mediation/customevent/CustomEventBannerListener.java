// Stand-in for the legacy Google AdMob mediation API's CustomEventBannerListener: how a banner
// custom event reports back to the stand-in gms AdView. Not part of the app.
package com.google.ads.mediation.customevent;

import android.view.View;

/**
 * The legacy listener also has onPresentScreen, onDismissScreen and onLeaveApplication; this stub
 * leaves them out.
 */
public interface CustomEventBannerListener {
    void onReceivedAd(View view);

    void onFailedToReceiveAd();

    void onClick();
}
