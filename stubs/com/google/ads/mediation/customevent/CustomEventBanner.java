// Stand-in for the legacy Google AdMob mediation API's CustomEventBanner: the interface of a banner
// custom event that the stand-in gms AdView creates by class name and calls. Not part of the app.
package com.google.ads.mediation.customevent;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;

public interface CustomEventBanner {
    void requestBannerAd(CustomEventBannerListener listener, Activity activity, String label, String serverParameter,
            AdSize adSize, MediationAdRequest mediationAdRequest, Object customEventExtra);

    void destroy();
}
