/*
 * Builds Millennial ad units from banner configurations. The ad unit id and size come from the
 * configuration; the activity comes from the context given at construction.
 */
package com.zenrolio.foundation.advertising.millennial;

import android.app.Activity;
import android.content.Context;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.configuration.MillennialBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.provider.IAdUnit;
import com.zenrolio.foundation.advertising.provider.IAdUnitFactory;
import com.zenrolio.foundation.layout.Size;

/***
 * This class should be used to create MillennialAdUnit
 */
public class MillennialAdUnitFactory implements IAdUnitFactory {

    private final Context context;

    @Override
    public IAdUnit create(AdUnitConfiguration adProviderConfiguration) {
        return create((MillennialBannerAdUnitConfiguration) adProviderConfiguration);
    }

    public MillennialAdUnitFactory(Context context) {
        this.context = context;
    }

    public IAdUnit create(MillennialBannerAdUnitConfiguration configuration) {

        MillennialBannerAdUnitConfiguration.AdSize adSize = configuration.getAdSize();
        // The stored context must be an Activity. The configured width and height become the view
        // size, for example 728 by 90.
        return MillennialAdUnit.create((Activity) context, configuration.getAdUnitId(), new Size(adSize.getWidth(), adSize.getHeight()));
    }
}
