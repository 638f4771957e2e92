/*
 * Base class for purchase flows that are bound to one Activity at a time. attach stores the
 * activity and listener and then calls onAttached, and detach clears them. Subclasses report
 * results through the notify methods, which forward to the current listener. Ownership is read
 * from and recorded in the ProductStore under the store name.
 */
package com.zenrolio.foundation.android.market;

import android.app.Activity;

import com.zenrolio.foundation.billing.store.ProductStore;
import com.zenrolio.foundation.billing.store.PurchaseError;
import com.zenrolio.foundation.billing.store.StoreListener;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;

public abstract class InAppPurchaseBehavior implements PurchaseBehavior {

    protected static final Logger log = LoggerFactory.createLogger("com.zenrolio.foundation.android.market.BaseProductInAppPurchaseBehavior");
    
    private final ProductStore ownershipChecker;
    
    protected Activity activity;
    
    private StoreListener callback;
    
    private boolean inventoryLoaded = false;

    public InAppPurchaseBehavior(ProductStore ownershipChecker) {
        this.ownershipChecker = ownershipChecker;
        // Starting with, and falling back to, a listener that does nothing lets the notify methods
        // run before attach or after detach without null checks.
        this.callback = new NullPurchaseListener();
    }

    @Override
    public boolean isAvailable() {
        return ownershipChecker.isProductPurchased(getStoreName());
    }
    
    @Override
    public boolean isPurchased() {
        return true;
    }
    
    @Override
    public void attach(Activity activity, StoreListener callback) {
        // A second attach without a detach in between is rejected.
        if (this.activity != null) {
            throw new IllegalStateException("Previous activity was not detached");
        }
        
        this.activity = activity;
        this.callback = callback;
        
        // Called after the fields are set, so the subclass can use activity at once.
        onAttached();
    }    
    
    protected abstract void onAttached();

    @Override
    public void detach() {
        activity = null;
        callback = new NullPurchaseListener();
    }
    
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Object data) {
        // NULL Implementation
    }
    
    protected void notifyError(PurchaseError error) {
        log.info("notifyError");
        callback.onError(error);
    }
    
    protected void setInventoryLoaded() {
        inventoryLoaded = true;
    }
    
    protected void notifyPurchased() {
        if (requestPurchaseIfNotOwned()) {
            callback.onReady();
        }
    }
    
    protected void notifyCancelled() {
        if (requestPurchaseIfNotOwned()) {
            callback.onComplete();
        }
    }
    
    /**
     * When isProductPurchased reports false, the store name is added to the store and true is
     * returned, letting the caller notify its listener; otherwise nothing is recorded or notified.
     */
    private boolean requestPurchaseIfNotOwned() {
        boolean ownershipRequestIsNeeded = !isAvailable();
        if (ownershipRequestIsNeeded) {
            ownershipChecker.addProduct(getStoreName());
        }
        
        return ownershipRequestIsNeeded;
    }
}
