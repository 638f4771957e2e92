/*
 * Empty service type that PurchaseServiceImpl implements and its factory returns.
 */
package com.zenrolio.foundation.billing;

public interface PurchaseService {
}
