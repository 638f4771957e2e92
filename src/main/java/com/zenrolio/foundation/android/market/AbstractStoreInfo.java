/*
 * Base for store descriptions. The store name and id are static, so setting them once affects
 * every instance, while the free flag is fixed per instance by the subclass constructor.
 */
package com.zenrolio.foundation.android.market;

/**
 * Abstract class that exposes information about app's distribution channel.
 * 
 */
public abstract class AbstractStoreInfo implements StoreApplicationInfo  {
    
    private static String storeName;
    private static String storeId;
    private static boolean isSupported = false;
    
    private final boolean isFree;
    
    protected AbstractStoreInfo(boolean isFree) {
        this.isFree = isFree;
    }
    
    public static void setStoreName(String storeName) {
        AbstractStoreInfo.storeName = storeName;
    }

    @Override
    public String getProductId() {
        // Returns null until setStoreId has been called.
        return storeId;
    }
    
    public static void setStoreId(String storeId) {
        AbstractStoreInfo.storeId = storeId;
    }
}
