// Stand-in for Millennial Media's EnvironmentUtils. It only holds the field that
// MillennialAdProvider sets by reflection before it calls Handshake.initialize(). Not the real SDK.
package com.millennialmedia.internal.utils;

import android.content.Context;

public final class EnvironmentUtils {
    private static Context applicationContext;

    private EnvironmentUtils() {
    }
}
