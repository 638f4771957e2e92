/*
 * Callbacks an ad view's owner gets over one ad's life: whether the request went out, whether an
 * ad arrived or failed, whether showing it worked, and later full-screen and interstitial
 * transitions and resizes.
 */
package com.syrodex.sdk;

/**
 * Hears the states of an RFMAdView's ad.
 */
public interface RFMAdViewListener {
	enum RFMAdViewEvent {
		FULL_SCREEN_AD_WILL_DISPLAY, FULL_SCREEN_AD_DISPLAYED, FULL_SCREEN_AD_WILL_DISMISS, FULL_SCREEN_AD_DISMISSED,
		INTERSTITIAL_AD_WILL_DISMISS, INTERSTITIAL_AD_DISMISSED
	}

	void didDisplayAd(RFMAdView view);

	void didFailedToDisplayAd(RFMAdView view, String error);

	void onAdRequested(RFMAdView view, String requestUrl, boolean success);

	void onAdReceived(RFMAdView view);

	void onAdFailed(RFMAdView view);

	void onAdStateChangeEvent(RFMAdView view, RFMAdViewEvent event);

	void onAdResized(RFMAdView view, int width, int height);
}
