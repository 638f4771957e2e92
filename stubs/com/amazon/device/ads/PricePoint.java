// Stand-in for Amazon DTB's price point: one bid's price-point key, its size ("WxH") and the slot
// it was bid for (null for a size that was not requested). Not the real SDK.
package com.amazon.device.ads;

class PricePoint {
    final String key;
    final String sizeKey;
    final String slotUUID;

    PricePoint(String key, String sizeKey, String slotUUID) {
        this.key = key;
        this.sizeKey = sizeKey;
        this.slotUUID = slotUUID;
    }
}
