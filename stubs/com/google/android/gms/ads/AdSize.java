// Stand-in for Google Mobile Ads' AdSize: a banner size in dp; SMART_BANNER is full width (-1) and
// automatic height (-2). Not part of the app.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    /**
     * Unlike the SDK, this stub does not reject an invalid size.
     */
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

    public boolean isAutoHeight() {
        return height == -2;
    }

    public boolean isFullWidth() {
        return width == -1;
    }
}
