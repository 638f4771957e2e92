/*
 * Immutable 2D point with float coordinates and static add and subtract helpers.
 */
package com.zenrolio.foundation.layout;

public class Point {
    public static final Point ZERO = new Point(0, 0);
    

    public final float y;
    public final float x;


    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }


    /**
     * The cast truncates toward zero: 2.7 gives 2 and -2.7 gives -2.
     */
    public static int toInt(float value) {
        return (int)value;
    }

    
    public static Point add(Point p1, Point p2) {
        // Compared by identity, so only the shared ZERO instance is skipped; a separately built
        // (0, 0) goes through the arithmetic.
        if (p1 == ZERO) {
            return p2;
        }
        if (p2 == ZERO) {
            return p1;
        }
        return new Point(p1.x + p2.x, p1.y + p2.y);
    }
    

    public static Point subtract(Point p1, Point p2) {
        if (p2 == ZERO) {
            return p1;
        }
        return new Point(p1.x - p2.x, p1.y - p2.y);
    }
    
    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }

}
