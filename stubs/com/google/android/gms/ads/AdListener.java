// Stand-in for Google Mobile Ads' AdListener: the banner events of the stand-in AdView, each a
// no-op until overridden. Not part of the app.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdOpened() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
