/*
 * Links one view's parsed response to a mediator and then reacts to that mediator.
 * processAdResponse either loads at once or detours through SmartTagHandler, which gets this
 * manager as its handler, so the tag's result returns through processSmartTag. The field response
 * is kept so that processSmartTag can fill in what the tag leaves out. The field mediator is
 * shared by load, displayAd and resetAdViews. Mediator callbacks then move the view's AdState and
 * forward events to the listener.
 */
package com.syrodex.sdk;

import android.content.Context;
import android.graphics.Rect;

import com.syrodex.sdk.ui.mediator.CachedViewMediator;
import com.syrodex.sdk.ui.mediator.HTMLAdMediator;
import com.syrodex.sdk.ui.mediator.RFMApiMediator;
import com.syrodex.sdk.ui.mediator.RFMBaseMediator;
import com.syrodex.util.RFMLog;

import java.util.List;

/**
 * Loads and shows one ad view's ad: it takes the first ad of the response, pre-processes a smart
 * tag, picks the mediator for the creative api ("rfm", "html", else a cached image), and turns the
 * mediator's callbacks into the view's state and its listener's calls.
 */
public class RFMMediationManager implements AdUIManager, RFMBaseMediator.RFMMediatorListener, SmartTagResponseHandler {
	private static final String LOG_TAG = "RFMMediationManager";
	private final RFMAdView adView;
	private final RFMAdViewListener listener;
	private final String serverName;
	private Context context;
	private AdResponse response;
	private RFMBaseMediator mediator;

	public RFMMediationManager(RFMAdView adView, RFMAdViewListener listener, String serverName) {
		this.adView = adView;
		this.listener = listener;
		this.serverName = serverName;
		this.context = adView.getContext();
	}

	@Override
	public void processAdResponse(List ads) {
		// Only the first ad is used. A null list, an empty list and a null creative all go to the
		// load-failure path, which resets the view to INIT.
		response = ads == null || ads.isEmpty() ? null : (AdResponse) ads.get(0);
		if (response == null || response.getCreativeCode() == null) {
			onMediatorDidFailToLoadAd("No ad in the response from " + serverName);
		} else if ("revv".equalsIgnoreCase(response.getCreativeApi())) {
			new SmartTagHandler(this).processRevvSmartTag(response, context);
		} else {
			load(response);
		}
	}

	@Override
	public void processSmartTag(String content, String api, String cType) {
		// Relies on the response stored by the preceding processAdResponse for the click and
		// tracking addresses. Null or empty content fails the load just as an empty response does.
		if (content == null || content.length() == 0) {
			onMediatorDidFailToLoadAd("Empty smart tag");
		} else {
			// The tag's page names its api and content type only when it has them; else the response's stand.
			load(new AdResponse(content, api != null ? api : response.getCreativeApi(),
					cType != null ? cType : response.getContentType(), response.getClickURL(), response.getTrackingURL(),
					response.getCustomTrackingURL()));
		}
	}

	private void load(AdResponse ad) {
		// Matching ignores case, so "HTML" also picks the HTML mediator. Any other api, null
		// included, gets the cached-image mediator.
		if ("rfm".equalsIgnoreCase(ad.getCreativeApi())) {
			mediator = new RFMApiMediator();
		} else if ("html".equalsIgnoreCase(ad.getCreativeApi())) {
			mediator = new HTMLAdMediator();
		} else {
			mediator = new CachedViewMediator();
		}
		if (RFMLog.canLogInfo()) {
			RFMLog.i(LOG_TAG, "mediation", "Loading " + ad.getCreativeApi() + " creative with " + mediator.getClass().getSimpleName());
		}
		// init must come before loadAd: it sets the listener the mediator reports to and clears
		// its reset flag.
		mediator.init(this, adView);
		mediator.loadAd(ad);
	}

	@Override
	public boolean displayAd() {
		// Returns false before any load and after resetAdViews, since mediator is null then.
		return mediator != null && mediator.displayCreative();
	}

	@Override
	public void resetAdViews() {
		if (mediator != null) {
			// Reset comes first so the mediator loads nothing more, then its views are dropped.
			// Nulling the field makes later displayAd calls return false.
			mediator.resetMediator();
			mediator.resetMediatorAdView();
			mediator = null;
		}
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	/** The view follows its parent's layout, so a move needs nothing from the mediator. */
	@Override
	public void activityAdPositionChanged(Rect position) {
	}

	@Override
	public RFMAdView getAdView() {
		return adView;
	}

	@Override
	public void onMediatorDidFinishLoadingAd(String type) {
		// onAdReceived always comes before the display attempt, and a failed display adds
		// didFailedToDisplayAd after it.
		if (listener != null) {
			listener.onAdReceived(adView);
		}
		if (!adView.displayAd() && listener != null) {
			listener.didFailedToDisplayAd(adView, "Failed to display " + type + " ad");
		}
	}

	@Override
	public void onMediatorDidFailToLoadAd(String error) {
		if (RFMLog.canLogInfo()) {
			RFMLog.i(LOG_TAG, "mediation", "Failed to load ad: " + error);
		}
		// Back to INIT, so the view's state no longer shows a request in flight.
		adView.resetAdStateToInit(LOG_TAG);
		if (listener != null) {
			listener.onAdFailed(adView);
		}
	}

	@Override
	public void onMediatorWillPresentFullScreenAd(boolean byUserAction) {
		event(RFMAdViewListener.RFMAdViewEvent.FULL_SCREEN_AD_WILL_DISPLAY);
	}

	/** A landing or interstitial under the browser becomes the browser's state, anything else a landing view. */
	@Override
	public void onMediatorDidPresentFullScreenAd(boolean byUserAction) {
		AdState.AdStateRO state = adView.getAdStateRO();
		// change keeps the old state as previous. Going from LANDING to BROWSER stores previous
		// LANDING, which the browser-transition checks and onBrowserDismissed read back. From
		// BANNER_DISP the result is LANDING.
		if (state.isAdInLandingView() || state.getCurrentState() == AdState.AdViewState.INTERSTITIAL_DISP) {
			adView.changeStateToNew(AdState.AdViewState.BROWSER, LOG_TAG);
		} else {
			adView.changeStateToNew(AdState.AdViewState.LANDING, LOG_TAG);
		}
		event(RFMAdViewListener.RFMAdViewEvent.FULL_SCREEN_AD_DISPLAYED);
	}

	@Override
	public void onMediatorWillDismissFullScreenAd(boolean byUserAction) {
		event(RFMAdViewListener.RFMAdViewEvent.FULL_SCREEN_AD_WILL_DISMISS);
	}

	@Override
	public void onMediatorDidDismissFullScreenAd(boolean byUserAction) {
		// Every full-screen dismissal returns to BANNER_DISP, whatever state came before.
		adView.changeStateToNew(AdState.AdViewState.BANNER_DISP, LOG_TAG);
		event(RFMAdViewListener.RFMAdViewEvent.FULL_SCREEN_AD_DISMISSED);
	}

	@Override
	public void onMediatorWillDismissInterstitialAd() {
		event(RFMAdViewListener.RFMAdViewEvent.INTERSTITIAL_AD_WILL_DISMISS);
	}

	@Override
	public void onMediatorDidDismissInterstitialAd() {
		// After an interstitial closes, the state goes to INIT rather than to a banner state.
		adView.resetAdStateToInit(LOG_TAG);
		event(RFMAdViewListener.RFMAdViewEvent.INTERSTITIAL_AD_DISMISSED);
	}

	/** The browser's closing returns to the view it covered. */
	@Override
	public void onBrowserDismissed() {
		// For example, LANDING followed by BROWSER restores LANDING here, and previous then
		// becomes BROWSER.
		adView.changeStateToNew(adView.getAdStatePrevious(), LOG_TAG);
	}

	@Override
	public void onAdTouched() {
	}

	@Override
	public void onGestureDetected() {
	}

	@Override
	public void onAutoRedirectBlocked(String message) {
		if (RFMLog.canLogInfo()) {
			RFMLog.i(LOG_TAG, "mediation", "Blocked a redirect without a touch: " + message);
		}
	}

	/**
	 * With no listener set, events are dropped.
	 */
	private void event(RFMAdViewListener.RFMAdViewEvent event) {
		if (listener != null) {
			listener.onAdStateChangeEvent(adView, event);
		}
	}
}
