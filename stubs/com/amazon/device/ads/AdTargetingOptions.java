// Stand-in for Amazon Mobile Ads' AdTargetingOptions: per-request options; the stand-in AdLayout
// reads the "appId" advanced option. Not part of the app.
package com.amazon.device.ads;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class AdTargetingOptions {
    private final Map<String, String> advancedOptions = new LinkedHashMap<>();
    private long floorPrice;

    public AdTargetingOptions setAdvancedOption(String key, String value) {
        advancedOptions.put(key, value);
        return this;
    }

    /** The advanced options set so far, in order. */
    public Map<String, String> getAdvancedOptions() {
        return Collections.unmodifiableMap(advancedOptions);
    }

    /** Floor price in micro-dollars; kept with the options, the stand-in ad server does not price ads. */
    public AdTargetingOptions setFloorPrice(long floorPrice) {
        this.floorPrice = floorPrice;
        return this;
    }
}
