/*
 * A listener whose every callback does nothing, so a subclass can override only the events it
 * needs.
 */
package com.zenrolio.foundation.advertising.provider;

public class SimpleAdUnitListener implements IAdUnitListener {

	@Override
	public void onReceivedAd() {
	}

	@Override
	public void onFailedToReceiveAd(String nativeErrorMessage) {
	}

	@Override
	public void onAdClicked() {
	}

	@Override
	public void onAdExpanded() {
	}

	@Override
	public void onAdCollapsed() {
	}

	@Override
	public void onLeaveApplication() {
	}

	@Override
	public void onUpdateMediatedProviderStatus(Class mediatedAdType, String providerKey, String status) {
	}
}
