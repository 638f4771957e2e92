/*
 * Hooks the Rubicon ad provider into AdMob mediation. register() first calls
 * RubiconAdProvider.register(), then gives AdMobAdMediator a factory. That factory's create
 * callback lists the extras the supplied helper should add for RubiconAdUnitConfiguration ad
 * units.
 */
package com.zenrolio.foundation.advertising.admob.adapter.rubicon;

import com.zenrolio.foundation.advertising.admob.AdMobAdMediator;
import com.zenrolio.foundation.advertising.admob.IExtrasFactory;
import com.zenrolio.foundation.advertising.admob.IExtrasHelper;
import com.zenrolio.foundation.advertising.configuration.RubiconAdUnitConfiguration;
import com.zenrolio.foundation.advertising.rubicon.RubiconAdProvider;

public final class RubiconAdmobMediation
{
    /**
     * Has no guard against repeat calls, so a second call registers the provider and another
     * factory again.
     */
    public static void register()
    {
        RubiconAdProvider.register();

        AdMobAdMediator.registerExtrasFactory(new IExtrasFactory()
        {
            // Every entry here is custom extras, with no network extras object, unlike the Nexage
            // factory. Labels Rubicon through Rubicon9 give nine entries, all keyed to the same
            // configuration class.
            @Override
            public void create(IExtrasHelper helper)
            {
                helper.addCustomExtras(RubiconAdUnitConfiguration.class, "Rubicon");
                helper.addCustomExtras(RubiconAdUnitConfiguration.class, "Rubicon2");
                helper.addCustomExtras(RubiconAdUnitConfiguration.class, "Rubicon3");
                helper.addCustomExtras(RubiconAdUnitConfiguration.class, "Rubicon4");
                helper.addCustomExtras(RubiconAdUnitConfiguration.class, "Rubicon5");
                helper.addCustomExtras(RubiconAdUnitConfiguration.class, "Rubicon6");
                helper.addCustomExtras(RubiconAdUnitConfiguration.class, "Rubicon7");
                helper.addCustomExtras(RubiconAdUnitConfiguration.class, "Rubicon8");
                helper.addCustomExtras(RubiconAdUnitConfiguration.class, "Rubicon9");
            }
        });
    }
}
