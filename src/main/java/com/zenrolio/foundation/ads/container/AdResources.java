/*
 * Holds the dimension resource id that AdContainer reads for the padding strip below the ad.
 */
package com.zenrolio.foundation.ads.container;

public final class AdResources {

    public static final class Dimens {
        public static final int adview_height_padding = 2131165201;
    }
}
