package com.billing.util;

/**
 * What the store reports of a SKU that can be bought.
 */
public class SkuDetails
{
    /**
     * Holds only the SKU; nothing else the store reports is kept.
     */
    private final String sku;

    public SkuDetails(String sku)
    {
        this.sku = sku;
    }

    public String getSku()
    {
        return sku;
    }
}
