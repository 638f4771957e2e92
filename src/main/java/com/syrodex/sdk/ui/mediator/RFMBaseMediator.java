package com.syrodex.sdk.ui.mediator;

import com.syrodex.sdk.AdResponse;
import com.syrodex.sdk.RFMAdView;

/**
 * Base of the mediators that turn an ad response into a creative on the RFMAdView and report
 * its events to an RFMMediatorListener.
 */
public abstract class RFMBaseMediator {

	protected RFMMediatorListener mMediatorListener;

	protected RFMAdView baseAdView;

	/**
	 * Set by resetMediator; a reset mediator loads nothing more.
	 */
	protected boolean isReset;

	public void init(RFMMediatorListener listener, RFMAdView adView) {
		mMediatorListener = listener;
		baseAdView = adView;
		// init clears the reset flag, so a mediator can be reused after resetMediator.
		isReset = false;
	}

	public void resetMediator() {
		// Only sets the flag. The views are freed by resetMediatorAdView, which
		// RFMMediationManager calls right after this.
		isReset = true;
	}

	public RFMAdView getBaseAdView() {
		return baseAdView;
	}

	public abstract void loadAd(AdResponse adResponse);

	public abstract void loadAdWithParams(String adParams);

	public abstract void resetMediatorAdView();

	/**
	 * @return true if there was a creative to show
	 */
	public abstract boolean displayCreative();

	/**
	 * Events a mediator reports about its creative.
	 */
	public interface RFMMediatorListener {
		/**
		 * mediator names the ad type and appears in the display-failure text.
		 */
		public void onMediatorDidFinishLoadingAd(String mediator);

		public void onMediatorDidFailToLoadAd(String error);

		public void onMediatorWillPresentFullScreenAd(boolean byUserAction);

		public void onMediatorDidPresentFullScreenAd(boolean byUserAction);

		public void onMediatorWillDismissFullScreenAd(boolean byUserAction);

		public void onMediatorDidDismissFullScreenAd(boolean byUserAction);

		public void onMediatorWillDismissInterstitialAd();

		public void onMediatorDidDismissInterstitialAd();

		public void onBrowserDismissed();

		public void onAdTouched();

		public void onGestureDetected();

		public void onAutoRedirectBlocked(String message);
	}
}
