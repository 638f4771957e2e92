/*
 * Hooks MoPub into AdMob mediation: register first registers the MoPub ad provider, then hands an
 * extras factory to the AdMob mediator. Whenever that factory's create runs with a helper, it maps
 * a fixed list of MoPub-prefixed labels, plus one built from the default locale's country, to the
 * MoPub banner ad unit configuration type. The class keeps no state of its own.
 */
package com.zenrolio.foundation.advertising.admob.adapter.mopub;

import com.zenrolio.foundation.advertising.admob.AdMobAdMediator;
import com.zenrolio.foundation.advertising.admob.IExtrasFactory;
import com.zenrolio.foundation.advertising.admob.IExtrasHelper;
import com.zenrolio.foundation.advertising.configuration.MoPubBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.mopub.MoPubAdProvider;
import com.zenrolio.foundation.core.StringHelper;
import com.mopub.mobileads.GoogleAdMobInterstitial;
import com.mopub.mobileads.GooglePlayServicesBanner;

import java.util.Locale;

public final class MoPubAdmobMediation
{
    /**
     * The MoPub provider is registered ahead of the AdMob extras factory, and calling this method
     * again repeats both registrations.
     */
    public static void register()
    {
        MoPubAdProvider.register();

        if (GooglePlayServicesBanner.class == null || GoogleAdMobInterstitial.class == null) {
            throw new UnsupportedOperationException(
                    "Need to manually create the GoogleAdMob* classes or AdMob ads won't show on devices without Google Play services (like Kindle Fire)... check version history and restore files.");
        }

        AdMobAdMediator.registerExtrasFactory(new IExtrasFactory()
        {
            @Override
            public void create(IExtrasHelper helper)
            {
                // Every label is tied to the same configuration class, so supporting another label
                // means adding one more line here with that label; this method does not check for
                // duplicate labels.
                helper.addCustomExtras(MoPubBannerAdUnitConfiguration.class, "MoPub");
                helper.addCustomExtras(MoPubBannerAdUnitConfiguration.class, "MoPub-ad.com");
                helper.addCustomExtras(MoPubBannerAdUnitConfiguration.class, "MoPub-Premium");
                helper.addCustomExtras(MoPubBannerAdUnitConfiguration.class, "MoPub-LowTier");
                helper.addCustomExtras(MoPubBannerAdUnitConfiguration.class, "MoPub-Velis");
                helper.addCustomExtras(MoPubBannerAdUnitConfiguration.class, "MoPub-HUNT");
                helper.addCustomExtras(MoPubBannerAdUnitConfiguration.class, "MoPub-Chartboost");
                helper.addCustomExtras(MoPubBannerAdUnitConfiguration.class, "MoPub-Millennial");
                helper.addCustomExtras(MoPubBannerAdUnitConfiguration.class, "MoPub-Greystripe");
                helper.addCustomExtras(MoPubBannerAdUnitConfiguration.class, "MoPub-LifeStreet");
                helper.addCustomExtras(MoPubBannerAdUnitConfiguration.class, "MoPub-mojiva");
                helper.addCustomExtras(MoPubBannerAdUnitConfiguration.class, "MoPub-MobFox");
                helper.addCustomExtras(MoPubBannerAdUnitConfiguration.class, "MoPub-InMobi");
                helper.addCustomExtras(MoPubBannerAdUnitConfiguration.class, "MoPub-Jumptap");
                helper.addCustomExtras(MoPubBannerAdUnitConfiguration.class, "MoPub-TapIt");
                helper.addCustomExtras(MoPubBannerAdUnitConfiguration.class, "MoPub-SpotBidder");

                // These numbered labels are listed one by one rather than generated in a loop, so
                // each new number needs its own line.
                helper.addCustomExtras(MoPubBannerAdUnitConfiguration.class, "MoPub-js2");
                helper.addCustomExtras(MoPubBannerAdUnitConfiguration.class, "MoPub-js3");
                helper.addCustomExtras(MoPubBannerAdUnitConfiguration.class, "MoPub-js4");
                helper.addCustomExtras(MoPubBannerAdUnitConfiguration.class, "MoPub-js5");
                helper.addCustomExtras(MoPubBannerAdUnitConfiguration.class, "MoPub-js6");

                // Locale.getCountry returns an upper-case ISO country code such as US, or an empty
                // string when the default locale has no country.
                String country = Locale.getDefault().getCountry();
                if (!StringHelper.isEmpty(country)) {
                    // With a US default locale this adds MoPub-US; the empty check above keeps a
                    // bare MoPub- label from being added.
                    helper.addCustomExtras(MoPubBannerAdUnitConfiguration.class, "MoPub-" + country);
                }
            }
        });
    }
}
