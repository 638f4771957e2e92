/*
 * Cacheable request for an Amazon banner. create builds the targeting options, a listener adapter
 * and a sized wrapper. start loads with those options, and listeners added through addListener
 * hear the adapter's events. handleReceivedAd hands the wrapper itself to the listener as the ad
 * view, and destroy detaches and destroys it.
 */
package com.zenrolio.foundation.advertising.amazon;

import android.app.Activity;
import android.content.Context;

import com.amazon.device.ads.AdTargetingOptions;
import com.zenrolio.foundation.advertising.provider.IAdUnitListener;
import com.zenrolio.foundation.advertising.cache.AdRequestListener;
import com.zenrolio.foundation.advertising.cache.CacheableAdRequest;
import com.zenrolio.foundation.layout.Size;
import com.mopub.common.util.Views;

public class AmazonCacheableAdRequest implements CacheableAdRequest {
	public static final String AD_ALLOW_728x90_KEY = "allow728x90";
	public static final String AD_FLOOR = "floor";
	public static final String AD_UNIT_ID_KEY = "id";
	public static final String AD_UNIT_KINDLE_ID_KEY = "kindle_id";
	private final AdTargetingOptions adTargetingOptions;
	private final AmazonAdListenerAdapter amazonAdListenerAdapter;
	private final AmazonAdWrapper amazonAdWrapper;

	public AmazonCacheableAdRequest(AmazonAdWrapper amazonAdWrapper, AmazonAdListenerAdapter amazonAdListenerAdapter, AdTargetingOptions adTargetingOptions) {
		this.amazonAdWrapper = amazonAdWrapper;
		this.amazonAdListenerAdapter = amazonAdListenerAdapter;
		this.adTargetingOptions = adTargetingOptions;
	}

	@Override
	public void addListener(IAdUnitListener listener) {
		this.amazonAdListenerAdapter.addListener(listener);
	}

	public static CacheableAdRequest create(Context context, Size idealSizeDp, String adUnitId, Size availableSpaceDp, double floorInUsd, boolean allow728x90) {
		AdTargetingOptions targetingOptions = new AdTargetingOptions();
		// Floors of 0.001 USD or less, and NaN, set no floor; a floor of 0.25 becomes 250000
		// micro-units.
		if (floorInUsd > 0.001) {
			targetingOptions.setFloorPrice((long) (1000000.0d * floorInUsd));
		}
		AmazonAdListenerAdapter listenerAdapter = new AmazonAdListenerAdapter();
		// The context must be an Activity, or the cast throws ClassCastException.
		return new AmazonCacheableAdRequest(AmazonAdWrapper.create((Activity) context, listenerAdapter, availableSpaceDp, idealSizeDp, adUnitId, allow728x90), listenerAdapter, targetingOptions);
	}

	@Override
	public void destroy() {
		Views.removeFromParent(this.amazonAdWrapper);
		this.amazonAdWrapper.setListener(null);
		this.amazonAdWrapper.destroy();
	}

	@Override
	public void handleReceivedAd(AdRequestListener listener) {
		listener.onReceivedAd(this.amazonAdWrapper);
	}

	@Override
	public void start() {
		this.amazonAdWrapper.loadAd(this.adTargetingOptions);
	}
}
