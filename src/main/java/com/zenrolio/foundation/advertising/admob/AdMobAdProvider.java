/*
 * Registers AdMob with the ad framework: a context initializer plus the mapping from the banner
 * configuration to its factory and view class.
 */
package com.zenrolio.foundation.advertising.admob;

import android.content.Context;
import android.media.MediaCodecList;
import android.os.Build;

import com.zenrolio.foundation.advertising.configuration.AdMobBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.ads.mediation.AdMediatorView;
import com.zenrolio.foundation.advertising.view.ContextInitializer;
import com.google.android.gms.ads.AdView;

public final class AdMobAdProvider
{
    public static void register()
    {
        // Query the codec list once when the context is initialized
        AdMediatorView.registerInitializer(new ContextInitializer() {
            @Override
            public void initialize(Context context) {
                // MediaCodecList exists only from API level 16 (Jelly Bean), so older devices skip
                // the query.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    MediaCodecList.getCodecCount();
                }
            }
        });

        // Lets AdUnitConfiguration build units for this configuration type through
        // AdMobAdUnitFactory.
        AdUnitConfiguration.registerProvider(AdMobBannerAdUnitConfiguration.class, AdMobAdUnitFactory.class);
        AdMediatorView.registerAdViewMapping(AdMobBannerAdUnitConfiguration.class, AdView.class);
    }
}
