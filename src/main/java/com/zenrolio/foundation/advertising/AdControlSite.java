/*
 * Forwards ad calls to an IAdHost that can be replaced, and keeps its own running flag so that a
 * newly set host is at once resumed or paused to match. Setting a new host pauses the previous one
 * first.
 */
package com.zenrolio.foundation.advertising;

import com.zenrolio.foundation.layout.View2;

/** Forwards ad lifecycle calls to the current ad host. */
public class AdControlSite implements IAdControlSite, IAdHost {
	private IAdHost adHost;
	/**
	 * Starts false, so a host set before any resumeAds call is paused.
	 */
	private boolean isRunning;

	@Override
	public void setAdHost(IAdHost adHost) {
		if (this.adHost != null)
			this.adHost.pauseAds();
		this.adHost = adHost;
		synchronizeAdHost();
	}

	@Override
	public void pauseAds() {
		isRunning = false;
		synchronizeAdHost();
	}

	@Override
	public void resumeAds() {
		isRunning = true;
		synchronizeAdHost();
	}

	@Override
	public void destroyAds() {
		if (adHost != null) {
			adHost.destroyAds();
		}
	}

	@Override
	public void restoreAdsView() {
		if (adHost != null)
			adHost.restoreAdsView();
	}

	@Override
	public void switchAdsView(View2 view) {
		if (adHost != null)
			adHost.switchAdsView(view);
	}

	private void synchronizeAdHost() {
		// With no host, pause and resume only record the flag for the next host.
		if (adHost != null)
			if (isRunning)
				adHost.resumeAds();
			else
				adHost.pauseAds();
	}
	
}
