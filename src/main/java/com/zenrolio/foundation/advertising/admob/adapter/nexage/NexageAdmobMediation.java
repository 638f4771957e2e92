/*
 * Hooks the Nexage ad provider into AdMob mediation. register() first calls
 * NexageAdProvider.register(), then gives AdMobAdMediator a factory. That factory's create
 * callback tells the supplied helper which extras to attach for NexageBannerAdUnitConfiguration ad
 * units.
 */
package com.zenrolio.foundation.advertising.admob.adapter.nexage;

import com.zenrolio.foundation.advertising.admob.AdMobAdMediator;
import com.zenrolio.foundation.advertising.admob.IExtrasFactory;
import com.zenrolio.foundation.advertising.admob.IExtrasHelper;
import com.zenrolio.foundation.advertising.configuration.NexageBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.nexage.NexageAdProvider;
import com.google.ads.mediation.nexage.NexageExtras;

public final class NexageAdmobMediation
{
    /**
     * Has no guard of its own, so each call repeats both the provider registration and the factory
     * registration.
     */
    public static void register()
    {
        NexageAdProvider.register();

        AdMobAdMediator.registerExtrasFactory(new IExtrasFactory()
        {
            // Runs whenever the mediator invokes the factory; each call builds a fresh
            // NexageExtras object, so no extras instance is shared between calls.
            @Override
            public void create(IExtrasHelper helper)
            {
                helper.addNetworkExtras(NexageBannerAdUnitConfiguration.class, "Nexage", new NexageExtras());
                // Labels Nexage2 through Nexage9 get custom extras only, eight entries in all,
                // with no network extras object, unlike the Nexage label above.
                helper.addCustomExtras(NexageBannerAdUnitConfiguration.class, "Nexage2");
                helper.addCustomExtras(NexageBannerAdUnitConfiguration.class, "Nexage3");
                helper.addCustomExtras(NexageBannerAdUnitConfiguration.class, "Nexage4");
                helper.addCustomExtras(NexageBannerAdUnitConfiguration.class, "Nexage5");
                helper.addCustomExtras(NexageBannerAdUnitConfiguration.class, "Nexage6");
                helper.addCustomExtras(NexageBannerAdUnitConfiguration.class, "Nexage7");
                helper.addCustomExtras(NexageBannerAdUnitConfiguration.class, "Nexage8");
                helper.addCustomExtras(NexageBannerAdUnitConfiguration.class, "Nexage9");
            }
        });
    }
}
