package com.syrodex.sdk.ui.mediator;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.syrodex.sdk.AdResponse;
import com.syrodex.sdk.RFMAdView;
import com.syrodex.sdk.RFMPvtUtils;
import com.syrodex.util.RFMLog;

/**
 * CachedViewMediator acts as a mediator to connect to SDK API and listen to
 * CachedGenericView's callbacks for the various outcomes of ad loading and
 * containers life cycle- these outcomes could be success/failure and derive fresh
 * decisions about client state machine. Its main task is to act as a delegate
 * to do interactions with CachedView and provide required callbacks to the
 * SDK layer. Internally CachedGenericView is managed by
 * this class.
 */
public class CachedViewMediator extends RFMBaseMediator implements
CachedGenericView.CachedGenericViewListener {

	
	private CachedGenericView cachedView;

	public void init(RFMMediatorListener listener, RFMAdView view) {
		super.init(listener, view);

		if(RFMLog.canLogDebug())
			Log.d("CachedViewMediator", "init Cached Ad Mediator");
	}

	/**
	 * Cleanup and resets mediator state
	 */
	public void resetMediator() {
		if(cachedView != null){
			getBaseAdView().removeView(cachedView);
		}
		
		super.resetMediator();

	}

	/**
	 * takes the ad response and forwards it to CachedView
	 */
	public void loadAd(AdResponse adResponse) {
		// Nothing is loaded once the mediator has been reset.
		if (!isReset) {
			cachedView = new CachedGenericView(getBaseAdView().getContext(), null, CachedViewMediator.this,  this.getBaseAdView().getAdStateRO());
			// The view stays hidden until displayCreative so it can load first; tracking URLs are
			// fired only on display.
			cachedView.setVisibility(View.GONE);
			// Clears any previous ad from the base view before attaching the new one.
			baseAdView.removeAllViews();
			attachView();
			cachedView.applyResponse(adResponse);

		}
	}
	
	private void attachView() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				RFMPvtUtils.getFillParentLP(), RFMPvtUtils.getFillParentLP());
		params.gravity = Gravity.CENTER;
		baseAdView.addView(cachedView, params);
	}

	public void loadAdWithParams(String adParams) {
	}

	public void	resetMediatorAdView() {

		if(RFMLog.canLogVerbose())
			Log.v("CachedViewMediator" , "Reset Mediator ");
		if (cachedView != null) {
			cachedView.clearState();
		}
	}

	/**
	 * Call back from CachedView- when creative is loaded
	 */
	@Override
	public void onAdLoaded() {
		if (mMediatorListener != null)
			mMediatorListener.onMediatorDidFinishLoadingAd("com.syrodex.sdk.ui.mediator.CachedViewMediator");

	}

	/**
	 * Call back from CachedView- when creative failed to load
	 */
	public void onAdLoadFailed(String failReason) {
		if (mMediatorListener != null)
			mMediatorListener.onMediatorDidFailToLoadAd("error in loading html");

	}


	/**
	 * Call back from CachedView- to indicate container view will dismiss
	 */
	public void onAdWillDismiss() {
		if (mMediatorListener != null)
			mMediatorListener.onMediatorWillDismissInterstitialAd();

	}

	/**
	 * Call back from CachedView- to indicate container view has been dismissed
	 */
	public void onAdDismissed() {
		// All children of the base view are removed before the listener is told the interstitial
		// was dismissed.
		baseAdView.removeAllViews();
		if (mMediatorListener != null)
			mMediatorListener.onMediatorDidDismissInterstitialAd();
	}

	public void onBrowserIntentDismissed() {
		if (mMediatorListener != null)
			mMediatorListener.onBrowserDismissed();

	}

	public void onFullScreenAdWillDisplay(boolean byUserAction) {
		if (mMediatorListener != null)
			mMediatorListener.onMediatorWillPresentFullScreenAd(byUserAction);
	}

	public void onFullScreenAdDisplayed(boolean byUserAction) {
		if (mMediatorListener != null)
			mMediatorListener.onMediatorDidPresentFullScreenAd(byUserAction);
	}

	public void onFullScreenAdWillDismiss(boolean byUserAction) {
		if (mMediatorListener != null)
			mMediatorListener.onMediatorWillDismissFullScreenAd(byUserAction);

	}

	public void onFullScreenAdDismissed(boolean byUserAction) {
		if (mMediatorListener != null)
			mMediatorListener.onMediatorDidDismissFullScreenAd(byUserAction);
	}

	/**
	 * displays the NON-VAST ad view
	 * @return true if there was a view to display
	 */
	public boolean displayCreative() {
		if(RFMLog.canLogVerbose())
			Log.v("CachedViewMediator" , " Display Creative ");
		// Returns false when no ad has been loaded, so nothing is shown or tracked.
		if(cachedView != null){
			cachedView.setVisibility(View.VISIBLE);
			cachedView.fireTrackingUrls();
			return true;
		}		
		return false;
	}
}
