/*
 * Shows an HTML ad inside the base ad view. loadAd builds an HTMLAdWebview, starts loading the
 * response's creative against the current request server URL, and makes it the only child of the
 * ad view. displayCreative then makes that view visible. The webview reports back through
 * HTMLAdWebViewListener, and each callback is passed on to the mediator listener. resetMediator
 * releases the webview and detaches it before the base reset runs.
 */
package com.syrodex.sdk.ui.mediator;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.syrodex.sdk.AdResponse;
import com.syrodex.sdk.RFMAdView;
import com.syrodex.sdk.RFMPvtUtils;

public class HTMLAdMediator extends RFMBaseMediator implements HTMLAdWebview.HTMLAdWebViewListener
{
	private HTMLAdWebview adWebview;

	@Override
    public void init(RFMMediatorListener listener, RFMAdView adView)
    {
		super.init(listener, adView);
    }

	@Override
    public void resetMediator()
    {
		// Steps run in order: release the receiver and the task, remove the view from the ad view,
		// then destroy it. The destroyed view is not left in the view tree.
		if(adWebview != null)
		{
			adWebview.releaseResources();
			getBaseAdView().removeView(adWebview);
	    	adWebview.destroy();
		}
    	super.resetMediator();
    }
    @Override
    public void loadAd(AdResponse adResponse) 
    {
    	// After a reset no new webview is built, so displayCreative keeps reporting the old state.
    	if(isReset) return;
    	
    	adWebview = new HTMLAdWebview(getBaseAdView().getContext(), getBaseAdView().getAdStateRO());
  
    	adWebview.loadCreative(adResponse, baseAdView.getCurrentRequestServerUrl());
        adWebview.setListener(this);
        
        // Make sure, we have only one view in RFMAdView
        baseAdView.removeAllViews();
        // The view fills the ad view both ways and is centered, so the creative covers the whole
        // ad slot.
        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(RFMPvtUtils.getFillParentLP(), RFMPvtUtils.getFillParentLP());
        adParams.gravity =  Gravity.CENTER;
        baseAdView.addView(adWebview, adParams);    	
    }    
    @Override
	public void loadAdWithParams(String adParams) {}    

	@Override
    public void resetMediatorAdView()
    {
		// Unlike resetMediator, this keeps the webview attached and not destroyed; it only frees
		// what releaseResources covers.
		if(adWebview != null)
			adWebview.releaseResources();
    }
	@Override
	public boolean displayCreative() 
	{
		if(adWebview!=null)
				adWebview.setVisibility(View.VISIBLE);
		
		// Returns false when loadAd never built a webview, for example when it returned early
		// after a reset.
		return adWebview != null;
	}
	
	@Override
	public void onAdLoaded() { if(mMediatorListener != null) mMediatorListener.onMediatorDidFinishLoadingAd("html"); }
	@Override
	public void onAdLoadFailed(String errorString) {if(mMediatorListener != null) mMediatorListener.onMediatorDidFailToLoadAd("error in loading html"); }
	@Override
	public void onFullScreenAdWillDisplay(boolean byUserAction) {if(mMediatorListener != null) mMediatorListener.onMediatorWillPresentFullScreenAd(byUserAction);	}
	@Override
	public void onFullScreenAdDisplayed(boolean byUserAction) {if(mMediatorListener != null)	mMediatorListener.onMediatorDidPresentFullScreenAd(byUserAction);}
	@Override
	public void onFullScreenAdWillDismiss(boolean byUserAction) {if(mMediatorListener != null) mMediatorListener.onMediatorWillDismissFullScreenAd(byUserAction);}
	@Override
	public void onFullScreenAdDismissed(boolean byUserAction) {if(mMediatorListener != null) mMediatorListener.onMediatorDidDismissFullScreenAd(byUserAction);}
	
}
