/*
 * Holds a colour as four int channels, red, green, blue and alpha, plus shared constants. The
 * three-argument constructor sets alpha to 255 for a fully opaque colour. TRANSPARENT and SHADOW
 * use the four-argument form to get zero or partial alpha. Channel values are stored as given,
 * with no range check.
 */
package com.zenrolio.foundation.layout;

public class Color {

    public static final Color BLACK = new Color(0, 0, 0);
    public static final Color STEEL = new Color(0x4d, 0x70, 0x7b);
    public static final Color GRAY = new Color(0x40, 0x40, 0x40);
    public static final Color SLATE = new Color(0x39, 0x54, 0x5b);
    public static final Color TRANSPARENT = new Color(0, 0, 0, 0);
    public static final Color WHITE = new Color(0xFF, 0xFF, 0xFF);
    public static final Color RED = new Color(0xA0, 0x0A, 0x0A);
    public static final Color SILVER = new Color(0xcf, 0xcf, 0xcf);
    public static final Color SHADOW = new Color(0x00, 0x00, 0x00, 0xA0);


    private final int red;
    private final int green;
    private final int blue;
    private final int alpha;


    public Color(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = 255;
    }


    public Color(int red, int green, int blue, int alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

}
