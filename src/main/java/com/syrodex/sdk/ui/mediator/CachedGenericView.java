/*
 * Shows a cached image ad. applyResponse stores the click and tracking URLs from an AdResponse and
 * asks RFMImageManager for the creative image, passing this view as the ImageResponseHandler. When
 * sendResponse gets a bitmap, the view builds an ImageView, moves itself out of its parent into a
 * full-size FrameLayout overlay with a close button, and reports onAdLoaded; with no bitmap it
 * reports onAdLoadFailed. A tap opens the click URL in HTMLBrowserView, the browser-dismissed
 * broadcast is turned into listener callbacks according to the AdState, and the close button puts
 * the view back where it was. fireTrackingUrls reads the URLs that applyResponse stores, so it
 * must run after it.
 */
package com.syrodex.sdk.ui.mediator;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syrodex.sdk.AdResponse;
import com.syrodex.sdk.AdState;
import com.syrodex.sdk.HTMLBrowserView;
import com.syrodex.sdk.RFMPvtUtils;
import com.syrodex.util.GenericAsyncTask;
import com.syrodex.util.ImageResponseHandler;
import com.syrodex.util.RFMLog;
import com.syrodex.util.image.RFMImageManager;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * CachedGenericView is a LinearLayout that shows a cached image ad. It uses RFMImageManager to
 * retrieve the image based on the creative in the AdResponse object. The data is expected to
 * be a valid image. CachedGenericViewListener is implemented by the framework.
 */
public class CachedGenericView extends LinearLayout implements ImageResponseHandler{

	/**
	 * The parent and index this view is put back at when its overlay closes.
	 */
	private SoftReference parentRef;
	/**
	 * Position this view had in its parent before wrapWithCloseButton moved it; closeOverlay puts
	 * the view back at this index.
	 */
	private int childIndex = 0;
	/**
	 * Layout params this view had in its original parent, reused when closeOverlay reinserts it.
	 */
	ViewGroup.LayoutParams originalLayoutParams = null;
	static final FrameLayout.LayoutParams centerParams = new FrameLayout.LayoutParams(
			RFMPvtUtils.getFillParentLP(), RFMPvtUtils.getFillParentLP(),
			Gravity.CENTER);

	/**
	 * Holds the tagged placeholder ImageView after loadImage and the real ImageView after
	 * sendResponse; while it is null, sendResponse reports a failure.
	 */
	private View contentView;
	/**
	 * Read-only ad state that decides whether a tap opens the browser and which callbacks a
	 * browser-dismissed broadcast fires.
	 */
	private AdState.AdStateRO adState;
	private String clickUrl, trackingUrl, customTrackingUrl;
	private CachedGenericViewListener cacheListener;
	private DismissReceiver dismissReceiver;
	
	
	/**
	 * Builds the view with no attributes and no listener; one can be set later with
	 * setCacheCreativeViewListener.
	 */
	public CachedGenericView(Context context, AdState.AdStateRO adStateRO) {
		this(context, null, null, adStateRO);
	}
	
	public CachedGenericView(Context context, AttributeSet attrSet, AdState.AdStateRO adStateRO) {
		this(context, attrSet, null, adStateRO);
	}
	
	public CachedGenericView(Context context, CachedGenericViewListener cacheCreativeViewListener, AdState.AdStateRO adStateRO) {
		this(context, null, cacheCreativeViewListener, adStateRO);
	}

	/**
	 * All other constructors end here. The receiver is registered with this view's Context, so
	 * clearState must run to unregister it.
	 */
	public CachedGenericView(Context context, AttributeSet attrSet, CachedGenericViewListener cacheCreativeViewListener, AdState.AdStateRO adStateRO) {
		super(context, attrSet);
		adState = adStateRO;
		setCacheCreativeViewListener(cacheCreativeViewListener);
		// On the up event of a tap while unfocused, focus is asked for and the click URL is
		// opened, once per tap; returning false lets the event continue.
		setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
						v.requestFocus();
						try {
							// The browser opens only in banner or interstitial state; in any other
							// state the tap only requests focus.
							if(adState.isAdInBannerView() || adState.isAdInterstitial()){
								if(RFMLog.canLogVerbose())
									RFMLog.v(
										"CachedGenericView",
										"cachedad",
										"Click through URL"
											+ clickUrl);
								if (clickUrl != null)
									launchBrowser(clickUrl);
							}
						} catch (NullPointerException npe) {
							// Any NullPointerException thrown in the block above is logged at
							// debug level and does not propagate.
							if(RFMLog.canLogDebug())
								RFMLog.d(
									"CachedGenericView",
									"error",
									"Click through missing for Cached Ad.");
						}

					}
					break;

				}
				return false;
			}
		});
		// Empty defaults make fireTrackingUrls skip both tracking URLs if applyResponse never ran,
		// because it fires only non-empty values.
		clickUrl = "";
		trackingUrl = "";
		customTrackingUrl = "";
		registerDismissReceiver();
	}

	/**
	 * Fires one URL in the background through GenericAsyncTask, with no response handler.
	 */
	@SuppressLint("NewApi")
	private void trackUrl(String urlToFire) {
		GenericAsyncTask trackingTask = new GenericAsyncTask(null);
		// Before Honeycomb, execute() is used. From Honeycomb on, SERIAL_EXECUTOR is named
		// explicitly, so tracking requests run one at a time in the order they were submitted.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			if(RFMLog.canLogVerbose())
				RFMLog.v("CachedGenericView",
					"firetrackingurl",
					urlToFire);
			trackingTask.execute(urlToFire);
		} else {
			try {
				trackingTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, urlToFire);
			} catch (Exception ex) {
				// If the task cannot be submitted, the URL and the exception message are logged
				// together as a property map.
				if(RFMLog.canLogErr()) {
					Map props = new WeakHashMap();
					props.put("url", urlToFire);
					props.put("error", ex.getMessage());
					RFMLog.formatLog(
						"CachedGenericView",
						"trackingerror",
						props,
						1);
				}
			}
		}
	}

	/**
	 * The creative code, turned into a String, is used as the image location. When the code is
	 * null, loadImage does nothing and this view gets no image callback.
	 */
	@SuppressLint("NewApi")
	protected void applyResponse(AdResponse response) {

		String adCreative = response.getCreativeCode() != null ? response.getCreativeCode().toString() : null;
		String contentType = response.getContentType();
		customTrackingUrl = response.getCustomTrackingURL();
		trackingUrl = response.getTrackingURL();
		clickUrl = response.getClickURL();

		if(RFMLog.canLogVerbose())
			RFMLog.v(
				"CachedGenericView",
				"adRequestStatus",
				"Creating Cached vAd " +
				adCreative + ", mCustomTrackingURL = " 
				+ customTrackingUrl + ", mTrackingURL " 
				+ trackingUrl +  ",  ClickRURL = " + clickUrl
				+ ", contentType " + contentType);

		loadImage(adCreative);
	}

	/**
	 * Fires the custom tracking URL first, then the standard one. Each fires only when it is
	 * non-null and non-empty, so an empty or missing URL sends no request.
	 */
	protected void fireTrackingUrls() {
		if (customTrackingUrl != null && customTrackingUrl.length() > 0) {
			if(RFMLog.canLogVerbose())
				RFMLog.v("CachedGenericView",
					"customtrackingurl",
					customTrackingUrl);
			trackUrl(customTrackingUrl);
		}

		if (trackingUrl != null && trackingUrl.length() > 0) {
			if(RFMLog.canLogVerbose())
				RFMLog.v("CachedGenericView",
					"trackingurl",
					trackingUrl);
			trackUrl(trackingUrl);
		}
	}

	/**
	 * Creates a placeholder ImageView tagged "image", which sendResponse checks before building
	 * the displayed view. If the loader throws, the stack trace is printed and no load failure is
	 * reported.
	 */
	protected void loadImage(String location) {
		// tag the content view so we can distinguish for caching if required
		if (location != null) {
			contentView = new ImageView(getContext());
			contentView.setTag("image");
			try {
				RFMImageManager.getImageLoaderInstance(getContext()).getImage(location, CachedGenericView.this, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Cleanup any state
	 */
	protected void clearState(){
		// Drops the content view so that a later sendResponse reports a failure. Unregistering a
		// receiver that is not registered throws, and that exception is only logged. Nulling
		// clickUrl makes later taps open nothing.
		if (contentView != null) {
			contentView = null;
		}
		if(dismissReceiver != null){
			try {
				getContext().unregisterReceiver(dismissReceiver);
			} catch (Exception e) {
				if(RFMLog.canLogVerbose())
					RFMLog.v(
						"CachedGenericView",
						"error",
						"Error on unregisterReceiver:" 
						+ e.getLocalizedMessage());
			}
		}
		clickUrl = null;
	}
	
	/**
	 * Wrapping runs first, so the overlay is already in the view hierarchy when the listener hears
	 * onAdLoaded.
	 */
	private void notifyLoaded(){
		wrapWithCloseButton();
		if (cacheListener != null) {
			cacheListener.onAdLoaded();
		}
	}
	
	private void notifyLoadFailed(){
		if(RFMLog.canLogDebug())
			RFMLog.d(
				"CachedGenericView",
				"adRequestStatus",
				"Could not preload content for Ad, "
				+ adState.getCurrentState());
		if (cacheListener != null) {
			cacheListener.onAdLoadFailed("FAILED");
		}	
	}
	
	/**
	 * Moves this view into a full-size FrameLayout on the parent and adds a
	 * close button to it.
	 */
	private boolean wrapWithCloseButton() {
		FrameLayout containerView = new FrameLayout(getContext());
		// With no parent nothing is wrapped and contentView is never added, yet the method still
		// returns true.
		ViewGroup rootView = (ViewGroup) getParent();
		if (rootView != null) {
			if (containerView != null) {
				// The container consumes every touch by returning true, so taps do not reach the
				// views beneath the overlay.
				containerView.setOnTouchListener(new OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});

				containerView.setBackgroundColor(Color.TRANSPARENT);
				// The ids 1001 (container), 1002 (placeholder) and 1004 (close button) are how
				// closeOverlay finds these views again.
				containerView.setId(1001);

				// The container view will be the view that we add to the root
				// view
				int rootViewChildCount = rootView.getChildCount();
				// Defaults to the child count, which would mean appending. For example, with three
				// children and this view at position 1, childIndex becomes 1.
				int originalViewIndex = rootViewChildCount;
				for (int i = 0; i < rootViewChildCount; i++) {
					if (rootView.getChildAt(i) == this) {
						originalViewIndex = i;
						break;
					}
				}

				childIndex = originalViewIndex;

				// Swap out this view with a blank view with the same layout
				// params while we reparent this view elsewhere.
				FrameLayout swappedView = new FrameLayout(getContext());
				// A blank FrameLayout with this view's old layout params holds its slot in the
				// parent while the view lives inside the overlay.
				swappedView.setId(1002);
				ViewGroup.LayoutParams originalLayoutParams = this
						.getLayoutParams();
				rootView.addView(swappedView, originalViewIndex,
						originalLayoutParams);
				this.originalLayoutParams = originalLayoutParams;
				rootView.removeView(this);
				// A soft reference to the original parent lets closeOverlay find it again.
				parentRef = new SoftReference(rootView);

				float scale = getResources().getDisplayMetrics().density;

				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RFMPvtUtils.getFillParentLP(),
						RFMPvtUtils.getFillParentLP());
				this.addView(contentView, layoutParams);

				containerView.addView(this, layoutParams);

				// Create the close button
				FrameLayout.LayoutParams buttonLayoutParams = new FrameLayout.LayoutParams(
						RFMPvtUtils.getFillParentLP(),
						RFMPvtUtils.getFillParentLP());
				ImageButton closeButton = new ImageButton(getContext());
				try {
					String imagePath;
					// Picks the close icon by screen density: 3.0 selects the 3x image, 2.0 the 2x
					// image, and 1.5 the base image.
					if (scale > 2.0) {
						imagePath = "bitmaps/close_indicator3x.png";
					} else if (scale == 2.0) {
						imagePath = "bitmaps/close_indicator2x.png";
					} else {
						imagePath = "bitmaps/close_indicator.png";
					}
					// If the icon cannot be loaded, the stack trace is printed and the button
					// stays without an image.
					closeButton
							.setImageBitmap(
							RFMMediatorUtils
								.getBitmapImage(
									imagePath,
									CachedGenericView.class
										.getClassLoader()
										.getResource(imagePath),
									"CachedGenericView"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				closeButton
						.setBackgroundColor(Color.TRANSPARENT);

				// Attach the close button to the top of the view
				RelativeLayout.LayoutParams closeButtonLayoutParams = new RelativeLayout.LayoutParams(
						(int) (34 * scale + 0.5f),
						(int) (32 * scale + 0.5f));
				closeButtonLayoutParams
						.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				closeButton.setId(1004);
				containerView.addView(closeButton,
						closeButtonLayoutParams);
				closeButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						closeOverlay();
					}
				});
				
				if (rootView != null) {
					// The container is added last with fill-parent params, so it covers the
					// parent's other children.
					rootView
							.addView(containerView, buttonLayoutParams);
					rootView.setBackgroundColor(Color.TRANSPARENT);
				}
			}
		}
		return true;
	}
	
	/**
	 * Handles the close button: puts this view back at its original place in
	 * its parent.
	 */
	private boolean closeOverlay() {
		// Finds the overlay by id from the root view. If it is not found, nothing is restored and
		// no dismiss callbacks fire.
		FrameLayout containerView = (FrameLayout) getRootView()
				.findViewById(1001);
			if (containerView != null) {
			try {
				if (contentView != null) {
					// Takes the ImageView out of this layout so that only the layout itself goes
					// back to the original parent.
					this.removeAllViews();
				}
				containerView.removeView(this);
				ImageButton closeButton = (ImageButton) this.getRootView().findViewById(1004);
				if (closeButton != null) {
					containerView.removeView(closeButton);
				}
				ViewGroup originalParent = (ViewGroup) parentRef.get();
				FrameLayout closeLayout = (FrameLayout) originalParent
						.findViewById(1002);

				if (originalParent != null) {
					originalParent.removeView(containerView);
					this.requestLayout();
					if (this.getParent() != null) {
						ViewGroup parent = (ViewGroup) this.getParent();
						parent.removeView(this);
					}
					// Inserting at childIndex pushes the placeholder one place along, and removing
					// it afterwards leaves this view at its old index. For example, with
					// childIndex 1 the placeholder moves to 2, is removed, and this view ends up
					// at 1.
					originalParent.addView(this, childIndex, originalLayoutParams);

					originalParent.removeView(closeLayout);
					originalParent.invalidate();
					parentRef.clear();
				}
			} catch (Exception e) {
				// If restoring fails, the error is only logged, and the dismiss callbacks below
				// still fire.
				if(RFMLog.canLogErr())
					RFMLog.e(
						"CachedGenericView",
						"error",
						"Errors while closing Interstitial Ad "
						+ e.toString());
			}
			
			// Will-dismiss is always sent before did-dismiss.
			if(cacheListener != null)
				cacheListener.onAdWillDismiss();
			if(cacheListener != null)
				cacheListener.onAdDismissed();
			
		}
		return true;
	}
	
	public CachedGenericViewListener getCacheCreativeViewListener() {
		return cacheListener;
	}
	
	public void setCacheCreativeViewListener(CachedGenericViewListener listener) {
		this.cacheListener = listener;
	}
		
	/**
	 * Callbacks for load results, overlay dismissal, browser dismissal and full-screen display.
	 * The byUserAction flag is true on every call this view makes.
	 */
	public interface CachedGenericViewListener{
		public void onAdLoaded();
		public void onAdLoadFailed(String failReason);
		public void onAdWillDismiss();
		public void onAdDismissed();
		public void onBrowserIntentDismissed();
		public void onFullScreenAdWillDisplay(boolean byUserAction);
		public void onFullScreenAdDisplayed(boolean byUserAction);
		public void onFullScreenAdWillDismiss(boolean byUserAction);
		public void onFullScreenAdDismissed(boolean byUserAction);
	};

	/**
	 * Wraps fireTrackingUrls in a Runnable so it can be posted or scheduled.
	 */
	class ResponseHandler implements Runnable {
		public void run() {
			fireTrackingUrls();
		}
	}

	// API to load the browser activity to handle in-app activities
	private boolean launchBrowser(String location) {
		try {
			// The full-screen will-display and did-display callbacks are sent only in banner or
			// interstitial state.
			if(adState.isAdInBannerView() || adState.isAdInterstitial()){
				if(cacheListener != null)
					cacheListener.onFullScreenAdWillDisplay(true);
			}
			Intent intent = new Intent(this.getContext(), HTMLBrowserView.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

			// The browser gets the URL under "cust_url" and the dismiss action under
			// "close_intent", which lets it broadcast the action the receivers listen for.
			intent.putExtra("cust_url", location);
			intent.putExtra("close_intent", BROWSER_DISMISSED_INTENT);
			// Starting an activity from a Context that is not an Activity requires
			// FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			
			this.getContext().startActivity(intent);
			if(adState.isAdInBannerView() || adState.isAdInterstitial()){
				if(cacheListener != null)
					cacheListener.onFullScreenAdDisplayed(true);
			}
		} catch (Exception e) {
			// If the activity cannot start, the error is logged; did-display is skipped, but
			// will-display may already have been sent.
			if(RFMLog.canLogErr())
				RFMLog.e(
					"CachedGenericView",
					"error",
					"could not launch activity, exception:" + e.getLocalizedMessage());
		}
		return true;
	}
	
	/**
	 * The same action string is passed to the browser and used in the receiver's IntentFilter.
	 */
	private static final String BROWSER_DISMISSED_INTENT = "com.syrodex.sdk.rfmad.cachedbrowser.dismissed";

	/**
	 * Maps the browser-dismissed action to callbacks with the same state checks as
	 * DismissReceiver.
	 */
	private class CachedBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(RFMLog.canLogVerbose())
				RFMLog.v(
					"CachedGenericView",
					"broadcastreceiver",
					intent.getAction() + adState.getCurrentState()
								.toString());

			if (BROWSER_DISMISSED_INTENT.equals(intent.getAction())) {
				if(adState.isTransitionFromBrowserToInterstitial() || 
						adState.isTransitionFromBrowserToLanding()){
					if(cacheListener != null){
						cacheListener.onBrowserIntentDismissed();
					}
					
				}else if(adState.isAdInLandingView() || adState.isAdInterstitial()) {
					if(cacheListener != null){
						cacheListener.onFullScreenAdWillDismiss(true);
						cacheListener.onFullScreenAdDismissed(true);
					}
				}
			}
		}
	}
	
	private void registerDismissReceiver() {
		// Keeps one receiver instance, so a repeat call registers the same object again.
		if (dismissReceiver == null) {
			dismissReceiver = new DismissReceiver();
		}

		getContext().registerReceiver(
				dismissReceiver,
				new IntentFilter(BROWSER_DISMISSED_INTENT));
	}

	/**
	 * When the browser closes during a browser-to-interstitial or browser-to-landing transition,
	 * this reports onBrowserIntentDismissed. Otherwise, in landing or interstitial state, it
	 * reports the full-screen will-dismiss and did-dismiss pair; any other state is ignored.
	 */
	private class DismissReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(RFMLog.canLogVerbose())
				RFMLog.v(
					"CachedGenericView",
					"broadcastreceiver",
					intent.getAction() + adState.getCurrentState()
								.toString());

			if (BROWSER_DISMISSED_INTENT.equals(intent.getAction())) {
				if(adState.isTransitionFromBrowserToInterstitial() || 
						adState.isTransitionFromBrowserToLanding()){
					if(cacheListener != null){
						cacheListener.onBrowserIntentDismissed();
					}
					
				}else if(adState.isAdInLandingView() || adState.isAdInterstitial()) {
					if(cacheListener != null){
						cacheListener.onFullScreenAdWillDismiss(true);
						cacheListener.onFullScreenAdDismissed(true);
					}
				}
			}
		}
	}

	@Override
	public void sendResponse(String url, Bitmap bitmap) {
		// Fails when no bitmap arrived or when clearState ran or loadImage never did.
		if(bitmap == null  || contentView == null){
			notifyLoadFailed();
			return;
		}
		
		
		// A placeholder tagged by loadImage is replaced by a new ImageView that shows the bitmap.
		if (contentView.getTag().equals("image")) {
			// init new view with image data
			contentView = new ImageView(getContext());
			if (bitmap != null) {
				((ImageView) contentView).setImageBitmap(bitmap);
			}
		}
		// Exceptions from wrapping or from the listener are printed and are not reported as a load
		// failure.
		try {

			notifyLoaded();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
