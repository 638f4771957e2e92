package com.zenrolio.foundation.advertising.admob.adapter.amazon;

import android.content.Context;

import delegates.Func;

import com.zenrolio.foundation.advertising.provider.IAdUnitListener;
import com.zenrolio.foundation.advertising.cache.AdRequestListener;
import com.zenrolio.foundation.advertising.cache.CacheableAdRequest;
import com.zenrolio.foundation.layout.Size;

/**
 * Cacheable request around a loader creator and one listener adapter made together in create.
 */
public class AmazonDTBCacheableAdRequest implements CacheableAdRequest {
   private final Func adLoaderCreator;
   private final AmazonDTBAdListenerAdapter adListenerAdapter;

   public AmazonDTBCacheableAdRequest(Func adLoaderCreator,
         AmazonDTBAdListenerAdapter adListenerAdapter) {
      this.adLoaderCreator = adLoaderCreator;
      this.adListenerAdapter = adListenerAdapter;
   }

   @Override
   public void destroy() {
      // Nothing to do here
   }

   @Override
   public void start() {
      // A loader serves one load, so each call starts a new load on a new loader and delivers to
      // the same adapter.
      ((DTBAdLoaderWrapper) adLoaderCreator.invoke()).loadAd(adListenerAdapter);
   }

   @Override
   public void addListener(final IAdUnitListener listener) {
      // Listeners added here receive the adapter's failure reports, including the one sent after a
      // bid is recorded.
      adListenerAdapter.addListener(listener);
   }

   /**
    * Does nothing with the received ad, since a DTB request only records bid data and never yields
    * a displayable ad.
    */
   @Override
   public void handleReceivedAd(AdRequestListener listener) {

   }

   public static final String APP_ID_KEY = "app";
   public static final String SLOT_UUID_KEY = "slot";

   /**
    * The loader is built and its sizes set when start is called, which sends the request.
    */
   public static CacheableAdRequest create(final Context context, final Size adSize,
         final String appKey, final String slotUUID) {
      Func creator = new Func() {
         @Override
         public DTBAdLoaderWrapper invoke() {
            return new DTBAdLoaderWrapper(context, adSize, appKey, slotUUID);
         }
      };
      return new AmazonDTBCacheableAdRequest(creator, new AmazonDTBAdListenerAdapter());
   }
}
