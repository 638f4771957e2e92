/*
 * The common contract for one ad slot, shared by provider units, wrappers and the null unit. It
 * covers requesting and displaying an ad, the slot's lifecycle, registering listeners for events,
 * and queries on its view and timing.
 */
package com.zenrolio.foundation.advertising.provider;

import com.zenrolio.foundation.layout.View2;

public interface IAdUnit {

	void addListener(IAdUnitListener listener);	

	void requestAd();

	void abortAdRequest();

	void hideAd(boolean animate);

	void showAd();

	void destroy();

	void pause();

	void resume();

	View2 getView();

	boolean isVisible();

	Class getMediatedAdType();

	void simulateAdFailure(String errorMessage);

	int getDisplayTimeSeconds();

	int getTimeSinceLastHeartbeatMilliseconds();

	boolean showDuringStartup();
}
