/*
 * Combines product info and connection providing into the single type that the application
 * resolves for store details.
 */
package com.zenrolio.foundation.android.market;

import com.zenrolio.foundation.billing.config.ConnectionProvider;
import com.zenrolio.foundation.billing.config.ProductInfo;

public interface StoreApplicationInfo extends ProductInfo, ConnectionProvider {
    
}
