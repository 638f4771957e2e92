/*
 * Empty type that PurchaseServiceImpl's factory resolves as its store dependency.
 */
package com.zenrolio.foundation.billing.config;

public interface StoreHolder {

}
