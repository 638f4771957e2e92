package com.zenrolio.foundation.advertising.mopub;

import android.content.Context;
import android.view.ViewGroup;

import com.att.ads.ATTAdView;
import com.att.ads.ATTAdViewError;
import com.zenrolio.foundation.advertising.att.ATandTAdWrapper;
import com.zenrolio.foundation.advertising.att.BaseATTAdViewListener;
import com.mopub.common.util.Views;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

/**
 * MoPub custom banner event that hosts an ATandTAdWrapper and reports its load result to the MoPub
 * banner listener.
 */
public class ATTBanner extends CustomEventBanner {

	// Configuration keys
	private static final String APP_UDID = "YOUR_ATT_UDID";
	private static final String AD_UNIT_ID_KEY = "id";
	private static final String APP_SECRET_KEY = "secret";
	private static final String APP_CATEGORY_KEY = "category";

	private CustomEventBannerListener mBannerListener;
	private ATandTAdWrapper mATandTAdView;

	@Override
	protected void loadBanner(Context context, CustomEventBannerListener bannerListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {

		mBannerListener = bannerListener;

		// Only the id and secret keys are required; a missing category passes validation and
		// reaches the wrapper as null.
		if (this.extrasAreValid(serverExtras)) {
			String adUnitId = serverExtras.get(AD_UNIT_ID_KEY);
			String appSecret = serverExtras.get(APP_SECRET_KEY);
			String category = serverExtras.get(APP_CATEGORY_KEY);
			mATandTAdView = new ATandTAdWrapper(context, adUnitId, appSecret, APP_UDID, category);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mATandTAdView.setLayoutParams(layoutParams);
			mATandTAdView.setAdViewListener(new AdViewListener(mATandTAdView));
			mATandTAdView.initOrRefresh();
		}
		else {
			// Without id or secret, no view is created, so mATandTAdView stays null for
			// onInvalidate.
			mBannerListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
		}
	}

	@Override
	protected void onInvalidate() {
		Views.removeFromParent(mATandTAdView);
		// Null when loadBanner failed validation or never ran.
		if (mATandTAdView != null) {
			mATandTAdView.setAdViewListener(null); // remove listeners from the ad instance to prevent callbacks
			mATandTAdView.destroy();
		}
	}

	private boolean extrasAreValid(Map<String, String> serverExtras) {
		return serverExtras.containsKey(AD_UNIT_ID_KEY) && serverExtras.containsKey(APP_SECRET_KEY);
	}

	private class AdViewListener extends BaseATTAdViewListener {

		public AdViewListener(ATTAdView adView) {
			super(adView);
		}

		@Override
		public void onSuccessLoaded() {
			if (mBannerListener != null) {
				mBannerListener.onBannerLoaded(mATandTAdView);
			}
		}

		@Override
		public void onErrorLoaded(ATTAdViewError error) {
			if (mBannerListener != null) {
				// Every ATT error is reported as UNSPECIFIED; the ATT error code is not passed on.
				mBannerListener.onBannerFailed(MoPubErrorCode.UNSPECIFIED);
			}
		}
	}
}
