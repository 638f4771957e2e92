package com.webapp.launcher;

import android.os.Bundle;
import android.view.WindowManager;

import org.apache.cordova.CordovaActivity;

public class LauncherActivity extends CordovaActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Loads the configured start page; subclasses can override shouldLoadLaunchUrl to return
        // false and skip this.
        if(shouldLoadLaunchUrl())
            loadUrl(launchUrl);

        if(preferences.getBoolean("Fullscreen", false))
        {
			// Fullscreen uses the plain window flag rather than immersive mode.
			immersiveMode = false;
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Determines if the launch URL is loaded when the activity is created.
     */
    protected boolean shouldLoadLaunchUrl()
    {
        return true;
    }

}
