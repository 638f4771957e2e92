/*
 * Callbacks for store readiness, completion, and failures typed by PurchaseError.
 */
package com.zenrolio.foundation.billing.store;

public interface StoreListener {

    void onReady();
    void onError(PurchaseError errorType);
    void onComplete();
    
}
