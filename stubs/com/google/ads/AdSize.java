// Stand-in for the legacy Google AdMob SDK's AdSize (com.google.ads): the banner size that the
// stand-in gms AdView hands to a custom event. Not part of the app.
package com.google.ads;

public final class AdSize {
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
