/*
 * Static helpers for ad views: converting sizes between dp and pixels, choosing a size class,
 * stripping focus and long-press behaviour from embedded web views, and pausing or resuming nested
 * web views. loadAd reuses a cached AdRequest2 for the source's label and key, or creates and
 * registers a new one. It then attaches the source, starts the request if needed, and schedules a
 * soft timeout.
 */
package com.zenrolio.foundation.advertising.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.zenrolio.foundation.advertising.configuration.AdSizeClass;
import com.zenrolio.foundation.android2.FoundationApplication;
import com.zenrolio.foundation.android.ads.PixelDensityConverter;
import com.zenrolio.foundation.advertising.cache.AdRequest2;
import com.zenrolio.foundation.advertising.cache.AdRequestCache;
import com.zenrolio.foundation.advertising.cache.AdRequestSource;
import com.zenrolio.foundation.advertising.cache.CacheableAdRequest;
import com.zenrolio.foundation.advertising.cache.NoOpAdRequest;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.layout.Size;

public class AdViewHelper
{

	/**
	 * A null size leaves the view untouched; otherwise dp are converted to pixels, rounded, and
	 * set as new RelativeLayout params that replace any existing ones.
	 */
	public static void applySize(View view, Size size)
	{
		if (size != null)
		{
			PixelDensityConverter converter = new PixelDensityConverter(view.getContext());
	
			size = converter.dpToPx(size);
			
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					Size.round(size.width), Size.round(size.height));
			
			view.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Inverse of applySize: pixel dimensions become a dp Size.
	 */
	public static Size createSize(View view, int pixelWidth, int pixelHeight)
	{
		PixelDensityConverter converter = new PixelDensityConverter(view.getContext());

		return new Size(converter.pxToDp(pixelWidth),
                converter.pxToDp(pixelHeight));
	}
	
	public static void useSoftwareLayer(View view)
	{
		// setLayerType exists from API 11, so devices at GINGERBREAD_MR1 (API 10) or below keep
		// their default layer.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1)
		{
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	/**
	 * Disables focus for the given view and its children.  Web views get additional
	 * configuration to keep them from taking focus.
	 */
	public static void disableFocus(View view)
	{
		view.setFocusable(false);
		view.setFocusableInTouchMode(false);

		// A web view is configured but not recursed into; only other groups have their children
		// visited.
		if (view instanceof WebView)
		{
			configureWebView((WebView)view);
		}
		else if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup)view;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				disableFocus(group.getChildAt(i));
			}
		}
	}

	private static void configureWebView(WebView webView)
	{
		WebSettings settings = webView.getSettings();
		if (settings != null)
		{
		    settings.setNeedInitialFocus(false);
			// Points the web view's database storage at the app's private "databases" directory.
			settings.setDatabasePath(webView.getContext().getDir("databases", Context.MODE_PRIVATE).getPath());
		}
		
		// Returning true consumes every long press, so the web view never handles one itself.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Consumes long presses
				return true;
			}
		});
		
		webView.setHapticFeedbackEnabled(false);
	}

	/**
	 * Keeps the given width and takes the height from the size class.
	 */
	public static Size withHeight(Size size, AdSizeClass sizeClass)
	{
		return new Size(size.width, sizeClass.getHeight());
	}

	public static AdSizeClass getSizeClass(Size size)
	{
		// Large and xlarge screen layouts count as tablets. E.g. a tablet at width 800 gets
		// LEADERBOARD, a phone at 800 gets BANNER, and a tablet at 320 gets BANNER.
		boolean isTablet = (FoundationApplication.getInstance().getResources().getConfiguration().screenLayout 
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

		return (isTablet && size.width >= 728.0F) 
				? AdSizeClass.LEADERBOARD 
						: AdSizeClass.BANNER;
	}
	
	
    /**
     * Loads an ad for the given ad request source.
     * 
     * May use a pending or cached request.
     */
    public static void loadAd(Logger log, final AdRequestSource requestSource, Activity activity) {
    	final String label = requestSource.getLabel();
    	final String requestKey = requestSource.getRequestKey();
        // Completed or hard-timed-out entries are released during lookup, so null means a new
        // request must be made.
        AdRequest2 adRequest = AdRequestCache.getCachedRequest(activity, label, requestKey, 
        		requestSource.getHardTimeoutSeconds());
        
        if (adRequest == null) {
        	// There's no cached request, or it has timed out.

        	// Create a new ad request for this label:
            CacheableAdRequest cacheableRequest = requestSource.createCacheableAdRequest();
            
        	// Neither failure branch caches anything or schedules a soft timeout.
        	if (cacheableRequest == null) {

        		log.error("Unable to create ad request for " + label + "!");

        		requestSource.onAdapterConfigurationError();
                return;
            }
        	else if (cacheableRequest instanceof NoOpAdRequest)
			{
        		// Do nothing:
        		requestSource.onNoFill();
				return;
        	}

        	// Create the real request and add it to the cache:
            adRequest = AdRequestCache.createRequest(activity, label, requestKey, cacheableRequest);
        }

        // Associate the adapter with the adRequest:
        requestSource.attachAdRequest(adRequest);

        // A cached request that is already running is not restarted, and "Requesting Ad" is set
        // only on the first start.
        if (!adRequest.isStarted()) {
        	// The request isn't yet running, start it now:
            adRequest.start();
            requestSource.setCurrentStatus("Requesting Ad");
        }
        
        // Give the given request a soft timeout,
        // as long as the request isn't completed already:
        if (!adRequest.isCompleted()) {
	        // The timer is posted to the main looper and is never cancelled here, so
	        // handleSoftTimeout fires even if the request completes first. The delay is seconds
	        // times 1000; e.g. 5 gives 5000 ms.
	        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
	            @Override
	            public void run() {
	
	            	requestSource.handleSoftTimeout();
	            }
	        }, 
	        // Note: Convert seconds to milliseconds
	        (requestSource.getSoftTimeoutSeconds() * 1000));
        }
    }

	/**
	 * Below API 11 nothing happens. Otherwise each web view in the tree is resumed or paused, and
	 * only groups that are not web views are descended into.
	 */
	public static void setWebViewsActive(ViewGroup view, boolean activate) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
		{
			for (int i = 0; i < view.getChildCount(); i++) {
				View child = view.getChildAt(i);
				if (child instanceof WebView) {
					WebView webView = (WebView)child;

					if (activate) {
						webView.onResume();
					}
					else {
					    webView.onPause();
                    }
				}
				else if (child instanceof ViewGroup) {
					setWebViewsActive((ViewGroup)child, activate);
				}
			}
		}
    }
}
