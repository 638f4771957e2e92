/*
 * The underlying request that the cache wraps: it is started, observed through listeners, and
 * destroyed when released.
 */
package com.zenrolio.foundation.advertising.cache;

import com.zenrolio.foundation.advertising.provider.IAdUnitListener;

public interface CacheableAdRequest
{
	void handleReceivedAd(AdRequestListener listener);
	void start();
	void addListener(IAdUnitListener listener);
    
    void destroy();
}
