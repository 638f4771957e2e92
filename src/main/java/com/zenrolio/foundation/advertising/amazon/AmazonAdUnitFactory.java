/*
 * Builds Amazon ad units from banner configurations, using the activity given at construction and
 * the configured width, height and unit id.
 */
package com.zenrolio.foundation.advertising.amazon;

import android.app.Activity;

import com.amazon.device.ads.AdSize;
import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.configuration.AmazonBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.provider.IAdUnit;
import com.zenrolio.foundation.advertising.provider.IAdUnitFactory;

public class AmazonAdUnitFactory implements IAdUnitFactory {
   private final Activity activity;

   public AmazonAdUnitFactory(Activity activity) {
      this.activity = activity;
   }

   public IAdUnit create(AmazonBannerAdUnitConfiguration config) {
      AmazonBannerAdUnitConfiguration.AdSize configSize = config.getAdSize();
      AdSize amazonAdSize = new AdSize(configSize.getWidth(), configSize.getHeight());
      return AmazonAdUnit.create(this.activity, amazonAdSize, config.getAdUnitId());
   }

   /**
    * The cast throws ClassCastException for any configuration that is not an Amazon banner
    * configuration; AmazonAdProvider pairs this factory with that type.
    */
   @Override
   public IAdUnit create(AdUnitConfiguration config) {
      return this.create((AmazonBannerAdUnitConfiguration)config);
   }
}
