/*
 * Supplies the Android-specific values that BaseAdConfigurator asks for: the app's product info,
 * the device model and a device type string. The configuration and settings downloader are passed
 * straight to the base class.
 */
package com.zenrolio.foundation.android.advertising.configuration;

import android.os.Build;

import com.zenrolio.foundation.advertising.BaseAdConfigurator;
import com.zenrolio.foundation.advertising.settings.IAdConfiguration;
import com.zenrolio.foundation.advertising.settings.IAdSettingsDownloader;
import com.zenrolio.foundation.android2.FoundationApplication;
import com.zenrolio.foundation.android.market.StoreApplicationInfo;
import com.zenrolio.foundation.android.DeviceUtils;
import com.zenrolio.foundation.billing.config.ProductInfo;

public class AndroidAdConfigurator extends BaseAdConfigurator {

    public AndroidAdConfigurator(IAdConfiguration configuration, IAdSettingsDownloader downloader) {
        super(configuration, downloader);
    }
    
    @Override
    public ProductInfo getRawApplicationInfo() {
        // Looks up the registered StoreApplicationInfo from the application singleton; the cast
        // holds because StoreApplicationInfo extends ProductInfo.
        return (ProductInfo) FoundationApplication.getInstance().resolve(StoreApplicationInfo.class);
    }

    @Override
    public String getDeviceModel() {
        return Build.MODEL;
    }

    @Override
    public String getDeviceType() {
        // Amazon devices report "kindle" and all others report "android".
        return DeviceUtils.isAmazon() ? "kindle" : "android";
    }
}
