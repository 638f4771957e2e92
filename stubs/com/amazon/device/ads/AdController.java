// Stand-in for the Amazon ad SDK's controller of one ad slot: only its size is used here. Not the
// real SDK.
package com.amazon.device.ads;

import android.content.Context;

class AdController {
    final AdSize adSize;

    AdController(Context context, AdSize adSize) {
        this.adSize = adSize;
    }
}
