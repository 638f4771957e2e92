/*
 * A base class for ad units that forward events. Subclasses call the protected on-methods, and
 * each one passes its event to the stored listener only when one is set. Adding several listeners
 * folds them into one composite through the aggregator.
 */
package com.zenrolio.foundation.advertising.provider;

public abstract class AdUnitListenerAdapterBase {

	private IAdUnitListener listener;

	protected AdUnitListenerAdapterBase() {
	}

	public void addListener(IAdUnitListener listener) {
		// The first call stores the listener itself; later calls merge it into an
		// AdUnitListenerAggregator, so every added listener gets each event.
		this.listener = AdUnitListenerAggregator.add(this.listener, listener);
	}

	public void removeListener() {
		// Drops every listener added so far, not just the last one, since they all sit behind this
		// single reference.
		this.listener = null;
	}

	/**
	 * Fires the failure event as if the provider had reported it, reaching the same listeners.
	 */
	public void simulateAdFailure(String errorMessage) {
		onFailedToReceiveAd(errorMessage);
	}

	public void setMediatedProviderStatus(Class mediatedAdType, String key, String status) {
		onUpdateMediatedProviderStatus(mediatedAdType, key, status);
	}

	protected void onUpdateMediatedProviderStatus(
			Class mediatedAdType,
			String key,
			String status) {
		if (listener != null) {
			this.listener.onUpdateMediatedProviderStatus(mediatedAdType, key, status);
		}
	}

	protected void onReceivedAd() {
		if (listener != null) {
			listener.onReceivedAd();
		}
	}

	protected void onFailedToReceiveAd(String nativeErrorMessage) {
		if (listener != null) {
			listener.onFailedToReceiveAd(nativeErrorMessage);
		}
	}

	protected void onAdExpanded() {
		if (listener != null) {
			listener.onAdExpanded();
		}
	}

	protected void onAdCollapsed() {
		if (listener != null) {
			listener.onAdCollapsed();
		}
	}

	protected void onAdClicked() {
		if (listener != null) {
			listener.onAdClicked();
		}
	}

	protected void onLeaveApplication() {
		if (listener != null) {
			listener.onLeaveApplication();
		}
	}
}
