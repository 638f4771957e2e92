package com.syrodex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The SDK's in-app browser. It shows the extra "cust_url" in a web view; closing it broadcasts its
 * close action (the extra "close_intent", else the HTML creatives' own) and finishes it.
 */
public class HTMLBrowserView extends Activity {
	private static final String DEFAULT_CLOSE_ACTION = "com.syrodex.sdk.rfmad.htmlbrowser.dismissed";
	/**
	 * Static, so the last browser created sets it for all of them, and getCloseIntentAction reads
	 * that value.
	 */
	private static String closeIntentAction = DEFAULT_CLOSE_ACTION;
	private WebView webView;

	/** The close action of the browser shown last. */
	public static String getCloseIntentAction() {
		return closeIntentAction;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String action = getIntent().getStringExtra("close_intent");
		// Without "close_intent" the default comes back, so one browser's action does not carry
		// over to the next.
		closeIntentAction = action == null ? DEFAULT_CLOSE_ACTION : action;
		webView = new WebView(this);
		// A plain WebViewClient keeps link loads inside this web view instead of handing them to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		webView.loadUrl(getIntent().getStringExtra("cust_url"));
	}

	/** Back goes back in the page's history, and closes the browser at its start. */
	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			// Only back at the start of the history broadcasts the close; finishing any other way
			// sends nothing.
			sendBroadcast(new Intent(closeIntentAction));
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
}
