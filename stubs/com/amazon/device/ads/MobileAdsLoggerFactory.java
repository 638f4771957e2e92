// Stand-in for Amazon's ad SDK logger factory. Not the real SDK.
package com.amazon.device.ads;

class MobileAdsLoggerFactory {
    MobileAdsLogger createMobileAdsLogger(String tag) {
        return new MobileAdsLogger(tag);
    }
}
