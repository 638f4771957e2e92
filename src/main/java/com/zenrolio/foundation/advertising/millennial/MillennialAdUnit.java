/*
 * Adapts a Millennial ad view to the shared ad unit base. Requesting an ad asks the wrapper to
 * fetch one, destroying clears the wrapper's child views, and listener events flow from the
 * wrapper through the adapter to the base class.
 */
package com.zenrolio.foundation.advertising.millennial;

import android.app.Activity;

import com.zenrolio.foundation.advertising.configuration.MillennialBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.view.AdUnitBase;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;
import com.zenrolio.foundation.layout.Size;

public class MillennialAdUnit extends AdUnitBase {

    private final static Logger log = LoggerFactory.createLogger("MillennialAdUnit");

    private final MillennialAdWrapper millennialAdWrapper;

    protected MillennialAdUnit(MillennialAdWrapper millennialAdWrapper, MillennialAdListenerAdapter listenerAdapter) {
        super(millennialAdWrapper, listenerAdapter, log);
        this.millennialAdWrapper = millennialAdWrapper;
    }

    @Override
    protected void destroyAdView() {
        millennialAdWrapper.destroy();
    }

    @Override
    protected void internalRequestAd() {
        millennialAdWrapper.getAd();
    }

    /**
     * The listener is set on the wrapper before the unit is built. The wrapper wraps it, so SDK
     * callbacks are posted through the wrapper's handler before reaching the adapter. The same
     * adapter instance is then handed to the base class.
     */
    public static MillennialAdUnit create(Activity activity, String millennialAdUnitID, Size size) {
        MillennialAdWrapper millennialAdWrapper = MillennialAdWrapper.createMillennial(activity, millennialAdUnitID, size);
        MillennialAdListenerAdapter millennialAdListenerAdapter = new MillennialAdListenerAdapter();
        millennialAdWrapper.setListener(millennialAdListenerAdapter);
        return new MillennialAdUnit(millennialAdWrapper, millennialAdListenerAdapter);
    }

    @Override
    protected Class getConfigurationClassType() {
        return MillennialBannerAdUnitConfiguration.class;
    }
}
