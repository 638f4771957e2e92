package com.syrodex.sdk;

import com.syrodex.util.RFMLog;

/**
 * The state of an ad view's ad: requested, displayed as a banner or interstitial, opened to a
 * landing view, resized, or covered by the in-app browser. The view changes it; the creatives read
 * it through AdStateRO.
 */
public class AdState {
	public enum AdViewState {
		INIT, BANNER_REQ, INTERSTITIAL_REQ, BANNER_DISP, INTERSTITIAL_DISP, LANDING, RESIZED, BROWSER
	}

	/**
	 * Both start at INIT. change() moves current into previous, so only one step back is known.
	 */
	private AdViewState current = AdViewState.INIT;
	private AdViewState previous = AdViewState.INIT;
	private final AdStateRO readOnly = new AdStateRO();

	AdStateRO getReadOnly() {
		return readOnly;
	}

	/**
	 * A reset also stores the old state as previous, like any other change.
	 */
	void reset(String caller) {
		change(AdViewState.INIT, caller);
	}

	/**
	 * Holds the same lock as the read-only view's reads, so a reader never sees previous and
	 * current from different changes.
	 */
	synchronized void change(AdViewState state, String caller) {
		if (RFMLog.canLogVerbose()) {
			RFMLog.v("AdState", "stateChange", caller + ": " + current + " -> " + state);
		}
		previous = current;
		current = state;
	}

	/**
	 * Read-only view of the state.
	 */
	public class AdStateRO {
		public AdViewState getCurrentState() {
			synchronized (AdState.this) {
				return current;
			}
		}

		public boolean isAdInInit() {
			return getCurrentState() == AdViewState.INIT;
		}

		/** A request is on its way to the ad server. */
		public boolean isAdInWaiting() {
			return getCurrentState() == AdViewState.BANNER_REQ || getCurrentState() == AdViewState.INTERSTITIAL_REQ;
		}

		public boolean isAdInLandingView() {
			return getCurrentState() == AdViewState.LANDING;
		}

		public boolean isAdResized() {
			return getCurrentState() == AdViewState.RESIZED;
		}

		public boolean isAdInterstitial() {
			return getCurrentState() == AdViewState.INTERSTITIAL_REQ || getCurrentState() == AdViewState.INTERSTITIAL_DISP;
		}

		public boolean isAdInBannerView() {
			return getCurrentState() == AdViewState.BANNER_DISP;
		}

		/** The browser covers a landing view, which its closing returns to. */
		public boolean isTransitionFromBrowserToLanding() {
			synchronized (AdState.this) {
				// Both fields are read under one lock, so they come from the same change.
				return current == AdViewState.BROWSER && previous == AdViewState.LANDING;
			}
		}

		/** The browser covers an interstitial, which its closing returns to. */
		public boolean isTransitionFromBrowserToInterstitial() {
			synchronized (AdState.this) {
				return current == AdViewState.BROWSER && previous == AdViewState.INTERSTITIAL_DISP;
			}
		}
	}

	/** The state before the current one. */
	synchronized AdViewState getPrevious() {
		return previous;
	}
}
