/*
 * Adapts a Facebook banner to the shared ad unit base. create builds a FacebookAdWrapper, attaches
 * a new FacebookListenerAdapter to it, and gives the wrapper's view and that listener to the base
 * class, which drives requests and teardown through the two overridden hooks. Load results reach
 * the base class through the listener, not through return values.
 */
package com.zenrolio.foundation.advertising.facebook;

import android.content.Context;

import com.zenrolio.foundation.advertising.configuration.FacebookBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.provider.IAdUnit;
import com.zenrolio.foundation.advertising.view.AdUnitBase;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;
import com.facebook.ads.AdSize;

public class FacebookAdUnit extends AdUnitBase {

    private final FacebookAdWrapper facebookAdWrapper;

    private static final Logger log = LoggerFactory.createLogger("FacebookAdUnit");

    /**
     * Private, so instances come only from create, which has already attached the listener to the
     * wrapper.
     */
    private FacebookAdUnit(final FacebookAdWrapper facebookAdWrapper, FacebookListenerAdapter facebookAdListener) {
        super(facebookAdWrapper.getView(), facebookAdListener, log);
        this.facebookAdWrapper = facebookAdWrapper;
    }

    @Override
    protected void internalRequestAd() {
        // Sizing runs before loadAd so the view already has its dimensions when the ad arrives; if
        // the view has no parent yet, its size is left as it was.
        facebookAdWrapper.setAvailableSpaceAuto();
        facebookAdWrapper.loadAd();
    }

    @Override
    protected void destroyAdView() {
        facebookAdWrapper.destroy();
    }

    public static IAdUnit create(Context context, AdSize adSize, String adUnitId) {

        FacebookAdWrapper facebookAdWrapper = FacebookAdWrapper.create(context, adUnitId, adSize);

        FacebookListenerAdapter facebookAdListener = new FacebookListenerAdapter();
        facebookAdWrapper.setAdListener(facebookAdListener);

        return new FacebookAdUnit(facebookAdWrapper, facebookAdListener);
    }

    @Override
    protected Class getConfigurationClassType() {
        return FacebookBannerAdUnitConfiguration.class;
    }
}
