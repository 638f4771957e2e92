/*
 * Hosts a Cordova web app and places an ad banner strip along the bottom of the screen. onCreate
 * loads the launch URL, applies the fullscreen preference, and adds a bottom-aligned FrameLayout
 * on top of the web content. It then builds the AdBanner inside that layout, starts its providers
 * and sizes the ads from the display metrics. The pause and resume callbacks switch ad display off
 * and on, and onDestroy releases the banner; all three rely on adBanner having been set in
 * onCreate.
 */
package com.webapp.launcher;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zenrolio.foundation.layout.Size;
import com.zenrolio.period.ads.AdBanner;

import org.apache.cordova.CordovaActivity;

public class LauncherActivity extends CordovaActivity
{
    protected AdBanner adBanner;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if(shouldLoadLaunchUrl())
            loadUrl(launchUrl);

        if(preferences.getBoolean("Fullscreen", false))
        {
			// When the Fullscreen preference is on, immersive mode is turned off and the window's
			// FLAG_FULLSCREEN is used instead.
			immersiveMode = false;
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        FrameLayout strip = new FrameLayout(this);
        // addContentView adds the strip over the existing content rather than replacing it, and
        // WRAP_CONTENT lets its height follow the banner.
        addContentView(strip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // The intent's extra AdDiagnostics switches on the banner's diagnostics.
        adBanner = new AdBanner(this, strip, getIntent().getBooleanExtra("AdDiagnostics", false));
        adBanner.initializeProvidersAsync(this);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        adBanner.configureAds(new Size(metrics.widthPixels, metrics.heightPixels));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        adBanner.updateAdDisplayState(true);
    }

    @Override
    protected void onPause()
    {
        // Ad display is stopped before the superclass pause runs.
        adBanner.updateAdDisplayState(false);
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        adBanner.destroy();
        super.onDestroy();
    }

    /**
     * Determines if the launch URL is loaded when the activity is created.
     */
    protected boolean shouldLoadLaunchUrl()
    {
        // Subclasses can return false so that onCreate skips loadUrl.
        return true;
    }

}
