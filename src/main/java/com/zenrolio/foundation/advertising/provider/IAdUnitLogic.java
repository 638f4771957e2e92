package com.zenrolio.foundation.advertising.provider;

/**
 * Request, display and timing behaviour for a single configured ad unit.
 */
public interface IAdUnitLogic {

	String getSettingsName();
	
	String getAdUnitId();

	Class getMediatedAdType();
	
	int getDisplayTimeSeconds();
	
	/**
	 * The range of the show rate is not set here.
	 */
	float getShowRate();
	
	int getSoftTimeoutSeconds();

	boolean showDuringStartup();
	
	boolean hasPendingRequest();

	boolean hasPendingAd();

	int getTimeSinceLastHeartbeatMilliseconds();

	/**
	 * Make calls to obtain a new ad.
	 */
	void requestAd();

	/**
	 * Destroy the resources associated with the pending or active ads.
	 */
	void destroyAd();

	/**
	 * Hide the active ad.
	 */
	void hideAd(boolean animate);

	/**
	 * Show the active ad.
	 */
	void showAd();
	
	void addListener(IAdUnitListener listener);

	void pause();

	void resume();
}
