/*
 * Builds Rubicon ad units from configurations, reading the ad size, app id and account id and
 * binding each new unit to the activity given at construction.
 */
package com.zenrolio.foundation.advertising.rubicon;

import android.app.Activity;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.configuration.RubiconAdUnitConfiguration;
import com.zenrolio.foundation.advertising.provider.IAdUnit;
import com.zenrolio.foundation.advertising.provider.IAdUnitFactory;
import com.zenrolio.foundation.layout.Size;

public class RubiconAdUnitFactory implements IAdUnitFactory
{
    private final Activity activity;

    @Override
    public IAdUnit create(AdUnitConfiguration configuration)
    {
        // A configuration that is not a Rubicon one throws ClassCastException here.
        return create((RubiconAdUnitConfiguration)configuration);
    }

    public RubiconAdUnitFactory(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Every call creates a fresh unit, wrapper and SDK view; nothing is cached.
     */
    public IAdUnit create(RubiconAdUnitConfiguration configuration)
    {
        Size adSize = configuration.getActualAdSize();
        String appId = configuration.getAppId();
        String accountId = configuration.getAccountId();
        
        return RubiconAdUnit.create(activity, appId, accountId, adSize);
    }


}
