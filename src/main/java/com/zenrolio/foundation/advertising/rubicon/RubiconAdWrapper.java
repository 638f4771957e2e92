/*
 * Owns one SDK ad view and its request parameters. The constructor sizes the view in pixels from a
 * dp size and fills the request with server, account, app id and dp dimensions; load sends that
 * request and destroyView releases the view. Before the first wrapper is built, create sets the
 * SDK log level and registers the browser closer, once per process.
 */
package com.zenrolio.foundation.advertising.rubicon;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.zenrolio.foundation.layout.Size;
import com.syrodex.sdk.RFMAdRequest;
import com.syrodex.sdk.RFMAdView;
import com.syrodex.sdk.RFMAdViewListener;
import com.syrodex.util.RFMLog;

public class RubiconAdWrapper 
{
    private static final String SERVER_NAME = "http://mrp.rubiconproject.com/";
    /** The setting that gives the ad server's address; it defaults to SERVER_NAME. */
    public static final String SERVER_NAME_PROPERTY = "rubicon.server";
    /**
     * Process-wide flag that keeps setup from running again on later create calls.
     */
    private static boolean initialized;
    
	private final RFMAdView rubiconView;
	private final RFMAdRequest rubiconRequestParams;
	
	public static RubiconAdWrapper create(Context context, String appId, String accountId, Size adSize)
	{
        ensureInitialized();
        
		return new RubiconAdWrapper(context, appId, accountId, adSize);
	}
		
	private RubiconAdWrapper(Context context, String appId, String accountId, Size adSize)
	{			
	    rubiconView = new RFMAdView(context);

		// Width and height are truncated to whole dp, then converted to pixels: 320 by 50 dp at a
		// density of 2.0 gives 640 by 100 px.
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
            (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (int)adSize.width, context.getResources().getDisplayMetrics()),
            (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (int) adSize.height, context.getResources().getDisplayMetrics()));
		
        rubiconView.setLayoutParams(adParams);

		rubiconRequestParams = new RFMAdRequest();
			
		rubiconRequestParams.setRFMParams(System.getProperty(SERVER_NAME_PROPERTY, SERVER_NAME), accountId, appId);
			
		// set parameters for ad size
		rubiconRequestParams.setAdDimensionParams(adSize.width, adSize.height);				
	}

	public void setViewListener(RFMAdViewListener listener)
	{
	    rubiconView.setRFMAdViewListener(listener);
	}

    public void load()
    {
        rubiconView.requestRFMAd(rubiconRequestParams);
    }

    public RFMAdView getView()
    {
        return rubiconView;
    }

    public void destroyView()
    {
        rubiconView.rfmAdViewDestroy();
    }

    private static void ensureInitialized()
    {
        if (!initialized)
        {
            RFMLog.setRFMLogLevel(2);
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                RubiconAdCloserHack.register();
        }
        
        // Set outside the if, so once any wrapper is created setup never repeats.
        initialized = true;
    }
	
	
}
