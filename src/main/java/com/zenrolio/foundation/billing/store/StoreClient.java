/*
 * A store client that reports availability and purchase state, connects, and names its store.
 */
package com.zenrolio.foundation.billing.store;

public interface StoreClient {

    boolean isAvailable();

    boolean isPurchased();

    void connect();
    
    String getStoreName();
    
}
