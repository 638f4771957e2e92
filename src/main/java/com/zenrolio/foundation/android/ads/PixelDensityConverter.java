/*
 * Converts single values and Size pairs between density-independent and physical pixels using one
 * DisplayMetrics, taken from a Context's resources or passed in directly; the Size overloads
 * convert width and height separately.
 */
package com.zenrolio.foundation.android.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.zenrolio.foundation.layout.Size;

public class PixelDensityConverter
{
    private final DisplayMetrics displayMetrics;

    public PixelDensityConverter(Context context)
    {
        displayMetrics = context.getResources().getDisplayMetrics();
    }

    public PixelDensityConverter(DisplayMetrics displayMetrics)
    {
        this.displayMetrics = displayMetrics;
    }

    public Size dpToPx(Size size)
    {
        return new Size(
            dpToPx(size.width),
            dpToPx(size.height)
        );
    }

    public Size pxToDp(Size size)
    {
        return new Size(
            pxToDp(size.width),
            pxToDp(size.height)
        );
    }

    public float dpToPx(float dp)
    {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    public float pxToDp(float px)
    {
        // Divides by density; for dip units applyDimension multiplies by that same density, so a
        // round trip returns the input.
        return px / displayMetrics.density;
    }
}
