package com.zenrolio.foundation.advertising.mopub;

import android.content.Context;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.configuration.MoPubBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.provider.IAdUnit;
import com.zenrolio.foundation.advertising.provider.IAdUnitFactory;
import com.zenrolio.foundation.advertising.provider.IUserTargetingInformation;

/**
 * Creates MoPub ad units using the context and targeting fixed when the factory was built.
 */
public class MoPubAdUnitFactory implements IAdUnitFactory {

    private final Context context;
    private final IUserTargetingInformation userTargetingInformation;

    public MoPubAdUnitFactory(Context context, IUserTargetingInformation userTargetingInformation) {
        this.context = context;
        this.userTargetingInformation = userTargetingInformation;
    }

    @Override
    public IAdUnit create(AdUnitConfiguration configuration) {
        // Throws ClassCastException for any other configuration type; registration maps only
        // banner configurations to this factory.
        return create((MoPubBannerAdUnitConfiguration) configuration);
    }

    public IAdUnit create(MoPubBannerAdUnitConfiguration configuration) {
        return MoPubAdUnit.create(
                context,
                configuration.getAdUnitId(),
                configuration.getAdSize(),
                userTargetingInformation,
                configuration.getTargetLabel());
    }
}
