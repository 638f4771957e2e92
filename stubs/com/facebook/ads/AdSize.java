// Stand-in for Facebook Audience Network's AdSize: banner sizes in dp. A width of -1 means the
// full available width. Not the real SDK.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_320_50 = new AdSize(320, 50);
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);
    public static final AdSize BANNER_HEIGHT_90 = new AdSize(-1, 90);
    /** The stand-in has no full-screen ads; it shows this size as a 320x480 banner. */
    public static final AdSize INTERSTITIAL = new AdSize(320, 480);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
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
