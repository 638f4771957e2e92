/*
 * Exposes a product's identifier and name as strings.
 */
package com.zenrolio.foundation.billing.config;

public interface ProductInfo {

	public String getProductId();
	public String getName();

}
