// Stand-in for Amazon Mobile Ads' AdRegistration: holds the app key that ad requests are made
// for. Not part of the app.
package com.amazon.device.ads;

import android.content.Context;

public final class AdRegistration {
    private static volatile String appKey;

    private AdRegistration() {
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static String getAppKey() {
        return appKey;
    }

    /** Nothing to register with: the stand-in ad server needs no sign-up. */
    public static void registerApp(Context context) {
    }
}
