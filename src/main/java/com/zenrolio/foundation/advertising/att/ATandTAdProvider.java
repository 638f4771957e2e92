/*
 * Registers AT&T banner support by tying the banner configuration class both to the factory that
 * builds its units and to the wrapper view class the mediator view uses.
 */
package com.zenrolio.foundation.advertising.att;

import com.zenrolio.foundation.advertising.configuration.ATandTBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.ads.mediation.AdMediatorView;

public final class ATandTAdProvider {
    public static void register(){
        AdUnitConfiguration.registerProvider(ATandTBannerAdUnitConfiguration.class, ATandTAdUnitFactory.class);
        AdMediatorView.registerAdViewMapping(ATandTBannerAdUnitConfiguration.class, ATandTAdWrapper.class);
    }
}
