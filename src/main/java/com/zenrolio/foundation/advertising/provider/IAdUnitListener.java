package com.zenrolio.foundation.advertising.provider;

public interface IAdUnitListener {

	/**
	 * Ad Provider informs that an Ad has been received.
	 */
	public void onReceivedAd();

	/**
	 * Ad provider informs that an Ad has not been received.
	 * @param nativeErrorMessage error message.
	 */
	public void onFailedToReceiveAd(String nativeErrorMessage);

	/**
	 * Ad Provider informs that the user has clicked an ad.
	 */
	public void onAdClicked();

	/**
	 * Ad Provider informs that an Ad has been tapped and an overlay is presented on top of the current screen.
	 */
	public void onAdExpanded();

	/**
	 * Ad Provider informs that a full screen (overlay) ad has been dismissed and the user has returned to the current screen.
	 */
	public void onAdCollapsed();

	/**
	 * Ad Provider informs that the user has navigated away from the app.
	 */
	public void onLeaveApplication();

	/**
	 * Reports a status string for one provider key within a mediated ad type.
	 */
	public void onUpdateMediatedProviderStatus(
			Class mediatedAdType,
			String providerKey,
			String status);
}
