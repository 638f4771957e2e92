// Stand-in for Amazon DTB's DTBAdResponse: the bids one loadAd call got. Only the readers that the
// app's DTB wrapper uses are here; nothing fills the list or the keywords yet. Not the real SDK.
package com.amazon.device.ads;

import java.util.ArrayList;
import java.util.List;

public class DTBAdResponse {
    private final List<DTBAdSize> ads = new ArrayList<>();
    private String moPubKeywords = "";

    public int getAdCount() {
        return ads.size();
    }

    public List<DTBAdSize> getDTBAds() {
        return ads;
    }

    public String getMoPubKeywords() {
        return moPubKeywords;
    }
}
