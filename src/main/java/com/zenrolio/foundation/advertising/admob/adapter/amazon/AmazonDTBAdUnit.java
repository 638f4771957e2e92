/*
 * An ad unit whose requests fetch a DTB bid instead of showing an ad. The create method binds the
 * activity, size, key and slot into a creator. Each request uses that creator to build a new
 * DTBAdLoaderWrapper and loads it with the one listener adapter, which the base class also holds.
 */
package com.zenrolio.foundation.advertising.admob.adapter.amazon;

import delegates.Func;

import android.app.Activity;
import android.view.View;

import com.zenrolio.foundation.advertising.configuration.AmazonDTBAdUnitConfiguration;
import com.zenrolio.foundation.advertising.view.AdUnitBase;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;
import com.zenrolio.foundation.layout.Size;

public class AmazonDTBAdUnit extends AdUnitBase {
   private static final Logger log = LoggerFactory.createLogger("AmazonDTBAdUnit");
   /**
    * The creator is a raw Func, so its result must be cast when it is invoked.
    */
   private final Func dtbAdLoaderCreator;
   private final AmazonDTBAdListenerAdapter listener;

   private AmazonDTBAdUnit(View view, Func dtbAdLoaderCreator,
         AmazonDTBAdListenerAdapter listener) {
      super(view, listener, log);
      this.dtbAdLoaderCreator = dtbAdLoaderCreator;
      this.listener = listener;
   }

   @Override
   protected void destroyAdView() {
   }

   public static AmazonDTBAdUnit create(final Activity activity,
         final Size adSizeDp, final String appKey, final String slotUUID) {
      Func creator = new Func() {
      @Override
      public DTBAdLoaderWrapper invoke() {
         return new DTBAdLoaderWrapper(activity, adSizeDp, appKey,
               slotUUID);
      }
      };

      // The View is blank since the unit never displays anything, and the same new adapter
      // instance serves as both base listener and load callback.
      return new AmazonDTBAdUnit(new View(activity), creator, new AmazonDTBAdListenerAdapter());
   }

   @Override
   protected void internalRequestAd() {
      ((DTBAdLoaderWrapper) dtbAdLoaderCreator.invoke()).loadAd(listener);
   }

   @Override
   protected Class getConfigurationClassType() {
      return AmazonDTBAdUnitConfiguration.class;
   }
}
