/*
 * Loads an ad response's creative markup into an off-screen WebView and reads the ad back out of
 * the finished page through a script bridge. When the page finishes, SmartTagWebViewClient injects
 * script that reads the rtbcapi and cTyp meta values and the rtbad or jsonContent element, then
 * calls the bridge registered as SMT_TAG_IFC. The bridge reaches processJavaScript, which posts to
 * this object's handler, strips CDATA markers and passes content, api and content type to the
 * response handler, then cancels the timeout. A 3000 ms timer, started right after loading,
 * reports null values instead if nothing has arrived first. smartTagContent, responseHandler and
 * the timeout handler and runnable are shared across these steps, so processRevvSmartTag must run
 * before any content is handled.
 */
package com.syrodex.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syrodex.util.RFMLog;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmartTagHandler implements SmartTagJSCallback{

	/**
	 * Reset to empty at each load; holds the last CDATA-stripped body, or null when the page
	 * handed back no ad element.
	 */
	private String smartTagContent = "";
	private SmartTagResponseHandler responseHandler  = null;
	/**
	 * The wait before the timeout fires, also quoted in the timeout log line.
	 */
	private final long timeoutMillis = 3000;
	private Handler timeoutHandler;
	private Runnable timeoutRunnable;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object. Bridge
	 * calls arrive on a WebView background thread, so posting here moves result handling onto that
	 * Looper.
	 */
	Handler handler = new Handler();
	/**
	 * Created on first load and reused for every later WebView this instance creates.
	 */
	SmartTagWebViewClient defaultWebViewClient;
	public SmartTagHandler(SmartTagResponseHandler responseHandler)
	{
		this.responseHandler = responseHandler;
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void processRevvSmartTag(AdResponse response, Context context) {

		// With no response, nothing is loaded and no timer is started, so the response handler is
		// never called.
		if (response == null)return;

		final WebView webview = new WebView(context);
		smartTagContent = "";
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setGeolocationEnabled(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.getSettings().setDatabaseEnabled(true);
		CookieManager.getInstance().setAcceptCookie(true);
		if (RFMLog.canLogVerbose() && response.getCreativeCode()!=null) {
			if(RFMLog.canLogVerbose()){
			Map<String, String> props = new WeakHashMap<String,String>();
			props.put("type", "load smarttag");
			props.put("desc", response.getCreativeCode().toString());
			RFMLog.formatLog("SmartTagHandler", "adRequestStatus", props, 5);}
		}
		// The response's creative API is set to "rfm" before any content returns. The api the page
		// reports goes to the handler separately and is not written back here.
		response.setCreativeApi("rfm");

		// The name must match the window['SMT_TAG_IFC'] checks in the injected script, or the page
		// never reports back and only the timeout fires.
		webview.addJavascriptInterface(new SmartTagJavaScript(SmartTagHandler.this), "SMT_TAG_IFC");

		if(defaultWebViewClient == null){
			defaultWebViewClient = new SmartTagWebViewClient();
		}
		webview.setWebViewClient(defaultWebViewClient);

		// Returning true marks alerts and console messages as handled, so the creative cannot show
		// a dialog from this hidden view.
		webview.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return true;
			}
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				return true;
			}
		});

		webview.loadData(response.getCreativeCode().toString(),
				"text/html", "utf-8");
		// A new Handler and runnable replace the previous ones at each call, so cancelTimeout only
		// removes the timer of the latest load.
		timeoutHandler = new Handler();
		timeoutRunnable = new Runnable() {
			@Override
			public void run() {
				if(RFMLog.canLogVerbose()){
					Map<String,String> props = new WeakHashMap<String,String>();
					props.put("type", "load smarttag");
					props.put("desc", "timedout, no response within "+timeoutMillis+" milliseconds");
					RFMLog.formatLog("SmartTagHandler", "adRequestStatus", props, 5);
				}
				// Stops the page so a late finish does not inject the script again after the
				// timeout has reported.
				webview.stopLoading();
				// The handler hears of the timeout as a smart tag without content, and of nothing
				// that the tag hands on later.
				if (responseHandler != null) {
					responseHandler.processSmartTag(null, null, null);
					responseHandler = null;
				}
			}
		};
		timeoutHandler.postDelayed(timeoutRunnable, timeoutMillis);
	}

	/**
	 * timeoutHandler is null until processRevvSmartTag has run once.
	 */
	private void cancelTimeout(){
		timeoutHandler.removeCallbacks(timeoutRunnable);
	}

	/**
	 * The verbose log runs on the calling bridge thread. Everything that touches shared state runs
	 * later, in the posted runnable.
	 */
	@JavascriptInterface
	private void handleSmartTagContent(final String htmlBody, final String api, final String cType) {

		if(RFMLog.canLogVerbose()){
			Map<String,String> props = new WeakHashMap<String,String>();
			props.put("type", "load smarttag");
			props.put("api", api);
			props.put("cType", cType);
			props.put("htmlBody", htmlBody);
			RFMLog.formatLog("SmartTagHandler", "adRequestStatus", props, 5);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A null body comes from the injected script when the page has neither an rtbad
				// nor a jsonContent element, or when the rtbcapi meta is missing.
				if (htmlBody != null){
					try {
						// strip CDATA wrappers around the content
						Pattern p = Pattern.compile("(/\\*<!\\[(CDATA)\\[)|(/\\*<!--\\[(CDATA)\\[)|(<!\\[(CDATA)\\[)|(<!--\\[(CDATA)\\[)|(\\]\\]>\\*/)|(\\]\\]-->\\*/)|(\\]\\]>)|(\\]\\]-->)");
						Matcher m = p.matcher(htmlBody);
						smartTagContent = m.replaceAll("");
					} catch (Exception e) {
						if(RFMLog.canLogErr()){
							Map<String,String> props = new WeakHashMap<String,String>();
							props.put("type", "process smarttag");
							props.put("error", e.toString());
							RFMLog.formatLog("SmartTagHandler", "error", props, 1);
						}
					}
				} else {
					smartTagContent = null;
				}

				// The timeout clears responseHandler, so content that arrives after it is dropped
				// here rather than reported a second time.
				if(responseHandler !=null){
					responseHandler.processSmartTag(smartTagContent, api, cType);
				}
				cancelTimeout();
			}
		});
	}
	/**
	 * The SmartTagJSCallback entry point that SmartTagJavaScript calls when the page script hands
	 * back its result.
	 */
	@Override
	public void processJavaScript(String response, String api, String cType) {
		handleSmartTagContent(response, api, cType);
	}

	private class SmartTagWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView wv, String url) {

			try {
				// Links with the rtb scheme are swallowed, and every other URL loads inside this
				// WebView. A null url makes Uri.parse throw NullPointerException, which is logged,
				// and the load is then allowed.
				if ("rtb".equals(Uri.parse(url).getScheme())) {
					return true;
				}
			} catch (NullPointerException npe) {
				if(RFMLog.canLogErr()){
					Map<String,String> props = new WeakHashMap<String,String>();
					props.put("type", "load smarttag");
					props.put("error", npe.toString());
					RFMLog.formatLog("SmartTagHandler", "error", props, 1);
				}
			}
			return false;
		}
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Load errors are only logged and nothing is reported, so the 3000 ms timeout is what
			// eventually tells the handler.
			if(RFMLog.canLogErr()){
				Map<String,String> props = new WeakHashMap<String,String>();
				props.put("type", "load smarttag");
				props.put("error", description);
				RFMLog.formatLog("SmartTagHandler", "error", props, 1);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
		}
		@Override
		public void onPageFinished(WebView view, String url)
		{
			if (view != null && url != null)
			{
				try{
					StringBuilder sb = new StringBuilder();
					// The script acts only when the bridge exists. The cTyp and ad element are
					// read only when an rtbcapi meta is present. The outerHTML of #rtbad is
					// preferred over the innerHTML of #jsonContent. getSmartTagContent is called
					// in every case, with nulls for whatever was not found.
					sb.append("javascript:if(window['SMT_TAG_IFC'] != undefined )")
					.append("{  var rtbcapi = null;\tvar rtbAd = null;var cType = null;")
					.append("if( document.getElementsByName('rtbcapi')[0]){")
					.append("rtbcapi=document.getElementsByName('rtbcapi')[0].getAttribute('content');")
					.append("window.SMT_TAG_IFC.logMessage('printing rtbcapi '+rtbcapi);")
					.append("if(document.getElementsByName('cTyp')[0]){cType =document.getElementsByName('cTyp')[0].getAttribute('content');}")
					.append("if(document.getElementById('rtbad')){rtbAd = document.getElementById('rtbad').outerHTML;window.SMT_TAG_IFC.logMessage('case 1=');")
					.append("}else if (document.getElementById('jsonContent')){rtbAd = document.getElementById('jsonContent').innerHTML;window.SMT_TAG_IFC.logMessage('case 2='+rtbAd);}}")
					.append("window.SMT_TAG_IFC.logMessage(rtbAd);")
					.append("window.SMT_TAG_IFC.logMessage('end of content');")
					.append("window.SMT_TAG_IFC.getSmartTagContent(rtbAd,rtbcapi,cType);}");

					// A javascript: URL runs the script inside the page that just finished loading
					// instead of navigating away.
					view.loadUrl(sb.toString());
					view.removeAllViews();
				}catch (Exception e) {
					if(RFMLog.canLogVerbose()){
						e.printStackTrace();
					}
					// A failure to inject reports empty content at once, which also cancels the
					// pending timeout.
					handleSmartTagContent(null, null, null);
				}
			}
		}
	}

	/**
	 * Behaves like SmartTagWebViewClient for URLs, page finish and script injection. It differs
	 * only in logging fixed error messages instead of the exception or the error description.
	 */
	private class SmartTagWebChromeClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView wv, String url) {
			try {
				if ("rtb".equals(Uri.parse(url).getScheme())) {
					return true;
				}
			} catch (NullPointerException npe) {
				if(RFMLog.canLogErr()){
					RFMLog.e("SmartTagHandler", "error", "Error while loading " + url);
				}
			}
			return false;
		}
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			if(RFMLog.canLogErr()){
				RFMLog.e("SmartTagHandler", "error", "Error while loading backfill load ");
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
		}
		@Override
		public void onPageFinished(WebView view, String url)
		{
			if (view != null && url != null)
			{
				try{
					StringBuilder sb = new StringBuilder();
					sb.append("javascript:if(window['SMT_TAG_IFC'] != undefined )")
					.append("{  var rtbcapi = null;\tvar rtbAd = null;var cType = null;")
					.append("if( document.getElementsByName('rtbcapi')[0]){")
					.append("rtbcapi=document.getElementsByName('rtbcapi')[0].getAttribute('content');")
					.append("window.SMT_TAG_IFC.logMessage('printing rtbcapi '+rtbcapi);")
					.append("if(document.getElementsByName('cTyp')[0]){cType =document.getElementsByName('cTyp')[0].getAttribute('content');}")
					.append("if(document.getElementById('rtbad')){rtbAd = document.getElementById('rtbad').outerHTML;window.SMT_TAG_IFC.logMessage('case 1=');")
					.append("}else if (document.getElementById('jsonContent')){rtbAd = document.getElementById('jsonContent').innerHTML;window.SMT_TAG_IFC.logMessage('case 2='+rtbAd);}}")
					.append("window.SMT_TAG_IFC.logMessage(rtbAd);")
					.append("window.SMT_TAG_IFC.logMessage('end of content');")
					.append("window.SMT_TAG_IFC.getSmartTagContent(rtbAd,rtbcapi,cType);}");

					view.loadUrl(sb.toString());
					view.removeAllViews();
				}catch (Exception e) {
					if(RFMLog.canLogVerbose()){
						e.printStackTrace();
					}
					handleSmartTagContent(null, null, null);
				}
			}
		}
	}

}
