// Stand-in for the Amazon ad SDK's thread helper. Not the real SDK.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

class ThreadUtils {
    static void executeOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
