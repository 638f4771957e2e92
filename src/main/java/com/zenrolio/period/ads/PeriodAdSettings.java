package com.zenrolio.period.ads;

import android.app.Activity;

import com.zenrolio.foundation.advertising.settings.IAdConfiguration;
import com.zenrolio.foundation.advertising.settings.IAdSettingsDownloader;
import com.zenrolio.foundation.android.advertising.configuration.AndroidAdConfigurator;
import com.zenrolio.foundation.android.market.google.GooglePlayStoreInfo;
import com.zenrolio.foundation.billing.config.ProductInfo;

/**
 * Android ad configurator that passes its configuration and settings downloader to the base class.
 * It reports Google Play store info as the raw application info.
 */
public class PeriodAdSettings extends AndroidAdConfigurator {
    private final Activity activity;

    public PeriodAdSettings(Activity activity, IAdConfiguration adConfiguration, IAdSettingsDownloader adSettingsDownloader) {
        super(adConfiguration, adSettingsDownloader);
        this.activity = activity;
    }

    @Override
    public ProductInfo getRawApplicationInfo() {
        // A new GooglePlayStoreInfo is created on every call, so callers do not share a single
        // instance.
        return new GooglePlayStoreInfo();
    }
}
