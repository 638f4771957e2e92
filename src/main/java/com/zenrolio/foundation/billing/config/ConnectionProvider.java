/*
 * Empty type that PurchaseServiceImpl's factory resolves as its connection dependency.
 */
package com.zenrolio.foundation.billing.config;

public interface ConnectionProvider {

}
