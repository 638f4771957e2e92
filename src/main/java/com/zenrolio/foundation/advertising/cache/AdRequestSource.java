/*
 * Hooks an ad slot gives to loadAd: a label and key for cache lookup, two timeouts, a request
 * factory, and status and outcome callbacks.
 */
package com.zenrolio.foundation.advertising.cache;

public abstract interface AdRequestSource
{
	abstract CacheableAdRequest createCacheableAdRequest();
	
	int getHardTimeoutSeconds();
	void onAdapterConfigurationError();
	void handleSoftTimeout();
	void attachAdRequest(AdRequest2 adRequest);
	void setCurrentStatus(String status);
	void onNoFill();
	String getLabel();
	String getRequestKey();
	int getSoftTimeoutSeconds();
}
