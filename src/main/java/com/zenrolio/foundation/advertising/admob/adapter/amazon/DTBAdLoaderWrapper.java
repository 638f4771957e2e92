/*
 * Holds one DTBAdLoader that is set up for a single size and slot and loads into an
 * AmazonDTBAdListenerAdapter.
 */
package com.zenrolio.foundation.advertising.admob.adapter.amazon;

import android.content.Context;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdLoader;
import com.amazon.device.ads.DTBAdSize;
import com.zenrolio.foundation.advertising.amazon.AmazonAdWrapper;
import com.zenrolio.foundation.layout.Size;

public class DTBAdLoaderWrapper {
   final private DTBAdLoader adLoader;

   public DTBAdLoaderWrapper(Context context, Size adSize, String appKey,
         String slotUUID) {
      // This runs before the loader is created.
      AmazonAdWrapper.ensureInitialized();
    
      adLoader = DTBAdLoader.Factory.createAdLoader(context);

      // The width and height pass through Size.round before being combined with the slot into one
      // DTBAdSize.
      adLoader.setSizes(new DTBAdSize(Size.round(adSize.width),
            Size.round(adSize.height), slotUUID));

      // The app key is set globally, so the most recently constructed wrapper's key is the one in
      // effect.
      AdRegistration.setAppKey(appKey);
   }

   public void loadAd(AmazonDTBAdListenerAdapter listener) {
      adLoader.loadAd(listener);
   }

}
