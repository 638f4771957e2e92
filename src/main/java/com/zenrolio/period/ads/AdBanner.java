/*
 * Ad manager for the app that plugs the app's settings and configuration classes into AdManager
 * and registers providers through AdProviderRegistry. It can also start provider initialization on
 * a background AsyncTask, at most once per process. Whenever a displayed ad is set, it notifies an
 * optional listener after the base class has recorded that ad.
 */
package com.zenrolio.period.ads;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.FrameLayout;

import com.zenrolio.foundation.ads.container.AdManager;
import com.zenrolio.foundation.android.threading.AsyncTaskHelper;

public class AdBanner extends AdManager {
    /**
     * The flag is static, so the first initializeProvidersAsync call on any instance starts
     * initialization and every later call does nothing.
     */
    private static boolean providersInitialized;
    private OnAdLoadedListener adLoadedListener;

    class InitializeProvidersTask extends AsyncTask<Void, Void, Void> {
        final Context context;

        InitializeProvidersTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on the AsyncTask's background thread with the context captured when the task
            // was created.
            AdBanner.this.initializeProviders(this.context);
            return null;
        }
    }

    public interface OnAdLoadedListener {
        void onAdLoaded();
    }

    public AdBanner(Activity activity, FrameLayout contentArea, boolean debugMode) {
        super(activity, PeriodAdSettings.class, PeriodAdConfiguration.class, contentArea, debugMode);
    }

    @Override
    public void registerProviders() {
        AdProviderRegistry.registerAvailableProviders();
    }

    public void initializeProvidersAsync(Context context) {
        if (!providersInitialized) {
            // The flag is set before the task starts, so a second call made while initialization
            // is still running does not launch it again.
            providersInitialized = true;
            AsyncTaskHelper.execute(new InitializeProvidersTask(context), new Void[0]);
        }
    }

    public void setOnAdLoadedListener(OnAdLoadedListener listener) {
        this.adLoadedListener = listener;
    }

    @Override
    public void setCurrentlyDisplayingAd(String settingsName, String adSource) {
        super.setCurrentlyDisplayingAd(settingsName, adSource);
        // The listener is optional, and it fires only after the base call has returned, on the
        // same thread that called this method.
        if (this.adLoadedListener != null) {
            this.adLoadedListener.onAdLoaded();
        }
    }
}
