/*
 * Closes the ad SDK's full-screen HTML browser activity when the back key is released inside its
 * web view. register adds a lifecycle watcher to the application; each time any activity starts,
 * the watcher checks for the browser class, searches its decor view for the first WebView and
 * attaches a key listener to it. On back release the listener posts a task that broadcasts the
 * browser's close action and then finishes that activity. The listener holds the started activity
 * and the found web view; nothing else is shared.
 */
package com.zenrolio.foundation.advertising.rubicon;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zenrolio.foundation.android2.FoundationApplication;
import com.syrodex.sdk.HTMLBrowserView;
import com.syrodex.util.RFMLog;

public class RubiconAdCloserHack
{
	/**
	 * Activity lifecycle callbacks on Application exist only from API 14, so older devices get no
	 * watcher and no back-key closing.
	 */
	public static void register()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			FoundationApplication.getInstance().registerActivityLifecycleCallbacks(new ActivityWatcher());
		}
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private static class ActivityWatcher implements Application.ActivityLifecycleCallbacks
	{
		/**
		 * Runs on every start, so a restarted browser activity gets its listener set again;
		 * setOnKeyListener replaces any earlier one, leaving a single listener per view.
		 */
		@Override
		public void onActivityStarted(final Activity activity)
		{
			// if activity is not the Rubicon browser view -> exit
			if (activity.getClass() != HTMLBrowserView.class)
				return;

			// try to locate Android view for webview, if not found -> exit
			final View view = activity.getWindow().peekDecorView();
			// peekDecorView does not create the decor, so an activity whose window has no content
			// yet is skipped.
			if (view == null)
				return;

			final View webViewView = findWebView(view);
			if (webViewView == null)
				return;

			// close the browser view when the back key is pressed
			webViewView.setOnKeyListener(new View.OnKeyListener()
			{
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event)
				{
					// The close runs only on back's release, once a press; returning false still
					// lets the key reach the web view and activity as usual.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
					{
						// Posting defers the close until after the current key event has been
						// dispatched on the UI thread.
						webViewView.post(new Runnable()
						{
							@Override
							public void run()
							{
								try
								{
									HTMLBrowserView browserView = (HTMLBrowserView) activity;
									Intent intent = new Intent();
									intent.setAction(HTMLBrowserView.getCloseIntentAction());
									// The close broadcast is sent before finish, while the
									// activity is still a live context.
									browserView.sendBroadcast(intent);
									if (RFMLog.canLogDebug())
									{
										Log.d("HTMLBrowserView", "Browser view dismissed broadcast");
										Log.d("HTMLBrowserView", " IntentAction == " + HTMLBrowserView.getCloseIntentAction());
									}
									browserView.finish();
								}
								catch (Exception e)
								{
									Log.e("RubiconAdProvider", "Failed in closing ad view", e);
								}
							}
						});
					}
					return false;
				}
			});
		}

		/**
		 * Depth-first, pre-order search: a view that is itself a WebView wins; otherwise children
		 * are searched in index order and the first WebView found at any depth is returned, or
		 * null when the tree has none.
		 */
		private static View findWebView(View view)
		{
			if (view instanceof WebView)
				return view;

			if (view instanceof ViewGroup)
			{
				ViewGroup viewGroup = (ViewGroup) view;
				for (int i = 0; i < viewGroup.getChildCount(); i++)
				{
					View selection = findWebView(viewGroup.getChildAt(i));
					if (selection != null)
						return selection;
				}
			}

			return null;
		}

		/**
		 * The remaining lifecycle callbacks are required by the interface and do nothing.
		 */
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState)
		{
		}

		@Override
		public void onActivityResumed(Activity activity)
		{
		}

		@Override
		public void onActivityPaused(Activity activity)
		{
		}

		@Override
		public void onActivityStopped(Activity activity)
		{
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState)
		{
		}

		@Override
		public void onActivityDestroyed(Activity activity)
		{
		}
	}
}
