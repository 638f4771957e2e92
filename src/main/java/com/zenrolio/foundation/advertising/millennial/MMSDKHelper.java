/*
 * Static helpers around the Millennial SDK: initialization guarded by the SDK's own isInitialized
 * flag, and setting the site id on the SDK's app info.
 */
package com.zenrolio.foundation.advertising.millennial;

import android.app.Activity;

import com.millennialmedia.AppInfo;
import com.millennialmedia.MMSDK;

public class MMSDKHelper {

    public static void initializeIfNeed(Activity hostActivity) {
        if (!MMSDK.isInitialized()) {
            MMSDK.initialize(hostActivity);
        }
    }

    public static void setSiteId(String siteId) {
        AppInfo appInfo = MMSDK.getAppInfo();
        // When no app info is registered yet, a new one is created and installed in the SDK before
        // the site id is set on it.
        if (appInfo == null) {
            appInfo = new AppInfo();
            MMSDK.setAppInfo(appInfo);
        }

        appInfo.setSiteId(siteId);
    }

}
