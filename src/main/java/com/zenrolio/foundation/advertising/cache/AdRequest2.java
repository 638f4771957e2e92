/*
 * Contract for a shareable ad request: it is started once, given a listener and provider status,
 * and told about soft timeouts.
 */
package com.zenrolio.foundation.advertising.cache;

import android.app.Activity;

import com.zenrolio.foundation.advertising.mediation.IAdProviderStatus;

public interface AdRequest2
{
	void start();
	boolean isCompleted();
	boolean isStarted();
	void onSoftTimeout();
	void attach(AdRequestListener listener,
			IAdProviderStatus providerStatus);
	Activity getActivity();
}
