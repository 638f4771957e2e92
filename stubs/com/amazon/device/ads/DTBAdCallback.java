// Stand-in for Amazon DTB's DTBAdCallback: the answer to DTBAdLoader.loadAd. Not the real SDK.
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onSuccess(DTBAdResponse response);

    void onFailure(AdError error);
}
