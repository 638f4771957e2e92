/*
 * Holds SKU details and purchases in two maps keyed by SKU. Package code fills them through the
 * add methods, and public lookups by SKU return null for an unknown SKU.
 */
package com.billing.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Inventory
{
    Map skuDetailsMap;
    Map purchaseMap;

    Inventory()
    {
        skuDetailsMap = new HashMap();
        purchaseMap = new HashMap();
    }

    public SkuDetails getSkuDetails(String sku)
    {
        return (SkuDetails)skuDetailsMap.get(sku);
    }

    public Purchase getPurchase(String sku)
    {
        return (Purchase)purchaseMap.get(sku);
    }

    public boolean hasPurchase(String str)
    {
        return purchaseMap.containsKey(str);
    }

    public boolean hasSkuDetails(String str)
    {
        return skuDetailsMap.containsKey(str);
    }

    /**
     * Returns the SKUs of purchases whose item type equals the argument, in unspecified HashMap
     * iteration order, or an empty list when none match.
     */
    List getPurchaseSkusByType(String s)
    {
        List result = new ArrayList();
        Purchase t;
        for (Iterator iter = purchaseMap.values().iterator(); iter.hasNext(); )
        {
            t = (Purchase)iter.next();
            if (t.getItemType().equals(s))
            {
                result.add(t.getSku());
            }
        }

        return result;
    }

    void addSkuDetails(SkuDetails details)
    {
        skuDetailsMap.put(details.getSku(), details);
    }

    void addPurchase(Purchase purchase)
    {
        // A second purchase for the same SKU replaces the first.
        purchaseMap.put(purchase.getSku(), purchase);
    }
}
