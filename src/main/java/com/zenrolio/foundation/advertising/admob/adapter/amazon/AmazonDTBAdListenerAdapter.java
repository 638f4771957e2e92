/*
 * Turns DTB loader callbacks into the base listener's failure reports, so no callback ever reports
 * a delivered ad.
 */
package com.zenrolio.foundation.advertising.admob.adapter.amazon;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.zenrolio.foundation.advertising.amazon.AmazonAdWrapper;
import com.zenrolio.foundation.advertising.provider.AdUnitListenerAdapterBase;
import com.zenrolio.foundation.android.advertising.placement.AdViewRegistry;

class AmazonDTBAdListenerAdapter extends AdUnitListenerAdapterBase implements DTBAdCallback
{
	@Override
	public void onFailure(AdError error)
	{
		// The SDK error is first formatted into a message string.
		onFailedToReceiveAd(AmazonAdWrapper.formatFailureMessage(error));
	}

	@Override
	public void onSuccess(DTBAdResponse response)
	{
		if (response.getAdCount() > 0)
		{
			// The ad count is checked first so that get(0) is always valid, and only the first
			// returned size is recorded along with the response keywords.
			DTBAdSize adSize = response.getDTBAds().get(0);
			AdViewRegistry.addEntry(adSize.getWidth(), adSize.getHeight(), response.getMoPubKeywords());

			// The bid is only recorded; this unit itself never delivers an ad
			onFailedToReceiveAd("Succeeded to get bid data.");
		}
		else
		{
			onFailedToReceiveAd("Did not get expected bid data in successful ad response call!");
		}
	}
}
