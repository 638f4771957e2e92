// Stand-in for Millennial Media's MMSDK: the SDK's global state. Not the real SDK.
package com.millennialmedia;

import android.app.Activity;

public final class MMSDK {
    private static boolean initialized;
    private static AppInfo appInfo;

    private MMSDK() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * The activity is ignored and only the flag is set; the SDK uses the activity to set itself
     * up.
     */
    public static void initialize(Activity activity) {
        initialized = true;
    }

    public static AppInfo getAppInfo() {
        return appInfo;
    }

    public static void setAppInfo(AppInfo info) {
        appInfo = info;
    }
}
