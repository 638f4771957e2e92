// Stand-in for the MoPub SDK's GoogleAdMobInterstitial, MoPub's own AdMob interstitial custom
// event; the app names it only as a class literal. Not part of the app.
package com.mopub.mobileads;

public class GoogleAdMobInterstitial {
}
