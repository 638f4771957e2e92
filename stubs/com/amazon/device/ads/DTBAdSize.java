// Stand-in for Amazon DTB's DTBAdSize: a banner size in dp and the slot it is bid for. Not the
// real SDK.
package com.amazon.device.ads;

public class DTBAdSize {
    private final int width;
    private final int height;
    private final String slotUUID;

    public DTBAdSize(int width, int height, String slotUUID) {
        this.width = width;
        this.height = height;
        this.slotUUID = slotUUID;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getSlotUUID() {
        return slotUUID;
    }

    /** Always false: the stand-in has only banner sizes. */
    public boolean isInterstitialAd() {
        return false;
    }
}
