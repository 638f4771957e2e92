/*
 * Shows an ad creative in a WebView and moves it between banner, expanded and interstitial
 * layouts. loadCreative feeds in the HTML. The installed CreativeWebViewClient reports load
 * success or failure, moves interstitials into a full-screen wrapper, and routes links to intents,
 * the in-app browser, or the expand and close paths; these links are tel, sms, rfmjs commands,
 * http and app links. CreativeChromeClient gates JS dialogs and plays full-screen video.
 * shouldAllowUrlLoading, driven by adState and the touch flag, decides whether any such action
 * runs. Expansion records the parent slot that closing restores, a static browserOpen flag admits
 * one in-app browser until its dismiss broadcast, and cleanUp unregisters and destroys everything.
 */
package com.syrodex.sdk.ui.mediator;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.syrodex.sdk.AdResponse;
import com.syrodex.sdk.AdState;
import com.syrodex.sdk.HTMLBrowserView;
import com.syrodex.sdk.RFMPvtUtils;
import com.syrodex.util.GooglePlayServiceHandler;
import com.syrodex.util.GooglePlayServicesTask;
import com.syrodex.util.RFMJSSDKBridge;
import com.syrodex.util.RFMLog;

import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The RFMCreativeView class is a subclass of the Android WebView that loads the creative content, representing a
 * banner.
 */
class RFMCreativeView extends BaseWebView implements GooglePlayServiceHandler, RFMJSSDKBridge.RFMJSCommandHandler {

    /**
     * Created by processGetDeviceInfo when the creative asks for device info, and closed in
     * cleanUp. It stays null until the first such request.
     */
    protected GooglePlayServicesTask advertisingInfoTask = null;
    /**
     * cleanUp sets this just before it loads about:blank, so the onPageFinished for that blank
     * page is swallowed instead of being reported as an ad load. onPageFinished resets it after
     * one use.
     */
    private boolean skipNextPageFinished = false;
    /**
     * Read-only view of the ad lifecycle. It decides whether navigation is allowed, which close
     * path closeAd takes, and which listener callbacks fire.
     */
    private AdState.AdStateRO adState;
    // Interstitial
    private static boolean browserOpen = false;
    /**
     * Created and registered in configureWebView and unregistered in cleanUp. It stays null if the
     * constructor returned early, in which case cleanUp only logs.
     */
    private DismissReceiver dismissReceiver;
    /**
     * Both clients are created lazily and reused if configureWebView runs again. onKeyDown and the
     * video key listener call chromeClient.onHideCustomView directly, so it must be set before any
     * custom view can appear.
     */
    private CreativeChromeClient chromeClient;
    private CreativeWebViewClient webViewClient;
    /**
     * originalLayoutParams, parentChildIndex and parentRef are written together by
     * showInterstitial and expandToFullScreen when the view is lifted out of its parent. The close
     * paths read them to put the view back into the same slot with the same params.
     */
    private ViewGroup.LayoutParams originalLayoutParams;
    private int parentChildIndex = 0;
    /**
     * Soft reference to the parent that held the view before expansion. The close paths call get()
     * and clear() on it, so an expand or interstitial show must have set it first.
     */
    private SoftReference parentRef;
    /**
     * Reused across interstitials. addCloseButton detaches it from any earlier container before
     * adding it again.
     */
    private ImageButton closeButton;
    /**
     * Display density factor that turns dp values into pixels, for example for the 50 dp close
     * button and the landing rect.
     */
    private float density;
    // Landing page rect
    private static int landscapeLeftPadding = 0;
    /**
     * Landscape landing rect in dp. bannerclick multiplies each value by density, so at density 2
     * the top padding becomes 10 px and the height 534 px.
     */
    private static int landscapeTopPadding = 5;
    private static int landscapeWidth = 320;
    private static int landscapeHeight = 267;
    // Custom View handling for fullscreen video playing within banner
    private FrameLayout customViewContainer;
    /**
     * Callback handed over by onShowCustomView. The back-key and completion handlers call
     * onCustomViewHidden on it so the page learns that the video view was closed.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Non-null exactly while a custom view is shown. onKeyDown and onShowCustomView test it, and
     * onHideCustomView clears it.
     */
    private View customView;
    /**
     * VideoView found inside the current custom view. It is stopped and cleared when playback
     * completes.
     */
    private VideoView fullscreenVideoView;

    /**
     * Portrait landing rect in dp. At density 2, bannerclick passes 0, 10, 640 and 854 px.
     */
    private static int portraitLeftPadding = 0;
    private static int portraitTopPadding = 5;
    private static int portraitWidth = 320;
    private static int portraitHeight = 427;
    /**
     * Fill-parent params centred in a FrameLayout. showInterstitial and expandToFullScreen each
     * declare a local of the same name without gravity, so those methods use their own params
     * instead.
     */
    static final FrameLayout.LayoutParams centerLayoutParams = new FrameLayout.LayoutParams(
            RFMPvtUtils.getFillParentLP(), RFMPvtUtils.getFillParentLP(),
            Gravity.CENTER);
    /**
     * Orientation captured when the view is configured. bannerclick reads the live value through
     * getCurrentOrientation instead.
     */
    private int orientation;
    private RFMCreativeViewListener listener;
    /**
     * Bridge built with this view as its command handler. It executes requests aimed at the bridge
     * host and builds the device-info script that sendAdvertisingInfo runs.
     */
    private RFMJSSDKBridge jsBridge;

    /**
     * Stores the listener and the state, then configures the WebView unless its database is
     * unavailable. The touch listener is handed to the base class.
     */
    @SuppressLint("ClickableViewAccessibility")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public RFMCreativeView(Context context, AttributeSet attrs,
                           RFMCreativeViewListener listener, AdState.AdStateRO adState,
                           RFMAdViewTouchListener uiTouchListener) {

        super(context, attrs, uiTouchListener);
        // Called on the given context before any database check or settings change in this
        // constructor.
        RFMMediatorUtils.clearWebViewDeadlock(context);
        setListener(listener);
        this.adState = adState;
        // When the WebView database is unavailable the constructor returns here and the view stays
        // unconfigured: it gets no clients, no JS bridge and no dismiss receiver. Only the
        // listener and adState are set.
        if (WebViewDatabase.getInstance(context) == null) {
            // Bug : http://code.google.com/p/android/issues/detail?id=10789
            if (RFMLog.canLogErr()) {
                RFMLog.e("RFMCreativeView",
                        "adinitialization",
                        "Disabling ad webview because local cache file is inaccessbile."
                                + "see bug : http://code.google.com/p/android/issues/detail?id=10789");
            }
            return;
        }

        configureWebView(context, attrs);

        // The software layer is forced only on API 11 and later, where setLayerType exists, and
        // only when the SDK reports hardware acceleration as disallowed.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB &&
                ! RFMPvtUtils.isHwAccelerationAllowed()) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /* (non-Javadoc)
    * @see com.syrodex.sdk.ui.mediator.BaseWebView#setHasDetectedUserTouch()
    */
    @Override
	    protected void setHasDetectedUserTouch(boolean hasDetectedUserTouch) {
		    // Every update of the touch flag, true or false, also calls listener.onAdTouched.
		    // closeAd writes the field directly, so resetting the flag there fires no callback.
		    this.hasDetectedUserTouch = hasDetectedUserTouch;
		    if (listener != null) {
			    listener.onAdTouched();
		    }
	    }

    /**
     * Runs once from the constructor. The order matters: the web view client is set before the
     * chrome client, then density and orientation are read, then the JS bridge is built and the
     * dismiss receiver registered, so the receiver exists for cleanUp to unregister.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(Context context, AttributeSet attrs) {
        // Color trasparent, in case ad has a transparent image or column
        setBackgroundColor(Color.TRANSPARENT);

        WebSettings settings = getSettings();
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        // JavaScript must be on, because creatives signal commands through rfmjs URLs and the view
        // injects platHandleEvent calls as javascript: URLs.
        settings.setJavaScriptEnabled(true);

	    // CookieManager is a process-wide singleton, so this enables cookies for every WebView in
	    // the app, not just this one.
	    CookieManager.getInstance().setAcceptCookie(true);

	    setScrollbarFadingEnabled(true);
        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

	    if(webViewClient == null) {
		    webViewClient = new CreativeWebViewClient();
	    }
        setWebViewClient(webViewClient);
        initialize();

	    if(chromeClient == null) {
		    chromeClient = new CreativeChromeClient();
	    }
        setWebChromeClient(chromeClient);
        // Density is read once here and used for every later dp-to-pixel conversion in this view.
        density = getResources().getDisplayMetrics().density;
        orientation = context.getResources().getConfiguration().orientation;
        jsBridge = new RFMJSSDKBridge(this);

        setFocusable(true);

        registerDismissReceiver();
    }

    /**
     * Listens for the same action string that openCustomUrl passes to the in-app browser as
     * close_intent, so the browser's dismissal reaches this view's DismissReceiver.
     */
    private void registerDismissReceiver() {
        if (null == dismissReceiver) {
            dismissReceiver = new DismissReceiver();
        }
        getContext().registerReceiver(dismissReceiver, new IntentFilter("com.syrodex.sdk.rfmad.rfmbrowser.dismissed"));
    }

    /**
     * Loads the creative markup from the ad response with a null base URL; completion or error
     * then arrives through CreativeWebViewClient. A null response or null creative code only logs
     * at debug level and loads nothing, so neither a load callback nor a failure callback fires.
     */
    protected void loadCreative(final AdResponse response, final String serverUrl) {
        if (null != response) {
            // The creative code may be any object; its toString gives the markup, and null code
            // yields null content.
            String content = null != response.getCreativeCode() ? response.getCreativeCode().toString() : null;
            if (RFMLog.canLogVerbose()) {
                RFMLog.v("RFMCreativeView",
                        "adRequestStatus",
                        "content " + content);
            }

            if (null != content) {
                // Load the creative markup as UTF-8 encoded HTML
                loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
            } else if (RFMLog.canLogDebug()) {
                // The map only carries fields for the formatted log entry.
                Map<String, Object> params = new WeakHashMap<String, Object>();
                params.put("type", "ad load failed");
                params.put("desc", "no creative info available");
                RFMLog.formatLog("RFMCreativeView", "adRequestStatus",
                        params, RFMLog.DEBUG);
            }
        } else if (RFMLog.canLogDebug()) {
            Map<String, Object> params = new WeakHashMap<String, Object>();
            params.put("type", "ad load failed");
            params.put("desc", "invalid response from RFM Server");
            RFMLog.formatLog("RFMCreativeView", "adRequestStatus", params,
                    RFMLog.DEBUG);
        }
    }

    /**
     * Releases the view and should run once, when the ad is discarded. It unregisters the dismiss
     * receiver, asks the utility to clear WebView memory, blanks and destroys the WebView, and
     * closes any advertising-info task. Each step is wrapped so that a failure in one does not
     * stop the rest.
     */
    protected void cleanUp() {
        if (dismissReceiver != null) {
            try {
                if (RFMLog.canLogVerbose()) {
                    Map<String, Object> params = new WeakHashMap<String, Object>();
                    params.put("desc", "Unregister Broadcast Receiver");
                    params.put("type", "unregister receiver");
                    RFMLog.formatLog("RFMCreativeView", "cleanUp", params,
                            5);
                }
                // Unregistering a receiver that is not registered throws IllegalArgumentException,
                // which the catch turns into a debug log.
                getContext().unregisterReceiver(dismissReceiver);
            } catch (final Exception e) {
                if (RFMLog.canLogDebug()) {
                    Map<String, Object> params = new WeakHashMap<String, Object>();
                    params.put("error", e.toString());
                    params.put("desc", "Unregister Broadcast Receiver");
                    params.put("type", "unregister receiver");
                    RFMLog.formatLog("RFMCreativeView", "error", params,
                            RFMLog.DEBUG);
                }
            }
        } else if (RFMLog.canLogVerbose()) {
            Map<String, Object> params = new WeakHashMap<String, Object>();
            params.put("desc", "Failed to unregister, receiver missing");
            params.put("type", "unregister receiver");
            RFMLog.formatLog("RFMCreativeView", "cleanUp", params,
                    5);
        }

        try {
            RFMMediatorUtils.clearWebViewMem(getContext());
        } catch (final Exception e) {
            //Do Nothing since this is best efforts
        }

        if (null != this) {

            try {
                clearHistory();
                // avoid unnecessary call to onPageFinished, since this has no
                // use
                skipNextPageFinished = true;
                clearCache(true);
                // about:blank passes shouldOverrideUrlLoading without the touch check. The flag
                // set above makes onPageFinished skip the success path for this load.
                loadUrl("about:blank");
                // After destroy, no other WebView method may be called on this instance.
                destroy();
            } catch (final Exception e) {
                //Do Nothing since this is best efforts
            }
        }
        // The advertising-info task is closed last, after the WebView has been torn down.
        if (null != advertisingInfoTask) {
            advertisingInfoTask.close();
        }
    }

    /**
     * Gate for every navigation and JS dialog. While adState is BANNER_REQ or INTERSTITIAL_REQ
     * (names compared case-insensitively) it returns false. Otherwise it returns true if a user
     * touch was detected or the ad is in its landing view. For example, a loaded banner that
     * redirects before any touch gets false, and the attempt is reported as an auto-redirect.
     */
    @Override
    protected boolean shouldAllowUrlLoading() {

        boolean isAllowed = false;

        if (adState.getCurrentState().name()
                .equalsIgnoreCase(AdState.AdViewState.BANNER_REQ.name())
                || adState.getCurrentState().name()
                .equalsIgnoreCase(AdState.AdViewState.INTERSTITIAL_REQ.name())) {
            // Ad load events have not fired yet. Block the url load.

        } else {
            if (hasDetectedUserTouch
                    || adState.isAdInLandingView()) {
                // There is a user touch, OK to allow url load
                isAllowed = true;
            }
        }
        return isAllowed;
    }

    /**
     * Forwards the blocked URL or dialog text to the listener. Every branch that refuses an action
     * uses it.
     */
    void informAutoRedirectBlock(final String logmessage) {
        if (listener != null) {
            listener.onAutoRedirectBlocked(logmessage);
        }
    }

    /**
     * Back while a full-screen custom view is showing tells the page the view is hidden, tears the
     * view down and consumes the key. Otherwise WebView handles back as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && customView != null) {
            customViewCallback.onCustomViewHidden();
            chromeClient.onHideCustomView();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Reads the live orientation on each call, unlike the field captured at configure time.
     */
    public int getCurrentOrientation() {
        return getResources().getConfiguration().orientation;
    }

    private void initialize() {

    }

    /**
     * Called when an interstitial ad finishes loading. It swaps this view for an empty placeholder
     * (id 1002) in its parent and wraps it in a touch-eating container (id 1001) with the close
     * button (id 1004) on top. That container fills the parent and is added as the last child, so
     * it draws above the app. With no parent nothing changes; the result is true either way.
     */
    @SuppressLint("ClickableViewAccessibility")
    private boolean showInterstitial() {

        boolean result = true;
        FrameLayout interstitialContainer = new FrameLayout(getContext());
        ViewGroup parent = (ViewGroup) this.getParent();
        if (null != parent && null != interstitialContainer) {

            // The container consumes every touch, so taps on its transparent area never reach the
            // app views behind the interstitial.
            interstitialContainer.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Eat touch so it does not pass to underlying content
                    // behind interstitial
                    return true;
                }
            });

            interstitialContainer.setBackgroundColor(Color.TRANSPARENT);

            interstitialContainer.setId(1001);

            int child_count;
            int index = 0;
            child_count = parent.getChildCount();
            // Finds this view's slot. If the view is not found, the loop ends with index equal to
            // the child count and the placeholder is appended at the end.
            for (; index < child_count; index++) {
                View child = parent.getChildAt(index);
                if (child == this) {
                    // RFMCreativeView is added with the main container. It will
                    // be re-added with the interstitial container when expanded

                    break;
                }
            }
            parentChildIndex = index;
            FrameLayout placeholder = new FrameLayout(getContext());
            placeholder.setId(1002);

            ViewGroup.LayoutParams lpTemp = this.getLayoutParams();
            // The placeholder goes in at this view's index before this view is removed, so after
            // removal it sits exactly where the ad was and keeps the same layout params.
            parent.addView(placeholder, index, lpTemp);
            originalLayoutParams = lpTemp;
            parent.removeView(this);

            // Keep the parent, so creative view can be added back to the same
            // position later
            parentRef = new SoftReference(parent);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // This only works because the view was removed from its parent above; a View that
            // still has a parent cannot be added elsewhere.
            interstitialContainer.addView(this, rlp);
            FrameLayout.LayoutParams centerLayoutParams = new FrameLayout.LayoutParams(
                    RFMPvtUtils.getFillParentLP(), RFMPvtUtils.getFillParentLP());
            // Added after this view, so the close button draws on top of the creative.
            addCloseButton(interstitialContainer);

            // Created only once. Later interstitials reuse the container already attached to the
            // earlier parent.
            if (customViewContainer == null) {
                customViewContainer = new FrameLayout(getContext());
                if (customViewContainer != null && parent != null) {
                    customViewContainer.setBackgroundColor(Color.BLACK);
                    customViewContainer.setId(1003);
                    customViewContainer.setVisibility(View.GONE);
                    parent.addView(customViewContainer, centerLayoutParams);
                }
            }

            // Added after the custom container, so the interstitial draws above it until
            // onShowCustomView makes the custom container visible and hides this wrapper.
            parent.addView(interstitialContainer, centerLayoutParams);
            // Focus moves to the creative so that key events such as back reach onKeyDown.
            this.requestFocus(View.FOCUS_DOWN);
            setScrollBarsEnabled(true);
        }

        return result;
    }

    /**
     * Puts the close button at the top right of the given container, 50 dp square, which is 150 px
     * at density 3. The method is synchronized on this view. The button is created once and
     * reused, and a click runs closeAd.
     */
    private synchronized void addCloseButton(final ViewGroup container) {

        if (null == closeButton) {
            closeButton = new ImageButton(getContext());
        }
        updateCloseButtonImage();

        closeButton.setBackgroundColor(Color.TRANSPARENT);
        int buttonSize = (int) (50 * density);
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
                buttonSize, buttonSize);
        layoutParam.gravity = Gravity.TOP | Gravity.RIGHT;
        closeButton.setLayoutParams(layoutParam);
        closeButton.setId(1004);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                closeAd();
            }
        });

        // A view with a parent cannot join another container, so any earlier container gives the
        // button up first. Failures in either step only print a stack trace at verbose level.
        try {
            ViewParent vParent = closeButton.getParent();
            if (null != vParent) {
                ((ViewGroup) vParent).removeView(closeButton);
            }
        } catch (Exception e) {
            if (RFMLog.canLogVerbose()) {
                e.printStackTrace();
            }
        }

        try {
            container.addView(closeButton);
        } catch (Exception e) {
            if (RFMLog.canLogVerbose()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Picks the close image by density: above 2 the 3x asset, exactly 2 the 2x asset, otherwise
     * the base asset. A density of 1.5 therefore gets the base image and 2.625 gets the 3x one.
     * The file is read as a class-loader resource, so it must be packaged with the classes.
     */
    private void updateCloseButtonImage() {
        try {
            if (closeButton != null) {
                String imageName = null;
                if (density > 2.0f) {
                    imageName = "bitmaps/close_indicator3x.png";
                } else if (density == 2.0f) {
                    imageName = "bitmaps/close_indicator2x.png";
                } else {
                    imageName = "bitmaps/close_indicator.png";
                }
                URL imageURL = RFMCreativeView.class.getClassLoader()
                        .getResource(imageName);
                closeButton.setImageBitmap(RFMMediatorUtils.getBitmapImage(imageName,
                        imageURL, "RFMCreativeView"));
            }
        } catch (Exception e) {
            if (RFMLog.canLogVerbose()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on a bannerclick command. It does the same placeholder swap as showInterstitial but
     * adds the wrapper, padded by left and top, to the activity content frame, and adds no close
     * button. The expand callbacks fire only when the ad is in banner view. The page receives
     * platHandleEvent(0) after the wrapper is attached. Returns true in every case, so the
     * triggering URL is never loaded.
     */
    @SuppressLint("ClickableViewAccessibility")
    private boolean expandToFullScreen(final int left, final int top,
                                       final int width, final int height, boolean isAdDisplay) {
        FrameLayout container = (FrameLayout) this.getRootView()
                .findViewById(android.R.id.content);
        FrameLayout interstitialContainer = new FrameLayout(getContext());
        ViewGroup parent = (ViewGroup) this.getParent();

        if (null != parent && null != container && null != interstitialContainer) {

            if (adState.isAdInBannerView() && listener != null) {
                listener.onFullScreenAdWillDisplay(false);
            }
            interstitialContainer.setBackgroundColor(Color.TRANSPARENT);
            // Only left and top reach the padding; in portrait at density 2 that gives a left
            // padding of 0 and a top padding of 10 px.
            interstitialContainer.setPadding(left, top, 0, 0);

            interstitialContainer.setId(1001);

            int child_count;
            int index = 0;
            child_count = parent.getChildCount();
            for (; index < child_count; index++) {
                View child = parent.getChildAt(index);
                if (child == this) {
                    // RFMCreativeView is added with the main container. It will
                    // be re-added with the interstitial container when expanded

                    break;
                }
            }
            parentChildIndex = index;
            FrameLayout placeholder = new FrameLayout(getContext());
            placeholder.setId(1002);

            ViewGroup.LayoutParams lpTemp = this.getLayoutParams();
            parent.addView(placeholder, index, lpTemp);
            originalLayoutParams = lpTemp;
            parent.removeView(this);

            // Keep the parent, so creative view can be added back to the same
            // position later
            parentRef = new SoftReference(parent);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
            interstitialContainer.addView(this, rlp);
            FrameLayout.LayoutParams centerLayoutParams = new FrameLayout.LayoutParams(
                    RFMPvtUtils.getFillParentLP(), RFMPvtUtils.getFillParentLP());

            if (customViewContainer == null) {
                customViewContainer = new FrameLayout(getContext());
                if (customViewContainer != null && container != null) {
                    customViewContainer.setBackgroundColor(Color.BLACK);
                    customViewContainer.setId(1003);
                    customViewContainer.setVisibility(View.GONE);
                    // The video container goes into the content frame before the wrapper, so the
                    // wrapper stays above it while it is GONE.
                    container.addView(customViewContainer, centerLayoutParams);
                }
            }
            if (container != null) {
                container.addView(interstitialContainer, centerLayoutParams);
            }
            // Tells the creative's script that it has been expanded; the script must define
            // platHandleEvent.
            loadUrl("javascript:platHandleEvent(0);");
            this.requestFocus(View.FOCUS_DOWN);
            if (adState.isAdInBannerView() && listener != null) {
                listener.onFullScreenAdDisplayed(false);
            }

            setScrollBarsEnabled(true);

        }
        return true;
    }

    /**
     * Shared entry for the close button and the closelanding command. It resets the touch flag so
     * the next navigation needs a new touch, then chooses the interstitial or the landing close
     * from adState.
     */
    private boolean closeAd() {
        hasDetectedUserTouch = false;
        return adState.isAdInterstitial() ? closeInterstitial() : closeLanding();
    }

    /**
     * Undoes showInterstitial. The wrapper and close button are found by id from the root view,
     * and if the wrapper is missing nothing happens. The view is re-added at its saved index with
     * its saved params before the placeholder is removed, so sibling order is kept. Restore errors
     * are only logged, and both dismiss callbacks still fire afterwards. Returns true.
     */
    private boolean closeInterstitial() {

        boolean result = true;
        
        FrameLayout interstitialContainer = (FrameLayout) this.getRootView()
        .findViewById(1001);

        if (null != interstitialContainer) {

            ImageButton closeButton = (ImageButton) this.getRootView().findViewById(
                  1004);
            if (null != closeButton) {
                try {
                    interstitialContainer.removeView(closeButton);
                } catch (final Exception e) {
                    RFMLog.e("RFMCreativeView", "error",
                            "Failed to close Interstitial, could not remove Close Button "
                                    + e.getMessage());
                }
            }
            try {
                interstitialContainer.removeView(this);
                // A cleared soft reference yields null. In that case the view stays detached and
                // only the reference is cleared.
                ViewGroup parent = (ViewGroup) parentRef.get();
                if (null != parent) {
                    FrameLayout placeholder = (FrameLayout) parent
                            .findViewById(1002);
                    parent.removeView(interstitialContainer);
                    requestLayout();
                    // Re-adding at parentChildIndex pushes the placeholder down one slot; it is
                    // then removed by reference.
                    parent.addView(this, parentChildIndex, originalLayoutParams);
                    parent.removeView(placeholder);
                    parent.invalidate();
                }
                parentRef.clear();
            } catch (final Exception e) {
                if (RFMLog.canLogErr()) {
                    RFMLog.e("RFMCreativeView", "error",
                            "Errors while clearing Interstitial Ad " + e.toString());
                }
            }
            setScrollBarsEnabled(false);
            if (listener != null) {
                listener.onInterstitialAdWillDismiss();
            }
            if (listener != null) {
                listener.onInterstitialAdDismissed();
            }
        }

        return result;
    }

    /**
     * Undoes expandToFullScreen. It detaches the wrapper from the activity content frame and
     * restores the view into its original slot as closeInterstitial does, but outside any try
     * block. The dismiss callbacks fire only while adState says the ad is in landing view, and the
     * page then receives platHandleEvent(2).
     */
    private boolean closeLanding() {

        FrameLayout container = (FrameLayout) this.getRootView().findViewById(
                android.R.id.content);
        FrameLayout interstitialContainer = (FrameLayout) this.getRootView().findViewById(
                1001);

        if (null != interstitialContainer) {
            if (adState.isAdInLandingView() && listener != null) {
                listener.onFullScreenAdWillDismiss(false);
            }
            interstitialContainer.removeView(this);
            ViewGroup parent = (ViewGroup) parentRef.get();
            FrameLayout placeholder = (FrameLayout) parent
                    .findViewById(1002);
            container.removeView(interstitialContainer);
            requestLayout();
            parent.addView(this, parentChildIndex, originalLayoutParams);
            parent.removeView(placeholder);
            parent.invalidate();
            parentRef.clear();

            if (adState.isAdInLandingView() && listener != null) {
                listener.onFullScreenAdDismissed(false);
            }
            setScrollBarsEnabled(false);
            loadUrl("javascript:platHandleEvent(2);");
        }

        return true;
    }

    public void setListener(RFMCreativeViewListener listener) {
        this.listener = listener;
    }

    /**
     * Horizontal scroll bars stay off in both cases; only the vertical ones follow the argument.
     */
    private void setScrollBarsEnabled(boolean status) {
        setVerticalScrollBarEnabled(status);
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * Callbacks from the creative view to its owner. byUserAction is false on the expand and
     * landing-close paths, and true on paths through the in-app browser and its dismiss broadcast.
     */
    public interface RFMCreativeViewListener {

        void onAdLoadFailed(String errorString);

        void onAdLoaded();

        void onFullScreenAdWillDisplay(boolean byUserAction);

        void onFullScreenAdDisplayed(boolean byUserAction);

        void onFullScreenAdWillDismiss(boolean byUserAction);

        void onFullScreenAdDismissed(boolean byUserAction);

        void onAdTouched();

        void onGestureDetected();

        void onAutoRedirectBlocked(String message);

        void onBrowserIntentDisplay();

        void onBrowserIntentDismissed();

        void onInterstitialAdWillDismiss();

        void onInterstitialAdDismissed();
    }

    // Interstitial
    private class DismissReceiver extends BroadcastReceiver {
        /**
         * Handles the in-app browser's dismiss broadcast. If adState is moving from the browser
         * back to landing or interstitial, only onBrowserIntentDismissed fires. Otherwise, if the
         * ad is in landing or interstitial, both full-screen dismiss callbacks fire with
         * byUserAction true. Any matching broadcast clears browserOpen so the next custom URL can
         * open the browser.
         */
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if ("com.syrodex.sdk.rfmad.rfmbrowser.dismissed".equals(intent.getAction())) {

                if (adState.isTransitionFromBrowserToLanding()
                        || adState.isTransitionFromBrowserToInterstitial()) {
                    if (listener != null) {
                        listener.onBrowserIntentDismissed();
                    }
                } else if (adState.isAdInLandingView() || adState.isAdInterstitial()) {
                    if (listener != null) {
                        listener.onFullScreenAdWillDismiss(true);
                        listener.onFullScreenAdDismissed(true);
                    }
                }

                browserOpen = false;
            }
        }
    }

    /**
     * Starts an asynchronous advertising-info fetch whose result arrives later in
     * sendAdvertisingInfo. Returns false if the task could not be created.
     */
    @Override
    public boolean processGetDeviceInfo(HashMap params) {
        advertisingInfoTask = GooglePlayServicesTask.fetchAdvertisingInfoAsTask(this,
                getContext(), "RFMCreativeView");
        return null != advertisingInfoTask;
    }

    /**
     * The bridge turns the fetched info into a script that runs in the page through loadUrl. A
     * failure is logged only, and the page receives nothing.
     */
    @Override
    public void sendAdvertisingInfo(HashMap info, Context context, String caller) {

        final String adTrackingScript = jsBridge.getDeviceInfoScript(info, "");

        try {
            loadUrl(adTrackingScript);
        } catch (Exception e) {
            if (RFMLog.canLogVerbose()) {
                e.printStackTrace();
            }
            if (RFMLog.canLogErr()) {
                Map<String, Object> params = new WeakHashMap<String, Object> ();
                params.put("type", "rfmJS");
                params.put("desc", "failed tos send device information to Webkit");
                params.put("error", e.toString());
                RFMLog.formatLog("RFMCreativeView", "error", params, 1);
            }

        }
    }

    /**
     * When the creative reports an ad issue through the bridge, the listener receives it as a
     * detected gesture.
     */
    @Override
    public void sendAdIssueData() {
        if (null != listener) {
            listener.onGestureDetected();
        }
    }
    /**
     * Web view client with the same routing as CreativeWebViewClient, built on its own helpers. An
     * allowed rfmjs URL with an unrecognised command, and a URL with an unlisted scheme, return
     * false here. configureWebView installs CreativeWebViewClient.
     */
    private class RFMAdWebViewClient extends WebViewClient {

        /**
         * Returning true stops WebView from loading the URL itself, and false lets it load. about:
         * URLs pass before the touch check, so blank pages load even before any touch.
         */
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view,
                                                final String url) {
            boolean result = true;

            if (URLUtil.isAboutUrl(url)) {
                // This must happen **before** checking if there was a user touch

                result = false;
            } else {

                boolean isAllowed = shouldAllowUrlLoading();
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                if (url.startsWith("tel:")) {
                    // Open phone
                    if (!isAllowed) {
                        informAutoRedirectBlock(url);
                    } else {

                        Intent phone = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        phone.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            getContext().startActivity(phone);
                        } catch (final Exception e) {
                            RFMLog.e("RFMCreativeView", "error",
                                    "Error while launching phone activity "
                                            + e.getLocalizedMessage());
                        }
                    }
                } else if (url.startsWith("sms")) {
                    if (!isAllowed) {
                        informAutoRedirectBlock(url);
                    } else {
                        if (RFMLog.canLogVerbose()) {
                            Log.v("RFMCreativeView", "Open SMS for Uri = " + url + " Uri.parse " + Uri.parse(url));
                        }

                        try {
                            // The prefix test covers both sms: and smsto: URLs. The utility
                            // reports whether a messaging app took the request, and that answer is
                            // only logged.
                            boolean success = RFMMediatorUtils.openSMSConversation(getContext(),
                                    url);
                            if (success) {
                                if (RFMLog.canLogVerbose()) {
                                    Log.v("RFMCreativeView", "Sent SMS");
                                }
                            } else {
                                if (RFMLog.canLogVerbose()) {
                                    Log.v("RFMCreativeView", "Device does not support Sms");
                                }

                            }
                        } catch (final Exception ex) {
                            if (RFMLog.canLogErr()) {
                                Log.v("RFMCreativeView",
                                        "Device does not support Sms");
                                ex.printStackTrace();
                            }
                        }
                    }
                } else if (RFMMediatorUtils.isRequestSpecialAppLink(url)
                        || RFMMediatorUtils.isRequestVideoLink(url)) {
                    if (!isAllowed) {
                        informAutoRedirectBlock(url);
                    } else {
                        launchActionViewForExitingAppWithUrl(url);
                    }
                } else if (url.startsWith("mbsjs")
                        || url.startsWith("rfmjs")) {
                    if (!isAllowed) {
                        informAutoRedirectBlock(url);
                    } else {
                        result = false;
                        // Commands look like scheme::event::command::argument. For example,
                        // rfmjs::event::map::geo:1,2 splits into four parts: the second must be
                        // event, the third names the command, and the fourth is the URL passed to
                        // the launcher.
                        String[] arrResult = url.split("::");
                        if (RFMLog.canLogVerbose()) {
                            RFMLog.v("RFMCreativeView",
                                    "rfmjsevent", url);
                        }
                        if (arrResult.length > 2 && "event".equals(arrResult[1].toString())) {
                            String cmd = arrResult[2].toString();

                            if ("bannerclick".equals(cmd)) {
                                int orientation = getCurrentOrientation();
                                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    // bannerclick picks the landscape or portrait rect by live
                                    // orientation and scales it by density. expandToFullScreen
                                    // returns true, so the URL is consumed.
                                    result = expandToFullScreen(
                                            (int) (landscapeLeftPadding * density),
                                            (int) (landscapeTopPadding * density),
                                            (int) (landscapeWidth * density),
                                            (int) (landscapeHeight * density),
                                            false);
                                } else {
                                    result = expandToFullScreen(
                                            (int) (portraitLeftPadding * density),
                                            (int) (portraitTopPadding * density),
                                            (int) (portraitWidth * density),
                                            (int) (portraitHeight * density),
                                            true);
                                }
                            } else if ("closelanding".equals(cmd)) {
                                result = closeAd();
                            } else if ("opencusturl".equals(cmd)) {
                                if (arrResult.length > 3) {
                                    result = processOpenCustURL(arrResult[3].toString());
                                }
                            } else if ("browser".equals(cmd)) {
                                if (arrResult.length > 3) {
                                    result = processOpenBrowserURL(arrResult[3].toString());
                                }
                            } else if ("map".equals(cmd)) {
                                if (arrResult.length > 3) {
                                    result = processOpenMapURL(arrResult[3].toString());
                                }
                            }
                        }
                    }
                } else if (url.contains("rfm_js.rfm.rubiconproject")) {
                    // Handled in shouldInterceptRequest, block loading here
                } else if (isUrlRequestBannerClickForExternalUrl(url)) {
                    // http and https links open only after a touch, and then in the in-app browser
                    // rather than in this view.
                    if (!isAllowed) {
                        informAutoRedirectBlock(url);
                    } else {
                        result = processOpenCustURL(url);
                    }
                } else if (url.startsWith("rtb")) {
                    // rtb links are consumed without any action
                    result = true;
                } else {
                    // Other schemes are loaded explicitly into this view. Returning false
                    // afterwards lets WebView go ahead with the same navigation too.
                    view.loadUrl(url);
                    result = false;
                }
            }
            return result;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url){
            WebResourceResponse webResourceResponse = null;
            if(url != null && url.contains("rfm_js.rfm.rubiconproject")) {
                if (RFMLog.canLogVerbose()) {
                    RFMLog.v("RFMCreativeView",
                            "adload",
                            "Intercepting RFM JS request  " + url);
                }
                if (jsBridge.processRFMJSRequest(url)) {
                    if (RFMLog.canLogVerbose()) {
                        RFMLog.v("RFMCreativeView", "rfmjs",
                                "RFM_JS command executed");
                    }
                }
                webResourceResponse = RFMJSSDKBridge.getWebResourceResponseForRFMJS(url);
            } else {
                webResourceResponse = super.shouldInterceptRequest(view, url);
            }

            return webResourceResponse;
        }

        /**
         * shouldInterceptRequest(String) does not exist before API 11, so bridge requests are
         * executed here on those releases. On newer releases this does nothing.
         */
        @Override
        public void onLoadResource(final WebView v, final String url) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
                if(url.contains("rfm_js.rfm.rubiconproject")) {
                    // rfm_js requests are intercepted here for versions below Honeycomb
                    if (RFMLog.canLogVerbose()) {
                        RFMLog.v("RFMCreativeView",
                                "adload",
                                "Intercepting RFM JS request from onLoadResource, " + url);
                    }
                    if (jsBridge.processRFMJSRequest(url)) {
                        if (RFMLog.canLogVerbose()) {
                            RFMLog.v("RFMCreativeView", "rfmjs",
                                    "RFM_JS command executed");
                        }
                    }
                }
            }
        }

        /**
         * Only http and https count as external links; other schemes fall through to the later
         * branches.
         */
        private boolean isUrlRequestBannerClickForExternalUrl(final String url) {
            return URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url);
        }

        private boolean processOpenMapURL(final String url) {
            boolean result = true;
            if (RFMLog.canLogDebug()) {
                RFMLog.d("RFMCreativeView",
                        "openmap", url);
            }
            launchActionViewForExitingAppWithUrl(url);
            return result;
        }

        private boolean processOpenBrowserURL(final String url) {
            boolean result = true;
            if (RFMLog.canLogDebug()) {
                RFMLog.d("RFMCreativeView",
                        "openurl", url);
            }
            launchActionViewForExitingAppWithUrl(url);
            return result;
        }

        /**
         * Hands the URL to whichever app handles ACTION_VIEW. NEW_TASK is needed because the
         * context may not be an Activity. A launch failure, such as no matching app, is logged
         * only.
         */
        private void launchActionViewForExitingAppWithUrl(final String launchUrl) {
            Uri uri = Uri.parse(launchUrl);
            Intent activityLauncher = new Intent(Intent.ACTION_VIEW, uri);
            activityLauncher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (RFMLog.canLogDebug()) {
                RFMLog.d("RFMCreativeView",
                        "opentask",
                        launchUrl);
            }
            try {
                getContext().startActivity(activityLauncher);
            } catch (final Exception e) {
                RFMLog.e("RFMCreativeView", "error",
                        "Error while launching url " + launchUrl
                                + e.getLocalizedMessage());
            }
        }

        /**
         * Opens the URL in the in-app browser activity and passes the dismiss action it should
         * broadcast on close. browserOpen is static, so while any creative view has the browser
         * open, another request only sends the will-display callback. After a launch the listener
         * hears onBrowserIntentDisplay from landing or interstitial, and
         * onFullScreenAdDisplayed(true) otherwise. Returns true.
         */
        private boolean processOpenCustURL(final String launchUrl) {
            boolean result = true;

            try {

                if (adState.isAdInBannerView() && listener != null) {
                    listener.onFullScreenAdWillDisplay(true);
                }
                // Set before the activity starts; only the dismiss broadcast handler clears it.
                if (!browserOpen) {
                    browserOpen = true;
                    Intent activityLauncher = new Intent(getContext(), HTMLBrowserView.class);
                    activityLauncher.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activityLauncher.putExtra("cust_url", launchUrl);
                    activityLauncher.putExtra("close_intent", "com.syrodex.sdk.rfmad.rfmbrowser.dismissed");
                    activityLauncher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(activityLauncher);

                    if (listener != null) {
                        if (adState.isAdInLandingView() || adState.isAdInterstitial()) {
                            listener.onBrowserIntentDisplay();
                        } else {
                            listener.onFullScreenAdDisplayed(true);
                        }
                    }
                }
            } catch (final Exception e) {
                if (RFMLog.canLogErr()) {
                    RFMLog.e("RFMCreativeView", "error",
                            "Error while launching url  " + launchUrl
                                    + ", message =" + e.getLocalizedMessage());
                }
            }
            return result;
        }

        /**
         * Logs the current state and passes the error text to the listener.
         */
        private void processAdRequestFailed(final String error) {
            if (RFMLog.canLogDebug()) {
                RFMLog.d("RFMCreativeView", "error",
                        "Ad load failed:" + error + ":state:"
                                + adState.getCurrentState());
            }
            if (listener != null) {
                listener.onAdLoadFailed(error);
            }
        }

        /**
         * On success an interstitial is moved into its full-screen wrapper first, and only then
         * does the listener hear onAdLoaded.
         */
        private void processAdRequestSuccess(String title) {
            if (RFMLog.canLogDebug()) {
                RFMLog.d("RFMCreativeView",
                        "adload", "Loaded Ad");
            }
            if (adState.isAdInterstitial()) {
                showInterstitial();
            }

            if (listener != null) {
                listener.onAdLoaded();
            }
        }

        @Override
        public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Errors from the bridge host are ignored, because those responses are built locally. Any
         * other error is reported with the description and the code joined together: "Host lookup
         * failed" with -2 gives "Host lookup failed-2".
         */
        @Override
        public void onReceivedError(final WebView view, final int errorCode,
                                    final String description, final String failingUrl) {
            if (RFMLog.canLogDebug()) {
                Map<String, Object> params = new WeakHashMap<String, Object>();
                params.put("error", description);
                params.put("code", Integer.toString(errorCode));
                params.put("falingURL", failingUrl);
                RFMLog.formatLog("RFMCreativeView", "error", params,
                        RFMLog.DEBUG);
            }
            if (null != failingUrl && failingUrl.contains("rfm_js.rfm.rubiconproject")) {
                // We should not fail on RFM JS url
            } else {
                processAdRequestFailed(description + errorCode);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        /**
         * Clears WebView memory through the utility on every finish. A finish that follows cleanUp
         * is swallowed once. Otherwise success is reported only when the ad is in none of the
         * banner, landing or init states, so navigations inside an ad that is already showing do
         * not fire onAdLoaded again.
         */
        @Override
        public void onPageFinished(final WebView view, final String url) {
            String title = view.getTitle();
            RFMMediatorUtils.clearWebViewMem(getContext());
            if (skipNextPageFinished) {

                skipNextPageFinished = false;
            } else {
                if (!adState.isAdInBannerView() && !adState.isAdInLandingView()
                        && !adState.isAdInInit()) {
                    processAdRequestSuccess(title);
                }
                super.onPageFinished(view, url);
            }

        }
    }

    /**
     * Chrome client that returns true from every JS dialog callback and does not check for the
     * wrapper before showing a custom view. configureWebView installs CreativeChromeClient.
     */
    private class RFMAdWebChromeClient extends WebChromeClient {

        /*
         * (non-Javadoc)
         *
         * @see
         * android.webkit.WebChromeClient#onConsoleMessage(android.webkit.ConsoleMessage
         * )
         */
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

            try {
                if (RFMLog.canLogVerbose()) {
                    RFMLog.v("RFMCreativeView",
                            "consolemessage",
                            "JS onConsoleMessage:" + consoleMessage.message()
                                    + " " + consoleMessage.sourceId());
                }
            } catch (final Exception e) {
                // Logging is best effort
            }
            // Returning true marks the console message handled, so WebView does not log it itself.
            return true;
        }

        @Override
        public boolean onJsAlert(final WebView view, final String url,
                                 final String message, final JsResult result) {
            try {
                if (RFMLog.canLogVerbose()) {
                    RFMLog.v("RFMCreativeView",
                            "jsalert", message);
                }
                // Before a touch, the dialog is auto-confirmed so the page's script goes on, and
                // the attempt is reported as a blocked redirect. Returning true means WebView
                // shows no dialog.
                if (!shouldAllowUrlLoading()) {
                    if (null != result) {
                        result.confirm();
                    }
                    if (listener != null) {
                        listener.onAutoRedirectBlocked("jsalert: " + message);
                    }
                }
            } catch (final Exception e) {
                if (RFMLog.canLogDebug()) {
                    RFMLog.v("RFMCreativeView", "error",
                            "Exception on JsPrompt, " + e.toString());
                }
            }

            return true;
        }

        @Override
        public boolean onJsConfirm(final WebView view, final String url,
                                   final String message, final JsResult result) {
            try {
                if (null != message && RFMLog.canLogDebug()) {
                    RFMLog.d("RFMCreativeView",
                            "jsconfirm", message);
                }
                if (!shouldAllowUrlLoading()) {
                    if (null != result) {
                        result.confirm();
                    }
                    informAutoRedirectBlock("jsconfirm:" + message);
                }
            } catch (final Exception e) {
                if (RFMLog.canLogDebug()) {
                    RFMLog.v("RFMCreativeView", "error",
                            "Exception on JsConfirm, " + e.toString());
                }
            }

            return true;
        }

        // Handle Javascript prompt
        @Override
        public boolean onJsPrompt(final WebView view, final String url,
                                  final String message, final String defaultValue,
                                  final JsPromptResult result) {
            try {
                if (null != message && RFMLog.canLogDebug()) {
                    RFMLog.d("RFMCreativeView",
                            "jsprompt", message);
                }

                if (!shouldAllowUrlLoading()) {
                    if (null != result) {
                        result.confirm();
                    }
                    informAutoRedirectBlock("jsprompt:" + message);
                }
            } catch (final Exception e) {
                if (RFMLog.canLogDebug()) {
                    RFMLog.v("RFMCreativeView", "error",
                            "Exception on JsPrompt, " + e.toString());
                }
            }

            return true;
        }

        @Override
        public View getVideoLoadingProgressView() {
            // A plain spinner is shown while a video loads.
            return new ProgressBar(getContext());
        }

        /**
         * Hides the creative and its wrapper (id 1001) and stores the callback. It then either
         * rejects the new view, if one is already showing, or puts it in the black container. If
         * the view's focused child is a VideoView, that view gets a media controller, the window
         * goes full screen, listeners are attached and playback starts. The cast requires the
         * VideoView's context to be an Activity; any exception is caught and logged.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            try {
                // if a view already exists then immediately terminate the new
                // one
                RFMCreativeView.this.setVisibility(View.GONE);
                final View dialogLayout = RFMCreativeView.this
                        .getRootView()
                        .findViewById(1001);
                dialogLayout.setVisibility(View.INVISIBLE);

                customViewCallback = callback;
                if (null != customView) {
                    // Only one custom view is shown at a time. The new one is reported hidden at
                    // once, and the creative and wrapper stay hidden as set above.
                    callback.onCustomViewHidden();
                    return;
                } else {
                    customViewContainer.addView(view);
                    customView = view;
                    customViewContainer.setVisibility(View.VISIBLE);

                    if (view instanceof FrameLayout) {
                        FrameLayout frameLayout = (FrameLayout) view;
                        View focusedChild = frameLayout.getFocusedChild();

                        if (focusedChild instanceof VideoView) {
                            VideoView videoView = (VideoView) focusedChild;
                            fullscreenVideoView = videoView;
                            videoView.setMediaController(new MediaController(getContext()));
                            ((Activity) videoView.getContext()).getWindow().setFlags(
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            // On completion the video is stopped, the page is told the custom view
                            // is hidden, the player is released, and onHideCustomView restores the
                            // layout.
                            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(final MediaPlayer mp) {
                                    try {
                                        if (null != fullscreenVideoView) {
                                            fullscreenVideoView.stopPlayback();
                                            fullscreenVideoView = null;
                                        }
                                        customViewCallback
                                                .onCustomViewHidden();
                                    } catch (final Exception e) {
                                        if (RFMLog.canLogErr()) {
                                            RFMLog.e("RFMCreativeView",
                                                    "error",
                                                    "Error while stopping media player"
                                                            + e.getLocalizedMessage());
                                        }
                                    }

                                    try {
                                        mp.stop();
                                        mp.release();
                                    } catch (final Exception e) {
                                        if (RFMLog.canLogErr()) {
                                            RFMLog.e("RFMCreativeView",
                                                    "error",
                                                    "Error while stopping media player"
                                                            + e.getLocalizedMessage());
                                        }
                                    }
                                    onHideCustomView();
                                }
                            });

                            // Returning false makes MediaPlayer call the completion listener next,
                            // which runs the teardown; the player is stopped and released here
                            // first.
                            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                @Override
                                public boolean onError(final MediaPlayer mp, final int err,
                                                       final int xtra) {
                                    RFMLog.e("RFMCreativeView",
                                            "error",
                                            String.format(
                                                    "MP onError err:%x,xtra=%x",
                                                    err, xtra));
                                    try {
                                        mp.stop();
                                        mp.reset();
                                        mp.release();
                                    } catch (final Exception e) {
                                        RFMLog.e("RFMCreativeView",
                                                "error",
                                                "Error while ending media player "
                                                        + e.getMessage());
                                    }
                                    return false;
                                }
                            });

                            // Back on the video stops playback, informs the page, hides the custom
                            // view through the installed chrome client and consumes the key.
                            videoView.setOnKeyListener(new OnKeyListener() {
                                @Override
                                public boolean onKey(final View view, final int keyCode, final KeyEvent event) {

                                    if (RFMLog.canLogVerbose()) {
                                        RFMLog.v("RFMCreativeView",
                                                "videoview", "Custom view container key event:"
                                                        + keyCode);
                                    }
                                    boolean result = false;
                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                        try {
                                            if (view instanceof VideoView) {
                                                ((VideoView) view).stopPlayback();
                                            }
                                        } catch (final Exception e) {
                                            if (RFMLog.canLogErr()) {
                                                RFMLog.e("RFMCreativeView", "error",
                                                        "Error on key event while playing MP "
                                                                + e.getMessage());
                                            }
                                        }

                                        customViewCallback
                                                .onCustomViewHidden();
                                        chromeClient.onHideCustomView();
                                        result = true;
                                    }
                                    return result;
                                }
                            });

                            videoView.requestFocus(View.FOCUS_DOWN);
                            videoView.start();
                            return;
                        }
                    }
                }
            } catch (final Exception e) {
                if (RFMLog.canLogErr()) {
                    RFMLog.e("RFMCreativeView",
                            "error",
                            "Problems while displaying custom view, e.g. playing MP "
                                    + e.getMessage());
                }
            }
        }

        /**
         * Acts only while a custom view exists. It removes that view from the black container,
         * hides the container, and shows the wrapper and the creative again. The wrapper lookup
         * needs id 1001 to still be in the view tree.
         */
        @Override
        public void onHideCustomView() {
            if (null != customView) {
                try {
                    customView.setVisibility(View.GONE);
                    customViewContainer.removeView(customView);
                } catch (final Exception e) {
                    if (RFMLog.canLogErr()) {
                        RFMLog.e("RFMCreativeView",
                                "error",
                                "Problems while hiding custom view for embedded video ");
                        e.printStackTrace();
                    }
                }
                customView = null;
                customViewContainer.setVisibility(View.GONE);
                // Show the ad container again
                final View dialogLayout = RFMCreativeView.this
                        .getRootView()
                        .findViewById(1001);
                dialogLayout.setVisibility(View.VISIBLE);

                RFMCreativeView.this.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            // Every geolocation request is denied and the answer is not kept, so the page is asked
            // again next time.
            callback.invoke(origin, false, false);
        }

    }

    /**
     * Chrome client installed by configureWebView. While navigation is not allowed, JS dialogs are
     * auto-confirmed and reported. After a touch they return false, so WebView shows its normal
     * dialog.
     */
    private class CreativeChromeClient extends WebChromeClient {

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

            try {
                // Console messages are logged at debug level and then marked handled.
                if (RFMLog.canLogDebug()) {
                    RFMLog.d("RFMCreativeView",
                            "jsconsole",
                            "JS onConsoleMessage:" + consoleMessage.message()
                                    + " " + consoleMessage.sourceId());
                }
            } catch (final Exception e) {
                // Logging is best effort
            }
            return true;
        }

        @Override
        public boolean onJsAlert(final WebView view, final String url,
                                 final String message, final JsResult result) {
            try {
                if (RFMLog.canLogVerbose()) {
                    Map<String, Object> params = new WeakHashMap<String, Object>();
                    params.put("desc", message);
                    params.put(
                            "type",
                            "jsalert");
                    RFMLog.formatLog("RFMCreativeView", "rfmJS",
                            params, RFMLog.DEBUG);
                }
                // Before a touch the alert is confirmed so the script does not wait, the block is
                // reported, and true is returned so no dialog appears.
                if (!shouldAllowUrlLoading()) {
                    if (null != result) {
                        result.confirm();
                    }
                    if (listener != null) {
                        listener.onAutoRedirectBlocked("jsalert: " + message);
                    }
                } else {
                    // After a touch the web view shows the dialog and answers the page
                    return false;
                }
            } catch (final Exception e) {
                if (RFMLog.canLogDebug()) {
                    RFMLog.d("RFMCreativeView", "error",
                            "Exception on JsPrompt, " + e.toString());
                }
            }

            return true;
        }

        @Override
        public boolean onJsConfirm(final WebView view, final String url,
                                   final String message, final JsResult result) {
            try {

                if (null != message && RFMLog.canLogDebug()) {
                    Map<String, Object> params = new WeakHashMap<String, Object>();
                    params.put("desc", message);
                    params.put(
                            "type",
                            "jsconform");
                    RFMLog.formatLog("RFMCreativeView", "rfmJS",
                            params, RFMLog.DEBUG);
                }
                // Same rule as onJsAlert: before a touch the confirm is auto-confirmed and
                // reported; afterwards WebView shows the default dialog.
                if (!shouldAllowUrlLoading()) {
                    if (null != result) {
                        result.confirm();
                    }
                    informAutoRedirectBlock("jsconfirm:" + message);
                } else {
                    return false;
                }

            } catch (final Exception e) {
                if (RFMLog.canLogDebug()) {
                    RFMLog.d("RFMCreativeView", "error",
                            "Exception on JsConfirm, " + e.toString());
                }
            }

            return true;
        }

        // Handle Javascript prompt
        @Override
        public boolean onJsPrompt(final WebView view, final String url,
                                  final String message, final String defaultValue,
                                  final JsPromptResult result) {
            try {
                if (null != message && RFMLog.canLogDebug()) {
                    Map<String, Object> params = new WeakHashMap<String, Object>();
                    params.put("desc", message);
                    params.put(
                            "type",
                            "jsprompt");
                    RFMLog.formatLog("RFMCreativeView", "rfmJS",
                            params, RFMLog.DEBUG);
                }

                // Before a touch the prompt is confirmed and reported; after a touch WebView shows
                // its own prompt.
                if (!shouldAllowUrlLoading()) {
                    if (null != result) {
                        result.confirm();
                    }
                    informAutoRedirectBlock("jsprompt:" + message);
                } else {
                    return false;
                }

            } catch (final Exception e) {
                if (RFMLog.canLogDebug()) {
                    RFMLog.v("RFMCreativeView", "error",
                            "Exception on JsPrompt, " + e.toString());
                }
            }

            return true;
        }

        @Override
        public View getVideoLoadingProgressView() {
            return new ProgressBar(getContext());
        }

        /**
         * Shows full-screen HTML5 video above an expanded or interstitial ad. The creative and its
         * wrapper are hidden while the custom view fills the black container. If the view's
         * focused child is a VideoView, the window is switched to full screen and playback is
         * started with listeners that undo all of this.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            try {
                // Outside an expanded or interstitial ad there is no full-screen container: the
                // banner stays and the page is told the custom view is hidden
                if (null == customViewContainer || null == RFMCreativeView.this.getRootView().findViewById(1001)) {
                    callback.onCustomViewHidden();
                    return;
                }
                // if a view already exists then immediately terminate the new
                // one
                RFMCreativeView.this.setVisibility(View.GONE);
                final View dialogLayout = RFMCreativeView.this
                        .getRootView()
                        .findViewById(1001);
                dialogLayout.setVisibility(View.INVISIBLE);

                // Stored before the duplicate check, so the back and completion handlers notify
                // the most recent callback.
                customViewCallback = callback;
                if (null != customView) {
                    callback.onCustomViewHidden();
                    return;
                } else {
                    customViewContainer.addView(view);
                    customView = view;
                    customViewContainer.setVisibility(View.VISIBLE);

                    if (view instanceof FrameLayout) {
                        FrameLayout frameLayout = (FrameLayout) view;
                        View focusedChild = frameLayout.getFocusedChild();

                        // Only a focused VideoView inside a FrameLayout custom view gets the
                        // controller, the full-screen window and the listeners. Any other custom
                        // view is simply shown until onHideCustomView.
                        if (focusedChild instanceof VideoView) {
                            VideoView videoView = (VideoView) focusedChild;
                            fullscreenVideoView = videoView;
                            videoView.setMediaController(new MediaController(getContext()));
                            ((Activity) videoView.getContext()).getWindow().setFlags(
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            // Completion stops and clears the tracked video, tells the page the
                            // view is hidden, releases the player, and restores the creative and
                            // wrapper.
                            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(final MediaPlayer mp) {
                                    try {
                                        if (null != fullscreenVideoView) {
                                            fullscreenVideoView.stopPlayback();
                                            fullscreenVideoView = null;
                                        }
                                        customViewCallback
                                                .onCustomViewHidden();
                                    } catch (final Exception e) {
                                        if (RFMLog.canLogErr()) {
                                            RFMLog.e("RFMCreativeView",
                                                    "error",
                                                    "Error while stopping media player"
                                                            + e.getLocalizedMessage());
                                        }
                                    }

                                    try {
                                        mp.stop();
                                        mp.release();
                                    } catch (final Exception e) {
                                        if (RFMLog.canLogErr()) {
                                            RFMLog.e("RFMCreativeView",
                                                    "error",
                                                    "Error while stopping media player"
                                                            + e.getLocalizedMessage());
                                        }
                                    }
                                    onHideCustomView();
                                }
                            });

                            // Logs the error codes in hex and releases the player. Returning false
                            // makes MediaPlayer call the completion listener afterwards.
                            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                @Override
                                public boolean onError(final MediaPlayer mp, final int err,
                                                       final int xtra) {
                                    RFMLog.e("RFMCreativeView",
                                            "error",
                                            String.format(
                                                    "MP onError err:%x,xtra=%x",
                                                    err, xtra));
                                    try {
                                        mp.stop();
                                        mp.reset();
                                        mp.release();
                                    } catch (final Exception e) {
                                        RFMLog.e("RFMCreativeView",
                                                "error",
                                                "Error while ending media player "
                                                        + e.getMessage());
                                    }
                                    return false;
                                }
                            });

                            // Back while the video has focus stops playback, notifies the page
                            // through the stored callback, hides the custom view and consumes the
                            // key. Other keys pass through.
                            videoView.setOnKeyListener(new OnKeyListener() {
                                @Override
                                public boolean onKey(final View view, final int keyCode, final KeyEvent event) {

                                    if (RFMLog.canLogVerbose()) {
                                        RFMLog.v("RFMCreativeView",
                                                "adEvent",
                                                "Custom view container key event:"
                                                        + keyCode);
                                    }
                                    boolean result = false;
                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                        try {
                                            if (view instanceof VideoView) {
                                                ((VideoView) view).stopPlayback();
                                            }
                                        } catch (final Exception e) {
                                            if (RFMLog.canLogErr()) {
                                                RFMLog.e("RFMCreativeView",
                                                        "error",
                                                        "Error on key event while playing MP "
                                                                + e.getMessage());
                                            }
                                        }

                                        customViewCallback
                                                .onCustomViewHidden();
                                        chromeClient.onHideCustomView();
                                        result = true;
                                    }
                                    return result;
                                }
                            });

                            videoView.requestFocus(View.FOCUS_DOWN);
                            videoView.start();
                            return;
                        }
                    }
                }
            } catch (final Exception e) {
                if (RFMLog.canLogErr()) {
                    RFMLog.e("RFMCreativeView",
                            "error",
                            "Problems while displaying custom view, e.g. playing MP "
                                    + e.getMessage());
                }
            }
        }

        /**
         * Acts only while a custom view exists. It removes that view, hides the black container,
         * and makes the wrapper (id 1001) and this creative visible again.
         */
        @Override
        public void onHideCustomView() {
            if (null != customView) {
                try {
                    customView.setVisibility(View.GONE);
                    customViewContainer.removeView(customView);
                } catch (final Exception e) {
                    if (RFMLog.canLogErr()) {
                        RFMLog.e("RFMCreativeView",
                                "error",
                                "Problems while hiding custom view for embedded video ");
                        e.printStackTrace();
                    }
                }
                customView = null;
                customViewContainer.setVisibility(View.GONE);
                // Show the ad container again
                final View dialogLayout = RFMCreativeView.this
                        .getRootView()
                        .findViewById(1001);
                dialogLayout.setVisibility(View.VISIBLE);

                RFMCreativeView.this.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            // Geolocation is denied for every origin and not remembered, even though the settings
            // enable it.
            callback.invoke(origin, false, false);
        }

    }

    /**
     * Web view client installed by configureWebView. Every branch except about: URLs returns true,
     * so WebView never follows a navigation on its own. Actions run only when
     * shouldAllowUrlLoading permits, and blocked ones are reported through
     * informAutoRedirectBlock.
     */
    private class CreativeWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view,
                                                final String url) {
            boolean result = true;

            // about:blank from cleanUp and blank frames must get past the touch gate, so they are
            // let through first.
            if (URLUtil.isAboutUrl(url)) {
                // This must happen **before** checking if there was a user touch

                result = false;
            } else {

                boolean isAllowed = shouldAllowUrlLoading();
                // ACTION_DIAL shows the dialer with the number filled in; a launch failure is
                // logged and the URL is still consumed.
                if (url.startsWith("tel:")) {
                    // Open phone
                    if (!isAllowed) {
                        informAutoRedirectBlock(url);
                    } else {
                        // Open phone
                        Intent phone = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        phone.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            getContext().startActivity(phone);
                        } catch (final Exception e) {
                            if (RFMLog.canLogErr()) {
                                Map<String, Object> params = new WeakHashMap<String, Object>();
                                params.put("error", e.toString());
                                params.put(
                                        "desc",
                                        "Failed to launch phone activity");
                                params.put(
                                        "type",
                                        "open telephony");
                                RFMLog.formatLog("RFMCreativeView", "error",
                                        params, 1);
                            }

                            if (RFMLog.canLogVerbose()) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (url.startsWith("sms")) {
                    if (!isAllowed) {
                        informAutoRedirectBlock(url);
                    } else {
                        // Covers sms: and smsto: URLs. A device without messaging support throws,
                        // which is logged and otherwise ignored.
                        try {
                            RFMMediatorUtils.openSMSConversation(getContext(),
                                    url);
                        } catch (final Exception e) {
                            if (RFMLog.canLogErr()) {
                                RFMLog.v("RFMCreativeView",
                                        "error",
                                        "Device does not support Sms");
                            }

                            if (RFMLog.canLogVerbose()) {
                                e.printStackTrace();
                            }
                        }

                    }
                } else if (RFMMediatorUtils.isRequestSpecialAppLink(url)
                        || RFMMediatorUtils.isRequestVideoLink(url)) {
                    // Special app links and video links open in an outside app through
                    // ACTION_VIEW, and only once navigation is allowed.
                    if (!isAllowed) {
                        informAutoRedirectBlock(url);
                    } else {
                        launchViewIntent(url);
                    }
                } else if (url.startsWith("mbsjs")
                        || url.startsWith("rfmjs")) {
                    // Handled in native code, not loaded by the web view

                    if (!isAllowed) {
                        informAutoRedirectBlock(url);
                    } else {
                        result = true;

                        String[] arrResult = url.split("::");
                        if (RFMLog.canLogVerbose()) {
                            RFMLog.v("RFMCreativeView",
                                    "rfmjsevent", url);
                        }
                        if (arrResult.length > 2 && "event".equals(arrResult[1].toString())) {
                            String cmd = arrResult[2].toString();

                            if ("bannerclick".equals(cmd)) {

                                // bannerclick picks the landscape or portrait rect from the live
                                // orientation. At density 3 in portrait that gives padding 0 and
                                // 15 px, and the URL is consumed.
                                int orientation = getCurrentOrientation();
                                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    result = expandToFullScreen(
                                            (int) (landscapeLeftPadding * density),
                                            (int) (landscapeTopPadding * density),
                                            (int) (landscapeWidth * density),
                                            (int) (landscapeHeight * density),
                                            false);
                                } else {
                                    result = expandToFullScreen(
                                            (int) (portraitLeftPadding * density),
                                            (int) (portraitTopPadding * density),
                                            (int) (portraitWidth * density),
                                            (int) (portraitHeight * density),
                                            true);
                                }

                            } else if ("closelanding".equals(cmd)) {
                                // closelanding runs the same close as the close button, choosing
                                // the interstitial or the landing path.
                                result = closeAd();

                            } else if ("opencusturl".equals(cmd)) {
                                // Commands that need an argument are ignored when the fourth part
                                // is missing, and result stays true.
                                if (arrResult.length > 3) {
                                    result = openCustomUrl(arrResult[3].toString());
                                }
                            } else if ("browser".equals(cmd)) {
                                if (arrResult.length > 3) {
                                    result = openBrowserUrl(arrResult[3].toString());
                                }
                            } else if ("map".equals(cmd)) {
                                if (arrResult.length > 3) {
                                    result = openMapUrl(arrResult[3].toString());
                                }
                            }
                        }
                    }
                } else if (url.contains("rfm_js.rfm.rubiconproject")) {
                    // Handled in shouldInterceptRequest, block loading here
                } else if (isHttpLink(url)) {

                    // http and https links never load in the creative. Once allowed they open in
                    // the in-app browser; before that they are reported as blocked.
                    if (!isAllowed) {
                        informAutoRedirectBlock(url);
                    } else {
                        result = openCustomUrl(url);
                    }
                } else if (url.startsWith("rtb")) {
                    // rtb links are consumed without any action
                    result = true;
                } else {
                    // Other schemes are loaded explicitly into this view. Returning true stops
                    // WebView from also following the navigation by itself.
                    view.loadUrl(url);
                    result = true;
                }
            }
            return result;
        }

        /**
         * Bridge-host requests are executed by the bridge and answered with a locally built
         * response, so the page's request succeeds without network access. WebView calls this
         * method off the UI thread.
         */
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url){
            WebResourceResponse webResourceResponse = null;
            if(url != null && url.contains("rfm_js.rfm.rubiconproject")){
                if (RFMLog.canLogVerbose()) {
                    RFMLog.v("RFMCreativeView",
                            "rfmJS",
                            "Intercepting RFM JS request  " + url);
                }
                if (jsBridge.processRFMJSRequest(url)) {
                    if (RFMLog.canLogVerbose()) {
                        RFMLog.v("RFMCreativeView", "rfmJS",
                                "RFM_JS command executed");
                    }
                }
                webResourceResponse = RFMJSSDKBridge.getWebResourceResponseForRFMJS(url);
            } else {
                webResourceResponse = super.shouldInterceptRequest(view, url);
            }

            return webResourceResponse;
        }

        /**
         * Before API 11 there is no request interception, so bridge requests are executed here
         * instead. On newer releases the method does nothing.
         */
        @Override
        public void onLoadResource(final WebView v, final String url) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                if (url.contains("rfm_js.rfm.rubiconproject")) {
                    // rfm_js requests are intercepted here for versions below Honeycomb
                    if (RFMLog.canLogVerbose()) {
                        RFMLog.v("RFMCreativeView",
                                "rfmJS",
                                "Intercepting RFM JS request from onLoadResource, "
                                        + url);
                    }
                    if (jsBridge.processRFMJSRequest(url)) {
                        if (RFMLog.canLogVerbose()) {
                            RFMLog.v("RFMCreativeView", "rfmJS",
                                    "RFM_JS command executed");
                        }
                    }
                }
            }
        }

        /**
         * Only http and https URLs count; any other scheme falls through to the rtb and default
         * branches.
         */
        private boolean isHttpLink(final String url) {
            return URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url);
        }

        /**
         * Hands a map URL to the system and returns true so the rfmjs URL is consumed.
         */
        private boolean openMapUrl(final String launchUrl) {
            boolean result = true;
            if (RFMLog.canLogDebug()) {
                RFMLog.d("RFMCreativeView",
                        "openmap", launchUrl);
            }
            launchViewIntent(launchUrl);
            return result;
        }

        /**
         * Opens the URL in an outside app rather than in the in-app browser; returns true.
         */
        private boolean openBrowserUrl(final String launchUrl) {

            if (RFMLog.canLogDebug()) {
                RFMLog.d("RFMCreativeView",
                        "openurl", launchUrl);
            }

            launchViewIntent(launchUrl);

            return true;
        }

        /**
         * Hands the URL to whichever app handles ACTION_VIEW. NEW_TASK is needed because the
         * context may not be an Activity. A launch failure, such as no matching app, is logged
         * only.
         */
        private void launchViewIntent(final String launchUrl) {
            Uri uri = Uri.parse(launchUrl);
            Intent activityLauncher = new Intent(Intent.ACTION_VIEW, uri);
            activityLauncher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (RFMLog.canLogDebug()) {
                RFMLog.d("RFMCreativeView",
                        "opentask",
                        launchUrl);
            }
            try {
                getContext().startActivity(activityLauncher);
            } catch (final Exception e) {
                RFMLog.e("RFMCreativeView", "error",
                        "Failed to launch url " + launchUrl
                                + e.getLocalizedMessage());
            }
        }

        /**
         * Opens the URL in the in-app browser activity, which broadcasts the close_intent action
         * on dismissal. browserOpen is static, so a second request while any browser is open only
         * sends the will-display callback. After a launch the listener hears
         * onBrowserIntentDisplay from landing or interstitial, and onFullScreenAdDisplayed(true)
         * otherwise. Always returns true.
         */
        private boolean openCustomUrl(final String launchUrl) {
            boolean result = true;

            try {

                if (adState.isAdInBannerView() && listener != null) {
                    listener.onFullScreenAdWillDisplay(true);
                }
                if (!browserOpen) {
                    // Set before the activity starts; only the dismiss broadcast handler clears
                    // it.
                    browserOpen = true;
                    Intent activityLauncher = new Intent(getContext(), HTMLBrowserView.class);
                    activityLauncher.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activityLauncher.putExtra("cust_url", launchUrl);
                    activityLauncher.putExtra("close_intent", "com.syrodex.sdk.rfmad.rfmbrowser.dismissed");
                    activityLauncher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(activityLauncher);

                    if (listener != null) {
                        if (adState.isAdInLandingView() || adState.isAdInterstitial()) {
                            listener.onBrowserIntentDisplay();
                        } else {
                            listener.onFullScreenAdDisplayed(true);
                        }
                    }
                }
            } catch (final Exception e) {
                if (RFMLog.canLogErr()) {
                    RFMLog.e("RFMCreativeView", "error",
                            "Error while launching url  " + launchUrl
                                    + ", message =" + e.getLocalizedMessage());
                }
            }
            return result;
        }

        /**
         * Logs the failure with its source and passes the error text unchanged to the listener.
         */
        private void reportAdLoadFailed(final String error) {
            if (RFMLog.canLogDebug()) {
                Map<String, Object> params = new WeakHashMap<String, Object>();
                params.put("src", "RFMCreativeView");
                params.put(
                        "desc",
                        "Failed to load creative content");
                params.put("error", error);
                RFMLog.formatLog("RFMCreativeView", "error", params,
                        RFMLog.DEBUG);
            }
            if (listener != null) {
                listener.onAdLoadFailed(error);
            }
        }

        /**
         * An interstitial is moved into its full-screen wrapper before the listener hears
         * onAdLoaded, so the owner sees it already on screen.
         */
        private void reportAdLoaded(final String title) {
            if (RFMLog.canLogDebug()) {
                Map<String, Object> params = new WeakHashMap<String, Object>();
                params.put("desc", "Loaded Ad");
                params.put("type", "adload");
                RFMLog.formatLog("RFMCreativeView",
                        "adRequestStatus", params, RFMLog.DEBUG);
            }
            if (adState.isAdInterstitial()) {
                showInterstitial();
            }

            if (listener != null) {
                listener.onAdLoaded();
            }
        }

        @Override
        public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Errors for bridge-host URLs are ignored, because their responses are built locally. Any
         * other error reaches the listener as the description followed by the code: "Timeout" with
         * -8 gives "Timeout-8".
         */
        @Override
        public void onReceivedError(final WebView view, final int errorCode,
                                    final String description, final String failingUrl) {
            if (RFMLog.canLogDebug()) {
                Map<String, Object> params = new WeakHashMap<String, Object>();
                params.put("error", description);
                params.put("code", Integer.toString(errorCode));
                params.put("falingURL", failingUrl);
                params.put("type",
                        "adload");
                RFMLog.formatLog("RFMCreativeView", "error", params,
                        RFMLog.DEBUG);
            }

            if (null != failingUrl && failingUrl.contains("rfm_js.rfm.rubiconproject")) {
                // We should not fail on RFM JS url
            } else {
                reportAdLoadFailed(description
                        + errorCode);

                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        /**
         * Clears WebView memory through the utility on every finish. The first finish after
         * cleanUp is swallowed. Otherwise success is reported only when the ad is in none of the
         * banner, landing or init states, so navigations inside an ad that is already showing do
         * not fire onAdLoaded again.
         */
        @Override
        public void onPageFinished(final WebView view, final String url) {
            String title = view.getTitle();
            RFMMediatorUtils.clearWebViewMem(getContext());

            if (skipNextPageFinished) {

                skipNextPageFinished = false;
            } else {
                if (!adState.isAdInBannerView() && !adState.isAdInLandingView()
                        && !adState.isAdInInit()) {
                    reportAdLoaded(title);
                }
                super.onPageFinished(view, url);
            }

        }
    }

    /**
     * Receiver with the same dismiss handling as DismissReceiver: browser-to-landing or
     * browser-to-interstitial transitions get onBrowserIntentDismissed, landing or interstitial
     * gets both dismiss callbacks, and browserOpen is cleared. registerDismissReceiver registers a
     * DismissReceiver.
     */
    private class RFMBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {

            if ("com.syrodex.sdk.rfmad.rfmbrowser.dismissed".equals(intent.getAction())) {

                if (adState.isTransitionFromBrowserToLanding()
                        || adState.isTransitionFromBrowserToInterstitial()) {
                    if (listener != null) {
                        listener.onBrowserIntentDismissed();
                    }
                } else if (adState.isAdInLandingView() || adState.isAdInterstitial()) {
                    if (listener != null) {
                        listener.onFullScreenAdWillDismiss(true);
                        listener.onFullScreenAdDismissed(true);
                    }
                }

                browserOpen = false;
            }
        }
    }
}
