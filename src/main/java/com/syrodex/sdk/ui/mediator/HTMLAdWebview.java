/*
 * A WebView that renders an HTML ad creative and decides where each navigation goes. The
 * constructor sets up the web settings, both clients, a receiver for the browser-dismissed
 * broadcast, and the JS bridge. loadCreative then loads the creative HTML.
 * UrlInterceptWebViewClient routes each navigation: tel: links go to the dialer, bridge marker
 * URLs go to RFMJSSDKBridge, app and video links go to outside apps, http(s) links open
 * HTMLBrowserView, and anything else loads in place. Load results and the dismiss broadcast reach
 * HTMLAdWebViewListener, with adState choosing which callbacks fire. A device-info request from
 * the bridge starts a GooglePlayServicesTask; its result is pushed back into the page, and
 * releaseResources closes the task and unregisters the receiver.
 */
package com.syrodex.sdk.ui.mediator;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;

import com.syrodex.sdk.AdResponse;
import com.syrodex.sdk.AdState;
import com.syrodex.sdk.HTMLBrowserView;
import com.syrodex.sdk.RFMPvtUtils;
import com.syrodex.util.GooglePlayServiceHandler;
import com.syrodex.util.GooglePlayServicesTask;
import com.syrodex.util.RFMJSSDKBridge;
import com.syrodex.util.RFMLog;

import java.util.HashMap;

public class HTMLAdWebview extends WebView implements GooglePlayServiceHandler,RFMJSSDKBridge.RFMJSCommandHandler {
	
	private UrlInterceptWebViewClient viewClient;
	private SilentChromeClient chromeClient;
	/**
	 * Can be null; every callback site checks it before use.
	 */
	private HTMLAdWebViewListener listener;
	private RFMJSSDKBridge jsBridge;
	/**
	 * Read-only ad state, queried to decide whether the banner callbacks or the dismiss callbacks
	 * apply.
	 */
	private AdState.AdStateRO adState;
	/**
	 * Registered in configure and unregistered in releaseResources, so each instance must be
	 * released to avoid leaving a registration on the context.
	 */
	private DismissReceiver dismissReceiver;
	/**
	 * Set by processGetDeviceInfo and closed in releaseResources; stays null until the bridge asks
	 * for device info.
	 */
	protected  GooglePlayServicesTask advertisingTask=null;

	public HTMLAdWebview(Context context, AdState.AdStateRO adState) {
		this(context, null, adState);
	}

	@SuppressLint("ClickableViewAccessibility")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public HTMLAdWebview(final Context context, AttributeSet attrs, AdState.AdStateRO adState) {
		super(context, attrs);
		this.adState = adState;
		RFMMediatorUtils.clearWebViewDeadlock(context);
		configure(context, attrs);
		// setLayerType exists only from Honeycomb on, hence the version check. Software rendering
		// is forced only when hardware acceleration is not allowed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !RFMPvtUtils.isHwAccelerationAllowed()) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		WebViewDatabase db = WebViewDatabase.getInstance(context);
		// A missing database is only logged; construction and configuration go on as normal.
		if (db == null) {
			if (RFMLog.canLogErr()) {
				RFMLog.e("HTMLAdWebview", "adinitialization",
								"Disabling ad webview because local cache file is inaccessbile.see bug : http://code.google.com/p/android/issues/detail?id=10789");
			}
		}

		// On each finger lift the view takes focus if it lacks it, for example so a form field in
		// the creative can get keys. Returning false lets the WebView still handle the touch
		// itself.
		setOnTouchListener(new View.OnTouchListener() {
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				}
				return false;
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void configure(Context context, AttributeSet attrs) {
		// A transparent background lets the ad view show through wherever the creative draws
		// nothing.
		setBackgroundColor(Color.TRANSPARENT);
		WebSettings settings = getSettings();
		settings.setDomStorageEnabled(true);

		// Geolocation is enabled in settings, but SilentChromeClient denies every prompt, so pages
		// never get a location.
		settings.setGeolocationEnabled(true);
		// JavaScript must be on, since the creative reaches the SDK by loading bridge marker URLs
		// from script.
		settings.setJavaScriptEnabled(true);

        // Enable cookie for webkit
		CookieManager.getInstance().setAcceptCookie(true);

        // Fade scrollbars and draw them over the content
		setScrollbarFadingEnabled(true);
		setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);

		if (viewClient == null)
			this.viewClient = new UrlInterceptWebViewClient();
		setWebViewClient(viewClient);

		if (chromeClient == null)
			this.chromeClient = new SilentChromeClient();
		setWebChromeClient(chromeClient);
		setFocusable(true);

		// Each instance registers its own receiver on the context.
		registerDismissReceiver();
		// The bridge is built last, with this view as its command handler; it later calls
		// processGetDeviceInfo.
		jsBridge = new RFMJSSDKBridge(this);
	}

	private void registerDismissReceiver() {
		if (dismissReceiver == null)
			dismissReceiver = new DismissReceiver();
		getContext().registerReceiver(dismissReceiver,
				new IntentFilter("com.syrodex.sdk.rfmad.htmlbrowser.dismissed"));
	}

	/**
	 * A null response or null creative code does nothing, so no load or error callback fires.
	 * baseURL resolves relative links in the HTML and sets the page origin; no history URL is
	 * given.
	 */
	protected void loadCreative(AdResponse adResponse, String baseURL) {
        if (adResponse != null) {
            String htmlCreative = adResponse.getCreativeCode() != null ? adResponse.getCreativeCode().toString() : null;
            if (htmlCreative != null) {
                loadDataWithBaseURL(baseURL, htmlCreative, "text/html", "utf-8", null);
            }
        }
    }

	/**
	 * unregisterReceiver throws if the receiver is not registered, for example on a second call,
	 * because the field is not cleared. The catch turns that into a log entry. Failures while
	 * clearing WebView memory are ignored on purpose, so the task still gets closed.
	 */
	protected void releaseResources() {
		if (dismissReceiver != null) {
			try {
				getContext().unregisterReceiver(dismissReceiver);
			} catch (Exception e) {
				RFMLog.e("HTMLAdWebview", "error", "exception in unregisterReceiver:"+ e.getLocalizedMessage());
			}
		}
		try {
			RFMMediatorUtils.clearWebViewMem(getContext());
		} catch (Exception e) {
		}
		
		if (advertisingTask !=null){
			advertisingTask.close();
		}
	}

	public HTMLAdWebViewListener getListener() 
	{
		return listener;
	}

	public void setListener(HTMLAdWebViewListener listener) 
	{
		this.listener = listener;
	}

	public SilentChromeClient getChromeClient() 
	{
		return chromeClient;
	}

	/**
	 * Both setters replace the field and install the client on the WebView, so the stored and
	 * active clients stay the same.
	 */
	public void setChromeClient(SilentChromeClient chromeClient) 
	{
		this.chromeClient = chromeClient;
		setWebChromeClient(chromeClient);
	}

	public UrlInterceptWebViewClient getViewClient() 
	{
		return viewClient;
	}

	public void setViewClient(UrlInterceptWebViewClient viewClient) 
	{
		this.viewClient = viewClient;
		setWebViewClient(viewClient);
	}


	/**
	 * Callbacks come in pairs: WillDisplay and then Displayed around the browser launch, and
	 * WillDismiss and then Dismissed when the browser-dismissed broadcast arrives.
	 */
	public interface HTMLAdWebViewListener {
		public void onAdLoaded();

		public void onAdLoadFailed(String errorString);

		public void onFullScreenAdWillDisplay(boolean byUserAction);

		public void onFullScreenAdDisplayed(boolean byUserAction);

		public void onFullScreenAdWillDismiss(boolean byUserAction);

		public void onFullScreenAdDismissed(boolean byUserAction);
	}

	/**
	 * Handles page UI requests with no user prompt: alerts are auto-confirmed, location is
	 * refused, and console output is dropped.
	 */
	private class SilentChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Confirming the result lets the page's script go on as if the user pressed OK, with
			// no dialog shown.
			result.confirm();
			return true;
		};

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,
				GeolocationPermissions.Callback callback) {
			// The two false values deny access and do not remember the choice, so each request is
			// refused again.
			callback.invoke(origin, false, false);
		}
		
		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			// Returning true marks the message as handled, so it is not passed to the default
			// console logging.
			return true;
		}
	}

	private class UrlInterceptWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view,
				final String url) {
			boolean handled = false;
			// Returning false lets the WebView load about: URLs itself.
			if (URLUtil.isAboutUrl(url)) {
				return false;
			}
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
			// NEW_TASK is needed because the context may not be an Activity.
			if (url.startsWith("tel:")) {
				Intent phone = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				phone.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					getContext().startActivity(phone);
				} catch (Exception e) {
					RFMLog.e("HTMLAdWebview", "error", "exception in launching phone activity "+ e.getLocalizedMessage());
				}
				handled = true;
			} else if (url.contains("rfm_js.rfm.rubiconproject")) {
				jsBridge.processRFMJSRequest(url);
				handled = true;
			} else if (RFMMediatorUtils.isRequestSpecialAppLink(url) || RFMMediatorUtils.isRequestVideoLink(url)) {
				launchActionViewForExitingAppWithUrl(url);
				handled = true;
			} else if (RFMMediatorUtils.isRequestVideoLink(url)) {
				launchActionViewForExitingAppWithUrl(url);
				handled = true;
			} else if (isUrlRequestBannerClickForExternalUrl(url)) {
				handled = processOpenCustURL(url);
			} else {
				// Other schemes load in this view; true is returned because loadUrl has already
				// started that load.
				view.loadUrl(url);
				handled = true;
			}
			return handled;
		};

		@Override
		public void onLoadResource(WebView view, String url) {
			// shouldInterceptRequest only exists from Honeycomb on, so on older releases bridge
			// URLs loaded as resources are caught here instead.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				if (url.contains("rfm_js.rfm.rubiconproject")) {

					if(jsBridge.processRFMJSRequest(url)){
						
						if (RFMLog.canLogVerbose())
							RFMLog.v("HTMLAdWebview", "rfmjs","RFM_JS command executed");
					}
				}
			}
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {
			// handle url
			if (url != null && url.contains("rfm_js.rfm.rubiconproject")) {
				
				if(jsBridge.processRFMJSRequest(url)){
					if (RFMLog.canLogVerbose())
						RFMLog.v("HTMLAdWebview", "rfmjs","RFM_JS command executed");
				}				
				return RFMJSSDKBridge.getWebResourceResponseForRFMJS(url);
			} else {
				return super.shouldInterceptRequest(view, url);
			}
		}

		private boolean isUrlRequestBannerClickForExternalUrl(String url) {
			return (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url));
		}

		/**
		 * The display callbacks fire only while the ad is in banner view. If startActivity throws,
		 * the error is logged and Displayed is skipped. The method always returns true, so the
		 * WebView itself never loads the URL.
		 */
		private boolean processOpenCustURL(String url) {
			Intent i;
			try {
				if (adState.isAdInBannerView()) {
					if (listener != null) {
						listener.onFullScreenAdWillDisplay(true);
					}
				}

				i = new Intent(getContext(), HTMLBrowserView.class);
				// SINGLE_TOP reuses an HTMLBrowserView already on top, and the "cust_url" extra
				// carries the target. NEW_TASK allows starting from a context that is not an
				// Activity.
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				i.putExtra("cust_url", url);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(i);

				if (adState.isAdInBannerView()) {
					if (listener != null) {
						listener.onFullScreenAdDisplayed(true);
					}
				}
			} catch (Exception e) {
				if (RFMLog.canLogErr()) {
					if (RFMLog.canLogErr())
						RFMLog.e("HTMLAdWebview", "error","error in launching activity "+ e.getLocalizedMessage());
				}
			}
			return true;
		}

		private void launchActionViewForExitingAppWithUrl(String url) {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
				// When no app can handle the URL, the exception is caught and only logged.
				getContext().startActivity(i);
			} catch (Exception e) {
				RFMLog.e("HTMLAdWebview", "error", "activity launch failed with exception "+ e.getLocalizedMessage());
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Failed bridge URLs are ignored since they are commands, not creative content; any
			// other failure is reported as a load failure.
			if (!failingUrl.contains("rfm_js.rfm.rubiconproject")) {
				if (listener != null) {
					listener.onAdLoadFailed(description);
				}
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Runs for each page that finishes, including links later loaded in place, so
			// onAdLoaded can fire more than once per ad.
			if (listener != null) {
				listener.onAdLoaded();
			}
			super.onPageFinished(view, url);
		}
	}

	/**
	 * The broadcast reaches every instance with a registered receiver. adState limits the
	 * callbacks to the case where the ad is in landing view, and both dismiss callbacks then fire
	 * together.
	 */
	private class DismissReceiver extends BroadcastReceiver 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if ("com.syrodex.sdk.rfmad.htmlbrowser.dismissed".equals(intent.getAction())) {
				if (adState.isAdInLandingView() && listener != null) {
					listener.onFullScreenAdWillDismiss(true);
					listener.onFullScreenAdDismissed(true);
				}
			}
		}
	}

	/**
	 * Uses the same action check and landing-view condition as DismissReceiver.
	 */
	private class HTMLAdBroadcastReceiver extends BroadcastReceiver 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if ("com.syrodex.sdk.rfmad.htmlbrowser.dismissed".equals(intent.getAction())) {
				if (adState.isAdInLandingView() && listener != null) {
					listener.onFullScreenAdWillDismiss(true);
					listener.onFullScreenAdDismissed(true);
				}
			}
		}
	}

	/**
	 * Differs from SilentChromeClient: alerts return true without calling confirm or cancel on the
	 * result.
	 */
	private class HTMLAdWebChromeClient extends WebChromeClient {
		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			return true;
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return true;
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,
				GeolocationPermissions.Callback callback) {
			callback.invoke(origin, false, false);
		}
	}

	/**
	 * Routes URLs the same way as UrlInterceptWebViewClient, except for the fallback branch shown
	 * below.
	 */
	private class HTMLAdWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view,
				final String url) {
			boolean handled = false;
			if (URLUtil.isAboutUrl(url)) {
				return false;
			}
			if (url.startsWith("tel:")) {
				Intent phone = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				phone.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					getContext().startActivity(phone);
				} catch (Exception e) {
					RFMLog.e("HTMLAdWebview", "error", "exception in launching phone activity "+ e.getLocalizedMessage());
				}
				handled = true;
			} else if (url.contains("rfm_js.rfm.rubiconproject")) {
				jsBridge.processRFMJSRequest(url);
				handled = true;
			} else if (RFMMediatorUtils.isRequestSpecialAppLink(url) || RFMMediatorUtils.isRequestVideoLink(url)) {
				launchActionViewForExitingAppWithUrl(url);
				handled = true;
			} else if (RFMMediatorUtils.isRequestVideoLink(url)) {
				launchActionViewForExitingAppWithUrl(url);
				handled = true;
			} else if (isUrlRequestBannerClickForExternalUrl(url)) {
				handled = processOpenCustURL(url);
			} else {
				// Here the URL is loaded in place but handled stays false, which is returned to
				// the WebView.
				view.loadUrl(url);
			}
			return handled;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				if (url.contains("rfm_js.rfm.rubiconproject")) {
					if(jsBridge.processRFMJSRequest(url)){
						if (RFMLog.canLogVerbose())
							RFMLog.v("HTMLAdWebview", "rfmjs","RFM_JS command executed");
					}
				}
			}
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {
			if (url != null && url.contains("rfm_js.rfm.rubiconproject")) {
				if(jsBridge.processRFMJSRequest(url)){
					if (RFMLog.canLogVerbose())
						RFMLog.v("HTMLAdWebview", "rfmjs","RFM_JS command executed");
				}
				return RFMJSSDKBridge.getWebResourceResponseForRFMJS(url);
			} else {
				return super.shouldInterceptRequest(view, url);
			}
		}

		private boolean isUrlRequestBannerClickForExternalUrl(String url) {
			return (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url));
		}

		private boolean processOpenCustURL(String url) {
			Intent i;
			try {
				if (adState.isAdInBannerView()) {
					if (listener != null) {
						listener.onFullScreenAdWillDisplay(true);
					}
				}

				i = new Intent(getContext(), HTMLBrowserView.class);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				i.putExtra("cust_url", url);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(i);

				if (adState.isAdInBannerView()) {
					if (listener != null) {
						listener.onFullScreenAdDisplayed(true);
					}
				}
			} catch (Exception e) {
				if (RFMLog.canLogErr()) {
					if (RFMLog.canLogErr())
						RFMLog.e("HTMLAdWebview", "error","error in launching activity "+ e.getLocalizedMessage());
				}
			}
			return true;
		}

		private void launchActionViewForExitingAppWithUrl(String url) {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				getContext().startActivity(i);
			} catch (Exception e) {
				RFMLog.e("HTMLAdWebview", "error", "activity launch failed with exception "+ e.getLocalizedMessage());
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// As in UrlInterceptWebViewClient, failed bridge URLs are not reported.
			if (!failingUrl.contains("rfm_js.rfm.rubiconproject")) {
				if (listener != null) {
					listener.onAdLoadFailed(description);
				}
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (listener != null) {
				listener.onAdLoaded();
			}
			super.onPageFinished(view, url);
		}
	}

	/*
	 * GooglePlayServiceHandler delegate methods
	 */
	@Override
	public boolean processGetDeviceInfo(HashMap params) {
		// Called by the JS bridge. The task reports back through sendAdvertisingInfo, and the
		// return value only tells whether a task was created.
		advertisingTask = GooglePlayServicesTask.fetchAdvertisingInfoAsTask(
				this, getContext(), "HTMLAdWebview");
		return advertisingTask != null;
	}

	@Override
	public void sendAdvertisingInfo(HashMap info,
			Context context, String caller) {
		// The bridge turns the collected info into a script, and loading it hands the values to
		// the current page. Failures are logged only at verbose level.
		String jscript = jsBridge.getDeviceInfoScript(info, "");
		try {
			loadUrl(jscript);
		} catch (Exception e) {
			if (RFMLog.canLogVerbose()) {
				e.printStackTrace();
				RFMLog.v("HTMLAdWebview", "googleplayservices",
						"Errors while sendind device information to Webkit ");
			}
		}
	}
}
