/*
 * Adapts one Rubicon ad wrapper to the generic ad unit base. create builds the wrapper and then a
 * listener adapter that attaches itself to the wrapper's view, and passes both to the base. Ad
 * requests and view destruction are forwarded to the same wrapper.
 */
package com.zenrolio.foundation.advertising.rubicon;

import android.app.Activity;

import com.zenrolio.foundation.advertising.configuration.RubiconAdUnitConfiguration;
import com.zenrolio.foundation.advertising.view.AdUnitBase;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;
import com.zenrolio.foundation.layout.Size;

public class RubiconAdUnit extends AdUnitBase
{
    private static final Logger log = LoggerFactory.createLogger("RubiconAdUnit");
	private RubiconAdWrapper rubiconAdWrapper;

    /**
     * The base receives the SDK view and the adapter; the wrapper is kept so later load and
     * destroy calls reach that same view.
     */
    private RubiconAdUnit(RubiconAdWrapper rubiconAdWrapper, RubiconAdListenerAdapter adListenerAdapter)
    {
        super(rubiconAdWrapper.getView(), adListenerAdapter, log);
        
        this.rubiconAdWrapper = rubiconAdWrapper;
    }
    
    public static RubiconAdUnit create(Activity activity, String appId, String accountId, Size adSize)
    {
        // The wrapper comes first because the adapter's constructor registers on it.
        RubiconAdWrapper rubiconAdWrapper = RubiconAdWrapper.create(activity, appId, accountId, adSize);
        RubiconAdListenerAdapter adListenerAdapter = new RubiconAdListenerAdapter(rubiconAdWrapper);
		
		return new RubiconAdUnit(rubiconAdWrapper, adListenerAdapter);
    }

    @Override
    protected Class getConfigurationClassType()
    {
        return RubiconAdUnitConfiguration.class;
    }

    /**
     * Releases the SDK view via the wrapper.
     */
    @Override
    protected void destroyAdView()
    {
        rubiconAdWrapper.destroyView();
    }

    /**
     * Sends the request parameters fixed when the wrapper was built.
     */
    @Override
    protected void internalRequestAd()
    {
       rubiconAdWrapper.load();
    }
}
