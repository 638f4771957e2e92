package com.zenrolio.foundation.advertising.admob.mediation;

import extras.ExtrasFactory;

import com.zenrolio.foundation.android.advertising.placement.MediatedAdInfo;

/**
 * Mediated ad info that also carries the factory for this adapter's extras.
 */
public class NativeAdapterRegistration extends MediatedAdInfo {
   private final ExtrasFactory extrasFactory;

   public NativeAdapterRegistration(String id, Class clazz, ExtrasFactory extrasFactory) {
      super(id, clazz);
      this.extrasFactory = extrasFactory;
   }

   public ExtrasFactory getExtrasFactory() {
      return this.extrasFactory;
   }
}
