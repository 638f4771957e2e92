/*
 * A composite listener that passes each event to a list of listeners in the order they were added.
 * The static add merges a new listener into an existing one. A null first gives back the new
 * listener, a plain listener is wrapped with it in a fresh aggregator, and an existing aggregator
 * is extended in place.
 */
package com.zenrolio.foundation.advertising.provider;

import java.util.ArrayList;
import java.util.List;

public class AdUnitListenerAggregator implements IAdUnitListener {

	/**
	 * A raw list holding IAdUnitListener instances, cast back on each dispatch.
	 */
	private List adUnitListeners;

	private AdUnitListenerAggregator() {
		adUnitListeners = new ArrayList();
	}

	public static IAdUnitListener add(IAdUnitListener first, IAdUnitListener second) {
		// Example: add(null, a) returns a; add(a, b) returns a new aggregator [a, b]; add of that
		// aggregator and c appends to it, giving [a, b, c], and returns the same object.
		if (first == null) return second;

		AdUnitListenerAggregator aggregator;
		// An existing aggregator is reused rather than copied, so every holder of it sees the
		// added listener.
		if (first instanceof AdUnitListenerAggregator) {
			aggregator = (AdUnitListenerAggregator) first;
		} else {
			aggregator = new AdUnitListenerAggregator();
			aggregator.add(first);
		}
		// second is appended even if it is null or already present; a null entry makes the next
		// dispatch throw NullPointerException, and a duplicate gets each event twice.
		aggregator.add(second);
		return aggregator;
	}

	private void add(IAdUnitListener listener) {
		adUnitListeners.add(listener);
	}

	@Override
	public void onReceivedAd() {
		// An exception from one listener ends the loop, so later listeners miss that event; every
		// dispatch method below behaves the same way.
		for (Object object : adUnitListeners) {
			IAdUnitListener listener = (IAdUnitListener) object;
			listener.onReceivedAd();
		}
	}

	@Override
	public void onFailedToReceiveAd(String nativeErrorMessage) {
		for (Object object : adUnitListeners) {
			IAdUnitListener listener = (IAdUnitListener) object;
			listener.onFailedToReceiveAd(nativeErrorMessage);
		}
	}

	@Override
	public void onAdClicked() {
		for (Object object : adUnitListeners) {
			IAdUnitListener listener = (IAdUnitListener) object;
			listener.onAdClicked();
		}
	}

	@Override
	public void onAdExpanded() {
		for (Object object : adUnitListeners) {
			IAdUnitListener listener = (IAdUnitListener) object;
			listener.onAdExpanded();
		}
	}

	@Override
	public void onAdCollapsed() {
		for (Object object : adUnitListeners) {
			IAdUnitListener listener = (IAdUnitListener) object;
			listener.onAdCollapsed();
		}
	}

	@Override
	public void onLeaveApplication() {
		for (Object object : adUnitListeners) {
			IAdUnitListener listener = (IAdUnitListener) object;
			listener.onLeaveApplication();
		}
	}

	@Override
	public void onUpdateMediatedProviderStatus(Class mediatedAdType, String key, String status) {
		for (Object object : adUnitListeners) {
			IAdUnitListener listener = (IAdUnitListener) object;
			listener.onUpdateMediatedProviderStatus(mediatedAdType, key, status);
		}
	}
}
