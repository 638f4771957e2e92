// Stand-in for Amazon's ad SDK logger: writes to Android's log under the given tag. Not the real
// SDK.
package com.amazon.device.ads;

import android.util.Log;

class MobileAdsLogger {
    private final String tag;

    MobileAdsLogger(String tag) {
        this.tag = tag;
    }

    void v(String message) {
        Log.v(tag, message);
    }

    void d(String message) {
        Log.d(tag, message);
    }

    void i(String message) {
        Log.i(tag, message);
    }

    void e(String message) {
        Log.e(tag, message);
    }

    void e(String message, Throwable error) {
        Log.e(tag, message, error);
    }

    void w(String message, Throwable error) {
        Log.w(tag, message, error);
    }
}
