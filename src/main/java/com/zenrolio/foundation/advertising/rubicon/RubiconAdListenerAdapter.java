/*
 * Translates the SDK's ad view callbacks into the generic listener events of the base adapter: a
 * received ad, a failed ad and a click. Only three of the callbacks forward anything; the rest are
 * ignored.
 */
package com.zenrolio.foundation.advertising.rubicon;

import com.zenrolio.foundation.advertising.provider.AdUnitListenerAdapterBase;
import com.syrodex.sdk.RFMAdView;
import com.syrodex.sdk.RFMAdViewListener;

public class RubiconAdListenerAdapter extends AdUnitListenerAdapterBase implements RFMAdViewListener
{
	/**
	 * Registers itself as the wrapper view's listener, so it must be built after the wrapper.
	 */
	public RubiconAdListenerAdapter(RubiconAdWrapper rubiconAdWrapper)
	{
	    rubiconAdWrapper.setViewListener(this);
	}
	
	@Override
	public void didDisplayAd(RFMAdView view)
	{
	}

	@Override
	public void didFailedToDisplayAd(RFMAdView view, String errorString)
	{
	}

	@Override
	public void onAdRequested(RFMAdView rfmAdView, String requestUrl, boolean success)
	{
	}

	@Override
	public void onAdReceived(RFMAdView rfmAdView)
	{
		onReceivedAd();
	}

	@Override
	public void onAdFailed(RFMAdView rfmAdView)
	{
	    // The SDK gives no reason here, so a fixed message is reported.
	    onFailedToReceiveAd("No ad received.");
	}

	@Override
	public void onAdStateChangeEvent(RFMAdView rfmAdView, RFMAdViewEvent event)
	{
	    // A full-screen ad about to show is counted as a click; all other state changes are
	    // dropped.
	    if(event ==  RFMAdViewEvent.FULL_SCREEN_AD_WILL_DISPLAY)
	        onAdClicked();
	}

	@Override
	public void onAdResized(RFMAdView rfmAdView, int width, int height)
	{
	}

}
