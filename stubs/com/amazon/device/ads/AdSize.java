// Stand-in for Amazon Mobile Ads' AdSize: a banner size in dp. SIZE_INTERSTITIAL uses 9999x9999,
// the size key AdServerConnector files interstitial slots under. Not part of the app.
package com.amazon.device.ads;

public class AdSize {
    public static final AdSize SIZE_320x50 = new AdSize(320, 50);
    public static final AdSize SIZE_600x90 = new AdSize(600, 90);
    public static final AdSize SIZE_728x90 = new AdSize(728, 90);
    public static final AdSize SIZE_INTERSTITIAL = new AdSize(9999, 9999);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
