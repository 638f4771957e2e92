/*
 * Builds DTB ad units from configurations, each unit using the activity given when the factory was
 * constructed.
 */
package com.zenrolio.foundation.advertising.admob.adapter.amazon;

import android.app.Activity;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.configuration.AmazonDTBAdUnitConfiguration;
import com.zenrolio.foundation.advertising.provider.IAdUnit;
import com.zenrolio.foundation.advertising.provider.IAdUnitFactory;

public class AmazonDTBAdUnitFactory implements IAdUnitFactory {
   private final Activity activity;

   public AmazonDTBAdUnitFactory(Activity activity) {
      this.activity = activity;
   }

   @Override
   public IAdUnit create(final AdUnitConfiguration configuration) {
      // A configuration of any other type fails here with a ClassCastException.
      return create((AmazonDTBAdUnitConfiguration) configuration);
   }

   public IAdUnit create(final AmazonDTBAdUnitConfiguration config) {
      // The configuration's ad unit id is passed as the app key, alongside the actual ad size and
      // slot.
      return AmazonDTBAdUnit.create(activity, config.getActualAdSize(),
            config.getAdUnitId(), config.getSlotUUID());
   }
}
