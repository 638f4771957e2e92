/*
 * Builds AdMob ad units from banner configurations, passing the ad unit id, target label and
 * configured width and height through to AdMobAdUnit.create.
 */
package com.zenrolio.foundation.advertising.admob;

import android.content.Context;

import com.zenrolio.foundation.advertising.configuration.AdMobBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.provider.IAdUnit;
import com.zenrolio.foundation.advertising.provider.IAdUnitFactory;
import com.zenrolio.foundation.advertising.provider.IUserTargetingInformation;
import com.zenrolio.foundation.layout.Size;
import com.google.android.gms.ads.AdSize;

public class AdMobAdUnitFactory implements IAdUnitFactory {

    private final Context context;
    private final IUserTargetingInformation userTargetingInformation;

    public AdMobAdUnitFactory(Context context, IUserTargetingInformation userTargetingInformation) {
        this.context = context;
        this.userTargetingInformation = userTargetingInformation;
    }

    @Override
    public IAdUnit create(AdUnitConfiguration configuration) {
        // Any other configuration type fails here with ClassCastException.
        return create((AdMobBannerAdUnitConfiguration)configuration);
    }

    public IAdUnit create(AdMobBannerAdUnitConfiguration configuration) {

        AdSize adMobAdSize = getAdMobAdSizeFor(configuration.getAdSize());
        // The visible size copies the configuration's width and height; AdMobAdWrapper sizes the
        // view from it.
        Size visibleSize = new Size(configuration.getAdSize().getWidth(), configuration.getAdSize().getHeight());

        return AdMobAdUnit.create(context, configuration.getAdUnitId(), adMobAdSize, visibleSize, userTargetingInformation, configuration.getTargetLabel());
    }

    /**
     * Maps the three fixed banner sizes to their AdMob constants, then any smart size to
     * SMART_BANNER. Any other value throws UnsupportedOperationException.
     */
    private static AdSize getAdMobAdSizeFor(AdMobBannerAdUnitConfiguration.AdSize adSize) {
        if (adSize == AdMobBannerAdUnitConfiguration.AdSize.BannerAd320x50)
            return AdSize.BANNER;

        if (adSize == AdMobBannerAdUnitConfiguration.AdSize.BannerAd468x60)
            return AdSize.FULL_BANNER;

        if (adSize == AdMobBannerAdUnitConfiguration.AdSize.BannerAd728x90)
            return AdSize.LEADERBOARD;

        if (adSize.isSmart())
            return AdSize.SMART_BANNER;

        throw new UnsupportedOperationException();
    }
}
