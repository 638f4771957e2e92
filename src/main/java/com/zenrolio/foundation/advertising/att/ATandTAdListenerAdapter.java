/*
 * Bridges AT&T ad view callbacks to the shared ad-unit listener base. The constructor installs a
 * BaseATTAdViewListener on the view that forwards load success, load failure with a formatted
 * message, and clicks.
 */
package com.zenrolio.foundation.advertising.att;

import com.att.ads.ATTAdView;
import com.att.ads.ATTAdViewError;
import com.zenrolio.foundation.advertising.provider.AdUnitListenerAdapterBase;

public class ATandTAdListenerAdapter extends AdUnitListenerAdapterBase {
	public ATandTAdListenerAdapter(ATTAdView adView) {
		// Creating this listener also sets the view's click listener, via the base constructor.
		BaseATTAdViewListener viewListener = new BaseATTAdViewListener(adView) {
			@Override
			public void onSuccessLoaded() {
				ATandTAdListenerAdapter.this.onReceivedAd();
			}

			@Override
			public void onErrorLoaded(ATTAdViewError error) {   		        	
				ATandTAdListenerAdapter.this.onFailedToReceiveAd(ATandTAdWrapper.formatFailureMessage(error));
			}

			@Override
			public void onClick() {
				ATandTAdListenerAdapter.this.onAdClicked();
			}
		};
		adView.setAdViewListener(viewListener);
	}
}
