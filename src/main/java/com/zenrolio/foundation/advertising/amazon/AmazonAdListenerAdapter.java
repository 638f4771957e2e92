/*
 * Turns Amazon ad-layout events into the shared ad-unit listener callbacks. A load becomes a
 * received ad, a failure carries a "code - message" string, and an expansion counts as a click.
 */
package com.zenrolio.foundation.advertising.amazon;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.zenrolio.foundation.advertising.provider.AdUnitListenerAdapterBase;

public class AmazonAdListenerAdapter extends AdUnitListenerAdapterBase implements AdListener {
   @Override
   public void onAdCollapsed(Ad ad) {
   }

   /**
    * Collapse and dismiss events are not reported.
    */
   @Override
   public void onAdDismissed(Ad ad) {
   }

   @Override
   public void onAdExpanded(Ad ad) {
      this.onAdClicked();
   }

   @Override
   public void onAdFailedToLoad(Ad ad, AdError error) {
      this.onFailedToReceiveAd(AmazonAdWrapper.formatFailureMessage(error));
   }

   @Override
   public void onAdLoaded(Ad ad, AdProperties adProperties) {
      this.onReceivedAd();
   }
}
