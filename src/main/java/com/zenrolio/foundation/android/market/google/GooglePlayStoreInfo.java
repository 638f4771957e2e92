/*
 * Store description for Google Play that passes false as the free flag and reports the name
 * "Google Play".
 */
package com.zenrolio.foundation.android.market.google;

import com.zenrolio.foundation.android.market.AbstractStoreInfo;

public class GooglePlayStoreInfo extends AbstractStoreInfo {
    
    public GooglePlayStoreInfo() {
        super(false);
    }

    @Override
    public String getName() {
        return "Google Play";
    }
}
