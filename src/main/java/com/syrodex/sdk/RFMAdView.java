package com.syrodex.sdk;

import android.content.Context;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.syrodex.sdk.adissue.AdIssueManager;

/**
 * The SDK's ad view. It holds its request, its listener and its ad's state; AdManager runs the
 * request, and the view's RFMMediationManager loads and shows the creative inside it.
 */
public class RFMAdView extends FrameLayout {
	private final Context mContext;
	/**
	 * Each view owns its state. Outside the package it can only be read, through getAdStateRO,
	 * because the methods that change it are package-private.
	 */
	private final AdState adState = new AdState();
	private RFMAdViewListener listener;
	private RFMAdRequest adRequest;

	public RFMAdView(Context context) {
		super(context);
		mContext = context;
	}

	public void setRFMAdViewListener(RFMAdViewListener listener) {
		this.listener = listener;
	}

	public RFMAdViewListener getRFMAdViewListener() {
		return listener;
	}

	/**
	 * Stores the request and asks the ad server for an ad; false when the request was refused,
	 * which the listener hears through onAdRequested.
	 */
	public boolean requestRFMAd(RFMAdRequest request) {
		// Stored first, so getAdRequest and getCurrentRequestServerUrl return it while the request
		// runs; a refused request still replaces the old one.
		adRequest = request;
		return AdManager.getInstance().handleAction(AdManager.AdAction.ADREQUEST_ACTION, this, null);
	}

	/** Takes the ad down and frees the view's resources in the SDK. */
	public void rfmAdViewDestroy() {
		AdManager.getInstance().handleAction(AdManager.AdAction.ADRESET_ACTION, this, null);
		removeAllViews();
	}

	/** Shows the ad that the view's mediation manager has loaded. */
	boolean displayAd() {
		// Package-private: the mediation manager calls it once a creative has finished loading.
		return AdManager.getInstance().handleAction(AdManager.AdAction.ADDISPLAY_ACTION, this, null);
	}

	public RFMAdRequest getAdRequest() {
		return adRequest;
	}

	public AdState.AdStateRO getAdStateRO() {
		return adState.getReadOnly();
	}

	void resetAdStateToInit(String caller) {
		adState.reset(caller);
	}

	void changeStateToNew(AdState.AdViewState state, String caller) {
		adState.change(state, caller);
	}

	AdState.AdViewState getAdStatePrevious() {
		return adState.getPrevious();
	}

	/** This view asks for ads to show at once, not for ads to cache. */
	boolean isCacheableAd() {
		return false;
	}

	String getUserAgent() {
		// Asks the platform for its default web view user agent on every call.
		return WebSettings.getDefaultUserAgent(mContext);
	}

	Context getmContext() {
		return mContext;
	}

	/** The ad server the current request went to; creatives resolve against it. */
	public String getCurrentRequestServerUrl() {
		// Null until the first request is made.
		return adRequest == null ? null : adRequest.getRFMServerName();
	}

	/** The view plays no video content of its own. */
	boolean hasVideoContent() {
		return false;
	}

	/** Nothing turns ad-issue reports on for this view. */
	boolean isAdIssueReportEnabled() {
		return false;
	}

	/**
	 * Collects nothing, because reports are never turned on for this view.
	 */
	void collectAdIssueData(AdIssueManager.REPORT_TYPE type, String data) {
	}
}
