/*
 * Listener whose callbacks all do nothing, used where a StoreListener is required but nothing
 * should react, such as before attach and after detach.
 */
package com.zenrolio.foundation.android.market;

import com.zenrolio.foundation.billing.store.PurchaseError;
import com.zenrolio.foundation.billing.store.StoreListener;

public class NullPurchaseListener implements StoreListener {

    @Override
    public void onReady() {
        // NULL Implementation
    }    
    
    @Override
    public void onComplete() {
        // NULL Implementation
    }
    
    @Override
    public void onError(PurchaseError error) {
        // NULL Implementation
    }
}
