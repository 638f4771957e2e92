package com.billing.util;

/**
 * A purchase that the store reports: the item type and the SKU bought.
 */
public class Purchase
{
    private final String itemType;
    private final String sku;

    public Purchase(String itemType, String sku)
    {
        this.itemType = itemType;
        this.sku = sku;
    }

    public String getItemType()
    {
        return itemType;
    }

    public String getSku()
    {
        return sku;
    }

    /**
     * Reads as Purchase(type): sku, e.g. "Purchase(a): b" for item type "a" and SKU "b".
     */
    public String toString()
    {
        return "Purchase(" + itemType + "): " + sku;
    }
}
