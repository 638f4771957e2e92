/*
 * The three kinds of failure passed to StoreListener.onError.
 */
package com.zenrolio.foundation.billing.store;

public enum PurchaseError {
    ConnectionError,
    PurchaseResponseError,
    AppNotPurchasedError;
}
