// Stand-in for the MoPub SDK's Views helper: takes a view out of its parent. Not part of the app.
package com.mopub.common.util;

import android.view.View;
import android.view.ViewGroup;

public final class Views {
    private Views() {
    }

    /** Null-safe: does nothing for null or for a view without a ViewGroup parent. */
    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
