// Stand-in for Millennial Media's AppInfo: the app's settings held by MMSDK. The stand-in ad
// server does not use the site id; it is only kept. Not the real SDK.
package com.millennialmedia;

public class AppInfo {
    private String siteId;

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }
}
