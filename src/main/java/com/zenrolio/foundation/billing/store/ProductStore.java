/*
 * Records product identifiers and answers whether a given identifier was purchased.
 */
package com.zenrolio.foundation.billing.store;

public interface ProductStore {

    boolean isProductPurchased(String productId);

    void addProduct(String productId);
}
