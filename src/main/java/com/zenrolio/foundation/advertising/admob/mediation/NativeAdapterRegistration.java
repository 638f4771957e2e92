/*
 * Pairs a mediated ad registration (its id and adapter class, as passed to the base) with an
 * extras factory, which callers read back unchanged.
 */
package com.zenrolio.foundation.advertising.admob.mediation;

import com.zenrolio.foundation.advertising.admob.IExtrasFactory;

import com.zenrolio.foundation.android.advertising.placement.MediatedAdInfo;

public class NativeAdapterRegistration extends MediatedAdInfo {
   private final IExtrasFactory extrasFactory;

   public NativeAdapterRegistration(String id, Class clazz, IExtrasFactory extrasFactory) {
      super(id, clazz);
      this.extrasFactory = extrasFactory;
   }

   public IExtrasFactory getExtrasFactory() {
      return this.extrasFactory;
   }
}
