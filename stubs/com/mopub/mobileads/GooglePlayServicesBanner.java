// Stand-in for the MoPub SDK's GooglePlayServicesBanner, MoPub's own AdMob banner custom event; the
// app names it only as a class literal, so it stays an empty (abstract) custom event. Not part of
// the app.
package com.mopub.mobileads;

public abstract class GooglePlayServicesBanner extends CustomEventBanner {
}
