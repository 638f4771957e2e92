/*
 * Empty type that RatingsBehavior's factory resolves and keeps as its store provider.
 */
package com.zenrolio.foundation.billing.store;

public interface StoreProvider {
}
