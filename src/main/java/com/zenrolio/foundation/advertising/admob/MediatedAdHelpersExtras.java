/*
 * Network extras that carry an AdProviderContext. The helper stays null until AdMobAdUnit sets it,
 * just before it adds these extras to its request builder.
 */
package com.zenrolio.foundation.advertising.admob;

import com.zenrolio.foundation.ads.mediation.AdProviderContext;
import com.google.ads.mediation.NetworkExtras;

public class MediatedAdHelpersExtras implements NetworkExtras {

    private AdProviderContext mediatedAdHelper = null;

    public AdProviderContext getMediatedAdHelper() {
        return mediatedAdHelper;
    }

    public void setMediatedAdHelper(AdProviderContext mediatedAdHelper) {
        this.mediatedAdHelper = mediatedAdHelper;
    }
}
