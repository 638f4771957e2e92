/*
 * Holds a static list of extras factories, which AdMobAdUnit reads when it builds its ad request,
 * and tests whether a size is a smart banner.
 */
package com.zenrolio.foundation.advertising.admob;

import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.List;

public final class AdMobAdMediator {

    private static final List extrasFactories = new ArrayList();

    /**
     * A smart banner is both auto-height and full-width.
     */
    public static boolean isSmartBannerSize(AdSize adSize) {
        return adSize.isAutoHeight() && adSize.isFullWidth();
    }

    public static void registerExtrasFactory(IExtrasFactory factory) {
        extrasFactories.add(factory);
    }

    public static Iterable getExtrasFactories() {
        return extrasFactories;
    }
}
