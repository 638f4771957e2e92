/*
 * Handle implementation that AndroidModule binds to Handle; it holds a private connected flag set
 * to false and adds no methods.
 */
package com.zenrolio.foundation.android;

import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;
import com.zenrolio.foundation.exceptions.Handle;

public class NetworkStatus implements Handle
{
	private static final Logger log = LoggerFactory.createLogger("AndroidNetworkStatus");
	@SuppressWarnings("unused")
	private boolean connected = false;
	
	public NetworkStatus()
	{
		
	}

}
