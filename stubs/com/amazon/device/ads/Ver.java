// Stand-in for the Amazon ad SDK's version. Not the real SDK.
package com.amazon.device.ads;

class Ver {
    static String getSDKVersion() {
        return "stand-in-1.0";
    }
}
