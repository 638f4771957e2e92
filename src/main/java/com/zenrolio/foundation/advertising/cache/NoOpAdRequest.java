/*
 * Request that does nothing; loadAd treats any instance of this class as a no-fill signal, so
 * nothing is cached or started.
 */
package com.zenrolio.foundation.advertising.cache;

import com.zenrolio.foundation.advertising.provider.IAdUnitListener;

public class NoOpAdRequest implements CacheableAdRequest
{
	public static final NoOpAdRequest INSTANCE = new NoOpAdRequest();
	
	@Override
	public void handleReceivedAd(AdRequestListener listener)
	{
		
	}

	@Override
	public void start()
	{
		
	}

	@Override
	public void addListener(IAdUnitListener listener)
	{
		
	}

	@Override
	public void destroy()
	{
		
	}
}
