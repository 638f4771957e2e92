/*
 * Registers the Amazon banner configuration type with its ad-unit factory and with its view class;
 * register must run before either mapping is looked up.
 */
package com.zenrolio.foundation.advertising.amazon;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.configuration.AmazonBannerAdUnitConfiguration;
import com.zenrolio.foundation.ads.mediation.AdMediatorView;

public final class AmazonAdProvider {
   public static void register() {
      AdUnitConfiguration.registerProvider(AmazonBannerAdUnitConfiguration.class, AmazonAdUnitFactory.class);
      AdMediatorView.registerAdViewMapping(AmazonBannerAdUnitConfiguration.class, AmazonAdWrapper.class);
   }
}
