/*
 * Shows a server ad response inside the host RFMAdView by building an RFMCreativeView, loading the
 * creative into it, and making it the ad view's only child, filling the parent and centered. The
 * mediator registers itself as the creative view's listener. Load, full-screen, interstitial,
 * touch, gesture, blocked-redirect and browser events therefore come back here and are passed on
 * to the mediator listener when one is set. loadAd must run before displayCreative, which reports
 * false until a creative view exists. resetMediatorAdView tears that view down and resets the
 * mediator.
 */
package com.syrodex.sdk.ui.mediator;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.syrodex.sdk.AdResponse;
import com.syrodex.sdk.RFMAdView;
import com.syrodex.sdk.RFMPvtUtils;
import com.syrodex.util.RFMLog;

/**
 * <p>
 * This is Default Mediator for RFMAdView . It uses RFMCreativeView to show
 * Creative.
 * </p>
 */
public class RFMApiMediator extends RFMBaseMediator implements RFMCreativeView.RFMCreativeViewListener {
	private static final String LOGTAG = "RFMApiMediator";

	/**
	 * Reference to the RFMCreativeView.
	 */
	private RFMCreativeView creativeView;
	
	/* (non-Javadoc)
	 * @see com.syrodex.sdk.ui.mediator.RFMBaseMediator#init(com.syrodex.sdk.ui.mediator.RFMBaseMediator.RFMMediatorListener, com.syrodex.sdk.RFMAdView)
	 */
	@Override
	public void init(RFMMediatorListener listener, RFMAdView adView) {
		super.init(listener, adView);
	}

	/* (non-Javadoc)
	 * @see com.syrodex.sdk.ui.mediator.RFMBaseMediator#loadAd(com.syrodex.sdk.AdResponse)
	 */
	@Override
	public void loadAd(AdResponse adResponse) {
		// Once the mediator has been reset, loadAd does nothing and notifies no listener.
		if (!isReset) {
			try {
				// Passing this makes the mediator the creative view's listener, so the load result
				// arrives later through onAdLoaded or onAdLoadFailed.
				creativeView = new RFMCreativeView(getBaseAdView().getContext(), null, this, getBaseAdView().getAdStateRO(), null);
				
				//Let the creative view load the creative and execute it.
				creativeView.loadCreative(adResponse, baseAdView.getCurrentRequestServerUrl());

				// Existing children are cleared only after loadCreative returns, so an exception
				// there leaves any earlier content in the ad view.
				baseAdView.removeAllViews();
				//Fill the creative on AdView container. 
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(RFMPvtUtils.getFillParentLP(), RFMPvtUtils.getFillParentLP());
				lp.gravity = Gravity.CENTER;
				baseAdView.addView(creativeView, lp);
			} catch (Exception e) {
				// Any exception from building, loading or attaching the view ends here and is
				// reported as one fixed failure message.
				if (RFMLog.canLogDebug()) {
					RFMLog.d(LOGTAG, "error", "Failed to load Ad, " + e.toString());
				}
				if (mMediatorListener != null) {
					mMediatorListener.onMediatorDidFailToLoadAd("Failed to load html");
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.syrodex.sdk.ui.mediator.RFMBaseMediator#loadAdWithParams(java.lang.String
	 * )
	 */
	@Override
	public void loadAdWithParams(String adParams) {

	}
	
	/* (non-Javadoc)
	 * @see com.syrodex.sdk.ui.mediator.RFMBaseMediator#resetMediator()
	 */
	@Override
	public void resetMediator() {
		super.resetMediator();
	}
	
	/* (non-Javadoc)
	 * @see com.syrodex.sdk.ui.mediator.RFMBaseMediator#resetMediatorAdView()
	 */
	@Override
	public void resetMediatorAdView() {
		if (RFMLog.canLogVerbose()) {
			RFMLog.v(LOGTAG, "cleanUp", "Reset RFMCreativeView ");
		}
		// The creative is cleaned up before it leaves the view tree and is destroyed last.
		// resetMediator runs even when no creative view was ever created.
		if (creativeView != null) {
			creativeView.cleanUp();
			getBaseAdView().removeView(creativeView);
			creativeView.destroy();
		}
		resetMediator();
	}

	/*
	 * RFMCreativeViewListener adapter methods are implemented here.
	 * 
	 */
	@Override
	public void onAdLoaded() {
		if (mMediatorListener != null){
			// Success is reported with the fixed tag "rfm".
			mMediatorListener.onMediatorDidFinishLoadingAd("rfm");
		}
	}

	@Override
	public void onAdLoadFailed(String errorString) {
		// The creative view's error text is dropped, and the listener always receives the same
		// message.
		if (mMediatorListener != null) {
			mMediatorListener.onMediatorDidFailToLoadAd("Failed to load ad");
		}
	}

	@Override
	public void onFullScreenAdWillDisplay(boolean byUserAction) {
		// The full-screen callbacks pass byUserAction through unchanged.
		if (mMediatorListener != null){
			mMediatorListener.onMediatorWillPresentFullScreenAd(byUserAction);
		}
	}

	@Override
	public void onFullScreenAdDisplayed(boolean byUserAction) {
		if (mMediatorListener != null){
			mMediatorListener.onMediatorDidPresentFullScreenAd(byUserAction);
		}
	}

	@Override
	public void onFullScreenAdWillDismiss(boolean byUserAction) {
		if (mMediatorListener != null){
			mMediatorListener.onMediatorWillDismissFullScreenAd(byUserAction);
		}
	}

	@Override
	public void onFullScreenAdDismissed(boolean byUserAction) {
		if (mMediatorListener != null){
			mMediatorListener.onMediatorDidDismissFullScreenAd(byUserAction);
		}
	}
	
	/*
	 * Interstitial callbacks
	 * 
	 */
	@Override
	public void onInterstitialAdWillDismiss() {
		if (mMediatorListener != null){
			mMediatorListener.onMediatorWillDismissInterstitialAd();
		}
	}

	@Override
	public void onInterstitialAdDismissed() {
		// The ad view is emptied before the listener is told of the dismissal, so the listener
		// already sees an empty container.
		baseAdView.removeAllViews();
		if (mMediatorListener != null){
			mMediatorListener.onMediatorDidDismissInterstitialAd();
		}
	}
	
	@Override
	public void onAdTouched() {
		if (mMediatorListener != null){
			mMediatorListener.onAdTouched();
		}
	}
	
	/*
	 * Click Management
	 * 
	 */
	@Override
	public void onGestureDetected() {
		if (mMediatorListener != null) {
			mMediatorListener.onGestureDetected();
		}
	}
	
	/* 
	 * Redirect or Pop Blocked 
	 */
	@Override
	public void onAutoRedirectBlocked(String message) {
		if (mMediatorListener != null) {
			mMediatorListener.onAutoRedirectBlocked(message);
		}
	}

	@Override
	public boolean displayCreative() { 
		// Returns true only when loadAd has built a creative view. Making that view visible is the
		// only other effect.
		boolean isAvailable = false;
		if(creativeView != null){ 
			creativeView.setVisibility(View.VISIBLE);
			isAvailable = true;
		}
		return isAvailable;
	}

	/*
	 * Intent Management
	 * 
	 */
	@Override
	public void onBrowserIntentDisplay() {
		// Opening the browser is reported as a full-screen presentation with true. Its dismissal
		// uses the separate onBrowserDismissed callback.
		if (mMediatorListener != null){
			mMediatorListener.onMediatorDidPresentFullScreenAd(true);
		}
	}

	@Override
	public void onBrowserIntentDismissed() {
		if (mMediatorListener != null){
			mMediatorListener.onBrowserDismissed();
		}
	}

}
