/*
 * Turns an ATandTAdWrapper into an ad unit. create builds the wrapper view and its listener
 * adapter together and passes both to the base class. Ad requests go to the wrapper's
 * initOrRefresh, and pause and resume stop and restart the view's refresh after the base-class
 * handling.
 */
package com.zenrolio.foundation.advertising.att;

import android.content.Context;

import com.att.ads.ATTAdView;
import com.zenrolio.foundation.advertising.configuration.ATandTBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.view.AdUnitBase;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;

public class ATandTAdUnit extends AdUnitBase {
	private static final Logger log = LoggerFactory.createLogger("ATandTAdUnit");
	private final ATTAdView attAdView;

	/**
	 * Private, so units come only from create, which keeps each view paired with the adapter
	 * listening to it.
	 */
	private ATandTAdUnit(ATTAdView attAdView, ATandTAdListenerAdapter adapter) {
		super(attAdView, adapter, log);
		this.attAdView = attAdView;
	}

	@Override
	protected void internalRequestAd() {
		attAdView.initOrRefresh(); 
	}

	@Override
	protected void destroyAdView() {
		attAdView.stopRefresh();
		attAdView.destroy(); 
	}

	@Override
	public void pause() {
		super.pause();
		attAdView.stopRefresh();
	}

	@Override
	public void resume() {
		super.resume();
		attAdView.startRefresh();
	}

	@Override
	protected Class getConfigurationClassType() {
		return ATandTBannerAdUnitConfiguration.class;
	}

	/**
	 * The factory passes the configured ad unit ID as kAppCode and the app secret as kSecretKey.
	 */
	public static ATandTAdUnit create(Context context, String kAppCode, String kSecretKey, String kUdid, String kAdCategory) {
		ATandTAdWrapper adWrapper = new ATandTAdWrapper(context, kAppCode, kSecretKey, kUdid, kAdCategory);
		ATandTAdListenerAdapter listenerAdapter = new ATandTAdListenerAdapter(adWrapper);
		return new ATandTAdUnit(adWrapper, listenerAdapter);
	}
}
