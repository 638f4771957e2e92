/*
 * Extends StoreClient with the Activity hooks a purchase flow needs: attaching an activity and
 * listener, detaching them, and receiving activity results.
 */
package com.zenrolio.foundation.android.market;

import android.app.Activity;

import com.zenrolio.foundation.billing.store.StoreClient;
import com.zenrolio.foundation.billing.store.StoreListener;

public interface PurchaseBehavior extends StoreClient {

    void handleActivityResult(int requestCode, int resultCode, Object data);
    
    void attach(Activity activity, StoreListener purchaseListener);

    void detach();

}
