/*
 * Entry point for the AdMob custom-event banner interface. requestBannerAd checks that the
 * mediation helper object is an AdProviderContext and then hands off to the shared helper. It
 * passes a wrapper that turns AdRequestListener callbacks into CustomEventBannerListener calls.
 */
package com.zenrolio.foundation.advertising.admob.mediation;

import android.app.Activity;
import android.view.View;

import com.zenrolio.foundation.ads.mediation.AdProviderContext;
import com.zenrolio.foundation.advertising.cache.AdRequestListener;
import com.zenrolio.foundation.core.logging.Logger;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

public abstract class BaseCustomEventBanner extends BaseAdmobEventBanner implements CustomEventBanner {
   protected BaseCustomEventBanner(Logger logger) {
      super(logger);
   }

   @Override
   public void requestBannerAd(CustomEventBannerListener listener, Activity activity, String label, String serverParameter, AdSize adSize, MediationAdRequest mediationAdRequest, Object mediatedHelperObject) {
      // Any other object, including null, fails the request at once, because the helper needs the
      // context for skipping, sizes and status.
      if(!(mediatedHelperObject instanceof AdProviderContext)) {
         this.log.warn("Did not receive expected IMediatedAdHelper in admob mediated banner ad request for " + label + "!");
         listener.onFailedToReceiveAd();
      } else {
         this.requestBannerHelper((AdProviderContext)mediatedHelperObject, new BaseCustomEventBanner.AdListenerWrapper(listener), activity, label, serverParameter);
      }
   }

   /**
    * Forwards each callback one to one; a click is reported to AdMob as onClick.
    */
   private static class AdListenerWrapper implements AdRequestListener {
      private CustomEventBannerListener listener;

      public AdListenerWrapper(CustomEventBannerListener listener) {
         this.listener = listener;
      }

      @Override
      public void onAdClicked() {
         this.listener.onClick();
      }

      @Override
      public void onFailedToReceiveAd() {
         this.listener.onFailedToReceiveAd();
      }

      @Override
      public void onReceivedAd(View adView) {
         this.listener.onReceivedAd(adView);
      }
   }
}
