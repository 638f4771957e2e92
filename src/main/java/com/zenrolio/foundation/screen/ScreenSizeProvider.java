/*
 * Returns the display's width and height in pixels, read from the display metrics of the context's
 * resources.
 */
package com.zenrolio.foundation.screen;

import android.content.Context;
import android.util.DisplayMetrics;

import com.zenrolio.foundation.layout.Size;

public class ScreenSizeProvider {

    public static Size getScreenSize(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return new Size(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }
}
