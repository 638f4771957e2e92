/*
 * Wraps a Rubicon ad wrapper and its listener adapter as a cacheable ad request: create records
 * the view's size, start sends the request, listeners added here get the adapter's events, and
 * once an ad is received the same view is handed to the loading listener. destroy releases the
 * view.
 */
package com.zenrolio.foundation.advertising.rubicon;

import android.content.Context;

import com.zenrolio.foundation.advertising.provider.IAdUnitListener;
import com.zenrolio.foundation.advertising.cache.AdRequestListener;
import com.zenrolio.foundation.advertising.cache.CacheableAdRequest;
import com.zenrolio.foundation.android.advertising.placement.AdViewRegistry;
import com.zenrolio.foundation.layout.Size;

public class RubiconCacheableAdRequest implements CacheableAdRequest 
{   
    public static final String ACCOUNT_ID_KEY = "account_id";
    
    private final RubiconAdWrapper rubiconAdWrapper;
    private final RubiconAdListenerAdapter rubiconAdListenerAdapter;
    
    /**
     * The view's dp size is stored in the registry before the request is returned, so it is known
     * before any load starts.
     */
    public static CacheableAdRequest create(Context context, String appId, String accountId, Size adSize)
    {        
        RubiconAdWrapper rubiconAdWrapper = RubiconAdWrapper.create(context, appId, accountId, adSize);
        RubiconAdListenerAdapter rubiconAdListenerAdapter = new RubiconAdListenerAdapter(rubiconAdWrapper);
        
        AdViewRegistry.putSize(rubiconAdWrapper.getView(), adSize);
        
        return new RubiconCacheableAdRequest(rubiconAdWrapper, rubiconAdListenerAdapter);
    }
    
    public RubiconCacheableAdRequest(RubiconAdWrapper rubiconAdWrapper,
            RubiconAdListenerAdapter rubiconAdListenerAdapter)
    {
        this.rubiconAdWrapper = rubiconAdWrapper;
        this.rubiconAdListenerAdapter = rubiconAdListenerAdapter;
    }
    
    @Override
    public void destroy()
    {
        rubiconAdWrapper.destroyView();
    }

    @Override
    public void handleReceivedAd(AdRequestListener adLoadingListener)
    {
        // Hands over the one view that start loaded; the request keeps its own reference to it.
        adLoadingListener.onReceivedAd(rubiconAdWrapper.getView());
    }

    @Override
    public void start()
    {
        rubiconAdWrapper.load();
    }
    
    @Override
    public void addListener(IAdUnitListener adUnitListener)
    {
        // Listeners added here get the adapter's received, failed and click events.
        rubiconAdListenerAdapter.addListener(adUnitListener);
    }
}
