/*
 * Ad unit for the Amazon SDK. create builds a listener adapter and a wrapper that registers that
 * adapter as its listener, then hands both to the base class. A request resizes the view to its
 * parent's measured area and loads, and destroying the unit destroys the wrapper.
 */
package com.zenrolio.foundation.advertising.amazon;

import android.app.Activity;

import com.amazon.device.ads.AdSize;
import com.zenrolio.foundation.advertising.configuration.AmazonBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.view.AdUnitBase;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;

public class AmazonAdUnit extends AdUnitBase {
   private static final Logger log = LoggerFactory.createLogger("AmazonAdUnit");
   private final AmazonAdWrapper amazonAdViewWrapper;

   private AmazonAdUnit(AmazonAdWrapper wrapper, AmazonAdListenerAdapter adapter) {
      super(wrapper, adapter, log);
      this.amazonAdViewWrapper = wrapper;
   }

   /**
    * The constructor is private, so this is the only way to build a unit; the adapter is created
    * first because the wrapper needs it as its listener.
    */
   public static AmazonAdUnit create(Activity activity, AdSize adSize, String adUnitId) {
      AmazonAdListenerAdapter adapter = new AmazonAdListenerAdapter();
      AmazonAdWrapper wrapper = AmazonAdWrapper.create(activity, adSize, adapter, adUnitId);
      return new AmazonAdUnit(wrapper, adapter);
   }

   @Override
   protected void destroyAdView() {
      this.amazonAdViewWrapper.destroy();
   }

   @Override
   protected Class getConfigurationClassType() {
      return AmazonBannerAdUnitConfiguration.class;
   }

   @Override
   protected void internalRequestAd() {
      // The view is refitted on every request, so the parent's current size is used; with no
      // parent the previous size is kept.
      this.amazonAdViewWrapper.setAvailableSpaceAuto();
      this.amazonAdViewWrapper.loadAd();
   }
}
