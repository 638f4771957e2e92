/*
 * Coordinates ad requests for ad views through one shared instance. handleAction dispatches each
 * action: a request is validated, a UI manager is registered under the view's hashCode, and either
 * a background AdRequestTask or a custom request is started. Responses come back through
 * processAdResponse, which records latency and then posts parsing and handing of the ad list to
 * the UI manager 25 ms later on a Handler; a failure calls the listener's onAdFailed and drops the
 * view's entry. Two SparseArrays keyed by the view's hashCode hold UI managers and in-flight
 * tasks. Display, position, context and reset actions look up the manager an earlier request
 * registered, and resetInstance empties both arrays and the image cache.
 */
package com.syrodex.sdk;

import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.SparseArray;

import com.syrodex.network.RFMUrlConnection;
import com.syrodex.sdk.adissue.AdIssueManager;
import com.syrodex.util.RFMLog;
import com.syrodex.util.image.RFMImageManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class AdManager implements AdResponseHandler {
	
	/**
	 * Tag passed to the RFMLog calls in this class.
	 */
	public static final String LOG_TAG = "AdManager";

	/**
	 * AdAction define the actions that can be performed for a given AdView
	 * 
	 */
	protected static enum AdAction {
		/**
		 * Each constant selects one branch of handleAction; ADORIENTATION_CHANGE_ACTION has no
		 * case there, so it reaches the default branch and returns false.
		 */
		ADREQUEST_ACTION, ADDISPLAY_ACTION, ADORIENTATION_CHANGE_ACTION, ADRESET_ACTION, ADPOSITION_CHANGED_ACTION, SET_CONTEXT
	}

	/**
	 * Maps an ad view's hashCode to the AdUIManager created for its latest request;
	 * getAdUIManager, registerAdView and removeAdView synchronize on this array itself.
	 */
	private volatile SparseArray adUIManagers = new SparseArray(10);
	/**
	 * Maps an ad view's hashCode to the AdRequestTask started for it, so the response handler or a
	 * full cleanup can close it later.
	 */
	private volatile SparseArray adRequestTasks = new SparseArray(10);
	/**
	 * Created lazily; volatile so the double-checked lock in getInstance publishes a fully
	 * constructed object to other threads.
	 */
	private static volatile AdManager instance = null;
	/**
	 * Start time of the most recent RFM request. processAdResponse subtracts it from the arrival
	 * time, e.g. a request started at 2000 ms and answered at 2300 ms gives a latency of 300.
	 */
	private long requestStartTime = 0;

	/**
	 * Private so instances come only from getInstance; assigns the same empty arrays as the field
	 * initialisers.
	 */
	private AdManager() {
		adUIManagers = new SparseArray(10);
		adRequestTasks = new SparseArray(10);
	}

	/**
	 * The outer null test skips the class lock once the instance exists; the inner test stops two
	 * threads that both saw null from building two managers.
	 */
	protected static AdManager getInstance() {

		if (instance == null) {

			synchronized (AdManager.class) {

				if (instance == null) {

					instance = new AdManager();
				}
			}
		}

		return instance;
	}

	/**
	 * Synchronized on the manager, so actions from all views run one at a time. A reset and any
	 * action without a case return false.
	 */
	protected synchronized boolean handleAction(AdAction action,
			RFMAdView adView, HashMap parms) {

		boolean retVal = false;

		switch (action) {

		case ADREQUEST_ACTION: {

			retVal = handleAdRequest(adView);

			break;
		}

		case ADDISPLAY_ACTION: {

			retVal = displayAd(adView);

			break;
		}

		case ADRESET_ACTION: {

			cleanUpAdView(adView);

			break;
		}

		case ADPOSITION_CHANGED_ACTION: {

			retVal = handleAdPositionChanged(adView, parms);

			break;
		}

		case SET_CONTEXT: {

			 retVal = setAdContext(adView);

			break;
		}

		default:
			break;
		}

		return retVal;
	}

	/**
	 * loadRequestClass: Method used to determine whether the custom ad reqeust
	 * object is present or not
	 * @param className
	 * @return Class
	 */
	private Class loadRequestClass(String className) {
		// Returns null when the name is null or the class cannot be loaded; failures are only
		// logged, and callers read null as "custom requests not available".
		Class requestClass = null;
		try {
			if (className != null) {
				requestClass = Class.forName(className);
			}
		} catch (NoClassDefFoundError e) {
			// NoClassDefFoundError is an Error, not an Exception, so it needs its own catch or the
			// final catch would not stop it.
			if (RFMLog.canLogVerbose()) {
				Map props = new WeakHashMap();
				props.put("type", "custom request");
				props.put("desc", "Custom Ad Request is not available");
				RFMLog.formatLog(LOG_TAG, "adRequestStatus", props, 5);
			}
		} catch (ClassNotFoundException e) {
			if (RFMLog.canLogVerbose()) {
				RFMLog.v(LOG_TAG, "adRequestStatus",
						"Custom Ad Request is not available");
			}
		} catch (Exception e) {
			if (RFMLog.canLogVerbose()) {
				e.printStackTrace();
			}
		}
		return requestClass;
	}

	/**
	 * Request the ad
	 * 
	 * @param adView
	 * @return
	 */
	private boolean handleAdRequest(RFMAdView adView) {

		// Checks run in order: busy view, missing request, custom request class, required RFM ids,
		// then network. Each rejection calls onAdRequested with false and returns false; only
		// performAdRequest or the custom path can yield true.
		boolean retVal = false;

		if (adView == null) {

			return retVal;
		}

		RFMAdRequest adRequest = adView.getAdRequest();
		RFMAdViewListener adViewListener = adView.getRFMAdViewListener();

		// A view that is waiting, in its landing view or resized counts as busy; going on would
		// reset its state, since performAdRequest calls resetAdStateToInit.
		if (adView.getAdStateRO().isAdInWaiting()
				|| adView.getAdStateRO().isAdInLandingView()
				|| adView.getAdStateRO().isAdResized()) {

			if (adViewListener != null) {

				adViewListener
						.onAdRequested(adView,
								"Ad Request Denied: Ad View is busy, ", false);
			}

			return retVal;
		}

		if (adRequest == null) {

			String errorMsg = "Ad Request Denied: Request information is missing";

			if (adViewListener != null) {
				adViewListener.onAdRequested(adView, errorMsg, false);
			}

			return retVal;
		}

		// check for custom ad class

		try {
			// If the request object's class has this canonical name (compared ignoring case), the
			// custom path handles it and the RFM id checks below are skipped.
			String classname = "com.syrodex.sdk.extension.RFMCustomAdRequest";

			Class requestClass = loadRequestClass(classname);

			if (requestClass != null) {
				if (adRequest
						.getClass()
						.getCanonicalName()
						.equalsIgnoreCase(
								requestClass.getCanonicalName())) {
					return handleCustomAdRequest(adView);
				}
			}
		} catch (Exception e) {

			if (RFMLog.canLogVerbose()) {
				RFMLog.v(LOG_TAG, "adRequestStatus",
						"SDK does not support Custom Ad Request");
			}
		}

		// check whether required attributes for RFM request are set or not
		if (adRequest.getRFMServerName() == null
				|| adRequest.getRFMPubId() == null
				|| adRequest.getRFMAppId() == null) {

			// All three values are needed; the server name also forms the request URL in
			// performAdRequest.
			String errorMsg = "Ad Request Denied: Set ServerName, Pub Id and App Id for RFM Ads";

			if (adViewListener != null) {
				adViewListener.onAdRequested(adView, errorMsg, false);
			}

			return retVal;
		}

		// Check for network connectivity
		if (!RFMUrlConnection.isNetworkAvailable(adView.getContext())) {

			// An offline device is rejected before any UI manager or task is created, so nothing
			// is registered for the view.
			if (RFMLog.canLogInfo()) {

				Map props = new WeakHashMap();
				props.put("type", "network error");
				props.put("desc",
						"network not available, device may be offline");

				RFMLog.formatLog(LOG_TAG, "adRequestStatus", props, 3);
			}

			if (adViewListener != null) {

				String errorMsg = "Ad Request Denied:Network not available";

				adViewListener.onAdRequested(adView, errorMsg, false);
			}

			return retVal;
		}

		// request Ad in background

		try {

			// Exceptions thrown while registering or building parameters land here and are
			// reported as a failed request. An exception when starting the task is caught inside
			// performAdRequest, which then returns false without calling the listener.
			retVal = performAdRequest(adView);
		} catch (Exception e1) {

			// req failed

			if (RFMLog.canLogErr()) {
				e1.printStackTrace();
			}

			if (adViewListener != null) {

				String errorMsg = "Ad Request Denied: Failed to Request Ad";

				adViewListener.onAdRequested(adView, errorMsg, false);
			}
		}

		return retVal;
	}

	/**
	 * Requests an RFM ad
	 * 
	 * @param adView
	 * @return
	 */
	private boolean performAdRequest(RFMAdView adView) {

		// Registers a fresh UI manager, starts the task, and only then changes state and notifies;
		// the view's hashCode ties manager, task and later response together.
		boolean retVal = false;
		int adViewId = registerAdView(adView);
		RFMAdRequest adRequest = adView.getAdRequest();
		String url = adRequest.getRFMServerName();
		List params = adRequest.createRFMRequestParamsList(
				adView.getContext(), adView.isCacheableAd());
		AdRequestTask adTask = null;

		requestStartTime = System.currentTimeMillis();

		// The task gets this manager as its response handler and only a weak reference to the
		// context, so the pending task alone does not keep the context from being collected.
		adTask = new AdRequestTask(AdManager.this, adView.getUserAgent(),
				new WeakReference<Context>(adView.getContext()), adViewId);

		try {
			// Before Honeycomb, execute already ran tasks in parallel; from Honeycomb on it runs
			// them one after another, so the thread pool executor is named to let several views
			// request at once. The URL is the server name followed directly by ad_request, so the
			// server name must end with its own separator.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				adTask.execute(url + "ad_request", params);
			} else {
				adTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, url + "ad_request",
						params);
			}

			// Stored only after the task started, under the same hashCode key as the UI manager.
			trackAdRequestTask(adTask, adView.hashCode());
			retVal = true;
		} catch (Exception e) {
			if (RFMLog.canLogInfo()) {
				RFMLog.i(LOG_TAG, "adRequest",
						"Failed to request Ad, " + e.toString());
			}
		}

		// The reset to init comes first, so BANNER_REQ or INTERSTITIAL_REQ is set on a clean
		// state; the request object decides which of the two applies.
		if (retVal) {
			adView.resetAdStateToInit(AdManager.class.getSimpleName());
			if (!adRequest.isAdInterstitial()) {
				adView.changeStateToNew(
				        AdState.AdViewState.BANNER_REQ,
						AdManager.class.getSimpleName());
			} else {
				adView.changeStateToNew(
				        AdState.AdViewState.INTERSTITIAL_REQ,
						AdManager.class.getSimpleName());
			}

			if (adView.getRFMAdViewListener() != null) {
				// Issue data and the success callback need a listener; with none, the request
				// still goes ahead.
				if (adView.isAdIssueReportEnabled()) {

					adView.collectAdIssueData(AdIssueManager.REPORT_TYPE.RFM_SDK_REQ,
							adRequest.getDebugUrl());
				}

				if (RFMLog.canLogInfo()) {
					RFMLog.i(LOG_TAG, "adRequestStatus",
							"Requesting ad from RFM ...");
				}

				adView.getRFMAdViewListener().onAdRequested(adView,
						adRequest.getDebugUrl(), true);
			}

		}

		return retVal;
	}

	/**
	 * Handle all custom Ad request formats using the custom request classes
	 * 
	 * @param adView
	 * @return
	 */

	private boolean handleCustomAdRequest(RFMAdView adView) {

		// Unlike the RFM path, the state change and the success callback come before the request
		// is sent, and the listener receives a null debug URL.
		boolean retVal = false;

		if (adView == null) {

			return retVal;
		}

		if (RFMLog.canLogVerbose()) {
			RFMLog.v(LOG_TAG, "adRequest", "Handle Custom Ad Request");
		}

		try {

			// The result is true unless a step below throws.
			retVal = true;

			int adViewId = registerAdView(adView);
			RFMAdRequest adRequest = adView.getAdRequest();

			// Reset all property except for those listed below
			// in order to initiate a new adRequest

			adView.resetAdStateToInit(AdManager.class.getSimpleName());

			if (!adRequest.isAdInterstitial()) {

				adView.changeStateToNew(
				        AdState.AdViewState.BANNER_REQ,
						AdManager.class.getSimpleName());
			} else {

				adView.changeStateToNew(
				        AdState.AdViewState.INTERSTITIAL_REQ,
						AdManager.class.getSimpleName());
			}

			if (adView.getRFMAdViewListener() != null) {

				// handleAction already holds this lock when this method runs, so the block
				// re-enters the same monitor.
				synchronized (this) {

					adView.getRFMAdViewListener().onAdRequested(adView, null,
							true);
				}
			}

			String classname = "com.syrodex.sdk.extension.RFMCustomAdRequest";

			// performRequest is passed this manager, an AdResponseHandler, and the id that keys
			// the view's UI manager.
			Class requestClass = loadRequestClass(classname);

			if (requestClass != null) {
				adRequest.performRequest(this, adViewId);
			}
		} catch (Exception e) {

			retVal = false;

			if (RFMLog.canLogErr()) {
				e.printStackTrace();
			}
		}

		return retVal;
	}

	/**
	 * Displays a pre-loaded ad
	 * 
	 * @param adView
	 * @return
	 */
	private boolean displayAd(RFMAdView adView) {

		// Shows an ad the UI manager already holds; no network work happens here.
		boolean retVal = false;

		if (adView == null)
			return retVal;

		AdUIManager uimanager = getAdUIManager(adView.hashCode());

		// A view with no UI manager (never requested, reset or failed) has nothing to display.
		if (uimanager != null)
			retVal = uimanager.displayAd();

		// The DISP state and didDisplayAd follow only when the UI manager reports success;
		// otherwise the state is unchanged and false is returned.
		if (retVal) {

			// Banner or interstitial is read from the view's current state here, while the request
			// path reads it from the request object.
			if (adView.getAdStateRO().isAdInterstitial()) {

				if (RFMLog.canLogInfo()) {
					RFMLog.i(LOG_TAG, "adRequestStatus",
							"RFM Interstitial Ad displayed");
				}

				adView.changeStateToNew(
				        AdState.AdViewState.INTERSTITIAL_DISP,
						AdManager.class.getSimpleName());
			} else {
				if (RFMLog.canLogInfo()) {
					RFMLog.i(LOG_TAG, "adRequestStatus", "RFM Banner Ad displayed");
				}

				adView.changeStateToNew(
				        AdState.AdViewState.BANNER_DISP,
						AdManager.class.getSimpleName());
			}

			if (adView.getRFMAdViewListener() != null) {

				adView.getRFMAdViewListener().didDisplayAd(adView);
			}
		}

		return retVal;
	}

	/**
	 * Cleans up a given AdView
	 * 
	 * @param adView
	 */
	private void cleanUpAdView(RFMAdView adView) {

		if (adView == null) {

			return;
		}

		// Views are reset through the manager before its entry is removed, since the entry is the
		// only handle this class keeps on them.
		AdUIManager uimanager = getAdUIManager(adView.hashCode());

		if (uimanager != null) {
			if (RFMLog.canLogVerbose()) {
				RFMLog.v(LOG_TAG, "cleanUp", "reset ad view");
			}
			uimanager.resetAdViews();
		}

		// removeAdView also returns the view to its init state and drops the manager entry.
		removeAdView(adView);
	}

	/**
	 * Passes the ad view's context to its UI manager
	 * @param adView
	 * @return
	 */
	private boolean setAdContext(RFMAdView adView) {
		
		boolean isSuccess = false;
		if (adView == null) {
			return isSuccess;
		}

		// Passes the view's getmContext value to its manager; false when the view has no
		// registered manager.
		AdUIManager uiManager = getAdUIManager(adView.hashCode());

		if (uiManager != null) {
			uiManager.setContext(adView.getmContext());
			isSuccess = true;
		}
		
		return isSuccess;
	}

	/**
	 * Processes activity layout change notifications and applies the change to
	 * the RFM ad view
	 * 
	 * @param adView
	 * @param parms
	 * @return
	 */
	private boolean handleAdPositionChanged(RFMAdView adView, HashMap parms) {

		boolean retVal = false;

		if (adView == null) {

			return retVal;
		}

		// The new bounds must arrive under the key AdPosition; a value of another type fails the
		// cast below and the change is dropped with false.
		if (parms == null || !parms.containsKey("AdPosition")) {

			return retVal;
		}

		Rect newRect = null;

		try {

			newRect = (Rect) parms.get("AdPosition");
		} catch (Exception e) {

			if (RFMLog.canLogErr()) {
				RFMLog.e(LOG_TAG, "error",
						"Failed to handle ad position change request, "
								+ e.toString());
			}

			return retVal;
		}

		AdUIManager uimanager = getAdUIManager(adView.hashCode());

		if (RFMLog.canLogVerbose()) {

			Map props = new WeakHashMap();
			props.put("type", "position change");
			props.put("desc", "current::newRect.top:" + newRect.top
					+ " newRect.left:" + newRect.left);
			RFMLog.formatLog(LOG_TAG, "adEvent", props, 5);
		}

		// Without a manager the change is logged but not applied.
		if (uimanager != null) {

			uimanager.activityAdPositionChanged(newRect);

			retVal = true;
		}

		return retVal;
	}

	/**
	 * Retrieves the instance of Ad UI manager for the Ad view specified by
	 * adviewId
	 * 
	 * @param adViewId
	 * @return
	 */
	private AdUIManager getAdUIManager(long adViewId) {

		// Returns null for an id with no manager or when any exception occurs.
		AdUIManager uiManager = null;

		try {

			synchronized (adUIManagers) {

				if (RFMLog.canLogVerbose()) {
					Map props = new WeakHashMap();
					props.put("adidentify", Long.toString(adViewId));
					props.put("count", Integer.toString(adUIManagers.size()));
					props.put("type", "manageads");
					RFMLog.formatLog(LOG_TAG, "adRequestStatus", props, 5);
				}

				// The long id is narrowed to int because SparseArray keys are ints; ids come from
				// hashCode, an int, so the value round-trips unchanged.
				uiManager = (AdUIManager) adUIManagers.get((int) adViewId);
			}
		} catch (Exception e) {

			if (RFMLog.canLogVerbose()) {
				e.printStackTrace();
			}
		}

		return uiManager;
	}

	/**
	 * Keeps a copy of AdUIManager object so that it can be used to send various
	 * notifications about initiated ad to the RFM AdView
	 * 
	 * @param adView
	 */
	private int registerAdView(RFMAdView adView) {

		// For a null view, -1 is returned and nothing is registered.
		int adViewId = -1;

		if (adView == null)
			return adViewId;

		// The hashCode is the key in both arrays and the id carried by the task and the response;
		// views are told apart only by distinct hashCodes.
		adViewId = adView.hashCode();

		// A new RFMMediationManager is built on each request and replaces the one stored for this
		// view before.
		AdUIManager uiManager = new RFMMediationManager(adView,
				adView.getRFMAdViewListener(), adView.getAdRequest()
						.getRFMServerName());

		if (RFMLog.canLogVerbose()) {

			Map props = new WeakHashMap();
			props.put("adidentify", Long.toString(adViewId));
			props.put("count", Integer.toString(adUIManagers.size()));
			props.put("desc", "Adding adds to list");
			props.put("type", "manageads");
			RFMLog.formatLog(LOG_TAG, "adRequestStatus", props, 5);
		}

		synchronized (adUIManagers) {

			adUIManagers.put(adViewId, uiManager);
		}

		return adViewId;
	}

	/**
	 * Cleans up an AdView from AD UI Manager
	 * 
	 * @param adView
	 */
	private boolean removeAdView(RFMAdView adView) {
		// The state reset and the map removal have separate try blocks, so a failed reset does not
		// keep the entry; true is returned once the entry is removed.
		boolean isSuccess = false;
		if (adView == null)
			return isSuccess;

		int adIdentifier = adView.hashCode();
		try {
			// If we clean up an ad we should reset the state to init
			if (!adView.getAdStateRO()
					.isAdInInit()) {
				adView.resetAdStateToInit(AdManager.class
						.getSimpleName());
			}

		} catch (Exception e) {

			if (RFMLog.canLogVerbose()) {
				e.printStackTrace();
			}

			if (RFMLog.canLogDebug()) {
				RFMLog.d(
						LOG_TAG,
						"cleanUp",
						"Failed to clean up Ad view " + e.toString());
			}
		}

		try {

			synchronized (adUIManagers) {

				adUIManagers.remove(adIdentifier);
				isSuccess = true;
			}
		} catch (Exception e) {

			if (RFMLog.canLogVerbose()) {
				e.printStackTrace();
			}

			if (RFMLog.canLogDebug()) {
				RFMLog.d(
						LOG_TAG,
						"cleanUp",
						"Failed to clean up Ads in SDK " + e.toString());
			}
		}

		return isSuccess;
	}

	/**
	 * Keeps a copy of asynchronous AdRequestTask to gracefully terminate them
	 * when the SDK clean up occurs
	 * 
	 * @param adTask
	 * @param adViewId
	 */
	private void trackAdRequestTask(AdRequestTask adTask, long adViewId) {

		try {

			synchronized (adRequestTasks) {

				// A second task for the same view overwrites the first entry; only the newest can
				// later be closed by id.
				adRequestTasks.put((int) adViewId, adTask);
			}
		} catch (Exception e) {

			if (RFMLog.canLogErr()) {

				Map props = new WeakHashMap();
				props.put("error", e.toString());
				props.put("desc", "Failed to manage Ad request tasks");
				props.put("type", "adrequesttask");

				RFMLog.formatLog(LOG_TAG, "error", props, 1);
			}
		}

		return;
	}

	/**
	 * Closes an AdRequestTask associated with the Ad view specified by
	 * adViewId.
	 * 
	 * @param adViewId
	 */
	private void closeAdRequestTask(long adViewId) {

		try {

			AdRequestTask adTask = null;

			// Lookup, removal and close happen under one lock, so two callers cannot both close
			// the same task. A task already cancelled is removed but not closed again.
			synchronized (adRequestTasks) {

				adTask = (AdRequestTask) adRequestTasks.get((int) adViewId);

				if (adTask != null) {

					adRequestTasks.remove((int) adViewId);

					if (adTask.isCancelled() == false) {
						adTask.close();
					}
				}
			}
		} catch (Exception e) {

			if (RFMLog.canLogErr()) {

				Map props = new WeakHashMap();
				props.put("error", e.toString());
				props.put("desc", "Failed to close Ad request tasks");
				props.put("type", "adrequesttask");

				RFMLog.formatLog(LOG_TAG, "error", props, 1);
			}
		}
	}

	/**
	 * Cleanup all ad request tasks
	 */
	private void closeAllAdRequestTasks() {

		try {

			// Walks indices 0 to size-1 and clears only after the loop, so indices stay valid
			// while iterating.
			if (adRequestTasks.size() > 0) {

				for (int i = 0; i < adRequestTasks.size(); ++i) {

					int adViewId = adRequestTasks.keyAt(i);

					AdRequestTask adTask = (AdRequestTask) adRequestTasks
							.get(adViewId);

					adTask.close();
				}

				adRequestTasks.clear();
			}
		} catch (Exception e) {

			if (RFMLog.canLogErr()) {

				Map props = new WeakHashMap();
				props.put("error", e.toString());
				props.put("desc", "Failed to clean up all Ad request tasks");
				props.put("type", "adrequesttask");

				RFMLog.formatLog(LOG_TAG, "error", props, 1);
			}
		}
	}

	/**
	 * Handle RFM response received by the Ad Request Task.
	 * 
	 * @param response
	 * @param adViewId
	 * @param errorMessage
	 */
	@Override
	public void processAdResponse(String response, long adViewId, String errorMessage) {

		// Latency is measured from the shared requestStartTime and reported as issue data below
		// when reporting is enabled.
		long responseTime = System.currentTimeMillis();
		long networkLatency = responseTime - requestStartTime;

		if (RFMLog.canLogInfo()) {
			if (RFMLog.canLogInfo()) {
				Map props = new WeakHashMap();
				props.put("desc", "RFM response received");
				RFMLog.formatLog(LOG_TAG, "adRequestStatus", props, RFMLog.DEBUG);
			}
		} else {

			if (RFMLog.canLogVerbose()) {
				Map props = new WeakHashMap();
				props.put("adrequest", "RFM response received");
				props.put("responsetime", Long.toString(responseTime));
				props.put("nwlatency", Long.toString(networkLatency));
				RFMLog.formatLog(LOG_TAG, "error", props, 5);
			}
		}

		// handle ad response

		AdUIManager uiManager = getAdUIManager(adViewId);

		// With no UI manager (the view was reset while its request was in flight) the task entry
		// is released and nothing else is done.
		if (uiManager == null) {

			if (RFMLog.canLogDebug()) {
				Map props = new WeakHashMap();
				props.put("desc", "Failed to handle ad response, UIManager is missing");
				RFMLog.formatLog(LOG_TAG, "adRequestStatus", props, RFMLog.DEBUG);
			}

			closeAdRequestTask(adViewId);
			return;
		}

		if (uiManager.getAdView() != null) {

			if (uiManager.getAdView().isAdIssueReportEnabled()) {

				uiManager.getAdView().collectAdIssueData(
						AdIssueManager.REPORT_TYPE.RFM_SERVER_LATENCY, "" + networkLatency);
			}
		}

		// A non-empty error message means the request failed; an empty or null message is treated
		// as a response to process.
		if (errorMessage != null && errorMessage.length() > 0) {

			if (RFMLog.canLogErr()) {

				Map props = new WeakHashMap();
				props.put("error", errorMessage);
				props.put("desc", "Failed to handle ad response");
				props.put("type", "adresponse");
				RFMLog.formatLog(LOG_TAG, "error", props, 1);
			}

			if (uiManager.getAdView() != null
					&& uiManager.getAdView().getRFMAdViewListener() != null) {

				uiManager.getAdView().getRFMAdViewListener()
						.onAdFailed(uiManager.getAdView());
			}

			removeAdView(uiManager.getAdView());
		} else {

			if (RFMLog.canLogVerbose()) {
				if (response != null) {
					Map props = new WeakHashMap();
					props.put("response", response);
					props.put("type", "adresponse");
					RFMLog.formatLog(LOG_TAG, "adRequestStatus", props, 5);
				}
			}

			try {

				if (uiManager.getAdView() != null) {

					if (uiManager.getAdView().isAdIssueReportEnabled()) {

						uiManager.getAdView().collectAdIssueData(
								AdIssueManager.REPORT_TYPE.REVV_RESP, response);
					}
				}

				// The Handler binds to the calling thread's Looper; on a thread without one its
				// constructor throws, and the catch below reports the ad as failed. Processing is
				// deferred 25 ms rather than done inline.
				Handler handler = new Handler();

				handler.postDelayed(new AdResponseRunnable(response, uiManager),
						25L);

			} catch (Exception e) {
				if (RFMLog.canLogDebug()) {
					Map props = new WeakHashMap();
					props.put("error", e.toString());
					props.put("desc", "failed to handle rfm server response");
					props.put("type", "adresponse");
					RFMLog.formatLog(LOG_TAG, "error", props, RFMLog.DEBUG);
				}

				if (RFMLog.canLogVerbose()) {
					e.printStackTrace();
				}

				if (uiManager.getAdView() != null
						&& uiManager.getAdView().getRFMAdViewListener() != null) {

					uiManager.getAdView().getRFMAdViewListener()
							.onAdFailed(uiManager.getAdView());
				}

				removeAdView(uiManager.getAdView());
			}
		}

		// The task entry is released on every path: the early return above and both branches here.
		closeAdRequestTask(adViewId);
	}

	/**
	 * Runnable that parses the response as JSON via AdResponse.processJSONResponse and hands the
	 * list to the UI manager; AdResponseRunnable follows the same steps but parses with
	 * parseAdResponse.
	 */
	class AdResHandler implements Runnable {

		String adResponse = null;
		AdUIManager adUIManager = null;

		public AdResHandler(String adResponse, AdUIManager adUIManager) {
			super();
			this.adResponse = adResponse;
			this.adUIManager = adUIManager;
		}

		public void run() {

			boolean isDisplayed = false;

			// A non-empty response counts as displayed once the manager receives the list,
			// whatever the parse yields.
			if (adResponse != null && adResponse.length() > 0) {
				List adInfos = AdResponse.processJSONResponse(adResponse);

				if (adUIManager != null) {
				    adUIManager.processAdResponse(adInfos);
				    isDisplayed = true;
				}

			} else if (adUIManager != null
					&& adUIManager.getAdView().hasVideoContent()) {

				// An empty response still counts when the view has video content; a one-element
				// list holding null is handed to the manager.
				List adInfos = new ArrayList(1);
				adInfos.add(0, null);

				adUIManager.processAdResponse(adInfos);
				isDisplayed = true;
			}

			// Nothing reached the manager: the listener hears onAdFailed and the view's entry is
			// removed.
			if (isDisplayed == false) {

				if (RFMLog.canLogDebug()) {
					RFMLog.d(LOG_TAG, "adresponse","No ads found for the given criteria");
				}

				if (adUIManager.getAdView().getRFMAdViewListener() != null) {

					adUIManager.getAdView().getRFMAdViewListener()
							.onAdFailed(adUIManager.getAdView());
				}

				removeAdView(adUIManager.getAdView());
			}
		}

	}

	/**
	 * Posted by processAdResponse and run on the Handler's thread 25 ms later. It keeps the
	 * manager found when the response arrived and does not look it up again when run.
	 */
	class AdResponseRunnable implements Runnable {

		String response = null;
		AdUIManager adUIManager = null;

		public AdResponseRunnable(String response, AdUIManager adUIManager) {
			super();
			this.response = response;
			this.adUIManager = adUIManager;
		}

		public void run() {
			boolean isDisplayed = false;

			// A non-empty response counts as displayed once the manager receives the list; the
			// manager decides what to show from it.
			if (response != null && response.length() > 0) {
				List adInfos = AdResponse.parseAdResponse(response);

				if (adUIManager != null) {
					adUIManager.processAdResponse(adInfos);
				    isDisplayed = true;
				}
			} else if (adUIManager != null
					&& adUIManager.getAdView().hasVideoContent()) {
				// Same video case as in AdResHandler: a single null entry stands for the ad so the
				// manager still runs.
				List adInfos = new ArrayList(1);
				adInfos.add(0, null);

				adUIManager.processAdResponse(adInfos);
				isDisplayed = true;
			}

			// Neither case applied: the failure is logged, the listener hears onAdFailed and the
			// view's manager entry is removed.
			if (isDisplayed == false) {
				if (RFMLog.canLogDebug()) {
					Map props = new WeakHashMap();
					props.put("desc", "no ads found for the given criteria");
					props.put("type", "adresponse");
					RFMLog.formatLog(LOG_TAG, "adRequestStatus", props, RFMLog.DEBUG);
				}

				if (adUIManager.getAdView().getRFMAdViewListener() != null) {

					adUIManager.getAdView().getRFMAdViewListener()
							.onAdFailed(adUIManager.getAdView());
				}

				removeAdView(adUIManager.getAdView());
			}
		}
	}

	/**
	 * Cleanup all ad UI views
	 */
	private void clearAllAds() {

		if (RFMLog.canLogDebug()) {
			RFMLog.d(
					LOG_TAG,
					"cleanUp",
					"Clearing all Ads from SDK");
		}

		try {

			// Every registered manager resets its views before the array is emptied; indices stay
			// valid because nothing is removed until clear().
			if (adUIManagers.size() > 0) {

				for (int i = 0; i < adUIManagers.size(); ++i) {

					int adViewId = adUIManagers.keyAt(i);

					AdUIManager manager = (AdUIManager) adUIManagers
							.get(adViewId);

					manager.resetAdViews();
				}

				adUIManagers.clear();
			}
		} catch (Exception e) {

			if (RFMLog.canLogErr()) {
				RFMLog.e(
						LOG_TAG,
						"cleanUp",
						"Failed to clean up ads " + e.toString());
			}
		}

		// Outside the try, so tasks are closed and the image cache cleared even if resetting views
		// threw.
		closeAllAdRequestTasks();

		RFMImageManager.clear();
	}

	/**
	 * Acts on the static instance, which is kept; only its arrays and the image cache are emptied.
	 * It takes the same lock as handleAction, so on the singleton no action runs during the reset.
	 */
	protected synchronized void resetInstance() {

		if (AdManager.instance != null) {

			AdManager.instance.clearAllAds();
		}
	}
}
