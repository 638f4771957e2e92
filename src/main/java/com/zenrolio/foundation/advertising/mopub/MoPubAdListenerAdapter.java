package com.zenrolio.foundation.advertising.mopub;

import com.zenrolio.foundation.advertising.provider.AdUnitListenerAdapterBase;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

/**
 * Translates MoPub banner callbacks into the base class's generic ad events.
 */
public class MoPubAdListenerAdapter
	extends AdUnitListenerAdapterBase
	implements MoPubView.BannerAdListener {

	private final static Logger log = LoggerFactory.createLogger("MoPubAdListener");

	public MoPubAdListenerAdapter(MoPubView moPubView) {
		// Registering here means constructing the adapter is enough to start receiving this view's
		// callbacks.
		moPubView.setBannerAdListener(this);
	}

	@Override
	public void onBannerClicked(MoPubView view) {
		onAdClicked();
	}

	@Override
	public void onBannerCollapsed(MoPubView view) {
		onAdCollapsed();
	}

	@Override
	public void onBannerExpanded(MoPubView view) {
		onAdExpanded();
	}

	@Override
	public void onBannerFailed(MoPubView view, MoPubErrorCode errorCode) {
		onFailedToReceiveAd(MoPubWrapper.formatFailureMessage(errorCode));
	}

	@Override
	public void onBannerLoaded(MoPubView view) {
		onReceivedAd();
	}
}
