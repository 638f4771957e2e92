/*
 * Ad configuration variant built on the app's AdUnitIds, whose provider registration calls each
 * adapter's static register in a fixed order. The static registerAvailableProviders is shared with
 * AdBanner.registerProviders, so both paths register the same eight providers.
 * PeriodAdConfiguration creates a fresh instance for each configuration request.
 */
package com.zenrolio.period.ads;

import com.zenrolio.foundation.advertising.att.ATandTAdProvider;
import com.zenrolio.foundation.advertising.admob.adapter.admob.AdmobAdmobMediation;
import com.zenrolio.foundation.advertising.admob.adapter.amazon.AmazonAdmobMediation;
import com.zenrolio.foundation.advertising.admob.adapter.facebook.FacebookAdmobMediation;
import com.zenrolio.foundation.advertising.admob.adapter.millennial.MillennialAdmobMediation;
import com.zenrolio.foundation.advertising.admob.adapter.mopub.MoPubAdmobMediation;
import com.zenrolio.foundation.advertising.admob.adapter.nexage.NexageAdmobMediation;
import com.zenrolio.foundation.advertising.admob.adapter.rubicon.RubiconAdmobMediation;
import com.zenrolio.foundation.android.ads.BaseAdConfigurationVariant;

public class AdProviderRegistry extends BaseAdConfigurationVariant {
    public AdProviderRegistry() {
        // Each instance gets its own new AdUnitIds, which the base class receives.
        super(new AdUnitIds());
    }

    @Override
    public void registerProviders() {
        // Delegates to the static method so that this override and AdBanner run the same
        // registration sequence.
        registerAvailableProviders();
    }

    public static void registerAvailableProviders() {
        AdmobAdmobMediation.register();
        AmazonAdmobMediation.register();
        FacebookAdmobMediation.register();
        MillennialAdmobMediation.register();
        MoPubAdmobMediation.register();
        NexageAdmobMediation.register();
        RubiconAdmobMediation.register();
        ATandTAdProvider.register();
    }
}
