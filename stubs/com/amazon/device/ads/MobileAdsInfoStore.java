// Stand-in for Amazon Mobile Ads' MobileAdsInfoStore, which AmazonAdWrapper reaches only by
// reflection (getInstance().setNoRetryTtl(0)) to lift the SDK's retry pause; the stand-in has no
// retry pause. Not part of the app.
package com.amazon.device.ads;

public final class MobileAdsInfoStore {
    private static final MobileAdsInfoStore INSTANCE = new MobileAdsInfoStore();

    private MobileAdsInfoStore() {
    }

    public static MobileAdsInfoStore getInstance() {
        return INSTANCE;
    }

    public void setNoRetryTtl(int seconds) {
    }
}
